/*
 * Dialog click handler that sends any button press to MyListener.onExitCancel, ignoring the dialog
 * and button index, while keeping the outer Runnable in a field.
 */
package com.cylaza.pay;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
	final Runnable outer;

	private final MyListener listener;

	ExitCancelListener(Runnable outer, MyListener listener) {
		this.outer = outer;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listener.onExitCancel();
	}
}
