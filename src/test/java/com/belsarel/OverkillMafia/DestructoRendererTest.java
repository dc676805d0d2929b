/*
 * Robolectric tests of DestructoRenderer, driven by a set-up OverkillMafiaActivity and a proxied
 * GL10. They cover how the engine starts with and without a network and an expansion file, the
 * pacing of onDrawFrame, sound loading and playback, and screenshots written to files and inserted
 * into MediaStore. Most checks read ShadowLog through logged, which AdMobHelperTest also imports.
 */
package com.belsarel.OverkillMafia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class DestructoRendererTest
{
	private OverkillMafiaActivity activity;
	private DestructoRenderer renderer;

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(OverkillMafiaActivity.class).setup().get();
		renderer = new DestructoRenderer(activity);
	}

	static boolean logged(String message)
	{
		// Scans every captured log item for an exact match of the message; a tag is not needed.
		for(ShadowLog.LogItem item : ShadowLog.getLogs())
			if(message.equals(item.msg))
				return true;
		return false;
	}

	// A GL whose frame is all red
	private static GL10 redGl()
	{
		// A dynamic proxy whose methods all return null. That works for void GL calls, but a GL10
		// method with a primitive return type would throw NullPointerException when the null is
		// unboxed.
		return (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
			if(method.getName().equals("glReadPixels"))
			{
				// glReadPixels takes (x, y, width, height, format, type, pixels), so the buffer is
				// argument 6.
				ByteBuffer buf = (ByteBuffer)args[6];
				// For each 4-byte RGBA pixel this sets R and A to 255 and leaves G and B at 0,
				// which gives opaque red, the Color.RED checked later.
				for(int i = 0; i < buf.capacity(); i += 4)
					buf.put(i, (byte)255).put(i + 3, (byte)255);
			}
			return null;
		});
	}

	@Test
	public void surfaceCreatedStartsTheEngineOnlineAndOffline()
	{
		// The renderer is called with null for both the GL and the config.
		renderer.onSurfaceCreated(null, null);
		assertTrue(OverkillMafiaActivity.isConnectedToNet);
		assertTrue(logged("onSurfaceCreated 3:" + activity.getApplicationInfo().sourceDir));

		// With no active network, isOnline returns false, which the second start should reflect.
		shadowOf((ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.USE_EXPANSION_FILE = true;
		renderer.onSurfaceCreated(null, null);
		assertFalse(OverkillMafiaActivity.isConnectedToNet);
		// The expected path follows ExpansionUtil's format with version code 1 in this test
		// environment.
		assertTrue(logged("onSurfaceCreated 3:" + activity.getObbDir() + "/main.1.com.belsarel.OverkillMafia.obb"));
	}

	@Test
	public void drawFrameKeepsTheGlAndCapsNear30Fps()
	{
		GL10 gl = redGl();
		long start = System.currentTimeMillis();
		renderer.onDrawFrame(gl);
		// Taking at least 30 ms per frame caps the rate near 1000 / 30, which is about 33 frames
		// per second.
		assertTrue(System.currentTimeMillis() - start >= 30);
		assertSame(gl, renderer.GL10Save);
	}

	@Test
	public void soundsAreLoadedPlayedAndStopped() throws Exception
	{
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		renderer.soundsInit();
		renderer.loadSounds("colt1911", activity, R.raw.colt1911);
		assertFalse(logged("ERROR: Media Player is NULL"));
		// 0 is not a raw resource id, so this load must fail and log both errors.
		renderer.loadSounds("missing", activity, 0);
		assertTrue(logged("Sound not found in raw: missing"));
		assertTrue(logged("ERROR: Media Player is NULL"));

		renderer.playSound(0);
		// soundPool is private, so reflection reads it to ask its shadow what was played.
		Field soundPool = DestructoRenderer.class.getDeclaredField("soundPool");
		soundPool.setAccessible(true);
		assertTrue(shadowOf((SoundPool)soundPool.get(renderer)).wasResourcePlayed(R.raw.colt1911));
		renderer.stopSound(0);
		renderer.stopAllSounds();
	}

	@Test
	public void screenshotsAreSavedAsPngsWithoutOverwriting() throws Exception
	{
		// The counter is static and may carry over from other tests, so only its increase is
		// checked.
		int counter = OverkillMafiaActivity.screenShotCounter;
		renderer.onDrawFrame(redGl());
		renderer.captureToPhotoAlbum();
		renderer.captureToPhotoAlbum();

		assertEquals(counter + 2, OverkillMafiaActivity.screenShotCounter);
		File[] files = new File(activity.getFilesDir(), "screenshots").listFiles();
		// The files are sorted by name so the first file checked does not depend on the order the
		// directory lists them in.
		Arrays.sort(files);
		assertEquals(2, files.length);
		byte[] png = Files.readAllBytes(files[0].toPath());
		assertEquals(Color.RED, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(0, 0));

		// Each one is also added to the photo album
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
		assertEquals(2, inserts.size());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
		// The display name is stored without the .png ending the file on disk has.
		assertEquals(files[0].getName(), inserts.get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME) + ".png");
		assertTrue(shadowOf(activity.getContentResolver()).getDeleteStatements().isEmpty());
	}
}
