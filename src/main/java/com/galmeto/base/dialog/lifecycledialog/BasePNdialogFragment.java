package com.galmeto.base.dialog.lifecycledialog;

/**
 * A dialog that answers with a value on its positive (or negative) choice.
 */
public abstract class BasePNdialogFragment extends BaseDialogFragment {

    public interface BasePNdialogListener extends BaseDialogListener {
    }
}
