/*
 * A screen base on FinalVMActivity that keeps the view passed to initView and owns one lazily
 * built ProgressDialog.
 */
package com.galmeto.base;

import android.app.ProgressDialog;
import android.view.View;

import com.quararen.frame.mvvm.FinalVMActivity;
import com.quararen.frame.mvvm.architecture.BaseViewModel;

/**
 * The base of the app's screens.
 */
public abstract class BaseActivity<VM extends BaseViewModel> extends FinalVMActivity<VM> {
    /** The content view given to initView. */
    protected View mRootView;
    private ProgressDialog loadDialog;

    @Override
    protected void initView(View contentView) {
        // Subclasses that override initView must call super, or mRootView stays null.
        mRootView = contentView;
    }

    protected int requestToolBarBackgroundRes() {
        return 0;
    }

    public void showLoadDialog(String msg) {
        // One dialog serves every call, and each later call only changes its message.
        if (loadDialog == null) loadDialog = new ProgressDialog(this);
        loadDialog.setMessage(msg);
        loadDialog.show();
    }

    public void hideLoadDialog() {
        if (loadDialog != null) loadDialog.dismiss();
    }
}
