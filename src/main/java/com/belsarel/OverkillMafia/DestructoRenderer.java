/*
 * Drives the native game engine from a GLSurfaceView. On surface creation it passes the asset
 * path, total memory, time zone offset and network state to native code, and on each frame it sets
 * the native timer, draws and sleeps to cap the rate near 30 frames per second. It also plays
 * sound effects through a SoundPool whose sample IDs are the engine's sound index plus one, and
 * saves screenshots of the last drawn frame. soundsInit must run before the other sound methods,
 * and captureToPhotoAlbum needs at least one drawn frame.
 */
package com.belsarel.OverkillMafia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class DestructoRenderer implements GLSurfaceView.Renderer {
    
	private Context context;
    
    /**
     * Set in onSurfaceCreated, so it stays null until the GL surface exists.
     */
    public static DestructoRenderer instance;
 
    /**
     * Slots are indexed by engine index plus one, and -1 means no stream has been recorded for
     * that sound.
     */
    private int[] soundStreamIds; //länkad lista index 1 = sound1.raw osv..
    private SoundPool soundPool;

    /**
     * Counts loadSounds calls and is passed to native code as the index of the sound being loaded.
     */
    private int soundCount;
    public static final int MAX_COUNT_SOUNDS = 200;
    private boolean musicPlaying;
    
    public MediaPlayer mediaPlayer;
    
	/**
	 * Holds the GL object from the latest onDrawFrame; captureToPhotoAlbum reads pixels through
	 * it, so it is null before the first frame.
	 */
	public GL10 GL10Save;
	
    public DestructoRenderer(Context context) {
        // This does not initialize the OpenGL ES environment --
        // that's done in onSurfaceCreated().
        Log.d("", "DestructoRenderer init 1");
		this.context = context;
    }
 
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Create / Load graphics, etc here.
        // This method is called when the surface is created, during initialization, or
        // when the device wakes from sleep.
        Log.d("onSomething", "onSurfaceCreated()");

		instance = this;
        
        musicPlaying = false;
        
        PackageManager manager = context.getPackageManager();
        ApplicationInfo appInfo;
        // If the app cannot find its own package, the renderer stops with a RuntimeException
        // because the assets path is unknown.
        try {
            appInfo = manager.getApplicationInfo("com.belsarel.OverkillMafia", 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }
        
        Log.d("", "onSurfaceCreated 2:" + appInfo.sourceDir);
        
        String assetsFilePath = "";
        
        if(OverkillMafiaActivity.instance.USE_EXPANSION_FILE)
        	assetsFilePath = ExpansionUtil.getExpansionPath();
        else
        	assetsFilePath = appInfo.sourceDir;
        
        Log.d("", "onSurfaceCreated 3:" + assetsFilePath);
        nativeInit(assetsFilePath, OverkillMafiaActivity.instance.getTotalMemory());
        
        TimeZone tz = TimeZone.getDefault();
        // getRawOffset is in milliseconds and leaves out daylight saving; for example, UTC+1 gives
        // 3600000 ms, which becomes 3600 seconds.
        int seconds = tz.getRawOffset() / 1000;
        
        nativeSendTimeZone(seconds);
        
        // The native flag and the static Java flag are set together so that both agree on
        // connectivity.
        if(OverkillMafiaActivity.instance.isOnline())
        {
        	OverkillMafiaActivity.instance.nativeSetIsConnected(true);
        	OverkillMafiaActivity.isConnectedToNet = true;
        }
        else
        {
        	OverkillMafiaActivity.instance.nativeSetIsConnected(false);
        	OverkillMafiaActivity.isConnectedToNet = false;
        }
    }
 
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d("onSomething", "onSurfaceChanged()");
    }
 
    @Override
    public void onDrawFrame(GL10 gl) {
		long start = System.currentTimeMillis();

		nativeSetTimer(start);
		nativeDraw();
		
		GL10Save = gl;
		
		//Threading
		// get the elapsed time
		long elapsed = System.currentTimeMillis() - start;
		// calculate the required miliseconds to sleep to get max fps
		// target fps: 30
		float targetFps = 1000.0f / 30.0f;
		//
		long sleep = (long)targetFps - elapsed;
		// sleep only if we 'have' a time
		if (sleep <= 0) {
			sleep = 0;
		}
		
		// sleep
		try {
			Thread.sleep(sleep);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
 
    /*
     ****************
     ** Sound
     ****************
     */
	
    public native void nativeSendTimeZone(int diff);
    
    public void soundsInit() { 
    	soundCount = 0;
        soundStreamIds = new int[MAX_COUNT_SOUNDS];
      
        for(int i = 0; i < MAX_COUNT_SOUNDS; i++)
        {
        	soundStreamIds[i] = -1;
        }
              
        // Up to 20 streams can play at once on the music stream.
        soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
    }
    
    public void loadSounds(String sourcefile, Context context, int rawId) {

    		MediaPlayer tmp_mp = null;
    		
			if(rawId != 0){
				// The returned sample ID is discarded, because playSound assumes that sample IDs
				// follow load order starting at one.
				soundPool.load(context, rawId, 0);

				// A temporary MediaPlayer is used only to read the duration in milliseconds and is
				// released below.
				tmp_mp = MediaPlayer.create(context, rawId);
				Log.d("Sound debug", "kule 1: " + sourcefile);
			}else{
				Log.d("Sound debug", "Sound not found in raw: " + sourcefile);
			}
			
			float duration;
			
			if(tmp_mp != null)
			{
				duration = tmp_mp.getDuration();
			}
			else
			{
				Log.d("SoundPool", "ERROR: Media Player is NULL");
				duration = 0.0f;
			}
			Log.d("SoundPool", "kule 5");
			// A missing resource sends a duration of 0. soundCount still advances, so each call
			// uses the next index.
			nativeSetSoundDuration(soundCount, duration);
			Log.d("SoundPool", "kule 6");
			if(tmp_mp != null) {
				tmp_mp.release();
			}
			Log.d("SoundPool", "kule 7");
			soundCount++;

    }
    
    public void playSound(int sound) {
    	// Engine sound 0 becomes sample ID 1 and slot 1.
    	sound++; //use same as assets lib
    	// Only the first play stores its stream ID. Later plays start untracked streams, so
    	// stopSound and stopAllSounds reach only the first stream of each sound.
    	if(soundStreamIds[sound] == -1)
    	{
    		soundStreamIds[sound] = soundPool.play(sound, 1.0f, 1.0f, 0, 0, 1.0f);

    		// Applies the activity's volume to both channels, overriding the 1.0 passed to play.
    		soundPool.setVolume(soundStreamIds[sound], OverkillMafiaActivity.instance.soundVolume, OverkillMafiaActivity.instance.soundVolume);
    	}
    	else
    	{
    		soundPool.setVolume(soundPool.play(sound, 1.0f, 1.0f, 0, 0, 1.0f), OverkillMafiaActivity.instance.soundVolume, OverkillMafiaActivity.instance.soundVolume);
    	}
    }
    
    public void stopSound(int sound) {
    	soundPool.stop(soundStreamIds[sound + 1]);
    }
    
    public void stopAllSounds(){
    	Log.d("Size of soundCount", Integer.toString(soundCount));
    	
    	// Runs from 1 to soundCount to match the plus-one offset. Slots at or past
    	// MAX_COUNT_SOUNDS are logged rather than read, which keeps the array access in bounds.
    	for (int i = 1; i <= soundCount; i++)
    	{    		
    		if(i < MAX_COUNT_SOUNDS)
    		{
    			if(soundStreamIds[i] != -1)
    			{
    				soundPool.stop(soundStreamIds[i]);
    			}
    		}
    		else
    		{
    			Log.d("Sound Error", "soundCount >= MAX_COUNT_SOUNDS");
    		}
    	}
    }
    
    public void captureToPhotoAlbum() {
    	System.out.println("captureToPhotoAlbum 1");
    	OverkillMafiaActivity.screenShotCounter += 1;
    	int width = OverkillMafiaActivity.deviceWidth;
    	int height = OverkillMafiaActivity.deviceHeight;
    	int size = width * height;
		Log.d("size", Integer.toString(size));
    	// Uses four bytes per RGBA pixel; for example, 1280×720 is 921600 pixels, or 3686400
    	// bytes.
    	ByteBuffer buf = ByteBuffer.allocateDirect(size*4);
        buf.order(ByteOrder.nativeOrder());
        GL10Save.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);
        int data[] = new int[size];
        buf.asIntBuffer().get(data);  
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // An offset of size-width with a stride of -width starts at the last row and walks upward,
        // flipping the image because glReadPixels returns the bottom row first.
        bitmap.setPixels(data, (size-width) , -width, 0, 0, width, height);
        
        short sdata[] = new short[size];
        ShortBuffer sbuf = ShortBuffer.wrap(sdata);
        bitmap.copyPixelsToBuffer(sbuf);
       
        //Making created bitmap (from OpenGL points) compatible with Android bitmap
        for (int i=0; i<size; ++i) {                
            short v = sdata[i];                
            // Swaps the low and high 5-bit fields and keeps the middle 6 bits, so 0x001F becomes
            // 0xF800, exchanging red and blue in each RGB_565 pixel.
            sdata[i] = (short) (((v&0x1f) << 11) | (v&0x7e0) | ((v&0xf800) >> 11));                
        }
        // Needed because copyPixelsToBuffer moved the buffer position to the end.
        sbuf.rewind();
        bitmap.copyPixelsFromBuffer(sbuf);   
        try {
        	   File folder = new File(OverkillMafiaActivity.instance.getApplicationContext().getFilesDir() 
        			   + File.separator + "screenshots" + File.separator);

        	   boolean success = true;
        	   if (!folder.exists()) {
        		   success = folder.mkdirs();
        	   }
        	   if (!success) {
        		   Log.d("ERR", "problem making directory");
        	   }
        		// Create a date string in the image file name
        		Calendar cal = Calendar.getInstance();
        		// Millisecond precision keeps file names distinct for captures taken at least one
        		// millisecond apart.
        		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
        		String timeStamp = dateFormat.format(cal.getTime());
               File sFile = new File(folder.getPath() + File.separator + timeStamp + ".png");
               Log.d("screenshot", sFile.getPath());

               if (!sFile.exists()) {
                   sFile.createNewFile();
               }
               FileOutputStream f = new FileOutputStream(sFile);
               
               bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
               
               f.flush();
               f.close();
               // The file stays in the app's folder; a copy goes to the photo album
               MediaStore.Images.Media.insertImage(OverkillMafiaActivity.instance.getContentResolver(), bitmap, timeStamp, null);

               OverkillMafiaActivity.instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
           }
           catch (Exception e) {
          e.printStackTrace();
           }
    }
    
    private native static void nativeDraw();
    private native static void nativeSetTimer(long time);
    private native static void nativeInit(String assetsFilePath, long totalMemory);
    /**
     * The int soundCount is widened to float when passed as soundIndex.
     */
    private native static void nativeSetSoundDuration(float soundIndex, float duration);
    private native static void nativeSetSpeedProcessor();
}
