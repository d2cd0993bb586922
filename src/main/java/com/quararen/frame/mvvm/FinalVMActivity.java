package com.quararen.frame.mvvm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.quararen.frame.IActivityHandler;
import com.quararen.frame.mvvm.architecture.BaseViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * An activity with its view model (the type argument VM) and a fixed order of set-up:
 * onActivityCreateStart, the layout, initView, observeLiveData, setViewData.
 */
public abstract class FinalVMActivity<VM extends BaseViewModel> extends AppCompatActivity implements IActivityHandler {

    protected VM viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        onActivityCreateStart();
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        viewModel = createViewModel();
        setContentView(requestLayoutId());
        initView(findViewById(android.R.id.content));
        observeLiveData();
        setViewData(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    private VM createViewModel() {
        Class<?> cls = getClass();
        while (!(cls.getGenericSuperclass() instanceof ParameterizedType)) {
            cls = cls.getSuperclass();
        }
        Type type = ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
        return new ViewModelProvider(this, new ViewModelFactory(getApplication(), getIntent().getExtras()))
                .get((Class<VM>) type);
    }

    public VM getViewModel() {
        return viewModel;
    }

    protected void onActivityCreateStart() {
    }

    protected abstract int requestLayoutId();

    protected void initView(View contentView) {
    }

    protected void observeLiveData() {
    }

    protected abstract void setViewData(Bundle savedInstanceState);

    protected boolean isToolBarEnable() {
        return true;
    }

    @Override
    public Activity getActivityContext() {
        return this;
    }

    public FragmentManager getSupportFM() {
        return getSupportFragmentManager();
    }
}
