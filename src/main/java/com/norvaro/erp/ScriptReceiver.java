/*
 * Routes broadcast responses from other parts of the app to the screen waiting for them, and turns
 * file-download results into toasts, viewers or status-bar notifications. onReceive compares the
 * action string against fixed lists. Barcode responses go to the CaptureActivity instance, capture
 * responses go to CapturePreviewActivity, and the favourite-menu list goes to whichever screen the
 * shared static caller value names. Download results pass through getFileLinkIntent, which picks a
 * MIME type from the file extension. They then either open a viewer directly or build a
 * notification whose sound and vibration depend on stored preferences and the do-not-disturb
 * window.
 */
package com.norvaro.erp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import androidx.core.app.NotificationCompat;
import android.widget.Toast;

import com.norvaro.capture.CaptureImageActivity;
import com.norvaro.capture.CapturePreviewActivity;
import com.norvaro.erp.center.R;
import com.norvaro.erp.common.CommonValue;
import android.util.Log;
import com.google.zxing.client.android.CaptureActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScriptReceiver extends BroadcastReceiver {
	
	/**
	 * Values for mCaller; they are public and non-final, so screens pass them to setCaller and
	 * onReceive compares against them with ==.
	 */
	public static int CALLER_BARCODE = 0;
	public static int CALLER_CAPTURE = 1;
	public static int CALLER_CAPTURE_PREVIEW = 2;
	/**
	 * Static so a value set by a screen outlives the receiver object that handles a later
	 * broadcast; it starts at 0, equal to CALLER_BARCODE, so before any setCaller call the
	 * favourite-menu list goes to the barcode screen.
	 */
	private static int mCaller;
	
	/**
	 * Must be called by the screen that asks for the favourite-menu list before the response
	 * arrives; the last call wins for every screen.
	 */
	public static void setCaller(int caller) {
		mCaller = caller;
	}
	
	private int getCaller() {
		return mCaller;
	}
	
	@Override
	public void onReceive(Context ctx, Intent intent) {
		//바코드 처리
		if(	intent.getAction().equals("com.norvaro.erp.barcode.response.inquire.prod.code")
		||	intent.getAction().equals("com.norvaro.erp.barcode.response.clear.database")
		||	intent.getAction().equals("com.norvaro.erp.barcode.response.check.serial.no")
		//구매입력
		||  intent.getAction().equals("com.norvaro.erp.barcode.purchase.response.inquire.prod.code")
		||  intent.getAction().equals("com.norvaro.erp.barcode.purchase.response.clear.database")
		||  intent.getAction().equals("com.norvaro.erp.barcode.purchase.response.check.serial.no")
		//판매입력
		||  intent.getAction().equals("com.norvaro.erp.barcode.order.response.inquire.prod.code")
		||  intent.getAction().equals("com.norvaro.erp.barcode.order.response.clear.database")
		||  intent.getAction().equals("com.norvaro.erp.barcode.order.response.check.serial.no")
		//조사서
		||  intent.getAction().equals("com.norvaro.erp.barcode.inv.bal.response.inquire.prod.code")
		||  intent.getAction().equals("com.norvaro.erp.barcode.inv.bal.response.clear.bufferdata")
		//회계용 조사서
		||  intent.getAction().equals("com.norvaro.erp.barcode.inv.book1.response.inquire.prod.code")
		||  intent.getAction().equals("com.norvaro.erp.barcode.inv.book1.response.clear.bufferdata")
		//발주서
		||  intent.getAction().equals("com.norvaro.erp.barcode.purchase.order.response.inquire.prod.code")
		||  intent.getAction().equals("com.norvaro.erp.barcode.purchase.order.response.clear.database")
		||  intent.getAction().equals("com.norvaro.erp.barcode.purchase.order.response.check.serial.no")
		//이동전표
		||  intent.getAction().equals("com.norvaro.erp.barcode.location.tran.response.inquire.prod.code")
		||  intent.getAction().equals("com.norvaro.erp.barcode.location.tran.response.clear.database")
		||  intent.getAction().equals("com.norvaro.erp.barcode.location.tran.response.check.serial.no")
		//입고전표
		||  intent.getAction().equals("com.norvaro.erp.barcode.goods.receipt.response.inquire.prod.code")
		||  intent.getAction().equals("com.norvaro.erp.barcode.goods.receipt.response.clear.database")
		||  intent.getAction().equals("com.norvaro.erp.barcode.goods.receipt.response.check.serial.no")
		//재고실사
		||  intent.getAction().equals("com.norvaro.erp.barcode.inv.count.response.inquire.prod.code")
		||  intent.getAction().equals("com.norvaro.erp.barcode.inv.count.response.clear.database")

		//출하의뢰서
		|| intent.getAction().equals("com.norvaro.erp.barcode.release.order.response.inquire.prod.code")
		|| intent.getAction().equals("com.norvaro.erp.barcode.release.order.response.clear.database")
		|| intent.getAction().equals("com.norvaro.erp.barcode.release.order.response.undo")
		//출하전표
		|| intent.getAction().equals("com.norvaro.erp.barcode.shipping.order.response.inquire.prod.code")
		|| intent.getAction().equals("com.norvaro.erp.barcode.shipping.order.response.clear.database")
		|| intent.getAction().equals("com.norvaro.erp.barcode.shipping.order.response.check.serial.no")
		|| intent.getAction().equals("com.norvaro.erp.barcode.response.common.undo")
		|| intent.getAction().equals("com.norvaro.erp.barcode.shipping.order.response.undo")){
			// Every barcode response, from any of the document types above, is handed unchanged to
			// the one CaptureActivity, which decides what the action means.
			Log.d("HUH", "intent.getAction() " + intent.getAction());
			// Found through a static accessor rather than the broadcast's context; when it returns
			// null the response is dropped without any notice.
			Context context = CaptureActivity.getContext();
			if(context != null) {
				Log.d("HUH", "call ReceiveData");
				((CaptureActivity) context).receiveData(intent);
			}
			
		} else if(
			intent.getAction().equals("com.norvaro.erp.capture.response.send.image.private")
		||  intent.getAction().equals("com.norvaro.erp.capture.response.send.image.share")
		||  intent.getAction().equals("com.norvaro.erp.capture.response.check.send.auth")
		||  intent.getAction().equals("com.norvaro.erp.capture.response.send.ocr.image")
		||  intent.getAction().equals("com.norvaro.erp.capture.response.check.send.image.tran.auth")){
			// Capture responses (image send, auth checks, OCR) all go to the preview screen, with
			// the same null check as the barcode branch.
			Context context = CapturePreviewActivity.getContext();
			if(context != null) {
				Log.d("HUH", "call ReceiveData");
				((CapturePreviewActivity) context).receiveData(intent);
			}
			
		} else if(intent.getAction().equals("com.norvaro.erp.messenger.filedownload.start")) {
			// 파일 다운로드 요청후 받아오는 함수

			String filePath = intent.getStringExtra("data");
			// Start notice only: the data extra is shown as a long toast and nothing else happens.
			Toast.makeText(ctx, filePath, Toast.LENGTH_LONG).show();

		}else if(intent.getAction().equals("com.norvaro.erp.messenger.filedownload.success")){
			// 메신져 안에서 파일 다운완료 되면 이 함수로 들어옴

			String userMsg = intent.getStringExtra("data");
			String filePath = intent.getStringExtra("filePath");
			String fileName = intent.getStringExtra("fileName");
			// Messenger downloads always end in a notification, even on success, unlike the
			// file-downloader success below, which opens a viewer.
			sendNotification(ctx, userMsg, filePath, fileName);

		}else if(intent.getAction().equals("com.norvaro.erp.messenger.filedownload.fail")){
			// 메신져 안에서 파일 다운 실패하면 이 함수로 들어옴
			String userMsg = intent.getStringExtra("data");
			// A null path makes sendNotification attach a blank Intent, so the failure
			// notification points at no file.
			String filePath = null;
			String fileName = intent.getStringExtra("fileName");
			sendNotification(ctx, userMsg, filePath, fileName);
		}else if(intent.getAction().equals("com.norvaro.erp.filedownloader.filedownload.start")) {
			// 파일 다운로드 요청후 받아오는 함수
			String filePath = intent.getStringExtra("data");
			Toast.makeText(ctx, filePath, Toast.LENGTH_LONG).show();

		}else if(intent.getAction().equals("com.norvaro.erp.filedownloader.filedownload.success")){
			// 파일 다운완료 되면 이 함수로 들어옴

			String userMsg = intent.getStringExtra("data");
			String filePath = intent.getStringExtra("filePath");
			String fileName = intent.getStringExtra("fileName");

			// Tries to launch a viewer at once; when none fits, the data extra is shown in a toast
			// as the failure text.
			openViewer(ctx, userMsg, filePath, fileName);

		}else if(intent.getAction().equals("com.norvaro.erp.filedownloader.filedownload.fail")){
			// 파일 다운 실패하면 이 함수로 들어옴
			String userMsg = intent.getStringExtra("data");
			String filePath = null;
			String fileName = intent.getStringExtra("fileName");
			sendNotification(ctx, userMsg, filePath, fileName);
		} else if(intent.getAction().equals("com.norvaro.erp.barcode.response.fav.menu.list")){
			
			// One action serves three screens, so mCaller picks the target; a value outside 0 to 2
			// drops the response.
			if(getCaller() == CALLER_BARCODE) {
				Context context = CaptureActivity.getContext();
				if(context != null) {
					Log.d("HUH", "call ReceiveData");
					((CaptureActivity) context).receiveData(intent);
				}
				
			} else if(getCaller() == CALLER_CAPTURE) {
				Context context = CaptureImageActivity.getContext();
				if(context != null) {
					Log.d("HUH", "call ReceiveData");
					((CaptureImageActivity) context).receiveData(intent);
				}
				
			} else if(getCaller() == CALLER_CAPTURE_PREVIEW) {
				Context context = CapturePreviewActivity.getContext();
				if(context != null) {
					Log.d("HUH", "call ReceiveData");
					((CapturePreviewActivity) context).receiveData(intent);
				}
			}
			
		} else if(intent.getAction().equals("com.norvaro.erp.badge.unreadcount.update")) {
			String notiInfo = intent.getStringExtra("data");
			Log.d("HUH", "call Update UnreadBadge " + notiInfo);
			// The data extra must be a decimal integer string; for example "3" sends a badge count
			// of 3, while a negative value is ignored by updateBadgeUnreadCount.
			updateBadgeUnreadCount(ctx, Integer.parseInt(notiInfo));
			
		}
	}
	
	private void updateBadgeUnreadCount(Context context, int notiInfo) {
		// Zero passes this check and is broadcast too; only negative counts are skipped.
		if(notiInfo >= 0) {
			// The count travels as extras of a plain broadcast, together with the package and
			// activity names the badge belongs to.
			Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			intent.putExtra("badge_count", notiInfo);
			intent.putExtra("badge_count_package_name", "com.norvaro.erp.center");
			intent.putExtra("badge_count_class_name", "com.norvaro.erp.EcountErpActivity");
			context.sendBroadcast(intent);
		}
	}

	private void sendNotification(Context context, String msg, String filePath, String fileName) {
		NotificationManager mNotificationManager;
		Intent intent;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Success passes a path and gets a viewer intent when one resolves; failure passes null
		// and gets a blank Intent, and setAutoCancel still removes the notification when it is
		// tapped.
		if(filePath != null)
			intent = getViewIntent(context, filePath, fileName);
		else
			intent = new Intent();

		
		// A fixed request code with FLAG_UPDATE_CURRENT means every download notification reuses
		// one PendingIntent and replaces its contents with the latest file's intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 48259345, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(fileName)
				.setAutoCancel(true)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setTicker(fileName + " " + msg)
				.setContentText(msg);

		// Sound and vibration defaults are added only outside the do-not-disturb window. Inside
		// it, or when the stored type matches none of the three constants, the notification is
		// posted without them.
		if(!checkNoDisturbMode(context)) {
			// getNotiType reads and parses the preference again on each comparison.
			if(getNotiType(context) == CommonValue.ACTION_VALUE_PUSH_SOUND_VIB_NOTI)
				mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
			else if(getNotiType(context) == CommonValue.ACTION_VALUE_PUSH_SOUND_NOTI)
				mBuilder.setDefaults(Notification.DEFAULT_SOUND);
			else if(getNotiType(context) == CommonValue.ACTION_VALUE_PUSH_VIB_NOTI)
				mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		} 
		
		
		mBuilder.setContentIntent(contentIntent);
		// A fixed notification id means a new download result replaces the previous one in the
		// status bar instead of stacking.
		mNotificationManager.notify(723989573, mBuilder.build());
	}

	
	private int getNotiType(Context context) {
		// Stored as a string and parsed here; the default "0" applies when the key is absent.
		return Integer.parseInt(getPreference(context).getString("com.norvaro.erp.push.noti.type", "0"));
	}
	
	private String getNoDisturbMode(Context context) {
		return getPreference(context).getString("com.norvaro.erp.push.not.disturb.mode", "com.norvaro.erp.push.not.disturb.mode.off");
	}
	
	private boolean checkNoDisturbMode(Context context) {
		boolean result = false;
		// Both must hold: the mode must equal the exact "on" string and the current time must lie
		// inside the window.
		if(getNoDisturbMode(context).equals("com.norvaro.erp.push.not.disturb.mode.on") && checkIsNodisturbTime(context)) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Decides whether now falls inside the window set by two HHmm strings, including windows that
	 * cross midnight. With start "2200" and end "0600" the window is overnight, start is today
	 * 22:00 and end is tomorrow 06:00. At 23:00 the first test passes. At 03:00 the second test
	 * compares against today 06:00 and passes. At 12:00 both fail.
	 */
	private boolean checkIsNodisturbTime(Context context) {
		boolean result = false;

		String startTimeData = getNoDisturbStartTime(context);
		String endTimeData = getNoDisturbEndTime(context);
		
		long nowTimeMills = System.currentTimeMillis();
		Date baseDate = new Date();
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(baseDate);
		// The strings must hold at least four digits in HHmm form: substring(0,2) gives the hours
		// and substring(2,4) the minutes.
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeData.substring(0, 2)));
		cal.set(Calendar.MINUTE, Integer.parseInt(startTimeData.substring(2, 4)));
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		long startTimeMills = cal.getTimeInMillis();
		
		// Reset to the same base moment so start and end share one reference date before the
		// optional one-day shift.
		cal.setTime(baseDate);
		// Compared as whole numbers, so "2200" > "0600" marks an overnight window; an equal start
		// and end is not overnight and gives an empty window that never matches.
		boolean overnight = Integer.parseInt(startTimeData) > Integer.parseInt(endTimeData);
		if(overnight) {
			cal.add(Calendar.DATE, 1);	
		}
		
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endTimeData.substring(0, 2)));
		cal.set(Calendar.MINUTE, Integer.parseInt(endTimeData.substring(2, 4)));
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long endTimeMills = cal.getTimeInMillis();
		
		// Both bounds are exclusive, so the exact start instant and the exact end instant fall
		// outside the window.
		if(startTimeMills < nowTimeMills && nowTimeMills < endTimeMills) {
			result = true;
		} else if(overnight && nowTimeMills < endTimeMills - 24L * 60 * 60 * 1000) {
			// 자정을 넘기는 구간은 전날 시작된 구간의 나머지도 포함
			result = true;
		}
		
		return result;
	}
	
	private String getNoDisturbStartTime(Context context) {
		// With no stored values the window runs from 00:00 to 06:00 on the same day.
		return getPreference(context).getString("com.norvaro.erp.push.not.disturb.time.start", "0000");
	}
	
	private String getNoDisturbEndTime(Context context) {
		return getPreference(context).getString("com.norvaro.erp.push.not.disturb.time.end", "0600");
	}
	
	
	private SharedPreferences getPreference(Context context) {
		// Every setting shares one private preferences file, which is fetched again on each call.
		return context.getSharedPreferences("_PrefPreferencePlugin",  Context.MODE_PRIVATE);
	}
	
	private SharedPreferences.Editor getEditor(Context context) {
		return  context.getSharedPreferences("_PrefPreferencePlugin", Context.MODE_APPEND).edit();
	}
	
	private String getExtension(String fileStr) {
		// Returns the text after the last dot. With no dot, lastIndexOf gives -1, so the whole
		// name comes back. "report.final.PDF" yields "PDF", which the case-insensitive checks
		// still match.
		return fileStr.substring(fileStr.lastIndexOf(".") + 1, fileStr.length());
	}
	
	/**
	 * Called only from sendNotification; it returns the viewer intent when it resolves, otherwise
	 * a blank Intent that the PendingIntent can still wrap.
	 */
	private Intent getViewIntent(Context ctx, String filePath, String fileName) {
		// 열기 시도
		Intent intent = getFileLinkIntent(filePath, fileName);

		// 파일을 열 수 있는 뷰어가 있는지 확인
		PackageManager manager = ctx.getPackageManager();
		List<ResolveInfo> infos = manager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
		// A missing type comes from an extension that is not listed, and it is treated the same as
		// having no matching activity.
		if (infos.size() == 0 || intent.getType() == null) {// 참조할 수 있는 뷰어 없으면...
			return new Intent();
		} else {// 참조할 수 있는 뷰어 있으면...
			return intent;
		}
	}
	
	private void openViewer(Context ctx, String failMsg, String filePath, String fileName) {
		// 열기 시도
		Intent intent = getFileLinkIntent(filePath, fileName);

		// 파일을 열 수 있는 뷰어가 있는지 확인
		PackageManager manager = ctx.getPackageManager();
		List<ResolveInfo> infos = manager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
		if (infos.size() == 0 || intent.getType() == null) {// 참조할 수 있는 뷰어 없으면...
			Toast.makeText(ctx, fileName + " : " + failMsg, Toast.LENGTH_LONG).show();
		} else {// 참조할 수 있는 뷰어 있으면...
			// Needed because the activity is started from a receiver's context rather than from an
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		}
	}
	
	private Intent getFileLinkIntent(String filePath, String fileName) {
		// 인텐트 객체 생성
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		// 파일 주소는 전체 경로를 파일 URI로 변경해서 넣어줌
		Uri uri = Uri.parse(filePath);


		// The extension is taken from fileName, not from filePath, so the two need not agree.
		String fileExtend = getExtension(fileName);

		// 파일 확장자별로 mime type 지정해서 실행
		if (fileExtend.equalsIgnoreCase("mp3")) {
			intent.setDataAndType(uri, "audio/*");
		} else if (fileExtend.equalsIgnoreCase("mp4")) {
			intent.setDataAndType(uri, "video/*");
		} else if (fileExtend.equalsIgnoreCase("jpg") || fileExtend.equalsIgnoreCase("jpeg")
				|| fileExtend.equalsIgnoreCase("gif") || fileExtend.equalsIgnoreCase("png")
				|| fileExtend.equalsIgnoreCase("bmp")) {
			intent.setDataAndType(uri, "image/*");
		} else if (fileExtend.equalsIgnoreCase("txt")) {
			intent.setDataAndType(uri, "text/*");
		} else if (fileExtend.equalsIgnoreCase("doc") || fileExtend.equalsIgnoreCase("docx")) {
			intent.setDataAndType(uri, "application/msword");
		} else if (fileExtend.equalsIgnoreCase("xls") || fileExtend.equalsIgnoreCase("xlsm") || fileExtend.equalsIgnoreCase("xlsx")) {
			intent.setDataAndType(uri, "application/vnd.ms-excel");
		} else if (fileExtend.equalsIgnoreCase("ppt") || fileExtend.equalsIgnoreCase("pptx")) {
			intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
		} else if (fileExtend.equalsIgnoreCase("pdf")) {
			intent.setDataAndType(uri, "application/pdf");
		} else if (fileExtend.equalsIgnoreCase("hwp")) {
			intent.setDataAndType(uri, "application/haansofthwp");
		} else if (fileExtend.equalsIgnoreCase("zip")) {
			intent.setDataAndType(uri, "application/zip");
		}
		// For an extension not listed, no data or type is set; getViewIntent and openViewer detect
		// this when getType() returns null.
		return intent;
	}

}
