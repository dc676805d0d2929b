/*
 * Robolectric tests of NotifyService's three kinds of start. An intent with INTENT_NOTIFY shows a
 * notification and plays a sound. A restart with a null intent makes the service stop. A plain
 * intent fetches notification XML from the URL in the notifications.url system property and sets
 * alarms for the entries. That fetch runs off the main thread, so those tests first wait for the
 * service to stop itself and only then read the shadow AlarmManager.
 */
package com.belsarel.NotificationCenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belsarel.OverkillMafia.OverkillMafiaActivity;
import com.belsarel.OverkillMafia.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {

	/**
	 * Builds the service, calls onCreate and then onStartCommand with flags 0 and start id 1, all
	 * on the test thread, and returns the instance.
	 */
	private static NotifyService start(Intent intent) {
		return Robolectric.buildService(NotifyService.class, intent).create().startCommand(0, 1).get();
	}

	// The server check runs on its own thread and stops the service when it is done
	private static void awaitStop(NotifyService service) throws InterruptedException {
		// Polls every 10 ms at most 500 times, so it waits about 5 s at most. It ends early as
		// soon as the service has called stopSelf.
		for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(10);
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void showsTheNotificationWithItsSound() {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Gives every source the shadow player sees a 400 ms duration and no preparation delay, so
		// it has media info for whatever the service plays.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		// Collects each shadow player as it is created, so players.get(0) is the first one the
		// service made.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Clears the static instance other tests may have left, so this start runs with no game
		// activity recorded.
		OverkillMafiaActivity.instance = null;

		// Id 3 is the id the notification is then looked up by.
		NotifyService service = start(new Intent().putExtra(NotifyService.INTENT_NOTIFY, true)
				.putExtra(NotifyService.INTENT_MESSAGE, "Your crew is waiting").putExtra(NotifyService.INTENT_ID, 3));

		assertEquals(R.raw.colt1911, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		Notification notification = shadowOf((NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
		assertEquals(NotifyService.TITLE, notification.extras.getCharSequence(Notification.EXTRA_TITLE));
		assertEquals("Your crew is waiting", notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		// The auto-cancel bit must be set so that tapping the notification removes it.
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(OverkillMafiaActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// On this path the service stops itself before start returns, so no waiting is needed
		// here.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void restartWithoutAnIntentStopsTheService() {
		// Only onCreate runs here, so the null intent below is the first start command the service
		// sees, as on a restart by the system.
		NotifyService service = Robolectric.buildService(NotifyService.class).create().get();
		service.onStartCommand(null, 0, 2);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void serverCheckSchedulesFutureNonDebugNotificationsOnly() throws Exception {
		// Ids 3 and 4 are in the future and not debug. Id 5 is in the past and id 6 is marked
		// debug, so only 3 and 4 should get alarms.
		byte[] xml = ("<notifications>"
				+ "<notification id=\"3\" message=\"Your crew is waiting\" date=\"2031-05-01 18:30:00\" debug=\"false\"/>"
				+ "<notification id=\"4\" message=\"Payday\" date=\"2032-01-02 08:00:00\" debug=\"false\"/>"
				+ "<notification id=\"5\" message=\"Old news\" date=\"2001-01-01 00:00:00\" debug=\"false\"/>"
				+ "<notification id=\"6\" message=\"Sandbox\" date=\"2031-05-01 18:30:00\" debug=\"true\"/>"
				+ "</notifications>").getBytes("UTF-8");
		// Port 0 lets the system pick a free port, and a backlog of 0 uses the default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The server answers only once the service has returned to the main thread
		CountDownLatch started = new CountDownLatch(1);
		server.createContext("/", exchange -> {
			try {
				// If the latch does not open within 5 s, the answer is 503 with no body (length
				// -1), and then no alarms would be set.
				if (!started.await(5, TimeUnit.SECONDS)) {
					exchange.sendResponseHeaders(503, -1);
					exchange.close();
					return;
				}
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// The second argument is the exact body length, so the client reads the whole XML and
			// then sees the end.
			exchange.sendResponseHeaders(200, xml.length);
			exchange.getResponseBody().write(xml);
			exchange.close();
		});
		// Binds a free loopback port and closes it at once, so connecting to that port is refused.
		// This gives a URL that fails without any server.
		ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		closed.close();
		try {
			System.setProperty("notifications.url", "http://127.0.0.1:" + closed.getLocalPort() + "/notifications.xml");
			NotifyService service = start(new Intent());
			awaitStop(service);
			AlarmManager alarmManager = (AlarmManager)service.getSystemService(Context.ALARM_SERVICE);
			// A failed fetch still ends with the service stopped, but with no alarms set.
			assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());

			// The server is started only now, so the first start could not have reached it.
			server.start();
			System.setProperty("notifications.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/notifications.xml");
			NotifyService checking = start(new Intent());
			// If the fetch blocked onStartCommand, start would not return until the handler's 5 s
			// wait ran out, the server would answer 503 and no alarms would follow.
			started.countDown();
			awaitStop(checking);
			List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
			// Four entries minus the past one (id 5) and the debug one (id 6) leaves 2.
			assertEquals(2, alarms.size());
			ScheduledAlarm alarm = alarms.get(0);
			// The expected time is parsed with the same pattern in the default time zone, so it
			// matches only if the service reads the date as local time.
			assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2031-05-01 18:30:00").getTime(), alarm.getTriggerAtMs());
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			assertEquals(NotifyService.class.getName(), intent.getComponent().getClassName());
			assertTrue(intent.getBooleanExtra(NotifyService.INTENT_NOTIFY, false));
			assertEquals("Your crew is waiting", intent.getStringExtra(NotifyService.INTENT_MESSAGE));
			assertEquals(3, intent.getIntExtra(NotifyService.INTENT_ID, 0));
			assertEquals(4, shadowOf(alarms.get(1).operation).getSavedIntent().getIntExtra(NotifyService.INTENT_ID, 0));
		} finally {
			// Stops the server and clears the property even when an assertion fails, so other
			// tests do not see them.
			server.stop(0);
			System.clearProperty("notifications.url");
		}
	}
}
