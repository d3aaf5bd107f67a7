package com.myapp.sdkproxy;

/**
 * 支付结果回调: exactly one of the three methods is called for each pay request.
 */
public interface OnPayListener {

    void onPaySuccess();

    void onPayFailure(int code, String msg);

    void onPayCanceled();
}
