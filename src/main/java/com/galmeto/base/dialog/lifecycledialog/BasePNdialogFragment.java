/*
 * Declares the listener that BaseDialogFragment stores: positive clicks carry a T, while negative
 * clicks and dismissal carry any object.
 */
package com.galmeto.base.dialog.lifecycledialog;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog with positive and negative buttons.
 */
public abstract class BasePNdialogFragment extends BaseDialogFragment {
    /** Told of the positive button with its value (a T), of the negative button and of the dismissal. */
    public interface BasePNdialogListener<T> {
        /**
         * Every method has an empty default, so a listener overrides only the events it needs.
         */
        default void onDialogPositiveClick(DialogFragment dialog, T any) {
        }

        default void onDialogNegativeClick(DialogFragment dialog, Object any) {
        }

        default void onDismiss(DialogFragment dialog, Object any) {
        }
    }
}
