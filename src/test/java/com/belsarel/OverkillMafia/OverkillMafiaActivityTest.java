/*
 * Checks what OverkillMafiaActivity.onCreate leaves behind: the static instance and screen size, a
 * GLSurfaceView drawn by DestructoRenderer as the content, and a start of NotifyService with a
 * plain intent.
 */
package com.belsarel.OverkillMafia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import com.belsarel.NotificationCenter.NotifyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class OverkillMafiaActivityTest
{
	@Test
	public void startsTheGame() throws Exception
	{
		// Echoes the log to standard output while the test runs.
		ShadowLog.stream = System.out;
		OverkillMafiaActivity activity = Robolectric.buildActivity(OverkillMafiaActivity.class).setup().get();

		assertSame(activity, OverkillMafiaActivity.instance);
		assertTrue(OverkillMafiaActivity.deviceWidth > 0 && OverkillMafiaActivity.deviceHeight > 0);
		// The content view's first child is the GLSurfaceView passed to setContentView.
		GLSurfaceView view = (GLSurfaceView)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
		// GLSurfaceView keeps its renderer in the private field mRenderer, which is read here by
		// reflection.
		Field renderer = GLSurfaceView.class.getDeclaredField("mRenderer");
		renderer.setAccessible(true);
		assertTrue(renderer.get(view) instanceof DestructoRenderer);

		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(NotifyService.class.getName(), service.getComponent().getClassName());
		// Without INTENT_NOTIFY this start is the server check, not a notification.
		assertFalse(service.hasExtra(NotifyService.INTENT_NOTIFY));
	}
}
