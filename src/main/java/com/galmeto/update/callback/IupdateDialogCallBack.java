package com.galmeto.update.callback;

/** Told of an update download's progress; boxed so that Kotlin implementers may take nullable values. */
public interface IupdateDialogCallBack {
    void onIsComplete();

    void onDownStart();

    void onUpdateProgress(Long current, Long total);

    void onComplete(Boolean isComplete);

    void onCancel();
}
