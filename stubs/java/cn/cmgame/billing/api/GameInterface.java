package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the China Mobile game billing SDK (cn.cmgame.billing), doing only what the project
 * calls. It charges nothing: every purchase is answered as not paid, with a failure code. Only
 * tests set {@link #paid}; the game never does.
 */
public class GameInterface {
	public static final int BILLING_RESULT_SUCCEED = 1;
	public static final int BILLING_RESULT_CANCELED = 3;
	private static final int BILLING_RESULT_FAILED = 2;

	/** The carrier's more-games page. */
	private static final String MORE_GAMES_URL = "http://moregames.cmgame.example/";

	/** Whether a purchase goes through. Set by tests only. */
	public static boolean paid = false;

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void initializeApp(Activity activity) {
	}

	/** No carrier setting turns the music off here. */
	public static boolean isMusicEnabled() {
		return true;
	}

	public static void viewMoreGames(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MORE_GAMES_URL)));
	}

	/** Asks with a confirm and a cancel button; one of the two callbacks follows. */
	public static void exit(Activity activity, final GameExitCallback callback) {
		new AlertDialog.Builder(activity)
				.setTitle("退出游戏")
				.setMessage("确定要退出游戏吗？")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				})
				.show();
	}

	public static void doBilling(Activity activity, boolean showUi, boolean repeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		if (paid) {
			callback.onResult(BILLING_RESULT_SUCCEED, billingIndex, "paid");
		} else {
			callback.onResult(BILLING_RESULT_FAILED, billingIndex, "not paid");
		}
	}
}
