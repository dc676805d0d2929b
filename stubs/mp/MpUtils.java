package mp;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the billing SDK's utilities. */
public class MpUtils {
	static final String PAYMENT_BROADCAST_ACTION = "mp.PAYMENT_BROADCAST";

	/** Whether the app's manifest declares a receiver for payment broadcasts. */
	public static boolean isPaymentBroadcastEnabled(Context context) {
		Intent intent = new Intent(PAYMENT_BROADCAST_ACTION).setPackage(context.getPackageName());
		return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
	}
}
