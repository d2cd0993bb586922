package com.galmeto.base;

import com.quararen.frame.mvvm.architecture.BaseViewModel;

/** A page without a view model of its own. */
public abstract class SimpleBaseFragment extends BaseFragment<BaseViewModel> {
}
