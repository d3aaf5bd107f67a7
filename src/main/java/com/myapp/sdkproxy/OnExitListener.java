package com.myapp.sdkproxy;

/**
 * 退出回调: the player confirmed or cancelled the exit dialog.
 */
public interface OnExitListener {

    void onExitConfirm();

    void onExitCancel();
}
