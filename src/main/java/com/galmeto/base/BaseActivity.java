package com.galmeto.base;

import com.quararen.frame.mvvm.FinalVMActivity;
import com.quararen.frame.mvvm.architecture.BaseViewModel;

/**
 * The base of the app's screens.
 */
public abstract class BaseActivity<VM extends BaseViewModel> extends FinalVMActivity<VM> {
}
