/*
 * Runs a camera capture screen configured by a JSON bundle in the launching intent, either in an
 * image mode ("imageFile" or "carDriving") or in an OCR mode. A shutter press arms a capture and
 * requests autofocus through CaptureHandler and CaptureCameraManager; takePicture then fires the
 * camera, and jpegCallback hands the JPEG bytes to a background task. Image modes save the bytes
 * to app-private storage and open CapturePreviewActivity; OCR saves them under external storage
 * and opens CropImage first, and the crop result then opens the preview. The saved file name, its
 * owning company and user, the resolution choice and the picture size live in shared preferences,
 * so restoreLastCapture can reopen or discard a capture left from an earlier launch. Leaving
 * through close, back or the home and favourite menus returns an ACTION_TYPE extra with RESULT_OK,
 * and a successful preview result is forwarded as this screen's result.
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
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norvaro.capture.camera.CaptureCameraManager;
import com.norvaro.cropimage.CropImage;
import com.norvaro.erp.ScriptReceiver;
import com.norvaro.erp.center.R;
import com.norvaro.util.DipUtil;
import com.norvaro.util.LoadingDialog;
import com.norvaro.util.Logger;
import com.norvaro.util.Orientation;
import com.norvaro.util.OrientationManager;
import com.soundcloud.android.crop.Crop;
import com.norvaro.favmenu.EcountFavMenu;
import com.norvaro.homemenu.EcountHomeMenu;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own surface, orientation, popup-dismiss and menu listener: onResume registers it
 * with the surface holder, onStart with the orientation manager, and initCamera, initHomeMenuPopup
 * and ensureFavMenuPopup with their popups.
 */
@SuppressWarnings("deprecation")
public class CaptureImageActivity extends Activity implements SurfaceHolder.Callback,Orientation, CompoundButton.OnCheckedChangeListener, PopupWindow.OnDismissListener,MenuPopup.onPopupListener,
EcountHomeMenu.onHomeMenuListener,EcountFavMenu.onFavMenuListener
{

	/**
	 * Keys in the _pref_ErpCaptureResInfo preferences file. The resolution index has two keys, one
	 * for the imageFile and carDriving modes and one for every other mode, so each mode family
	 * remembers its own choice.
	 */
	private static String prefsName = "_pref_ErpCaptureResInfo";
	private static String cameraResolutionKey = "camera_resoultion";
	private static String saveFileNameKey = "save_file_name";
	private static String saveCompanyCodeKey = "save_company_code";
	private static String saveUserIdKey = "save_user_id";
	private static String saveScreenRotateKey = "save_screen_rotate"; 
	private static String savePictureWidthKey = "save_picture_width";
	private static String savePictureHeightKey = "save_picture_height";
	private static String ocrSaveStateKey = "ocr_save_state";
	private static String cameraResolutionOcrKey = "camera_resoultion_ocr";
	
	/**
	 * Set in onPause and cleared in onResume; while it is set, initCamera returns before touching
	 * the camera.
	 */
	boolean paused = false;
	/**
	 * Camera picture sizes, fetched once in initCamera; selectedResIndex and the resolution
	 * popup's positions index into this list, so it stays null until the camera has first opened.
	 */
	List<Size> previewSizes = null;
	
	private LinearLayout filterLayout;
	private LinearLayout lockLayout;

	private Button homeButton;
	private Button moveHomeButton; 
	private Button listButton;
	private Button favListButton; 
	
	/**
	 * Index into previewSizes that the shutter applies before each capture and that
	 * SaveRawCaptureTask reports as the picture's width and height.
	 */
	private int selectedResIndex = 0;
	private String companyCode;
	private String userId;
	
	/**
	 * Both come from the bundle, and only the string "yes" turns them on. previousDataMode lets
	 * restoreLastCapture reopen a leftover capture; without viewPermission the camera manager is
	 * never set up, the lock overlay shows, and the shutter and resolution buttons only show a
	 * message.
	 */
	private boolean previousDataMode;
	private boolean viewPermission;
	
	/**
	 * Read with optString, so it is "" when absent; any value other than imageFile or carDriving
	 * follows the OCR branches in most methods, though jpegCallback saves nothing unless it is
	 * exactly "ocr".
	 */
	private String launchMode;

	/**
	 * Localised strings by resource code, such as LBL85353 for the shutter label; the map is also
	 * passed on to the preview and crop screens.
	 */
	private HashMap<String, String> resourceMap;
	
	/**
	 * captureReady is false from the moment a picture is fired until its save task finishes;
	 * capturing is true from a shutter press until takePicture fires the camera or gets a failed
	 * result. The shutter acts only when captureReady is true and capturing is false;
	 * initOrientation and onResume reset both flags.
	 */
	private boolean captureReady = true;
	private boolean capturing = false;
	/**
	 * Copy of rotation taken when the picture is fired, so turning the device while the save runs
	 * does not change how the saved image is rotated.
	 */
	private int capturedRotation;
	
	/**
	 * Points at the newest activity, set in initOrientation and initState; onDestroy clears it
	 * only when it still points at this one, so an older instance's destruction leaves a newer one
	 * in place.
	 */
	public static CaptureImageActivity instance;
	
	/**
	 * True while the preview surface exists; surfaceCreated sets it before calling initCamera, and
	 * onResume uses it to choose between calling initCamera directly and waiting for the surface
	 * callback.
	 */
	private boolean cameraInitialized;
	
	/**
	 * Created in initCamera and quit and dropped in onPause, so each resume builds a fresh handler
	 * for autofocus requests.
	 */
	private CaptureHandler captureHandler;

	private Dialog loadingDialog ;
	
	/**
	 * Passed to CaptureCameraManager.takePicture together with jpegCallback; the shutter and raw
	 * callbacks do nothing.
	 */
	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {      
		public void onShutter() {
		}
	};
	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};
	/**
	 * Receives the compressed picture and routes it by launchMode: the image modes save and
	 * preview it in the background, while OCR first shows the loading dialog, which stays up
	 * through the save-and-crop round trip.
	 */
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback()
	{
		public void onPictureTaken(byte[] data, Camera camera)
		{
			if(launchMode.equals("imageFile")||launchMode.equals("carDriving"))
			{
				new SaveRawCaptureTask()
				.execute(data);
			}
			else if(launchMode.equals("ocr"))
			{
				loadingDialog.show();
				new SaveCaptureTask().execute(data);
			}
			Logger.log("CaptureImageActivity", "onPictureTaken - jpeg");
		}
	};
	/**
	 * The caller opens the favourite URL, and this screen closes.
	 */
	private void openFavMenu(String url) {
		// The dialog is shown unless it is already up and stays over the screen until finish takes
		// effect; the URL goes back as READ_DATA under the fav-menu ACTION_TYPE.
		if(!loadingDialog.isShowing())loadingDialog.show();
		Intent intent = new Intent();
		intent.putExtra("ACTION_TYPE",
				"com.norvaro.erp.barcode.request.open.fav.menu");
		intent.putExtra("READ_DATA",
				url);
		setResult(Activity.RESULT_OK, intent);
		finish();
		
	}
	/**
	 * Reopens the preview for a capture left from an earlier session. The image modes read the
	 * whole private file into memory and give it to OpenPreviewTask, which passes the bytes
	 * through CaptureCameraManager's buffer with no URI; OCR mode passes a file URI of the
	 * external copy straight to CapturePreviewActivity.
	 */
	private void openPreviousData() {
		Logger.log("CaptureImageActivity", "openFromPreviousDataToPreviewActivity");
		String name = getSavedFileName();
		if(launchMode.equals("imageFile")||launchMode.equals("carDriving"))
		{
			File saveOutputFile = new File(
					getFileStreamPath(name).getAbsolutePath());
			int size = (int) saveOutputFile.length();
			byte[] bytes = new byte[size];
			try {
				BufferedInputStream buf = new BufferedInputStream(
						new FileInputStream(saveOutputFile));
				buf.read(bytes, 0, bytes.length);
				buf.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				new OpenPreviewTask().execute(bytes);
			}
		}
		else {
			File file = getSavedFile(name);
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent(this, CapturePreviewActivity.class);
			intent.putExtra("map", resourceMap);
			Logger.log("HUH","fileName "+name);
			intent.putExtra("fileName", name);
			intent.putExtra("fileUri", uri);
			intent.putExtra("homemenustr", homeMenuStrings);
			intent.putExtra("homemenuaction", homeMenuActions);
			intent.putExtra("homemenutype", homeMenuTypes);
			intent.putExtra("launch_mode", launchMode);
			startActivityForResult(intent, 196591838);
		}
	}
	/**
	 * Two request codes are handled. From the preview (196591838), the saved name is cleared and
	 * the OCR state reset to Prepare whatever the outcome, and only RESULT_OK is forwarded before
	 * finishing, so any other result leaves this screen open for another shot. From the crop
	 * screen, a success replaces the uncropped original with the crop: the old file is deleted,
	 * the crop's name is stored with the preview flag and state Crop, and the preview opens on it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // 196591838: preview screen
		 if(requestCode == 196591838)
	     {
			 Logger.log("HUH", "onActivityResult");
			 clearSavedFileName();
			 setOcrSaveState("Prepare");
	    	 if (resultCode == Activity.RESULT_OK) 
	    	 {
	    		 Logger.log("HUH", "onActivityResult Activity.RESULT_OK");
	    		 setResult(Activity.RESULT_OK, data);
	    		 finish();
	    	 }
	     }
		 else if(requestCode == Crop.REQUEST_CROP)
	     {
	    	if(loadingDialog!=null){
	    		loadingDialog.dismiss();
	    	}
			 if (resultCode == Activity.RESULT_OK) 
	    	 {
				 String prevName = getSavedFileName();
				
				 if(isSavedFileExists(prevName))
				 {
					boolean result = deleteSavedFile(prevName);
					Logger.log("CaptureImageActivity","REQUEST_CROP deleteFile "+result);
					clearSavedFileName();
				 }	    	
			
				Uri fileUri = data.getParcelableExtra("output");
				Intent intent = new Intent(this, CapturePreviewActivity.class);
				intent.putExtra("map", resourceMap);
				String filePath = fileUri.getPath();
				// Keeps only the part after the last slash of the crop's output path; for example,
				// ".../Ecount/[C] n_crop.jpg" is stored as "[C] n_crop.jpg", which getSavedFile
				// resolves under getSaveDir again.
				String fileName = filePath.substring(filePath.lastIndexOf("/")+1, filePath.length());
				Logger.log("HUH","fileName "+ fileName);
				setSavedFileName(fileName);
				setOcrSaveState("Crop");
				intent.putExtra("fileName", fileName);
				intent.putExtra("fileUri", fileUri);
				intent.putExtra("homemenustr", homeMenuStrings);
	    		intent.putExtra("homemenuaction", homeMenuActions);
	    		intent.putExtra("homemenutype", homeMenuTypes);
	    		intent.putExtra("launch_mode", launchMode);
				startActivityForResult(intent, 196591838);
	    	 }
			
	    
	     }
        
		
	}
	/**
	 * Back returns RESULT_OK with a navigation ACTION_TYPE rather than RESULT_CANCELED: the
	 * car-driving detail for carDriving, the barcode screen for every other mode. The close button
	 * returns the same result.
	 */
	@Override
	public void onBackPressed() {
		
		Intent intent = new Intent();
		 if(launchMode.equals("carDriving")){
			 intent.putExtra("ACTION_TYPE", "com.norvaro.erp.capture.to.cardriving.detail");
		 }
		 else{
			 intent.putExtra("ACTION_TYPE", "com.norvaro.erp.capture.to.barcode");
		 }
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	/**
	 * The order of the init calls matters: initJsonData fills launchMode, viewPermission,
	 * resourceMap and the home menu arrays that every later step reads, and restoreLastCapture
	 * runs last because it may start the preview using all of them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		setContentView(R.layout.captureimg);
		
		Intent intent = getIntent();
		Bundle jsonData = intent.getBundleExtra("json_bundle");
		
		JSONObject jsonObject = null;
		try {
			// A missing bundle or malformed JSON only prints a stack trace here and leaves
			// jsonObject null.
			String jsonString = jsonData.getString("json");
			jsonObject = new JSONObject(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		initJsonData(jsonObject);
		initOrientation();
		initState();
		initViews();
		initHomeMenuPopup();
		restoreLastCapture();
		
	}
	@Override
	protected void onDestroy() {
		// loadingDialog is created in initViews; a dialog still showing is dismissed before the
		// window goes away.
		if(loadingDialog.isShowing())loadingDialog.dismiss();
		if(instance == this) instance = null;
		super.onDestroy();
	}
	/**
	 * Applies the chosen size to the camera at once and stores the index under the current mode
	 * family's key, where getCameraResIndex finds it on the next launch.
	 */
	private void selectCameraResolution(int index) {
		selectedResIndex = index;
		CaptureCameraManager.get().setCameraPictureSize(previewSizes.get(index));
		if(launchMode.equals("imageFile")||launchMode.equals("carDriving")){
			getPrefsEditor().putInt(cameraResolutionKey, index).commit();
		}
		else
		{
			getPrefsEditor().putInt(cameraResolutionOcrKey, index).commit();
		}
		
	}
	/**
	 * Completes a capture given a focus success flag, after first turning off further autofocus
	 * requests. On success it fires the camera only when the shutter has set capturing and no
	 * earlier picture is still saving, and it clears both flags so a second result cannot fire
	 * again. When capturing is false, as after a plain focus tap on the surface, nothing is fired.
	 * On failure only capturing is cleared, leaving captureReady true so the shutter works again.
	 */
	public void takePicture(boolean success) {
		
		CaptureCameraManager.get().setRequestAutoFocus(false);
		if (success) {
			if (captureReady && capturing) {
				captureReady = false;
				capturing = false;
				capturedRotation = rotation;
				CaptureCameraManager.get().setCallPreview(true);
				CaptureCameraManager.get().takePicture(shutterCallback,rawCallback,jpegCallback);
			}
			Logger.log("HUH","onClick "+captureReady);
		} else {
			capturing = false;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}
	MenuPopup resolutionPopup; 
	/**
	 * Returns the stored index for the current mode family, and -1 from preferences means none was
	 * stored. The default is then the middle of the size list for the image modes, e.g. 10 sizes
	 * give 10/2-1 = 4, and the first entry for every other mode.
	 */
	private int getCameraResIndex() {
		int resIndex = -1;
		if(launchMode.equals("imageFile")||launchMode.equals("carDriving")){
			resIndex = getPrefs().getInt(cameraResolutionKey, -1);			
		}
		else
		{
			resIndex = getPrefs().getInt(cameraResolutionOcrKey, -1);
		}	
		Logger.log("HUH","getCameraResIndex "+resIndex);
		if(resIndex == -1){
			if(launchMode.equals("imageFile")||launchMode.equals("carDriving")){
				resIndex = previewSizes.size()/2-1;
			}
			else
			{
				resIndex = 0;
				
			}
			
		}
		return resIndex;
	}
	/**
	 * Records the current capture's name; preview=true also sets the plugin preferences flag that
	 * a preview file exists. SaveCaptureTask stores the uncropped OCR file with preview=false, so
	 * the flag is set only once a crop result has been named.
	 */
	private void saveFileName(String name, boolean preview) {
		getPrefsEditor().putString(saveFileNameKey, name).commit();
		if(preview){
			setPreviewFileExist("yes");
		}
		
	}
	/**
	 * Width and height are kept so OpenPreviewTask can reopen an earlier capture without the
	 * camera's size list; getSavedPictureSize returns 0 for both when nothing was saved.
	 */
	private void savePictureSize(int width,int height) {
		getPrefsEditor().putInt(savePictureWidthKey, width).commit();
		getPrefsEditor().putInt(savePictureHeightKey, height).commit();
		
	}
	private int[] getSavedPictureSize() {
		int[] sizeInfo = new int[2];
		sizeInfo[0] = getPrefs().getInt(savePictureWidthKey, 0);
		sizeInfo[1] = getPrefs().getInt(savePictureHeightKey, 0);
		return sizeInfo;
	}
	
	private void setSavedFileName(String name) {
		saveFileName(name,true);
	}
	/**
	 * Returns an empty string when nothing is stored, and isSavedFileExists counts that as missing
	 * because it does not contain "jpg".
	 */
	private String getSavedFileName() {
		return getPrefs().getString(saveFileNameKey, "");
	}
	/**
	 * Removes the stored name and sets the preview flag to "no" together, keeping both preferences
	 * files in step.
	 */
	private void clearSavedFileName() {
		getPrefsEditor().remove(saveFileNameKey).commit();
		setPreviewFileExist("no");
	}

	private void setPreviewFileExist(String exist) {
		getSharedPreferences("_PrefPreferencePlugin", MODE_APPEND).edit().putString("imagebox_preview_file_exist", exist)
				.commit();
	}

	/**
	 * The state is Prepare after a fresh OCR save or a finished preview, and Crop once a cropped
	 * file has been named.
	 */
	private void setOcrSaveState(String state) {
		getPrefsEditor().putString(ocrSaveStateKey, state).commit();
	}
	
	/**
	 * Launches the preview for bytes already read from disk: the bytes go through
	 * CaptureCameraManager's buffer, and the width and height come from the preferences saved with
	 * the original capture. The params reference is dropped after the handoff and preview calls
	 * are turned back off.
	 */
	private class OpenPreviewTask extends AsyncTask<byte[],Void,Void>
	{

		@Override
		protected Void doInBackground(byte[]... params) {
			Intent intent = new Intent(CaptureImageActivity.this,CapturePreviewActivity.class);
			CaptureCameraManager.get().setBufferData(params[0]);
			intent.putExtra("rotate", 1);
			intent.putExtra("map", resourceMap);
			intent.putExtra("fileName", getSavedFileName());
			int[] info = getSavedPictureSize();
			intent.putExtra("width",info[0]);
			intent.putExtra("height",info[1]);
			intent.putExtra("homemenustr", homeMenuStrings);
			intent.putExtra("homemenuaction", homeMenuActions);
			intent.putExtra("homemenutype", homeMenuTypes);
			intent.putExtra("launch_mode", launchMode);
			startActivityForResult(intent, 196591838);
			params[0] = null;
			CaptureCameraManager.get().setCallPreview(false);
			return null;
		}
		
	}
	/**
	 * Saves an image-mode capture to app-private storage under a yyyyMMddHHmmss.jpg name and opens
	 * the preview. The preview is started with the bytes in CaptureCameraManager's buffer before
	 * the file is written; the name, rotate flag and picture size are persisted so
	 * openPreviousData can rebuild the same preview later. The finally block sets captureReady
	 * again and turns preview calls off on every path.
	 */
	private class SaveRawCaptureTask extends AsyncTask<byte[],Void,Void>
	{

		@Override
		protected Void doInBackground(byte[]... params) {
			
			FileOutputStream fileOutput = null;
			try {
				Date now = new Date();
				SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
				String name = dateFormatter.format(now);
				name+=".jpg";
				fileOutput = openFileOutput(name,
						Context.MODE_PRIVATE);
				
				Intent intent = new Intent(CaptureImageActivity.this,CapturePreviewActivity.class);
				CaptureCameraManager.get().setBufferData(params[0]);
				// rotate 0 marks a picture taken at rotation 0, which is re-encoded with a
				// 90-degree turn below; rotate 1 keeps the bytes as taken. The same value is
				// stored as the screen rotate preference.
				if (capturedRotation == 0) {
					intent.putExtra("rotate", 0);
					setScreenRotate(0);
				}
				else
				{
					intent.putExtra("rotate", 1);
					setScreenRotate(1);
				}
				intent.putExtra("map", resourceMap);
				intent.putExtra("fileName", name);
				setSavedFileName(name);
				// The size reported is the configured picture size, not one measured from the
				// saved file, so a turned shot still carries width and height in the camera's
				// order.
				Size size = previewSizes.get(selectedResIndex);
				intent.putExtra("width",size.width);
				intent.putExtra("height",size.height);
				savePictureSize(size.width, size.height);
				intent.putExtra("homemenustr", homeMenuStrings);
	    		intent.putExtra("homemenuaction", homeMenuActions);
	    		intent.putExtra("homemenutype", homeMenuTypes);
	    		intent.putExtra("launch_mode", launchMode);
				startActivityForResult(intent, 196591838);
				// Portrait shots are decoded as RGB_565, turned 90 degrees and re-encoded at JPEG
				// quality 75; landscape bytes are written unchanged.
				if (capturedRotation == 0) {				
					BitmapFactory.Options opts = new BitmapFactory.Options();				
					opts.inPurgeable = true;				
					opts.inSampleSize = 1;				
					opts.inPreferredConfig = Bitmap.Config.RGB_565;	
					Bitmap bitmap = BitmapFactory.decodeByteArray(params[0], 0, params[0].length, opts);				
					Matrix matrix = new Matrix();				
					matrix.postRotate(90);				
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);				
					bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fileOutput);				
					bitmap.recycle();	
					fileOutput.close();
				}
				else
				{
					fileOutput.write(params[0]);
					fileOutput.flush();
					fileOutput.close();
					
				}
				
				
				Logger.log("CaptureImageActivity", "onPictureTaken - wrote bytes: " + params.length + " to " + getFileStreamPath(name).getAbsolutePath());
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			finally{
				captureReady = true;
				params[0] = null;
				CaptureCameraManager.get().setCallPreview(false);
			}
		
			return null;
		}
		
	}
	/**
	 * Saves an OCR capture to the external Ecount folder, creating it when missing, as
	 * "[companyCode] yyyyMMddHHmmss.jpg", then hands it to CropImage with a "_crop.jpg"
	 * destination in the same folder. The name is stored without the preview flag and the state
	 * reset to Prepare, so restoreLastCapture can still find a leftover uncropped file.
	 */
	private class SaveCaptureTask extends AsyncTask<byte[],Void,Void>
	{

		@Override
		protected Void doInBackground(byte[]... params) {
		
			FileOutputStream fileOutput = null;
			try {
				File parent = getSaveDir();
				if(parent.exists()){
					Logger.log("HUH", "Exist "+parent.getAbsolutePath());
				}
				else{
					// The mkdirs result is only logged; if the folder still does not exist, the
					// FileOutputStream below throws FileNotFoundException, which is handled
					// further down.
					boolean result = parent.mkdirs();
					Logger.log("HUH", parent.getAbsolutePath()+" No Exist "+result);
				}
				
				Date now = new Date();
				SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
				String name = dateFormatter.format(now);
				String fileName = "["+companyCode+"] "+name+".jpg";
				String cropName = "["+companyCode+"] "+name+"_crop.jpg";
				File file = new File(parent,fileName);
				fileOutput = new FileOutputStream(file);
				saveFileName(fileName, false);
				setOcrSaveState("Prepare");
				if (capturedRotation == 0) {				
					BitmapFactory.Options opts = new BitmapFactory.Options();				
					opts.inPurgeable = true;				
					opts.inSampleSize = 1;				
					opts.inPreferredConfig = Bitmap.Config.RGB_565;	
					Bitmap bitmap = BitmapFactory.decodeByteArray(params[0], 0, params[0].length, opts);				
					Matrix matrix = new Matrix();				
					matrix.postRotate(90);				
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);				
					bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fileOutput);				
					bitmap.recycle();	
					fileOutput.close();
				}
				else
				{
					fileOutput.write(params[0]);
					fileOutput.flush();
					fileOutput.close();
					
					
				}
				Logger.log("CaptureImageActivity", "onPictureTaken - wrote bytes: " + params.length + " to " + file.getAbsolutePath());
				
			
				// The crop screen replies through onActivityResult with Crop.REQUEST_CROP, where the
				// loading dialog shown in jpegCallback is dismissed.
				CropImage.create(Uri.fromFile(file), Uri.fromFile(new File(parent,cropName)), resourceMap).
				start(CaptureImageActivity.this);
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// no crop will answer to dismiss it
				loadingDialog.dismiss();
			} catch (IOException e) {
				e.printStackTrace();
				loadingDialog.dismiss();
			}
			finally{
				captureReady = true;
				params[0] = null;
				CaptureCameraManager.get().setCallPreview(false);
			}
		
			return null;
		}
		}
	/**
	 * Maps sensor degrees to two states: 90 or 270 give 1, 0 or 180 give 0, and any other value
	 * keeps the previous state. takePicture copies the current value into capturedRotation.
	 */
	@Override
	public void orientationValue(int orientation) {
		if (orientation == 270 || orientation == 90) {
			rotation = 1;
		} else if (orientation == 0 || orientation == 180) {
			rotation = 0;
		}

	}
	OrientationManager orientationSensor;
	private int rotation;

	/**
	 * Resets the capture flags and rotation and obtains the orientation manager; the sensor itself
	 * starts in onStart.
	 */
	private void initOrientation() {
		captureReady = true;
		capturing = false;
		orientationSensor = OrientationManager.getInstance(this);
		rotation = 0;
		instance = this;
		
	}

	private FrameLayout bottomLayout;
	private LinearLayout topLayout;
	private Button flashButton;
	private Button shutterButton;
	private Button resolutionButton;
	private Button closeButton;
	
	/**
	 * Creates the loading dialog and wires the controls. Labels come from resourceMap, so
	 * initJsonData must run first; the image modes hide the list button and the OCR guides, and
	 * the lock overlay appears when viewPermission is false.
	 */
	private void initViews() {
		loadingDialog = new LoadingDialog(this);
		flashButton = (Button) findViewById(R.id.btn_flash);
		flashButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The button's selected state mirrors the flashlight; onResume turns both off
				// again.
				if (flashButton.isSelected()) {
					CaptureCameraManager.get().selectFlashlight(false);
					Logger.log("HUH", "Selected");
					flashButton.setSelected(false);
				} else {
					CaptureCameraManager.get().selectFlashlight(true);
					flashButton.setSelected(true);
					Logger.log("HUH", "Selected2");
				}

			}
		});
		
		
		
		shutterButton = (Button) findViewById(R.id.btn_btm3);
		shutterButton.setText(resourceMap.get("LBL85353"));
		shutterButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger.log("HUH", "pressed Click");
				if(!viewPermission){
					new AlertDialog.Builder(CaptureImageActivity.this).setMessage(resourceMap.get("MSG85080"))
					.setPositiveButton(resourceMap.get("BTN85001"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							dialog.dismiss(); 
						} 
					}).show(); 
					return;
				}
				
				
				
				// Arms a capture only when none is pending: capturing is set, the selected size
				// applied and focus requested, and the picture itself is fired later from
				// takePicture.
				if(captureReady&&!capturing){
					capturing = true;
										
					CaptureCameraManager.get().setCameraPictureSize(previewSizes.get(selectedResIndex));
					CaptureCameraManager.get().requestAutoFocus(captureHandler);
				}
				
			}
		});

		bottomLayout = (FrameLayout)findViewById(R.id.bottom_layout);
		topLayout = (LinearLayout)findViewById(R.id.top_layout);
		
		// Returning true consumes every touch on the top and bottom bars, so taps there are not
		// passed on to views behind them.
		bottomLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		topLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		resolutionButton = (Button) findViewById(R.id.btn_btm4);
		resolutionButton.setText(resourceMap.get("LBL85359"));
		resolutionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!viewPermission){
					new AlertDialog.Builder(CaptureImageActivity.this).setMessage(resourceMap.get("MSG85080"))
					.setPositiveButton(resourceMap.get("BTN85001"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							dialog.dismiss(); 
						} 
					}).show(); 
					return;
				}
				
				
				
				Rect rt = new Rect();
				resolutionButton.getGlobalVisibleRect(rt);
				// resolutionPopup is built only once the camera surface has been initialised
				if (resolutionPopup == null) {
					Logger.log("HUH", "mMenuPopup null");
					return;
				}
				// Aligns the popup's right edge with the button's and its bottom with the button's
				// top, then subtracts the status bar height and moves it 11dp down; for example, a
				// button right edge of 720 and a popup width of 300 give x = 420.
				int x = rt.right - resolutionPopup.getWidth();
				int y = rt.top - resolutionPopup.getHeight()
						- DipUtil.getStatusBarsize(getWindow()) + DipUtil.toPixel(11f, getResources());
				resolutionPopup.showAtLocation(resolutionButton, Gravity.TOP | Gravity.LEFT, x, y);
				 
				
			}
		});
		closeButton = (Button)findViewById(R.id.btn_btm1);
		closeButton.setText(resourceMap.get("LBL85347"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if(launchMode.equals("carDriving")){
					intent.putExtra("ACTION_TYPE", "com.norvaro.erp.capture.to.cardriving.detail");
				}
				 else{
					 intent.putExtra("ACTION_TYPE", "com.norvaro.erp.capture.to.barcode");
				 }
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		// Both image modes use LBL85239 as the title, and every other mode uses LBL90115.
		if(launchMode.equals("imageFile")){
			TextView title = (TextView)findViewById(R.id.capture_title);
	        title.setText(resourceMap.get("LBL85239"));
		}
		else if(launchMode.equals("carDriving")){
			TextView title = (TextView)findViewById(R.id.capture_title);
	        title.setText(resourceMap.get("LBL85239"));
		}
		else{
			TextView title = (TextView)findViewById(R.id.capture_title);
	        title.setText(resourceMap.get("LBL90115"));
		}
		homeButton = (Button)findViewById(R.id.btn_home);
		homeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showHomeMenu();
			}
		});
		
		moveHomeButton = (Button)findViewById(R.id.btn_move_home);
		moveHomeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
	
		listButton  = (Button)findViewById(R.id.btn_list);
		listButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openImageTranList();
			}
		});
		filterLayout = (LinearLayout) findViewById(R.id.screen_filter);
		lockLayout = (LinearLayout) findViewById(R.id.screen_lock);
		
		LinearLayout ocrGuide = (LinearLayout)findViewById(R.id.ocr_guide);
		LinearLayout ocrGuideBottom = (LinearLayout)findViewById(R.id.ocr_guide_bottom);
		if(launchMode.equals("imageFile")||launchMode.equals("carDriving")){
			listButton.setVisibility(View.INVISIBLE);
			ocrGuide.setVisibility(View.INVISIBLE);
			ocrGuideBottom.setVisibility(View.INVISIBLE);
			
		}
		else{
			ocrGuide.setVisibility(View.VISIBLE);
			ocrGuideBottom.setVisibility(View.VISIBLE);
		}
		
		favListButton= (Button)findViewById(R.id.btn_fav_list);
		favListButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestFavMenuList();
				
			}

			
		});
		// Without permission the lock overlay covers the screen, and onResume also returns early,
		// so no preview starts.
		if(!viewPermission){
			setLockScreenVisibility(View.VISIBLE);
		}
	}
	/**
	 * Builds both lock texts as HTML. MSG03961's {0} is replaced with § and split there, and the
	 * capture label goes between the two pieces in #124060, e.g. "A {0} B" gives "A ", "(label)",
	 * " B". The resource needs text on both sides of {0}, since split drops a trailing empty piece
	 * and leaves no msgsTemp[1].
	 */
	private void setLockScreenVisibility(int visibility) {
		lockLayout.setVisibility(visibility);
		lockLayout.requestLayout();
		TextView lock_msg = (TextView)findViewById(R.id.lock_msg);
		TextView lock_master_id = (TextView)findViewById(R.id.lock_master_id);
		
		String msgTemp = resourceMap.get("MSG03961").replace("{0}", "§");
		String[] msgsTemp = msgTemp.split("§");
		String capture = resourceMap.get("LBL85239");
		StringBuilder msg = new StringBuilder();
		msg.append("<font color = "+"black"+">");
		msg.append(msgsTemp[0]);
		msg.append("</font>");
		msg.append("<font color = "+"#124060"+">"+"("+capture+")"+"</font>");
		msg.append("<font color = "+"black"+">");
		msg.append(msgsTemp[1]);
		msg.append("</font>");
		Logger.log("HUH",msg.toString());
		
		StringBuilder masterId = new StringBuilder();
		masterId.append("<font color = "+"black"+">");
		masterId.append(resourceMap.get("LBL01995"));
		masterId.append(":");
		masterId.append("</font>");
		
		masterId.append("<font color = "+"#124060"+">");
		masterId.append(this.masterId);
		masterId.append("</font>");
		
		
		
		// The two-argument Html.fromHtml exists only from API 24; older devices use the
		// one-argument form.
		if(Build.VERSION.SDK_INT >= 24){
			lock_msg.setText(Html.fromHtml(msg.toString(), Html.FROM_HTML_MODE_LEGACY));
			lock_master_id.setText(Html.fromHtml(masterId.toString(), Html.FROM_HTML_MODE_LEGACY));
		}else {
			lock_msg.setText(Html.fromHtml(msg.toString()));
			lock_master_id.setText(Html.fromHtml(masterId.toString()));
		}
	}
	private String masterId;
	/**
	 * Shows the loading dialog and marks the capture screen as caller in ScriptReceiver before
	 * broadcasting the request; receiveData handles the matching response action and dismisses the
	 * dialog.
	 */
	private void requestFavMenuList() {
		if(!loadingDialog.isShowing())loadingDialog.show();
		ScriptReceiver.setCaller(ScriptReceiver.CALLER_CAPTURE);	
		Intent intent = new Intent("com.norvaro.erp.barcode.request.fav.menu.list");
		sendBroadcast(intent);
		
	}




	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {


	}
	/**
	 * The flag stops a second initialisation while the surface stays alive; in that case onResume
	 * calls initCamera itself.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		if (!cameraInitialized) {
			cameraInitialized = true;
			initCamera(holder);
		}
		
	}
	public void surfaceDestroyed(SurfaceHolder holder) {
		// surfaceCreated 가 처음불린 다음 surfaceDestoryed가 실행
		// 불리면 다음부터 surfaceCreated가 불리지 않아서 Boolean값 변수를 이용해서 Callstack을 해간다 
		cameraInitialized = false; 
	}
	/**
	 * Opens the camera on the surface, creates the handler if onPause dropped it, and on the first
	 * open builds the size list and the resolution popup. Camera errors are logged and not
	 * rethrown.
	 */
	private void initCamera(SurfaceHolder holder) {
		Logger.log("CaptureImageActivity", "initCamera(SurfaceHolder surfaceHolder)");
		if (paused) {
			return;
		}
		try {
			CaptureCameraManager.get().openDriver(holder);
			if (captureHandler == null)
			{
				Logger.log("CaptureImageActivity", "initCamera(SurfaceHolder surfaceHolder CaptureActivityHandler)");

				captureHandler = new CaptureHandler(this);
			}
			
			if(previewSizes ==null){
				previewSizes = CaptureCameraManager.get().getCameraPictureSizes();
				selectedResIndex = getCameraResIndex();
				
				String[] resolutions = null;
				if(launchMode.equals("imageFile")||launchMode.equals("carDriving")){
					resolutions = new String[previewSizes.size()];	
				}
				else
				{
					// OCR offers only the first third of the sizes, e.g. 12 sizes give 4 entries,
					// while the image modes list every size; labels read "width X height" in list
					// order.
					int size = previewSizes.size()/3;
					resolutions = new String[size];	
				}
				
				
				for (int i = 0; i < resolutions.length; i++) {
					Size size = previewSizes.get(i);
					resolutions[i] = size.width+" X "+size.height;
				}
				resolutionPopup = new MenuPopup(this, null, resolutions);
				resolutionPopup.setListener(this);
				resolutionPopup.setOnDismissListener(this);
			}
			
		} catch (IOException ioe) {
			Logger.log("CaptureImageActivity", ioe);
		} catch (RuntimeException e) {
			Logger.logError("CaptureImageActivity", "Unexpected error initializating camera", e);
		}
		

	}
	/**
	 * Restarts the camera after any pause. With permission, a tap on the surface requests focus,
	 * and the camera opens either now, if the surface survived, or from surfaceCreated once it
	 * appears. The flash is switched off, preview calls reset and the preview started, and both
	 * capture flags are reset so a capture cut off by the pause does not block the shutter.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		Logger.log("CaptureImageActivity", "★★★onResume☆☆☆");
		
		if(paused)
		{
			paused = false;
		}
		
		if(!viewPermission) return;
		
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CaptureCameraManager.get().requestAutoFocus(captureHandler);
			}
		});
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		
		if (cameraInitialized) {
			initCamera(surfaceHolder);
		} else {
			// 현재 Surface등록하어서 App built시 surfaceCreated가 불려서
			// camera가 Init 됨 
			// 그 다음부터 purging 따라 불리지 않음
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		flashButton.setSelected(false);
		CaptureCameraManager.get().selectFlashlight(false);
		
		
		CaptureCameraManager.get().setCallPreview(false);
		CaptureCameraManager.get().startPreview();
		captureReady = true;
		capturing = false;
		
	}
	/**
	 * The handler is quit before the camera closes, and paused stays set so a late surfaceCreated
	 * does not reopen the camera. Without permission no camera was opened, so closing is skipped.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		paused = true;
		if(!viewPermission) return;
		
		CaptureCameraManager.get().closeDriver();
		
	}
	/**
	 * Returns the most recently created instance until it is destroyed.
	 */
	public static Context getContext(){
		Logger.log("HUH","getContext "+instance);
		return instance;
	}
	/**
	 * The orientation sensor runs only between onStart and onStop and reports to orientationValue.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		orientationSensor.init(this,this);
	}
	@Override
	protected void onStop() {
		orientationSensor.release();
		super.onStop();
		
	}
	/**
	 * Closing the resolution, home or favourite popup hides the dimming filter that the home and
	 * favourite popups show.
	 */
	@Override
	public void onDismiss() {
		setFilterVisibility(View.INVISIBLE);
	}
	private void setFilterVisibility(int visibility) {
		filterLayout.setVisibility(visibility);
		filterLayout.requestLayout();
	}
	private void setScreenRotate(int value) {
		Logger.log("CaptureImageActivity", "setScreenRotate value "+value);
		getPrefsEditor().putInt(saveScreenRotateKey, value).commit();
		
	}
	/**
	 * Decides what to do with a capture left from an earlier session. In previous-data mode it is
	 * reopened only when it still exists and belongs to the same company and user; a file from
	 * anyone else is deleted and the new owner recorded. Outside that mode any leftover file is
	 * deleted and the owner recorded. A missing file only clears the stored name.
	 */
	private void restoreLastCapture() {
		if(!viewPermission) return;
		
		if(previousDataMode)
		{
			String fileName = getSavedFileName();
			boolean existed = isSavedFileExists(fileName);
			if(!existed) clearSavedFileName();
			
			boolean open = false;
			if(existed)
			{
				String prevCompanyCode= getPrefs().getString(saveCompanyCodeKey, "");
				String prevUserId = getPrefs().getString(saveUserIdKey, "");
				if(companyCode.equals(prevCompanyCode)&&userId.equals(prevUserId)){
					open = true;
				}
				else{
					boolean result = deleteSavedFile(fileName);
					Logger.log("CaptureImageActivity","checkTempDataInfo deleteFile "+result);
					clearSavedFileName();
					getPrefsEditor().putString(saveCompanyCodeKey, companyCode).commit();
					getPrefsEditor().putString(saveUserIdKey, userId).commit();
					open = false;
				}
				
			}
			
			if(open)
			{
				openPreviousData();
			}
			
		}
		else
		{
			String fileName = getSavedFileName();
			if(isSavedFileExists(fileName))
			{
				boolean result = deleteSavedFile(fileName);
				Logger.log("CaptureImageActivity","checkTempDataInfo deleteFile "+result);
				clearSavedFileName();
			}
			else{
				clearSavedFileName();
			}
			getPrefsEditor().putString(saveCompanyCodeKey, companyCode).commit();
			getPrefsEditor().putString(saveUserIdKey, userId).commit();
		}
		
	}
	/**
	 * The image modes look in app-private files and OCR looks in the external Ecount folder; a
	 * name without "jpg", such as the empty default, counts as missing.
	 */
	private boolean isSavedFileExists(String name) {
		
		Logger.log("CaptureImageActivity","checkExistFile name"+name);
		boolean existed = false;
		if(launchMode.equals("imageFile")||launchMode.equals("carDriving"))
		{
			if(name.contains("jpg"))
			{
				File rotateSaveOutputFile = new File(
						getFileStreamPath(name).getAbsolutePath());
				existed = rotateSaveOutputFile.exists();
			}
		}
		else
		{
			if(name.contains("jpg"))
			{
				File file = getSavedFile(name);
				existed = file.exists();
			}
		}
		Logger.log("CaptureImageActivity","checkExistFile "+existed);
		return existed;
	}
	private File getSavedFile(String name) {
		return new File(getSaveDir(), name);
	}
	/**
	 * Mirrors isSavedFileExists: deleteFile for private files, File.delete in the external folder;
	 * both return false when nothing was removed.
	 */
	private boolean deleteSavedFile(String name) {
		if(launchMode.equals("imageFile")||launchMode.equals("carDriving"))
		{
			return deleteFile(name);
		}
		else
		{
			File file = getSavedFile(name);
			return file.delete();
		}
	}
	private File getSaveDir() {
		return new File(Environment.getExternalStorageDirectory()+"/Ecount");
	}
	private SharedPreferences.Editor getPrefsEditor()
	{
		return getSharedPreferences(prefsName,MODE_APPEND).edit();
		
	}
	private SharedPreferences getPrefs()
	{
		return getSharedPreferences(prefsName,MODE_PRIVATE);
		
	}
	/**
	 * The camera manager is set up only with permission; the handler and surface flag are reset so
	 * that initCamera creates a fresh handler and the surface callback triggers it.
	 */
	private void initState() {
		
		if(viewPermission)
		{
			CaptureCameraManager.init(this);
			CaptureCameraManager.get().initFlag();
		}
		captureHandler = null;
		cameraInitialized = false;
		instance = this;
		
	}
	/**
	 * Resource keys and values are paired by index, and the three home menu arrays are filled up
	 * to the length of home_menu_str, so home_menu_action and home_menu_type must be at least that
	 * long. Missing flags read as "", and only "yes" enables previous_data_mode or viewPermission.
	 */
	private void initJsonData(JSONObject jsonObject) {
		Logger.log("CaptureImageActivity", "initJsonData");
		resourceMap = new HashMap<String, String>();
		JSONArray resourceKey = jsonObject.optJSONArray("resource_key");
		JSONArray resourceValue = jsonObject.optJSONArray("resource_value");
		
		for (int i = 0; i < resourceKey.length(); i++) {
			String key = resourceKey.optString(i);
			String value = resourceValue.optString(i);
			resourceMap.put(key,value);
		}
		
		JSONArray homeMenuStr = jsonObject.optJSONArray("home_menu_str");
		JSONArray homeMenuAction = jsonObject.optJSONArray("home_menu_action");
		JSONArray homeMenuType = jsonObject.optJSONArray("home_menu_type");
		
		
		companyCode = jsonObject.optString("company_code");
		userId = jsonObject.optString("user_id");
		if(jsonObject.optString("previous_data_mode").equals("yes")){
			previousDataMode = true;
		}
		else{
			previousDataMode = false;
		}
		
		Logger.log("CaptureImageActivity", "mCompanyCode "+companyCode);
		Logger.log("CaptureImageActivity", "mUserId "+userId);
		Logger.log("CaptureImageActivity", "mPreviousData "+previousDataMode);
		
		
		homeMenuStrings = new String[homeMenuStr.length()];
		homeMenuActions = new String[homeMenuAction.length()];
		homeMenuTypes = new String[homeMenuType.length()];
		

		for (int i = 0; i < homeMenuStr.length(); i++) {
			homeMenuStrings[i] = homeMenuStr.optString(i);
			homeMenuActions[i] = homeMenuAction.optString(i);
			homeMenuTypes[i] = homeMenuType.optString(i);
		}

		launchMode = jsonObject .optString("launch_mode");
		if(jsonObject.optString("viewPermission").equals("yes")){
			viewPermission  = true;
		}
		else
		{
			viewPermission = false;
		}
		this.masterId= jsonObject.optString("master_id");
		Logger.log("HUH", "mViewPermission "+viewPermission);
		
		
		
		
	}
	
	private String[] homeMenuStrings;
	private String[] homeMenuActions;
	private String[] homeMenuTypes;
	/**
	 * Returns the image transfer list action to the caller; the button that calls this is hidden
	 * in the image modes.
	 */
	private void openImageTranList() {
		Intent intent = new Intent();
		intent.putExtra("ACTION_TYPE",
				"com.norvaro.erp.capture.to.image.tran.list");
		setResult(Activity.RESULT_OK, intent);
		finish();	
	}

	/**
	 * Called from the resolution popup; index matches previewSizes because the labels were built
	 * from its first entries in order.
	 */
	@Override
	public void onItemSelected(int index) {
		selectCameraResolution(index);
		Size size = previewSizes.get(index);
		Toast.makeText(this, size.width+" X "+size.height, Toast.LENGTH_SHORT).show();
	}



	/**
	 * Ignores disabled entries and the entry for the screen already shown (capture in imageFile,
	 * OCR in ocr). Log out and check out ask for confirmation first; any other action is returned
	 * at once as ACTION_TYPE and the screen finishes.
	 */
	@Override
	public void onMenuSelected(int position) {
		if(homeMenuActions[position].equals("disable")) return;
		if(homeMenuActions[position].equals("com.norvaro.erp.capture.to.capture")&&launchMode.equals("imageFile"))
		{
			return;
		} 
		if(homeMenuActions[position].equals("com.norvaro.erp.capture.to.ocr")&&launchMode.equals("ocr"))
		{
			return;
		}
		if(homeMenuActions[position].equals("com.norvaro.erp.barcode.log.out")){
			
			new AlertDialog.Builder(this).setMessage(resourceMap.get("MSG85171"))
			.setPositiveButton(resourceMap.get("BTN85001"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { 
					 Intent intent = new Intent();
					 intent.putExtra("ACTION_TYPE", "com.norvaro.erp.barcode.log.out");
					 setResult(Activity.RESULT_OK, intent);
					 finish();
				} 
			}).setNegativeButton(resourceMap.get("BTN85000"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { 
					
					dialog.dismiss(); 
				} 
			}).show(); 
			return;
		}
		if(homeMenuActions[position].equals("com.norvaro.erp.barcode.check.out")){
			
			new AlertDialog.Builder(this).setMessage(resourceMap.get("MSG10464"))
			.setPositiveButton(resourceMap.get("BTN85001"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { 
					 Intent intent = new Intent();
					 intent.putExtra("ACTION_TYPE", "com.norvaro.erp.barcode.check.out");
					 setResult(Activity.RESULT_OK, intent);
					 finish();
				} 
			}).setNegativeButton(resourceMap.get("BTN85000"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { 
					
					dialog.dismiss(); 
				} 
			}).show(); 
			return;
		}
		
		Intent intent = new Intent();
		intent.putExtra("ACTION_TYPE", homeMenuActions[position]);
		setResult(Activity.RESULT_OK, intent);
		finish();
		
		
	}
	EcountHomeMenu homeMenuPopup;
	private void initHomeMenuPopup() {
		homeMenuPopup = new EcountHomeMenu(this, homeMenuStrings, homeMenuActions, homeMenuTypes);
		homeMenuPopup.setListener(this);
		homeMenuPopup.setOnDismissListener(this);
	}
	/**
	 * Anchors the home menu to the home button, offset by -10dp and 14dp, and shows the filter
	 * until onDismiss hides it.
	 */
	private void showHomeMenu() {
		homeMenuPopup.showAtLocation(homeButton, Gravity.TOP| Gravity.LEFT, DipUtil.toPixel(-10f, getResources()), DipUtil.toPixel(14f, getResources()));
		setFilterVisibility(View.VISIBLE);
	}
	EcountFavMenu favMenuPopup;
	private String[] menuNames;
	private String[] menuUrls;
	/**
	 * Anchors the favourites popup to the favourites button with the same offsets but right
	 * gravity, rebuilding it first if receiveData dropped it.
	 */
	private void showFavMenuPopup() {
		ensureFavMenuPopup();
		favMenuPopup.showAtLocation(favListButton, Gravity.TOP| Gravity.RIGHT, DipUtil.toPixel(-10f, getResources()), DipUtil.toPixel(14f, getResources()));
		setFilterVisibility(View.VISIBLE);
	}
	/**
	 * position indexes menuUrls as filled by the latest receiveData.
	 */
	@Override
	public void onFavMenuSelected(int position) {
		openFavMenu(menuUrls[position]);
	}
	/**
	 * Only a response whose ErrorCode is "S0000" and whose ResultTable has exactly one row opens
	 * the menu; unparsable data opens nothing.
	 */
	public void receiveData(Intent intent) {
		// The loading dialog is dismissed for any broadcast, but only the fav-menu response is
		// parsed.
		if(loadingDialog.isShowing())loadingDialog.dismiss();
		if (intent.getAction().equals("com.norvaro.erp.barcode.response.fav.menu.list") ) {
			String data = intent.getStringExtra("data");
			String option = intent.getStringExtra("option");
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(data);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// A missing ErrorInfo, ResultTable or FavMenuList throws inside the try below and is
			// only printed.
			JSONObject errorInfo = jsonObject.optJSONObject("ErrorInfo");
			try {
				if (!errorInfo.optString("ErrorCode").equals("S0000")) {
					new AlertDialog.Builder(this).setMessage(errorInfo.optString("ErrorMessage")).setCancelable(false)
					.setPositiveButton(resourceMap.get("BTN85001"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							dialog.dismiss(); 
						} 
					}).show(); 
					return;
				} else {
					JSONArray jsonArray = jsonObject.optJSONArray("ResultTable");
					if(jsonArray.length()==1)
					{
						Logger.log("HUH","length 1 "+option);
						JSONObject menus = jsonArray.optJSONObject(0);
						JSONArray favMenuList = menus.optJSONArray("FavMenuList");
						if(favMenuList.length()==0){
							new AlertDialog.Builder(this).setMessage(resourceMap.get("MSG85202"))
							.setPositiveButton(resourceMap.get("BTN85001"), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) { 
									dialog.dismiss(); 
								} 
							}).show(); 
						}
						else
						{
							menuNames = new String[favMenuList.length()];
							menuUrls = new String[favMenuList.length()];
							for (int i = 0; i < favMenuList.length(); i++) {
								JSONObject menu =  favMenuList.optJSONObject(i);
								menuNames[i] = menu.optString("FAV_NAME");
								menuUrls[i] = menu.optString("MENU_URL");
							}
							// The old popup is dropped so ensureFavMenuPopup builds a new one from
							// the fresh names and URLs.
							favMenuPopup = null;
							showFavMenuPopup();
						}
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Logger.log("HUH", "Call Success2 " + data);

		}
	}
	private void ensureFavMenuPopup() {
		if (favMenuPopup == null) {
			favMenuPopup = new EcountFavMenu(this, menuNames, menuUrls);
			favMenuPopup.setListener(this);
			favMenuPopup.setOnDismissListener(this);
		}
	}
	
	
}
