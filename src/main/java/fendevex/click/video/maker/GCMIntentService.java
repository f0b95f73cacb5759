/*
 * Receives push messages through GCM and turns each one into a status-bar notification.
 * Registration ids go to ServerUtilities along with the phone number and email held in
 * MainActivity's static fields. onMessage reads five string extras, turns blank ones into null and
 * passes them to generateNotification, which picks the icon, title and target screen.
 * onDeletedMessages does the same with a count message. Every notification uses id 0, so a new one
 * replaces the one before.
 */
package fendevex.click.video.maker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalrolor.external.activity.NotificationPhotoActivity;
import com.google.android.gcm.GCMBaseIntentService;

import me.iwf.photopicker.PhotoPickerActivity;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		// The sender id passed here is the one the base service registers with.
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// MainActivity.phoneNumber and emailid are sent with whatever values those fields hold at
		// the moment GCM reports the id.
		ServerUtilities.register(context,
				MainActivity.phoneNumber,
				MainActivity.emailid, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		ServerUtilities.unregister(context, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getExtras().getString("price");
		String appId = intent.getExtras().getString("price1");
		String title = intent.getExtras().getString("price2");
		String icon = intent.getExtras().getString("price3");
		String activity= intent.getExtras().getString("activity");

		String url = (appId.trim().length() > 0) ? "market://details?id="
				+ appId : null;
		title = (title.trim().length() > 0) ? title : null;
		icon = (icon.trim().length() >0) ? icon:null;
		activity = (activity.trim().length() >0) ? activity:null;
		generateNotification(context, message,icon, url,activity,title);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		// The gcm_deleted string is formatted with the number of dropped messages; with every
		// other argument null, the notification uses the app name as title and opens MainActivity.
		String message = String.format(getString(R.string.gcm_deleted), total);
		String url = null, icon=null,name1=null,activity=null;
		generateNotification(context, message, icon,url,activity, name1);
	}
	@Override
	public void onError(Context context, String errorId) {
	}
	@Override 
	protected boolean onRecoverableError(Context context, String errorId) {
	 return super.onRecoverableError(context, errorId);    
	 }

	/**
	 * Icon and activity arrive as index strings. A store url takes priority over the activity
	 * index, and with neither set MainActivity opens.
	 */
	public static void generateNotification(Context context, String message, String icon,
			String url,String activity, String name1) {
		int[] notificationIcon={R.drawable.launcher_icon,R.drawable.videoeditor,R.drawable.videotomp3,R.drawable.download_icon};
		int icon1 = R.drawable.ic_launcher;
		if(icon!=null){
			// An index outside 0..3, or text that is not a number (parsed as -1), keeps
			// ic_launcher; e.g. "2" selects videotomp3.
			int a=parseIndex(icon);
			if(a>=0 && a<notificationIcon.length){
				icon1=notificationIcon[a];
			}
		}
		
		
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon1, message, when);
		String title = (name1 == null) ? context
				.getString(R.string.app_name) : name1;

		
		Intent notificationIntent ;
		
		if (url != null) {

			Uri ur = Uri.parse(url);
			notificationIntent = new Intent(Intent.ACTION_VIEW, ur);
		} else if(activity!=null){
			int a=parseIndex(activity);
			// The parsed index is stored globally before the intent is chosen, so the opened
			// screen can read it; a non-numeric value stores -1.
			GllobalItem.activity=a;
			if(a==0){
				notificationIntent = new Intent(context,PhotoPickerActivity.class);
			}
			else if(a==1){
				notificationIntent= new Intent (context,NotificationPhotoActivity.class);
			}
			else if (a==2){
				notificationIntent= new Intent (context,NotificationPhotoActivity.class);
			}
			else{
				notificationIntent = new Intent(context,MainActivity.class);
			}
		}else {
		notificationIntent = new Intent(context,MainActivity.class);
		}
		
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity at the top
		// of its task instead of stacking a new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		notification.setLatestEventInfo(context, title, message, intent);
		// Auto-cancel removes the notification when it is tapped; sound and vibration use the
		// device defaults.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notificationManager.notify(0, notification);
	}

	/**
	 * Trims and parses; any non-numeric input gives -1, which matches no icon slot or activity
	 * branch.
	 */
	private static int parseIndex(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

}
