package com.belsarel.NotificationCenter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Calendar;

/**
 * Sets the alarms that start NotifyService to show a notification, each under its own id.
 * Keeps NotifyService bound while the alarms are set.
 */
public class ScheduleClient {

	private final Context mContext;
	private boolean mIsBound;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The alarms are set without the service; the binding only keeps it up
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
		}
	};

	public ScheduleClient(Context context) {
		mContext = context;
	}

	public void doBindService() {
		mIsBound = mContext.bindService(new Intent(mContext, NotifyService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	public void setNotification(Calendar c, String message, int id) {
		Intent intent = new Intent(mContext, NotifyService.class);
		intent.putExtra(NotifyService.INTENT_NOTIFY, true);
		intent.putExtra(NotifyService.INTENT_MESSAGE, message);
		intent.putExtra(NotifyService.INTENT_ID, id);
		PendingIntent pendingIntent = PendingIntent.getService(mContext, id, intent, 0);
		AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
	}

	public void doUnbindService() {
		if (mIsBound) {
			mContext.unbindService(mConnection);
			mIsBound = false;
		}
	}
}
