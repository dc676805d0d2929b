/*
 * Checks ReEngagementService against the ad SDK stubs. A start without extras stores no flag. A
 * start whose extra holds a landing id stores the boolean flag and makes the AdController stub log
 * that id. The preference file, the extra key and the flag key all come from the stubs' decode.
 */
package com.quadatec;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReEngagementServiceTest
{
	@Test
	public void storesTheFlagAndLoadsTheLanding()
	{
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences(AdJSInterface.decode(""), Context.MODE_PRIVATE);

		// This intent has no extras, so the flag key must stay absent.
		Robolectric.buildService(ReEngagementService.class).create().startCommand(0, 1);
		assertFalse(sp.contains(AdWakeLock.decode("")));

		// The extra key is decoded from the same argument as the preference file name.
		Intent intent = new Intent().putExtra(AdJSInterface.decode(""), "landing-42");
		Robolectric.buildService(ReEngagementService.class, intent).create().startCommand(0, 2);
		assertTrue(sp.getBoolean(AdWakeLock.decode(""), false));
		boolean loaded = false;
		// The AdController stub logs under the tag AdController, so finding the landing id there
		// shows the landing was loaded.
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdController"))
			loaded |= item.msg.contains("landing-42");
		assertTrue(loaded);
	}
}
