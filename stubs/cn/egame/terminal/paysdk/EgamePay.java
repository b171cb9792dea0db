// Stand-in for the carrier billing SDK (not served): nothing is charged. pay answers unpaid
// (payFailed) unless a test's own call to setPaid says otherwise; exit asks for confirmation.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.Map;

public class EgamePay {
	private static final String TAG = "EgamePay";
	private static final int ERROR_UNPAID = -1;
	private static boolean sPaid = false;

	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public static void init(Activity activity) {
		Log.d(TAG, "init");
	}

	public static void moreGame(Activity activity) {
		Log.d(TAG, "moreGame");
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		Log.d(TAG, "pay " + params.get("toolsAlias"));
		if (sPaid) {
			listener.paySuccess(params);
		} else {
			listener.payFailed(params, ERROR_UNPAID);
		}
	}

	public static void exit(Activity activity, final EgameExitListener listener) {
		new AlertDialog.Builder(activity)
				.setMessage("Exit the game?")
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.exit();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel();
					}
				})
				.show();
	}
}
