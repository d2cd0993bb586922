package com.galmeto.base.dialog.lifecycledialog;

/**
 * A dialog with positive and negative buttons.
 */
public abstract class BasePNdialogFragment extends BaseDialogFragment {
    /** Told of the positive and negative buttons. */
    public interface BasePNdialogListener extends BaseDialogListener {
    }
}
