/*
 * Gives every dialog one lifecycle. onCreateView inflates the subclass's layout. onViewCreated
 * applies the touch-outside setting, then calls createViewModelAndObserveLiveData and then init.
 * onStart makes the window full width and places it by the chosen gravity. Settings are stored in
 * fields and applied only at those callbacks, so they take effect only if set before those
 * callbacks run.
 */
package com.galmeto.base.dialog.lifecycledialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;

/**
 * A dialog with its layout (getViewLayoutId), set up by init() once its views exist.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /** Told of the dialog's positive and negative buttons, whatever value they give. */
    public interface BaseDialogListener extends BasePNdialogFragment.BasePNdialogListener<Object> {
    }

    /**
     * Read only in onViewCreated, so a later applyCancelable still changes setCancelable right
     * away but not the touch-outside flag.
     */
    private boolean cancelableOnTouch = true;
    private GravityEnum gravityStyle = GravityEnum.Center;
    /**
     * Typed as a listener of Object so any subclass can pass its own value to it.
     */
    private BasePNdialogFragment.BasePNdialogListener<Object> defaultListener;

    public void applyCancelable(boolean cancelable) {
        cancelableOnTouch = cancelable;
        setCancelable(cancelable);
    }

    public void applyGravityStyle(GravityEnum gravity) {
        gravityStyle = gravity;
    }

    /** The listener, told of the values that the dialog gives (of the listener's type). */
    @SuppressWarnings("unchecked")
    public BaseDialogFragment setDefaultListener(BasePNdialogFragment.BasePNdialogListener<?> listener) {
        // The caller must give a listener whose type matches the value the dialog sends; this cast
        // checks nothing, so a mismatch fails with ClassCastException only when the listener is
        // called.
        defaultListener = (BasePNdialogFragment.BasePNdialogListener<Object>) listener;
        return this;
    }

    public BasePNdialogFragment.BasePNdialogListener<Object> getDefaultListener() {
        return defaultListener;
    }

    public abstract int getViewLayoutId();

    public abstract void init();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(getViewLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getDialog() is null when the fragment is shown embedded rather than as a dialog, hence
        // the check.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelableOnTouch);
        }
        // View models are made before init so that init can use them.
        createViewModelAndObserveLiveData();
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // Runs on every start, so a gravity set by applyGravityStyle after showing applies
            // from the next start.
            window.setGravity(gravityStyle.getGravity());
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void show(FragmentManager manager) {
        // The simple class name is the tag, so two dialogs of the same class share one tag.
        show(manager, getClass().getSimpleName());
    }

    /** Makes the view models and observes them, before init. */
    protected void createViewModelAndObserveLiveData() {
    }
}
