/*
 * Turns JPush proxy notification broadcasts into system notifications and a custom toast.
 * onReceive pulls a delimited payload string out of the push JSON and hands it to one of two
 * builders chosen by SDK level: channels on Android O and later, notification defaults before
 * that. Both builders split the payload the same way into title, body and type, read the user's
 * alert type and quiet-hours settings from one SharedPreferences file, post one notification per
 * category, then call showIconToast on the main looper. Quiet-hours checks go through
 * isNotDisturbActive, which relies on isWithinNotDisturbTime for the HHmm range test.
 */
package com.norvaro.erp;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.norvaro.erp.center.R;
import com.norvaro.erp.common.CommonValue;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Set from the system service at the start of each build path, then used to create channels
	 * and post the notification later in the same call.
	 */
	private NotificationManager nm;
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		// Only the proxy action below reads this bundle, so the other actions never touch it.
		Bundle bundle = intent.getExtras();

		// Every standard JPush action falls into an empty branch and is ignored; notifications are
		// shown only for the proxy action at the end of the chain.
		if(JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())){
		}else if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())){
		}else if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())){
		}else if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()) ||
				JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())){
		}else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
		}else if("cn.jpush.android.intent.NOTIFICATION_RECEIVED_PROXY".equals(intent.getAction())){
			JSONObject n_extras;
			try {
				// The payload sits under message, then m_content, then n_extras, then ecPushData;
				// any missing level throws JSONException.
				JSONObject object = new JSONObject(bundle.getString("message"));
				JSONObject m_content = object.getJSONObject("m_content");
				n_extras = m_content.getJSONObject("n_extras");
				String message = n_extras.getString("ecPushData");

				// The channel path is required from O (API 26) on, because notifications there are
				// routed through channels; older releases use builder defaults for sound and
				// vibration.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
					showChannelNotification(context, message);
				}else{
					showLegacyNotification(context, message);
				}
			} catch (JSONException e) {
				// A malformed payload only logs the stack trace, so that push produces neither a
				// notification nor a toast.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Wrapper that shows a toast; showIconToast calls it only once the icon has been added to the
	 * layout.
	 */
	@TargetApi(22)
	private void showToast(Toast toast){
		toast.show();
	}
	
	@TargetApi(26)
	private void showChannelNotification(Context context, String message){
		String[] msgArr = null;
		int badgeCnt = 0;
		boolean isTalk = false;
		boolean isGroup = false;
		boolean isMail = false;
		boolean isSecondLogin = false;
		// These defaults cover a plain memo and any payload that fits no other case; each push
		// type below swaps in its own notification ID and PendingIntent request code.
		int notiId = 723959571;
		int pendingIntentId = 98714697;
		
		// Segments are split on ∬ and the last one selects the type: M for mail, T for second
		// login, otherwise badge counts or a talk marker.
		if(message != null && message.contains("∬")){
			msgArr = message.split("∬");
			int jsonLength = msgArr.length;
			String pushType = msgArr[jsonLength-1];
			if(pushType.equals("M")) {
				String memoCount = msgArr[jsonLength-2];
				String[] count = memoCount.split("\\|");
				
				// Only the third |-field of the second-to-last segment becomes the badge, so an M
				// payload needs at least three fields there; for 1|2|7 the badge is 7.
				badgeCnt = Integer.parseInt(count[2]);
				isMail = true;
				notiId = 723978577;
				pendingIntentId = 99717677;
			} else if(pushType.equals("T")) {
				// No badge is parsed for T, so setNumber later receives 0.
				isSecondLogin = true;
				notiId = 726979677;
				pendingIntentId = 99727787;
			} else if(msgArr.length > 2) {
				// When the last segment carries no §, it holds |-separated counts, and the field
				// used as the badge depends on the segment count.
				if(!pushType.contains("§")) {
					String summary = msgArr[jsonLength-1];
					String[] badge = summary.split("\\|");
					
					// Example: "[Co] Alice∬Hello∬room§x§1∬3|5" has four segments, so badge[1]
					// gives 5; with exactly three segments badge[0] would be used.
					if(msgArr.length == 3) {
						badgeCnt = Integer.parseInt(badge[0]);
					} else {
						badgeCnt = Integer.parseInt(badge[1]);
					}
				}
				
				// A § in the third segment marks a talk message, and a third §-field equal to "1"
				// makes it a group talk, as with room§x§1 in the example above.
				if(msgArr[2].contains("§")) {
					String[] grouptalk = msgArr[2].split("§");
					if(grouptalk.length > 2 && grouptalk[2].equals("1")) {
						isGroup = true;
					}
					isTalk = true;
					notiId = 723979572;
					pendingIntentId = 99714677;
				} else {
					notiId = 723959571;
					pendingIntentId = 98714697;
				}
			}
		}else{
			// A payload without the separator is used whole as both title and body.
			msgArr = new String[2];
			msgArr[0] = message;
			msgArr[1] = message;
		}
		
		// Group talks and second-login alerts bypass the off setting and are always posted;
		// everything else is dropped when the user has disabled push.
		if(!isGroup && !isSecondLogin) {
			if(getNotiType(context) == CommonValue.ACTION_VALUE_PUSH_NONE) {
				return;
			}
		}
		
		// Mail payloads carry counts rather than body text, so the first segment is also used for
		// the big text and the ticker.
		if(isMail) {
			msgArr[1] = msgArr[0];
		}
		
		String title = msgArr[0];
		// Memo layout: the company header string, then the first and second segments.
		String msgBody = context.getString(R.string.company_name_header) + " " + msgArr[0] + " " + msgArr[1];


		nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		// The extras tell the activity which screen to open; the message extra holds the talk
		// segment or a fixed tag for mail, second login or memo.
		Intent intent = new Intent(context, EcountErpActivity.class);
		intent.putExtra("com.norvaro.erp.push", true);
		if(isTalk) {
			intent.putExtra("com.norvaro.erp.message", msgArr[2]);
			// The company is everything up to and including the first ]. For "[Co] Alice" it is
			// "[Co]", giving the title "[Co] " plus the app name. With no ], indexOf returns -1
			// and the company is empty.
			int bracketLoc = msgArr[0].indexOf("]");
			String company = msgArr[0].substring(0, bracketLoc + 1);
			title = company + " " + context.getString(R.string.app_name);
			msgBody = company + " [" + context.getString(R.string.app_name) + "] " +msgArr[1];
		} else if(isMail) {
			intent.putExtra("com.norvaro.erp.message", "eCountMail");
			intent.putExtra("com.norvaro.erp.mail", msgArr[0]);
			int bracketLoc = msgArr[0].indexOf("]");
			String company = msgArr[0].substring(0, bracketLoc + 1);
			title = company + " " + context.getString(R.string.app_name);
			msgBody = "[" + context.getString(R.string.app_name) + "] " + msgArr[0];
		} else if(isSecondLogin) {
			intent.putExtra("com.norvaro.erp.message", "eCountSecondLogin");
			// T payloads must have at least three segments, because the third one is read here.
			intent.putExtra("com.norvaro.erp.seconglogin", msgArr[2]);
			int bracketLoc = msgArr[0].indexOf("]");
			String company = msgArr[0].substring(0, bracketLoc + 1);
			title = company + " " + context.getString(R.string.app_name);
			msgBody = "[" + context.getString(R.string.app_name) + "] " + msgArr[0];
		} else {
			intent.putExtra("com.norvaro.erp.message", "memo");
		}
		intent.putExtra("com.norvaro.erp.push.incomming.time", System.currentTimeMillis());
		// FLAG_UPDATE_CURRENT together with a per-type request code means a new push of the same
		// type rewrites the extras of the earlier pending intent instead of creating another one.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, pendingIntentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context);
		
		// From Lollipop on, a separate notification icon replaces the launcher icon.
		int pushIcon = R.drawable.ic_launcher;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			pushIcon = R.drawable.ic_notification;
		}

		mBuilder.setSmallIcon(pushIcon);
		mBuilder.setContentTitle(title);
		mBuilder.setAutoCancel(true);
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		// The expanded view shows only the second segment, while the collapsed text uses msgBody.
		style.bigText(msgArr[1]);
		mBuilder.setStyle(style);
		mBuilder.setContentText(msgBody);
		mBuilder.setTicker(msgArr[1]);
		mBuilder.setColor(0xFFBD2532);

		// 방해금지모드 설정
		if(!isGroup) {
			// A channel's sound and vibration cannot be changed once it exists, so each
			// combination has its own fixed ID. Recreating an existing ID on every push is
			// harmless, and the user's own changes to that channel stay in place.
			if(isSecondLogin) {
				String CHANNEL_ID = "EcountErpVib";
				CharSequence name = "EcountNotiVibe";
				NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

				mChannel.setDescription("Ecount Message");
				mChannel.enableLights(true);
				mChannel.setLightColor(Color.GREEN);
				mChannel.enableVibration(true);
				mChannel.setShowBadge(true);
				// A null sound makes this a vibrate-only channel. The channels that leave setSound
				// uncalled keep the default notification sound.
				mChannel.setSound(null, null);
				mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

				nm.createNotificationChannel(mChannel);
				mBuilder.setChannelId(CHANNEL_ID);
			} else {
				// Quiet hours: the silent channel, so the notification still shows.
				if(isNotDisturbActive(context)) {
					String CHANNEL_ID = "EcountErpNone";
					CharSequence name = "EcountNoti";
					NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

					mChannel.setDescription("Ecount Message");
					mChannel.enableLights(true);
					mChannel.setLightColor(Color.GREEN);
					mChannel.enableVibration(false);
					mChannel.setShowBadge(true);
					mChannel.setSound(null, null);
					mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

					nm.createNotificationChannel(mChannel);
					mBuilder.setChannelId(CHANNEL_ID);
				} else {
					// Outside quiet hours the stored alert type picks one of four channels. A
					// value matching none of them leaves the builder without a channel ID.
					if(getNotiType(context) == CommonValue.ACTION_VALUE_PUSH_SOUND_VIB_NOTI){
						String CHANNEL_ID = "EcountErpSoundVibe";
						CharSequence name = "EcountNotiSoudAndVibe";
						NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

						mChannel.setDescription("Ecount Message");
						mChannel.enableLights(true);
						mChannel.setLightColor(Color.GREEN);
						mChannel.setShowBadge(true);
						mChannel.enableVibration(true);
						mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

						nm.createNotificationChannel(mChannel);
						mBuilder.setChannelId(CHANNEL_ID);
					}
					else if(getNotiType(context) == CommonValue.ACTION_VALUE_PUSH_SOUND_NOTI){
						String CHANNEL_ID = "EcountErpSound";
						CharSequence name = "EcountNotiSound";
						NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

						mChannel.setDescription("Ecount Message");
						mChannel.enableLights(true);
						mChannel.setLightColor(Color.GREEN);
						mChannel.enableVibration(false);
						mChannel.setShowBadge(true);
						mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

						nm.createNotificationChannel(mChannel);
						mBuilder.setChannelId(CHANNEL_ID);
					}
					else if(getNotiType(context) == CommonValue.ACTION_VALUE_PUSH_VIB_NOTI){
						String CHANNEL_ID = "EcountErpVib";
						CharSequence name = "EcountNotiVibe";
						NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

						mChannel.setDescription("Ecount Message");
						mChannel.enableLights(true);
						mChannel.setLightColor(Color.GREEN);
						mChannel.enableVibration(true);
						mChannel.setShowBadge(true);
						mChannel.setSound(null, null);
						mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

						nm.createNotificationChannel(mChannel);
						mBuilder.setChannelId(CHANNEL_ID);
					}
					else if(getNotiType(context) == CommonValue.ACTION_VALUE_PUSH_NOTI){
						String CHANNEL_ID = "EcountErpNone";
						CharSequence name = "EcountNoti";
						NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

						mChannel.setDescription("Ecount Message");
						mChannel.enableLights(true);
						mChannel.setLightColor(Color.GREEN);
						mChannel.enableVibration(false);
						mChannel.setShowBadge(true);
						mChannel.setSound(null, null);
						mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

						nm.createNotificationChannel(mChannel);
						mBuilder.setChannelId(CHANNEL_ID);
					}
				}
			}
		} else {
			// Group talks ignore quiet hours, and any alert type other than sound plus vibration
			// or sound alone falls back to the vibrate channel.
			if(getNotiType(context) == CommonValue.ACTION_VALUE_PUSH_SOUND_VIB_NOTI){
				String CHANNEL_ID = "EcountErpSoundVibe";
				CharSequence name = "EcountNotiSoudAndVibe";
				NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

				mChannel.setDescription("Ecount Message");
				mChannel.enableLights(true);
				mChannel.setLightColor(Color.GREEN);
				mChannel.setShowBadge(true);
				mChannel.enableVibration(true);
				mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

				nm.createNotificationChannel(mChannel);
				mBuilder.setChannelId(CHANNEL_ID);
			}
			else if(getNotiType(context) == CommonValue.ACTION_VALUE_PUSH_SOUND_NOTI){
				String CHANNEL_ID = "EcountErpSound";
				CharSequence name = "EcountNotiSound";
				NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

				mChannel.setDescription("Ecount Message");
				mChannel.enableLights(true);
				mChannel.setLightColor(Color.GREEN);
				mChannel.setShowBadge(true);
				mChannel.enableVibration(false);
				mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

				nm.createNotificationChannel(mChannel);
				mBuilder.setChannelId(CHANNEL_ID);
			}
			else{
				String CHANNEL_ID = "EcountErpVib";
				CharSequence name = "EcountNotiVibe";
				NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

				mChannel.setDescription("Ecount Message");
				mChannel.enableLights(true);
				mChannel.setLightColor(Color.GREEN);
				mChannel.enableVibration(true);
				mChannel.setSound(null, null);
				mChannel.setShowBadge(true);
				mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

				nm.createNotificationChannel(mChannel);
				mBuilder.setChannelId(CHANNEL_ID);
			}
		}
		
		
		// The count sets the notification's number for launchers that display it. The legacy path
		// broadcasts the badge instead.
		mBuilder.setNumber(badgeCnt);

		mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		mBuilder.setContentIntent(pendingIntent);
		Notification notification = mBuilder.build();
		// Posting with a fixed per-type ID replaces the previous notification of that type, so at
		// most one memo, talk, mail and second-login notification is visible at a time.
		nm.notify(notiId, notification);

		// msgBody is echoed as a toast even while quiet hours silence the notification.
		this.showIconToast(context, msgBody);
	}
	
	/**
	 * Pre-O counterpart of showChannelNotification: it splits the payload the same way but sums
	 * the counts into the badge, sets sound and vibration through builder defaults, and sends a
	 * badge broadcast. Example: counts 3|5 give a badge of 8 here but 5 on the channel path.
	 */
	@SuppressWarnings("deprecation")
	private void showLegacyNotification(Context context, String message){
		String[] msgArr = null;
		int badgeCnt = 0;
		boolean isTalk = false;
		boolean isGroup = false;
		boolean isMail = false;
		boolean isSecondLogin = false;
		int notiId = 723959571;
		int pendingIntentId = 98714697;
		
		if(message != null && message.contains("∬")){
			msgArr = message.split("∬");
			int jsonLength = msgArr.length;
			String pushType = msgArr[jsonLength-1];
			if(pushType.equals("M")) {
				String memoCount = msgArr[jsonLength-2];
				String[] count = memoCount.split("\\|");
				
				// Every |-field is added, so every field must be numeric; 1|2|7 gives a badge of
				// 10.
				for(int i = 0; i < count.length; i++) {
					badgeCnt = badgeCnt + Integer.parseInt(count[i]);
				}
				isMail = true;
				notiId = 723978577;
				pendingIntentId = 99717677;
			} else if(pushType.equals("T")) {
				// Unlike the channel path, T payloads here also need a numeric second-to-last
				// segment, because it is summed into badgeCnt.
				String memoCount = msgArr[jsonLength-2];
				String[] count = memoCount.split("\\|");
				
				for(int i = 0; i < count.length; i++) {
					badgeCnt = badgeCnt + Integer.parseInt(count[i]);
				}
				isSecondLogin = true;
				notiId = 726979677;
				pendingIntentId = 99727787;
			} else if(msgArr.length > 2){
				if(!pushType.contains("§")) {
					// Count fields are summed regardless of how many segments the payload has.
					String[] count = pushType.split("\\|");
					
					for(int i = 0; i < count.length; i++) {
						badgeCnt = badgeCnt + Integer.parseInt(count[i]);
					}
				}
				if(msgArr[2].contains("§")) {
					String[] grouptalk = msgArr[2].split("§");
					if(grouptalk.length > 2 && grouptalk[2].equals("1")) {
						isGroup = true;
					}
					isTalk = true;
					notiId = 723979572;
					pendingIntentId = 99714677;
				} else {
					notiId = 723959571;
					pendingIntentId = 98714697;
				}
			}
		}else{
			msgArr = new String[2];
			msgArr[0] = message;
			msgArr[1] = message;
		}
		
		// Same bypass rule as the channel path: only non-group, non-second-login pushes respect
		// the off setting.
		if(!isGroup && !isSecondLogin) {
			if(getNotiType(context) == CommonValue.ACTION_VALUE_PUSH_NONE) {
				return;
			}
		}


		if(isMail) {
			msgArr[1] = msgArr[0];
		}

		String title = msgArr[0];
		String msgBody = context.getString(R.string.company_name_header) + " " + msgArr[0] + " " + msgArr[1];

		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(context, EcountErpActivity.class);
		intent.putExtra("com.norvaro.erp.push", true);
		if (isTalk) {
			intent.putExtra("com.norvaro.erp.message", msgArr[2]);
			int bracketLoc = msgArr[0].indexOf("]");
			String company = msgArr[0].substring(0, bracketLoc + 1);
			title = company + " " + context.getString(R.string.app_name);
			msgBody = company + " [" + context.getString(R.string.app_name) + "] " + msgArr[1];
		} else if (isMail) {
			intent.putExtra("com.norvaro.erp.message", "eCountMail");
			intent.putExtra("com.norvaro.erp.mail", msgArr[0]);
			int bracketLoc = msgArr[0].indexOf("]");
			String company = msgArr[0].substring(0, bracketLoc + 1);
			title = company + " " + context.getString(R.string.app_name);
			msgBody = "[" + context.getString(R.string.app_name) + "] " + msgArr[0];
		}else if (isSecondLogin) {
			intent.putExtra("com.norvaro.erp.message", "eCountSecondLogin");
			intent.putExtra("com.norvaro.erp.seconglogin", msgArr[2]);
			int bracketLoc = msgArr[0].indexOf("]");
			String company = msgArr[0].substring(0, bracketLoc + 1);
			title = company + " " + context.getString(R.string.app_name);
			msgBody = "[" + context.getString(R.string.app_name) + "] " + msgArr[0];
		} else {
			intent.putExtra("com.norvaro.erp.message", "memo");
		}
		intent.putExtra("com.norvaro.erp.push.incomming.time", System.currentTimeMillis());
		PendingIntent pendingIntent = PendingIntent.getActivity(context, pendingIntentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context);

		int pushIcon = R.drawable.ic_launcher;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			pushIcon = R.drawable.ic_notification;
		}
		mBuilder.setSmallIcon(pushIcon);
		mBuilder.setContentTitle(title);
		mBuilder.setAutoCancel(true);
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		style.bigText(msgArr[1]);
		mBuilder.setStyle(style);
		mBuilder.setContentText(msgBody);
		mBuilder.setTicker(msgArr[1]);
		mBuilder.setColor(0xFFBD2532);

		// 방해금지모드 설정
		if(!isGroup) {
			// Second-login alerts always vibrate, whatever the user has chosen and even during
			// quiet hours.
			if(isSecondLogin) {
				mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
			} else if(!isNotDisturbActive(context)) {
				if(getNotiType(context) == CommonValue.ACTION_VALUE_PUSH_SOUND_VIB_NOTI){
					mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
				}
				else if(getNotiType(context) == CommonValue.ACTION_VALUE_PUSH_SOUND_NOTI){
					mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
				}
				else if(getNotiType(context) == CommonValue.ACTION_VALUE_PUSH_VIB_NOTI){
					mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
				}
			}
		} else {
			// As on the channel path, group talks skip the quiet-hours check and fall back to
			// vibration.
			if(getNotiType(context) == CommonValue.ACTION_VALUE_PUSH_SOUND_VIB_NOTI){
				mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
			}
			else if(getNotiType(context) == CommonValue.ACTION_VALUE_PUSH_SOUND_NOTI){
				mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
			}
			else{
				mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
			}
		}

		mBuilder.setContentIntent(pendingIntent);
		Notification notification = mBuilder.build();
		nm.notify(notiId, notification);

		this.showIconToast(context, msgBody);
		// Launchers that listen for this intent update the app icon badge. Second-login pushes
		// never change the badge, and a negative sum is skipped.
		if(!isSecondLogin && badgeCnt >= 0){
			Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			badge.putExtra("badge_count", badgeCnt);
			badge.putExtra("badge_count_package_name", "com.norvaro.erp.center");
			badge.putExtra("badge_count_class_name", "com.norvaro.erp.EcountErpActivity");
			context.sendBroadcast(badge);
		}
	}
	
	/**
	 * Shows text as a toast with the launcher icon prepended. It works only when the system toast
	 * view is a LinearLayout whose single child is a TextView.
	 */
	private void showIconToast(final Context context, final String text){
        // Posting to the main looper means the toast is built and shown on the UI thread, whatever
        // thread made the call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
            	Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        		View toastView = toast.getView();
        		LinearLayout toastLayout = null;
        		TextView toastTV = null;
        		// If the view is null or laid out differently, toastTV stays null and the toast is
        		// never shown.
        		if(toastView instanceof LinearLayout){
        			toastLayout = (LinearLayout) toastView;
        			if(toastLayout.getChildCount() == 1){
        				View childView = toastLayout.getChildAt(0);
        				if(childView instanceof TextView){
        					toastTV = (TextView) childView;
        				}
        			}
        		}

        		// The text view is a child of a LinearLayout, which makes the cast to
        		// LinearLayout.LayoutParams valid.
        		if(toastLayout != null && toastTV != null){
        			ViewGroup.LayoutParams params = toastTV.getLayoutParams();
        			LinearLayout.LayoutParams lpam = (LayoutParams) params;

        			lpam.gravity = Gravity.CENTER_VERTICAL;
        			lpam.leftMargin = 0;

        			// The dp values are converted to pixels with rounding, and the width is
        			// widened by the height. At density 2.0 the height is 50 and the width is 30 +
        			// 50 = 80 pixels.
        			int widthDp = 15;
        			int heightDp = 25;
        			float scale = context.getResources().getDisplayMetrics().density;
        			int width = (int) (widthDp * scale + 0.5f);
        			int height = (int) (heightDp * scale + 0.5f);
        			width += height;

        			LayoutParams imageParams = new LayoutParams(width, height);
        			imageParams.setMargins(0, 0,0, 0);
        			imageParams.gravity = Gravity.CENTER;

        			ImageView icon = new ImageView(context);
        			icon.setImageResource(R.drawable.ic_launcher);
        			icon.setLayoutParams(imageParams);

        			// Switching to horizontal puts the icon at index 0 to the left of the text.
        			toastLayout.setOrientation(LinearLayout.HORIZONTAL);
        			toastLayout.addView(icon, 0);
        			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        			showToast(toast);
        		}
            }
        });
	}
	
	// 알림 관련 설정데이터 가져옴
	private int getNotiType(Context context) {
		// The alert type is stored as a string and parsed, defaulting to "0". A non-numeric stored
		// value throws NumberFormatException into the caller.
		return Integer.parseInt(getPreferences(context).getString("com.norvaro.erp.push.noti.type", "0"));
	}

	// 방해 금지 모드 설정 값
	private String getNotDisturbMode(Context context) {
		// Quiet hours count as enabled only when this exact on string is stored; the default is
		// the off string.
		return getPreferences(context).getString("com.norvaro.erp.push.not.disturb.mode", "com.norvaro.erp.push.not.disturb.mode.off");
	}

	// 방해 금지 모드 시작 시간
	private String getNotDisturbStart(Context context) {
		// Times are four-digit HHmm strings; the default window runs from 0000 to 0600.
		return getPreferences(context).getString("com.norvaro.erp.push.not.disturb.time.start", "0000");
	}

	// 방해 금지 모드 종료 시간
	private String getNotDisturbEnd(Context context) {
		// Also HHmm. An end earlier than the start means the window runs past midnight.
		return getPreferences(context).getString("com.norvaro.erp.push.not.disturb.time.end", "0600");
	}

	// 방해 금지 모드 활성 유무 검사
	private boolean isNotDisturbActive(Context context) {
		// Yields true only when the mode is on and the current time falls inside the configured
		// window.
		boolean result = true;

		String notDisturbMode = this.getNotDisturbMode(context);
		if(notDisturbMode.equals("com.norvaro.erp.push.not.disturb.mode.on")) {
			result = result && this.isWithinNotDisturbTime(context);
		} else {
			// This branch runs only when the mode is not on, so the comparison always sets result
			// to false.
			result = notDisturbMode.equals("com.norvaro.erp.push.not.disturb.mode.on");
		}

		return result;
	}

	// 방해 금지 시간 범위 안에 포함 되어 있는지 유무 판단
	private boolean isWithinNotDisturbTime(Context context) {
		// Builds today's start and end instants from the HHmm settings and checks the current time
		// against them, moving the end to the next day when the window crosses midnight.
		String timeAlarmStart = this.getNotDisturbStart(context);
		String timeAlarmEnd = this.getNotDisturbEnd(context);
		// Get the system date.
		Date currTime = new Date(System.currentTimeMillis());
		Date startTime;
		Date endTime;

		// Calendar 인스턴스에 현재 시간을 저장하고 시작시간과 끝시간을 설정한다.
		Calendar cal = Calendar.getInstance();

		cal.setTime(currTime);
		// The first two characters are the hour and the next two the minutes, so each setting
		// needs at least four digits.
		cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(timeAlarmStart.substring(0,2)));
		cal.set(Calendar.MINUTE, Integer.parseInt(timeAlarmStart.substring(2,4)));
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		startTime = cal.getTime();

		cal.setTime(currTime);
		// Comparing the HHmm values as integers detects a wrapping window. For 2200 to 0600 the
		// end becomes 06:00 tomorrow.
		if(Integer.parseInt(timeAlarmStart) > Integer.parseInt(timeAlarmEnd)){
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(timeAlarmEnd.substring(0,2)));
		cal.set(Calendar.MINUTE, Integer.parseInt(timeAlarmEnd.substring(2,4)));
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		endTime = cal.getTime();
		// Both comparisons are strict, so the exact start instant is excluded, and equal start and
		// end values give an empty window.
		boolean afterStart = startTime.before(currTime);
		boolean beforeEnd = currTime.before(endTime);
		// Example: with 2200 to 0600 at 02:00, today's 22:00 start has not passed, so the end
		// moves back to 06:00 today and 02:00 counts as inside the window. At 12:00 the same check
		// returns false.
		if(!afterStart && Integer.parseInt(timeAlarmStart) > Integer.parseInt(timeAlarmEnd)){
			// 자정 이후: 어제 시작된 범위가 오늘 종료 시간에 끝남
			cal.add(Calendar.DAY_OF_MONTH, -1);
			return currTime.before(cal.getTime());
		}
		return afterStart && beforeEnd;
	}

	private SharedPreferences getPreferences(Context context) {
		// Every setting comes from this single private preferences file, so the code that stores
		// these keys must write to the same file name.
		return context.getSharedPreferences("_PrefPreferencePlugin", Context.MODE_PRIVATE);
	}
}
