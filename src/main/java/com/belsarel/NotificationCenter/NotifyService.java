package com.belsarel.NotificationCenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import com.belsarel.OverkillMafia.OverkillMafiaActivity;
import com.belsarel.OverkillMafia.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Shows notifications and schedules the notifications listed in a downloaded XML file.
 * Notifications are given IDs; each type of notification should have one ID.
 */
public class NotifyService extends Service {

	//IDs used for notifications. Use theese if a variable for
	//id is required
	public static final int  ID_DEFAULT = 0;

	// Intent extras and constants, please use theese in notifications
	public static final String INTENT_NOTIFY = "com.belsarel.notification.INTENT_NOTIFY";
	public static final String INTENT_MESSAGE = "com.belsarel.notification.INTENT_MESSAGE";
	public static final String INTENT_ID = "com.belsarel.notification.INTENT_ID";

	public static final int ICON = R.drawable.ic_stat_notif;
	private NotificationManager mNM;
	public static final String TITLE = "Overkill Mafia";
	private final String TAG = "Notifications";

	// Under the app's files folder
	private static final String XML_FILE_LOCAL = "OK2_android_notifications.xml";
	
	private static final String XML_URL = "http://notifications.example/leaderboards/OKMafia_android_notifications.xml";
	
	private static final boolean SANDBOX = false;
		
	public class ServiceBinder extends Binder
	{
		NotifyService getService()
		{
			return NotifyService.this;
		}
	}

	// This is the object that receive interactions from clients.
	private final IBinder mBinder = new ServiceBinder();

	@Override
	public void onCreate() {
		Log.i("NotifyService", "onCreate()");
		mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "Received start id " + startId + ": " + intent);
		if (intent == null) {
			// Restarted by the system after its process was killed: there is no command to carry out
			stopSelf();
			return START_NOT_STICKY;
		}
		if (intent.getBooleanExtra(INTENT_NOTIFY, false)){
			CharSequence message = intent.getStringExtra(INTENT_MESSAGE);
			int ID = intent.getIntExtra(INTENT_ID, ID_DEFAULT);
			showNotification(message, ID);
		}else{
			final int ID = intent.getIntExtra(INTENT_ID, ID_DEFAULT);
			// The download must not block the main thread
			new Thread(new Runnable() {
				public void run() {
					serverCheck(ID);
				}
			}).start();
		}
		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return START_STICKY;
	}

	/**
	 * This method will show the notification message
	 * @param text - the message to show
	 * @param ID - this is the id used to cancel or alter notification
	 */
	private void showNotification(CharSequence text, int ID)
	{
		long when = System.currentTimeMillis();

		MediaPlayer mp = MediaPlayer.create(this, R.raw.colt1911);  
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
		
		Notification notification = new Notification(R.drawable.ic_stat_notif, text, when); 
		Intent notificationIntent;
		if(OverkillMafiaActivity.instance == null)
		{
			Log.d(TAG, "Pending app not running, invoke new start on notification click");
			notificationIntent = new Intent(this, OverkillMafiaActivity.class);
		} else {
			notificationIntent = new Intent();
		}
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notification.setLatestEventInfo(NotifyService.this, TITLE, text, contentIntent);
		notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;

		mNM.notify(ID, notification);
		Log.d(TAG, "Creating new alarm for notification: '" + text + "' with ID: " + ID);

		// Stop the service when we are finished
		stopSelf();
	}


	/**
	 * When binding to the service, we return a binder that gives access
	 * to this service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private void serverCheck(int ID){
		Log.d(TAG, "Checking push notifications");
		
		downloadXml();
		final ScheduleClient scheduleClient = new ScheduleClient(this);
		scheduleClient.doBindService();
		
		File fXmlFile = new File(getFilesDir(), XML_FILE_LOCAL);
		Log.d(TAG, "Path to xml: " + fXmlFile.getAbsolutePath());
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();

		// The file comes from the network, so external entities are not resolved
		try
		{
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e)
		{
			// The parser does not support these features; parse without them
		}

		try
		{
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			Document doc = builder.parse(fXmlFile);
			NodeList nodes = doc.getElementsByTagName("notification");

			for (int i = 0; i < nodes.getLength(); i++) {

				Node node = nodes.item(i);
				if (node instanceof Element) 
				{
					Element child = (Element) node;
					int id = Integer.parseInt(child.getAttribute("id"));
					String message = child.getAttribute("message");
					String date = child.getAttribute("date");
					boolean debug = Boolean.parseBoolean(child.getAttribute("debug"));

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date notificationDate = sdf.parse(date);

					Calendar cal = Calendar.getInstance();

					if (debug == SANDBOX) {
						if(cal.getTime().after(notificationDate)) {
							Log.d(TAG, "Notification outdated id: " + id);
							continue;
						} else {
							cal.setTime(notificationDate);
							scheduleClient.setNotification(cal, message, id);
						}
					}	
				}
			}//END notification loop

		} catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
		
		scheduleClient.doUnbindService();
		
		// Stop the service when we are finished
		stopSelf();
	}
	
	private void downloadXml()
	{
		try {  
		    
			String urlStr = System.getProperty("notifications.url", XML_URL);
			Log.d(TAG, "Downloading xml from url: " + urlStr);
	        if (Build.VERSION.SDK_INT > 9) {
	            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	            StrictMode.setThreadPolicy(policy);
	        } 
	       
	        // Open a connection to that URL.
	        URL url = new URL(urlStr);

	        // Define InputStreams to read from the URLConnection.
	        URLConnection connection = url.openConnection();
	        connection.connect();
	        
	        BufferedInputStream in = new BufferedInputStream(url.openStream());
	        try {
	            FileOutputStream out = new FileOutputStream(new File(getFilesDir(), XML_FILE_LOCAL));
	            try {
	                byte data[] = new byte[1024];
	                int count;

	                //download the xml
	                while ((count = in.read(data)) != -1)
	                    out.write(data, 0, count);
	                out.flush();
	            } finally {
	                out.close();
	            }
	        } finally {
	            in.close();
	        }
	      } catch (Exception e) {  
	        Log.e(TAG, "Unable to download push notifications");
	        e.printStackTrace();
	      } 
	}

}
