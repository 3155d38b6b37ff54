/*
 * Shows one captured image in full screen and lets the user send it on to other parts of the app
 * through broadcast intents, then reports the outcome back to the activity that started it. The
 * image comes either from the byte buffer held by CaptureCameraManager (the "imageFile" and
 * "carDriving" modes) or from a file Uri (the OCR path), and the mode also decides which bottom
 * buttons show and which file cleanup deletes. A send is a two-step exchange: a button records
 * pendingAction and broadcasts an auth check, then receiveData handles each response broadcast,
 * sends the image and waits under a three-minute timeout on the handler. Home, favourite and exit
 * choices return an ACTION_TYPE extra through setResult before finish, and finish and onDestroy
 * both dismiss the progress dialog, clean up the files and bitmap, and drop the handler.
 */
package com.norvaro.capture;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvaro.capture.camera.CaptureCameraManager;
import com.norvaro.erp.ScriptReceiver;
import com.norvaro.erp.center.R;
import com.norvaro.util.DipUtil;
import com.norvaro.util.LoadingDialog;
import com.norvaro.util.Logger;

import com.norvaro.favmenu.EcountFavMenu;
import com.norvaro.homemenu.EcountHomeMenu;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CapturePreviewActivity extends Activity implements View.OnClickListener, PopupWindow.OnDismissListener, MenuPopup.onPopupListener, EcountHomeMenu.onHomeMenuListener, EcountFavMenu.onFavMenuListener {
	
	/**
	 * Set in readIntentExtras and read through getContext; onDestroy clears it only if it still
	 * points at this activity, so a newer instance keeps its reference.
	 */
	public static CapturePreviewActivity instance;
	
	/**
	 * Request codes stored in pendingAction; sendImageRequest uses them to pick the broadcast
	 * action and which file to send.
	 */
	private static final int REQ_OTHER_APP = 0;
	private static final int REQ_PANKNOW_APP = 1;
	private static final int REQ_OCR = 2;
	
	private ImageView previewImage;
	private Dialog progressDialog;
	
	private String fileName;
	
	private HashMap<String, String> labels;
	
	/**
	 * -1 means no send is in progress; onClick sets it before the auth check, and an auth answer
	 * other than "yes" resets it to -1.
	 */
	private int pendingAction = -1;
	Handler handler;
	
	private EcountHomeMenu homePopup;
	private String[] homeMenuLabels;
	private String[] homeMenuActions;
	private String[] homeMenuTypes;
	
	
	/**
	 * Decoded in setupViews and recycled by deleteTempImage or deleteOcrImageFile, which null it
	 * so a second cleanup pass skips the recycle.
	 */
	Bitmap bitmap = null; 
	
	private EcountFavMenu favPopup;
	private String[] favMenuNames;
	private String[] favMenuUrls;
	
	MenuPopup menuDialog;
	
	private Button homeButton, moveHomeButton, favListButton;
	Button bottomButton1, bottomButton2, bottomButton3, bottomButton4;
	
	private String launchMode;
	private LinearLayout screenFilter;
	
	private Uri fileUri;
	
	// When true, the OCR image file is deleted on cleanup
	private boolean deleteOcrFile;
	
	/**
	 * The order matters: readIntentExtras fills launchMode and labels, which setupViews reads, and
	 * setupViews fills the home-menu arrays that createHomePopup passes to EcountHomeMenu.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.capture_preview);
		
		readIntentExtras();
		setupViews();
		createHomePopup();
	}
	
	/**
	 * The folder named Ecount under external storage that holds the OCR image; the private-mode
	 * files live in the app's own files directory instead.
	 */
	private File getEcountDir() {
		return new File(Environment.getExternalStorageDirectory() + "/Ecount");
	}
	
	/**
	 * The same path is the one that is deleted, sent as PARAM for REQ_OCR and handed to the media
	 * scanner, so it must keep matching fileName.
	 */
	private File getOcrImageFile() {
		return new File(getEcountDir(), fileName);
	}
	
	/**
	 * Besides reading the extras, this publishes the static instance and creates the timeout
	 * handler; receiveData does nothing while handler is null.
	 */
	private void readIntentExtras() {
		instance = this;
		
		if (handler != null) {
			handler = null;
		}
		
		handler = new TimeoutHandler();
		labels = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		fileName = getIntent().getStringExtra("fileName");
		Logger.debug("HUH", "mFileName " + fileName);
		progressDialog = new LoadingDialog(this);
		pendingAction = -1;
		launchMode = getIntent().getStringExtra("launch_mode");
		fileUri = getIntent().getParcelableExtra("fileUri");
		// Defaults to deleting the OCR file; only a "success" or "unknownType" OCR response clears
		// it so the file survives cleanup.
		deleteOcrFile = true;
	}
	
	private void setupViews() {
		byte[] image;
		
		// The buffer path needs both a non-null buffer and an imageFile or carDriving mode; any
		// other case, including those modes with an empty buffer, decodes from fileUri.
		if ((image = CaptureCameraManager.get().getBufferData()) != null && (launchMode.equals("imageFile") || launchMode.equals("carDriving"))) {
			previewImage = (ImageView) findViewById(R.id.previewImg);

			int angle = getIntent().getIntExtra("rotate", -1);
			int width = getIntent().getIntExtra("width", -1);
			int height = getIntent().getIntExtra("height", -1);
			
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int displayWidth = size.x;
			int displayHeight = size.y;

			Logger.debug("HUH", "width " + width);
			Logger.debug("HUH", "height " + height);
			Logger.debug("HUH", "displayWidth " + displayWidth);
			Logger.debug("HUH", "displayHeight " + displayHeight);

			// Decode at full size when the image is smaller than the screen, judged by
			// width+height. Example: 1280+720=2000 against a 1080x1920 display (3000) gives 1;
			// 1920+1080=3000 is not smaller, so it gives 2 and halves each side. Missing extras
			// (-1 each) sum to -2 and give 1.
			int sampleSize = 2;
			
			if((width+height) < (displayWidth+displayHeight)) {
				sampleSize = 1;
			} else {
				sampleSize = 2;
			}
			
			Logger.debug("HUH", "sampleSize " + sampleSize);

			// RGB_565 stores 2 bytes per pixel, half of ARGB_8888, which with the sample size
			// keeps the preview bitmap small.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inDither = true;
			options.inSampleSize = sampleSize;
			options.inPreferredConfig=Bitmap.Config.RGB_565;
			
			bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, options);
			
			// Only an explicit rotate extra of 0 turns the image 90 degrees; a missing extra (-1)
			// or any other value leaves it as decoded.
			if(angle == 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			
			previewImage.setImageBitmap(bitmap);
			
			CaptureCameraManager.get().initBufferData();

			homeMenuLabels = getIntent().getStringArrayExtra("homemenustr");
			homeMenuActions = getIntent().getStringArrayExtra("homemenuaction");
			homeMenuTypes = getIntent().getStringArrayExtra("homemenutype");
		} else {
			
			Logger.debug("HUH", "Open OCR Mode");
			Logger.debug("HUH", "mFileUri Path" + fileUri.getPath());
			
			bitmap = BitmapFactory.decodeFile(fileUri.getPath());
			previewImage = (ImageView) findViewById(R.id.previewImg);
			
			previewImage.setImageBitmap(bitmap);
			
			CaptureCameraManager.get().initBufferData();

			homeMenuLabels = getIntent().getStringArrayExtra("homemenustr");
			homeMenuActions = getIntent().getStringArrayExtra("homemenuaction");
			homeMenuTypes = getIntent().getStringArrayExtra("homemenutype");
		}
		
		String[] items = {
				labels.get("LBL85207"), labels.get("LBL80291"), labels.get("LBL85099"), labels.get("LBL80304"), labels.get("LBL80305")
				};
		menuDialog = new MenuPopup(this, null, items);
		menuDialog.setListener(this);
		menuDialog.setOnDismissListener(this);
		
		((TextView) findViewById(R.id.capture_title)).setText(labels.get("LBL10605"));
		
		bottomButton1 = (Button)findViewById(R.id.btn_btm1);
		bottomButton2 = (Button)findViewById(R.id.btn_btm2);
		bottomButton3 = (Button)findViewById(R.id.btn_btm3);
		bottomButton4 = (Button)findViewById(R.id.btn_btm4);
		
		bottomButton1.setText(labels.get("LBL85347"));
		bottomButton2.setText(labels.get("LBL85355"));
		bottomButton3.setText(labels.get("LBL85354"));
		
		bottomButton1.setOnClickListener(this);
		bottomButton2.setOnClickListener(this);
		bottomButton3.setOnClickListener(this);
		bottomButton4.setOnClickListener(this);
		
		favListButton = (Button)findViewById(R.id.btn_fav_list);
		favListButton.setOnClickListener(this);
		
		homeButton = (Button) findViewById(R.id.btn_home);
		homeButton.setOnClickListener(this);
		
		moveHomeButton = (Button) findViewById(R.id.btn_move_home);
		moveHomeButton.setOnClickListener(this);
		
		screenFilter = (LinearLayout)findViewById(R.id.screen_filter);
		
		// The send-to-app buttons 2 and 3 belong to the buffer modes and button 4 (OCR) to every
		// other mode; this matches the modes that cleanUp treats as temporary files.
		if (launchMode.equals("imageFile") || launchMode.equals("carDriving")) {
			bottomButton2.setVisibility(View.VISIBLE);
			bottomButton3.setVisibility(View.VISIBLE);
			bottomButton4.setVisibility(View.GONE);
		} else {
			bottomButton2.setVisibility(View.GONE);
			bottomButton3.setVisibility(View.GONE);
			bottomButton4.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Buttons 2 to 4 don't send straight away: they show the progress dialog, store the request
	 * code and ask for auth, and the auth response in receiveData then calls sendImageRequest with
	 * that stored code.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_btm1:
			confirmMenuAction(-1);
			break;
		case R.id.btn_btm2:
			progressDialog.show();
			pendingAction = REQ_OTHER_APP;
			requestSendAuth();
			break;
		case R.id.btn_btm3:
			progressDialog.show();
			pendingAction = REQ_PANKNOW_APP;
			requestSendAuth();
			break;
		case R.id.btn_btm4:
			progressDialog.show();
			pendingAction = REQ_OCR;
			requestImageTranAuth();
			break;
			
		case R.id.btn_fav_list:
			requestFavMenu();
			break;
			
		case R.id.btn_home:
			showHomePopup();
			break;
			
		case R.id.btn_move_home:
			confirmMoveHome();
			break;
		}
	}
	
	/**
	 * The screen filter is shown with each popup and hidden again in onDismiss, which both popups
	 * and the menu dialog use as their dismiss listener.
	 */
	private void showFavPopup() {
		ensureFavPopup();
		favPopup.showAtLocation(favListButton, Gravity.TOP | Gravity.RIGHT, DipUtil.toPixel(-10f, getResources()), DipUtil.toPixel(14f, getResources()));
		setScreenFilterVisibility(View.VISIBLE);
	}
	
	private void showHomePopup() {
		homePopup.showAtLocation(homeButton, Gravity.TOP | Gravity.LEFT, DipUtil.toPixel(-10f, getResources()), DipUtil.toPixel(14f, getResources()));
		setScreenFilterVisibility(View.VISIBLE);
	}
	
	/**
	 * The fav list comes back as the "fav.menu.list" response handled in receiveData, which builds
	 * and shows the popup; the progress dialog stays up until that response arrives.
	 */
	private void requestFavMenu() {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		ScriptReceiver.setCaller(ScriptReceiver.CALLER_CAPTURE_PREVIEW);
		Intent intent = new Intent("com.norvaro.erp.barcode.request.fav.menu.list");
		sendBroadcast(intent);
	}
	
	/**
	 * Built lazily from the current name and URL arrays; receiveData sets favPopup to null after
	 * loading a new list so that this rebuilds it with the fresh data.
	 */
	private void ensureFavPopup() {
		if (favPopup == null) {
			favPopup = new EcountFavMenu(this, favMenuNames, favMenuUrls);
			favPopup.setListener(this);
			favPopup.setOnDismissListener(this);
		}
	}
	
	private void createHomePopup() {
		homePopup = new EcountHomeMenu(this, homeMenuLabels, homeMenuActions, homeMenuTypes);
		homePopup.setListener(this);
		homePopup.setOnDismissListener(this);
	}
	
	/**
	 * Removing all handler messages keeps a pending timeout from showing a dialog after finish,
	 * and nulling handler makes receiveData ignore responses that arrive late.
	 */
	@Override
	public void finish() {
		Logger.debug(CapturePreviewActivity.class.getSimpleName(), "finish");
		
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		cleanUp();
		
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		
		handler = null;
		
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		Logger.debug(CapturePreviewActivity.class.getSimpleName(), "onDestroy");
		
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		cleanUp();
		
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		
		handler = null;
		if (instance == this) {
			instance = null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * Back goes through the same confirmation as button 1 instead of closing at once.
	 */
	@Override
	public void onBackPressed() {
		confirmMenuAction(-1);
	}
	
	@Override
	public void onDismiss() {
		setScreenFilterVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * Buffer modes delete the file in the app's private files directory; other modes delete the
	 * OCR file on external storage, but only while deleteOcrFile is still true.
	 */
	private void cleanUp() {
		if (launchMode.equals("imageFile")||launchMode.equals("carDriving")) {
			deleteTempImage();
		} else {
			deleteOcrImageFile(deleteOcrFile);
		}
	}
	
	/**
	 * The dialog can't be cancelled, so the user must choose; confirming returns RESULT_OK with
	 * the barcode action for the caller to act on.
	 */
	private void confirmMoveHome() {
		new AlertDialog.Builder(this)
			.setMessage(labels.get("MSG85107"))
			.setPositiveButton(labels.get("BTN85001"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.putExtra("ACTION_TYPE", "com.norvaro.erp.capture.to.barcode");
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			})
			.setNegativeButton(labels.get("BTN85000"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setCancelable(false)
			.show();
	}

	/**
	 * Private and share sends pass a file Uri from getFileStreamPath, the same private file that
	 * deleteFile removes later, while OCR passes the external OCR file. The progress dialog is
	 * shown again here because receiveData dismissed it when the auth reply arrived.
	 */
	private void sendImageRequest(int action) {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		
		Intent intent;
		
		if (action == REQ_OTHER_APP) {
			intent = new Intent("com.norvaro.erp.capture.request.send.image.private");
			intent.putExtra("PARAM", Uri.fromFile(getFileStreamPath(fileName)).toString());
			sendBroadcast(intent);
		} else if (action == REQ_PANKNOW_APP) {
			intent = new Intent("com.norvaro.erp.capture.request.send.image.share");
			intent.putExtra("PARAM", Uri.fromFile(getFileStreamPath(fileName)).toString());
			sendBroadcast(intent);
		} else if (action == REQ_OCR) {
			intent = new Intent("com.norvaro.erp.capture.request.send.ocr.image");
			intent.putExtra("PARAM", Uri.fromFile(getOcrImageFile()).toString());
			sendBroadcast(intent);
		}
		
		// The timeout fires after 3*60*1000 = 180000 ms unless a send or OCR response removes this
		// message first; TimeoutHandler reacts only to this code.
		Message m = handler.obtainMessage(3891219);
        handler.sendMessageDelayed(m, 3 * 60 * 1000); // 3min
	}
	
	/**
	 * Log out and check out get their own confirm messages; these two dialogs can be cancelled,
	 * while every other entry goes through confirmMenuAction.
	 */
	@Override
	public void onMenuSelected(final int index) {
		if (homeMenuActions[index].equals("com.norvaro.erp.barcode.log.out")) {
			new AlertDialog.Builder(this)
				.setMessage(labels.get("MSG85171"))
				.setPositiveButton(labels.get("BTN85001"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.putExtra("ACTION_TYPE", "com.norvaro.erp.barcode.log.out");
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				})
				.setNegativeButton(labels.get("BTN85000"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
		} else if (homeMenuActions[index].equals("com.norvaro.erp.barcode.check.out")) {
			new AlertDialog.Builder(this)
				.setMessage(labels.get("MSG10464"))
				.setPositiveButton(labels.get("BTN85001"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.putExtra("ACTION_TYPE", "com.norvaro.erp.barcode.check.out");
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				})
				.setNegativeButton(labels.get("BTN85000"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
		} else {
			confirmMenuAction(index);
		}
	}
	
	/**
	 * index -1 (back or button 1) finishes with no result set. An entry of "disable" only closes
	 * the dialog, "capture.to.capture" finishes with no result, and any other action is returned
	 * to the caller as ACTION_TYPE.
	 */
	private void confirmMenuAction(final int index) {
		new AlertDialog.Builder(this)
        .setMessage(labels.get("MSG85107"))
        .setPositiveButton(labels.get("BTN85001"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	if (index == -1) {
            		finish();
            	} else {
            		if (homeMenuActions[index].equals("disable")) {
            		} else if(homeMenuActions[index].equals("com.norvaro.erp.capture.to.capture")) {
            			finish();
            		} else {
						Intent intent = new Intent();
						intent.putExtra("ACTION_TYPE", homeMenuActions[index]);
						setResult(Activity.RESULT_OK, intent);
						finish();
            		}
            	}
            }
        })
        .setNegativeButton(labels.get("BTN85000"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                 dialog.dismiss();
            }
        })
        .setCancelable(false)
        .show();
	}

	/**
	 * Returns the last instance that was created, or null once it has been destroyed.
	 */
	public static Context getContext() {
		Logger.debug("HUH", "getContext " + instance);
		return instance;
	}
	
	private void setScreenFilterVisibility(int visibility) {
		screenFilter.setVisibility(visibility);
		screenFilter.requestLayout();
	}
	
	/**
	 * Every response first dismisses the progress dialog, and an auth "yes" shows it again inside
	 * sendImageRequest. Send responses also cancel the timeout; a success finishes the activity,
	 * and in carDriving mode it first sets a cardriving-detail result. A failure shows the message
	 * extra and leaves the activity open for a retry.
	 */
	public void receiveData(Intent intent) {
		if (handler == null) return;
		
		if(progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		if (intent.getAction().equals(
				"com.norvaro.erp.capture.response.send.image.private")
				|| intent.getAction().equals(
						"com.norvaro.erp.capture.response.send.image.share")) {
			handler.removeMessages(3891219);
			progressDialog.dismiss();
			
			String result = intent.getStringExtra("data");
			String message = intent.getStringExtra("message");

			Logger.debug("HUH", "result " + result);

			if (result.equals("success")) {
				new AlertDialog.Builder(this)
						.setMessage(labels.get("MSG85122"))
						.setPositiveButton(
								labels.get("BTN85001"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if(launchMode.equals("carDriving")) {
											Intent intent = new Intent();
											intent.putExtra("ACTION_TYPE", "com.norvaro.erp.capture.to.cardriving.detail");
											setResult(Activity.RESULT_OK, intent);
										}
										finish();
									}
								}).setCancelable(false).show();
			} else {
				new AlertDialog.Builder(this)
						.setMessage(message)
						.setNegativeButton(
								labels.get("BTN85001"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
			}
		} else if (intent.getAction().equals(
				"com.norvaro.erp.capture.response.check.send.auth")) {
			// "error" and any other answer besides "yes" show different messages; both reset
			// pendingAction so a stale code can't be sent later.
			String result = intent.getStringExtra("data");
			Logger.debug("HUH", "result " + result);
			if (result.equals("yes")) {
				sendImageRequest(pendingAction);
			} else if (result.equals("error")){
				pendingAction = -1;
				progressDialog.dismiss();
				new AlertDialog.Builder(this)
					.setMessage(labels.get("MSG85104"))
					.setNegativeButton(labels.get("BTN85001"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {}
					}).show();
			} else {
				pendingAction = -1;
				progressDialog.dismiss();
				new AlertDialog.Builder(this)
					.setMessage(labels.get("MSG00140"))
					.setNegativeButton(labels.get("BTN85001"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {}
					}).show();
			}
		} else if(intent.getAction().equals(
				"com.norvaro.erp.capture.response.check.send.image.tran.auth")) {
			String result = intent.getStringExtra("data");
			Logger.debug("HUH", "result " + result);
			if (result.equals("yes")) {
				sendImageRequest(pendingAction);
			} else if (result.equals("error")){
				pendingAction = -1;
				progressDialog.dismiss();
				new AlertDialog.Builder(this)
					.setMessage(labels.get("MSG85104"))
					.setNegativeButton(labels.get("BTN85001"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {}
					})
					.setCancelable(false)
					.show();
			} else {
				pendingAction = -1;
				progressDialog.dismiss();
				new AlertDialog.Builder(this)
					.setMessage(labels.get("MSG00140"))
					.setNegativeButton(labels.get("BTN85001"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {}
					}).show();
			}
		} else if (intent.getAction().equals("com.norvaro.erp.capture.response.send.ocr.image")) {
			handler.removeMessages(3891219);
			progressDialog.dismiss();
			
			String result = intent.getStringExtra("data");
			
			Logger.debug("HUH", "result "+result);
			
			// "success" and "unknownType" both keep the OCR file and register it with the media
			// scanner before finishing; any other result shows a failure message and the file is
			// deleted at cleanup.
			if(result.equals("success")) {
				new AlertDialog.Builder(this)
				.setMessage(labels.get("MSG85122"))
				.setPositiveButton(labels.get("BTN85001"), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteOcrFile = false;
						registerGallery(getOcrImageFile());
						finish();
					}
				}).setCancelable(false).show();
			} else if(result.equals("unknownType")) {
				new AlertDialog.Builder(this)
				.setMessage(labels.get("MSG85156"))
				.setPositiveButton(labels.get("BTN85001"), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteOcrFile = false;
						registerGallery(getOcrImageFile());
						finish();
					}
				}).setCancelable(false).show();
			} else {
				new AlertDialog.Builder(this)
				.setMessage(labels.get("MSG85123"))
				.setNegativeButton(labels.get("BTN85001"), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		} else if (intent.getAction().equals("com.norvaro.erp.barcode.response.fav.menu.list")) {
			String data = intent.getStringExtra("data");
			String option = intent.getStringExtra("option");
			
			// Data that is not valid JSON is dropped silently; the progress dialog has already
			// been dismissed above.
			JSONObject json = null;
			try {
				json = new JSONObject(data);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			JSONObject errorInfo = json.optJSONObject("ErrorInfo");
			try {
				// "S0000" is treated as success, and only a ResultTable with exactly one row is
				// used. A missing ErrorInfo, ResultTable or FavMenuList throws inside the try and
				// is only logged.
				if (errorInfo.optString("ErrorCode").equals("S0000")) {
					JSONArray jsonRslArray = json.optJSONArray("ResultTable");
					if (jsonRslArray.length() == 1) {
						Logger.debug("HUH", "length 1 " + option);
						JSONObject menus = jsonRslArray.optJSONObject(0);
						JSONArray favMenuList = menus.optJSONArray("FavMenuList");
						if (favMenuList.length() == 0) {
							new AlertDialog.Builder(this)
								.setMessage(labels.get("MSG85202"))
								.setPositiveButton(labels.get("BTN85001"), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
								.show();
						} else {
							favMenuNames = new String[favMenuList.length()];
							favMenuUrls = new String[favMenuList.length()];
	
							for (int j = 0; j < favMenuList.length(); j++) {
								JSONObject menu = favMenuList.optJSONObject(j);
								
								favMenuNames[j] = menu.optString("FAV_NAME");
								favMenuUrls[j] = menu.optString("MENU_URL");
								
							}
							favPopup = null;
							showFavPopup();
						}

					}
				} else {
					new AlertDialog.Builder(this)
						.setMessage(errorInfo.optString("ErrorMessage"))
						.setCancelable(false)
						.setPositiveButton(labels.get("BTN85001"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.show();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Logger.debug("HUH", "Call Success2 " + data);
		}
	}
	
	/**
	 * commit writes synchronously; both cleanup paths record "no" under this key.
	 */
	private void saveImageBoxState(String imageboxState) {
		SharedPreferences pref = getSharedPreferences("_PrefPreferencePlugin",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("imagebox_preview_file_exist", imageboxState);
		editor.commit();
	}
	
	private void requestSendAuth() {
		Intent intent = new Intent("com.norvaro.erp.capture.request.check.send.auth");
		sendBroadcast(intent);
	}
	
	/**
	 * The ImageView is cleared before recycle so it never draws a recycled bitmap; "no" is saved
	 * only when the file was actually deleted, so a second cleanup pass doesn't rewrite it.
	 */
	private void deleteTempImage() {
		boolean isDeleted = deleteFile(fileName);
		
		if (bitmap != null) {
			previewImage.setImageDrawable(null);
			bitmap.recycle();
			bitmap = null;
		}
		
		if (isDeleted) {
			saveImageBoxState("no");
		}

		Logger.debug("HUH", "deleteImageBoxImageFile " + isDeleted);
	}
	
	/**
	 * The chosen URL goes back to the caller as READ_DATA, and finish runs the usual cleanup.
	 */
	private void openFavMenu(String url) {
		if(!progressDialog.isShowing()) {
			progressDialog.show();
		}
		Intent intent = new Intent();
		intent.putExtra("ACTION_TYPE", "com.norvaro.erp.barcode.request.open.fav.menu");
		intent.putExtra("READ_DATA", url);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	/**
	 * index points into favMenuUrls, which holds the list loaded by the latest fav-menu response.
	 */
	@Override
	public void onFavMenuSelected(final int index) {
		new AlertDialog.Builder(this)
		.setMessage(labels.get("MSG85107"))
		.setPositiveButton(labels.get("BTN85001"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openFavMenu(favMenuUrls[index]);
			}
		})
		.setNegativeButton(labels.get("BTN85000"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setCancelable(false)
		.show();
	}
	
	
	/**
	 * The bitmap is recycled and "no" is saved whether or not the file is deleted, so keeping the
	 * file still frees the preview.
	 */
	private void deleteOcrImageFile(boolean delete) {
		
		if (delete) {
			Logger.debug("HUH", "deleteOCRImageFile " + getOcrImageFile().delete());
		}
		
		if (bitmap != null) {
			previewImage.setImageDrawable(null);
			bitmap.recycle();
			bitmap = null;
		}
		
		saveImageBoxState("no");
	}
	
	private void requestImageTranAuth() {
		Intent intent = new Intent("com.norvaro.erp.capture.request.check.send.image.tran.auth");
		sendBroadcast(intent);
	}
	
	/**
	 * Asks the media scanner to index the kept OCR file so it shows in gallery apps.
	 */
	private void registerGallery(File file) {
		Logger.debug("HUH", "regGallery");
		
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    Uri contentUri = Uri.fromFile(file); 
	    mediaScanIntent.setData(contentUri);
	    sendBroadcast(mediaScanIntent);
	}
	
	// Shows a timeout message when no response arrives in time
	class TimeoutHandler extends Handler {
		/**
		 * Runs on the thread that created the handler in readIntentExtras; any other message code
		 * is ignored, and the dialog leaves the activity open so the user can try again.
		 */
		@Override
        public void handleMessage(Message msg) {
            if (msg.what == 3891219) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                new AlertDialog.Builder(CapturePreviewActivity.this)
                .setMessage(labels.get("MSG85123"))
                .setNegativeButton(labels.get("BTN85001"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
           }
        }
	}

	@Override
	public void onItemSelected(int which) {
		
	}
}
