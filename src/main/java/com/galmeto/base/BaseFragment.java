/*
 * A fragment base that inflates the layout from requestLayoutId and, once the view exists, builds
 * the view model before running its hooks. The view model class is read by reflection from the
 * class chain. It is created through a ViewModelProvider scoped to this fragment, with the
 * arguments passed to the factory. The base also keeps the attached Context and wraps EventBus
 * registration.
 */
package com.galmeto.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.quararen.frame.mvvm.ViewModelFactory;
import com.quararen.frame.mvvm.architecture.BaseViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A page with its view model (the type argument VM) and a fixed order of set-up once its view
 * exists: initData, initView, observeLiveData, setViewData.
 */
public abstract class BaseFragment<VM extends BaseViewModel> extends Fragment {

    protected VM viewModel;
    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(requestLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before the hooks so that each of them can use viewModel; it stays null when the
        // type argument cannot be resolved.
        viewModel = createViewModel();
        initData(savedInstanceState);
        initView(view);
        observeLiveData();
        setViewData(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    private VM createViewModel() {
        Class<?> cls = getClass();
        // Walks up to the first superclass declared with type arguments. For example, with MyPage
        // extends BaseFragment<MyVm> it stops at MyPage, and argument 0 is MyVm. The first
        // parameterized superclass found is used, whichever class it is.
        while (cls != null && !(cls.getGenericSuperclass() instanceof ParameterizedType)) {
            cls = cls.getSuperclass();
        }
        if (cls == null) {
            return null;
        }
        Type type = ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
        // A type variable, or a class outside BaseViewModel, yields null instead of throwing;
        // BaseViewModel itself and its subclasses pass this check.
        if (!(type instanceof Class) || !BaseViewModel.class.isAssignableFrom((Class<?>) type)) {
            return null;
        }
        // The provider keeps one instance per fragment, so a view recreated on the same fragment
        // gets the same view model back.
        return new ViewModelProvider(this, new ViewModelFactory(requireActivity().getApplication(), getArguments()))
                .get((Class<VM>) type);
    }

    public VM getViewModel() {
        return viewModel;
    }

    protected abstract int requestLayoutId();

    protected void initView(View rootView) {
    }

    protected void observeLiveData() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void setViewData(Bundle savedInstanceState) {
    }

    public FragmentManager getSupportFM() {
        // Returns the child manager, so fragments and dialogs added through it belong to this
        // fragment.
        return getChildFragmentManager();
    }

    public Context getActivityContext() {
        return getActivity();
    }

    public void registEventBus(Object subscriber) {
        // Checks first because EventBus throws when the same subscriber registers twice.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(subscriber)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(subscriber);
        }
    }

    public void unregisterEventBus(Object subscriber) {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
    }
}
