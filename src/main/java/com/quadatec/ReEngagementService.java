/*
 * On each start command, reads a landing ID from the intent extras, sets a boolean in private
 * shared preferences, and has an AdController load re-engagement content for that ID. The finally
 * block releases the AdWakeLock whether the intent is null, handling succeeds or an exception is
 * thrown.
 */
package com.quadatec;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class ReEngagementService extends Service {

    private void handleReEngagementIntent(Intent intent) {
        try
        {
            if (intent != null)
            {
                // When the intent has no extras, getExtras returns null and this line throws; the
                // catch ignores the exception.
                String landingId = intent.getExtras().getString(AdJSInterface.decode(""));
                AdLog.d("", AdWakeLock.decode("") + landingId);
                SharedPreferences sp = this.getApplicationContext().getSharedPreferences(AdJSInterface.decode(""), MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(AdWakeLock.decode(""), true);
                AdUtils.apply(editor);
                AdController controller = new AdController(getApplicationContext(), landingId);
                controller.loadReEngagement();
            }
        }
        catch (Exception e)
        {
            // Failures are ignored; the wake lock is released either way
        }finally
        {
            AdWakeLock.release();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleReEngagementIntent(intent);
        // A sticky restart can deliver a null intent, and handleReEngagementIntent skips it.
        return START_STICKY;
    }

}
