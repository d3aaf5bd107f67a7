package com.cylaza.pay;

/**
 * Callbacks of MyPay: the exit dialog's answer and the billing result.
 */
public interface MyListener {
	void onExitConfirm();

	void onExitCancel();

	void onPaySuccess();

	void onPayCanceled();

	void onPayFailure(String code, String msg);
}
