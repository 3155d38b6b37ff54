package com.norvaro.capture.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.norvaro.erp.center.R;
import com.norvaro.util.DipUtil;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This object wraps the Camera service object and expects to be the only one talking to it. The
 * implementation encapsulates the steps needed to take preview-sized images, which are used for
 * both preview and decoding.
 */

public final class CaptureCameraManager
{
	private static final String TAG = CaptureCameraManager.class.getSimpleName();

	static final int SDK_INT; // Later we can use Build.VERSION.SDK_INT
	
	private static CaptureCameraManager cameraManager;
	
	private Camera camera;
	
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean initialized;
	private boolean previewing;
	private boolean reverseImage;
	private int focusHalfSize = 0;

	private final Context context;
	
	private final CaptureCameraConfigurationManager configManager;
	
	private final boolean useOneShotPreviewCallback;
	
	private final PreviewCallback previewCallback;
	private final AutoFocusCallback autoFocusCallback;
	
	private boolean callPreview;
	private boolean requestAutoFocus;	

	static 
	{
		int sdkInt;
		// A non-numeric SDK string falls back to 10000 and is treated as a newer platform.
		try 
		{
			sdkInt = Integer.parseInt(Build.VERSION.SDK);
		} catch (NumberFormatException nfe) 
		{
			// Just to be safe
			sdkInt = 10000;
		}
		SDK_INT = sdkInt;
	}

	/**
	 * Initializes this static object with the Context of the calling Activity.
	 *
	 * @param context The Activity which wants to use the camera.
	 */
	public static void init(Context context)
	{
		// Only the first call creates the instance, on the application context so that no Activity
		// is kept. Later calls are ignored.
		if (cameraManager == null) 
		{
			cameraManager = new CaptureCameraManager(context.getApplicationContext());
		}
	}

	/**
	 * Gets the CameraManager singleton instance.
	 *
	 * @return A reference to the CameraManager singleton.
	 */
	public static CaptureCameraManager get() 
	{
		// Returns null until init has run.
		return cameraManager;
	}

	private CaptureCameraManager(Context context)
	{
		this.context = context;
		this.configManager = new CaptureCameraConfigurationManager(context);
		// Above API 3 a one-shot preview callback is registered per request. Otherwise the
		// callback receives every frame until it is cleared.
		useOneShotPreviewCallback = Integer.parseInt(Build.VERSION.SDK) > 3;
		previewCallback = new PreviewCallback(configManager, useOneShotPreviewCallback);
		autoFocusCallback = new AutoFocusCallback(context);
		
		callPreview = false;
		requestAutoFocus = false;
	}
	
	public void initFlag()
	{
		callPreview = false;
		requestAutoFocus = false;
	}

	/**
	 * Opens the camera driver and initializes the hardware parameters.
	 *
	 * @param holder The surface object which the camera will draw preview frames into.
	 * @throws IOException Indicates the camera driver failed to open.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException 
	{
		if (camera == null) 
		{
			camera = Camera.open();
			if (camera == null) 
			{
				throw new IOException();
			}
		}
		
		camera.setDisplayOrientation(90);
		camera.setPreviewDisplay(holder);

		// Camera parameters are read only on the first open. closeDriver does not reset this flag,
		// but desired parameters are re-applied on every open.
		if (!initialized) 
		{			
			initialized = true;
			configManager.initFromCameraParameters(camera);
		}
		
		configManager.setDesiredCameraParameters(camera);
		reverseImage = false;
	}
	
	public void selectFlashlight(boolean onoff) 
	{	
		if(camera != null)
		{
			Camera.Parameters parameters = camera.getParameters();
			if(onoff)
			{
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			}
			else
			{
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
			
			// Any pending focus is cancelled before the focus area changes and focus restarts.
			camera.cancelAutoFocus();
			final Rect rect = getCenterRect();
			ArrayList<Camera.Area> areas = new ArrayList<Camera.Area>();
			// Camera.Area coordinates run from -1000 to 1000 with 0,0 at the view centre, so this
			// pixel-derived rect is used as a small square around the centre. A weight of 1000 is
			// the maximum.
			areas.add(new Camera.Area(rect,1000));
			parameters.setFocusAreas(areas);
			
			camera.setParameters(parameters);
			
			camera.autoFocus(autoFocusCallback);
		}
	}

	/**
	 * Closes the camera driver if still in use.
	 */
	public void closeDriver() 
	{
		if (camera != null) 
		{
			camera.release();
			camera = null;			
			// Make sure to clear these each time we close the camera, so that any
			// previously set framing rect is forgotten.
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	/**
	 * Asks the camera hardware to begin drawing preview frames to the screen.
	 */
	public void startPreview() 
	{		
		// callPreview blocks starting the preview, and previewing stops a second start.
		if (camera != null && !previewing && !callPreview) 
		{
			Log.d("HUH", "startPreview");
			
			camera.startPreview();
			previewing = true;
		}
	}

	/**
	 * Tells the camera to stop drawing preview frames.
	 */
	public void stopPreview() 
	{
		if (camera != null && previewing) 
		{
			Log.d("HUH", "stopPreview " + useOneShotPreviewCallback);
			
			// A per-frame callback must be cleared by hand. A one-shot callback removes itself
			// after delivering a frame.
			if (!useOneShotPreviewCallback) 
			{
				camera.setPreviewCallback(null);
			}
			camera.stopPreview();
			
			previewCallback.setHandler(null, 0);
			autoFocusCallback.setHandler(null, 0);
			previewing = false;
		}
	}

	/**
	 * Restarts the preview around a torch setting change.
	 */
	public synchronized void setTorch(boolean newSetting) 
	{
		if (camera != null) 
		{
			stopPreview();
			configManager.setTorch(camera, newSetting);
			startPreview();
		}
	}

	/**
	 * Registers the preview callback: one-shot where supported, otherwise for every frame.
	 */
	public void requestPreviewFrame() 
	{
		if (camera != null && previewing) 
		{
			Log.d("HUH", "requestPreviewFrame");
			
			if (useOneShotPreviewCallback) 
			{
				camera.setOneShotPreviewCallback(previewCallback);
			} 
			else 
			{
				camera.setPreviewCallback(previewCallback);
			}
		}
	}

	/**
	 * Asks the camera hardware to perform an autofocus.
	 */
	public void requestAutoFocus()
	{
		// Once set, this flag blocks every later request until initFlag or
		// setRequestAutoFocus(false) clears it.
		if(!requestAutoFocus)
		{
			if (camera != null && previewing) 
			{
				requestAutoFocus = true;
				Log.d("HUH", "requestAutoFocus gogogo");
				
				startPreview();				
				
				camera.cancelAutoFocus();								
				Camera.Parameters parameters = camera.getParameters();
				
				final Rect rect = getCenterRect();
				ArrayList<Camera.Area> areas = new ArrayList<Camera.Area>();
				areas.add(new Camera.Area(rect,1000));
				parameters.setFocusAreas(areas);							
				
				camera.setParameters(parameters);									
				
				camera.autoFocus(autoFocusCallback);		
			}
		}
		
	}
	
	/**
	 * Sends an auto focus message to the given handler while the preview is running.
	 *
	 * @param handler The Handler that receives the auto focus message.
	 */
	public void requestAutoFocus(Handler handler) 
	{
		Log.d("HUH", "requestAutoFocus in");
		
		if (camera != null && previewing) 
		{
			Log.d("HUH", "requestAutoFocus send");
			
			// Only posts auto_focus to the handler. No focus is started here.
			Message message = handler.obtainMessage(R.id.auto_focus);
			message.sendToTarget();
		}
	}

	/**
	 * Returns the framing rect set by setManualFramingRect, or null if none is set.
	 *
	 * @return The rectangle to draw on screen in window coordinates.
	 */
	public Rect getFramingRect() 
	{
		return framingRect == null && camera == null ? null : framingRect;
	}

	/**
	 * Like {@link #getFramingRect} but coordinates are in terms of the preview frame,
	 * not UI / screen.
	 */
	public Rect getFramingRectInPreview()
	{
		// The result is cached until closeDriver or setManualFramingRect clears it.
		if (framingRectInPreview == null) {
			Rect framingRect = new Rect(getFramingRect());
			Point cameraResolution = configManager.getCameraResolution();
			Point screenResolution = configManager.getScreenResolution();
			framingRect.left = framingRect.left * cameraResolution.x / screenResolution.x;
			framingRect.right = framingRect.right * cameraResolution.x / screenResolution.x;
			framingRect.top = framingRect.top * cameraResolution.y / screenResolution.y;
			framingRect.bottom = framingRect.bottom * cameraResolution.y / screenResolution.y;
			framingRectInPreview = framingRect;
		}
		return framingRectInPreview;
	}
	
	// Alternates the focus area size between 11dp and 12dp so each request differs from the last.
	private Rect getCenterRect()
	{
		final Rect rect = new Rect();
		
		if( focusHalfSize==DipUtil.toPixel(11.0F, context.getResources()))focusHalfSize = DipUtil.toPixel(12.0F, context.getResources());	
		else focusHalfSize = DipUtil.toPixel(11.0F, context.getResources());
		
		rect.left = -focusHalfSize;
		rect.right = focusHalfSize;
		rect.top = -focusHalfSize;
		rect.bottom = focusHalfSize;
		
		return rect;
	}

	/**
	 * Sets a framing rect of the given size centered on the screen, clamped to the screen size.
	 *
	 * @param width The requested width in pixels
	 * @param height The requested height in pixels
	 */
	public void setManualFramingRect(int width, int height)
	{
		Point screenResolution = configManager.getScreenResolution();
		
		if (width > screenResolution.x) 
		{
			width = screenResolution.x;
		}
		if (height > screenResolution.y) 
		{
			height = screenResolution.y;
		}
		// Centres the rect. On a 1080x1920 screen a request of 800x600 gives (140, 660, 940,
		// 1260). A width over 1080 is clamped, so left becomes 0.
		int leftOffset = (screenResolution.x - width) / 2;
		int topOffset = (screenResolution.y - height) / 2;
		
		framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
		Log.d(TAG, "Calculated manual framing rect: " + framingRect);
		framingRectInPreview = null;
	}
	
	public void setManualFramingRect(String type)
	{
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		int halfHeight = height/2;
		

		
		// Any type other than "full" gives the top half. With a height of 1921 that is (0, 0,
		// width, 960).
		if(type.equals("full"))
		{
			framingRect = new Rect(0, 0, width, height);			
		}
		else
		{
			framingRect = new Rect(0, 0, width, halfHeight);
		}
		Log.d(TAG, "Calculated manual framing rect: " + framingRect);
		framingRectInPreview = null;

	}
	
	private static final int MAX_RES_SIZE = 12;
	/**
	 * This and the next two methods require openDriver to have succeeded.
	 */
	public List<Camera.Size> getCameraPictureSizes() 
	{
		List<Camera.Size> size = camera.getParameters().getSupportedPictureSizes();
		// Keeps the first 12 sizes in the order the camera lists them.
		if (size.size() > MAX_RES_SIZE)
		{
			size = size.subList(0, MAX_RES_SIZE);
		}

		return size;
	}
	
	public void setCameraPictureSize(Camera.Size size) 
	{
		Camera.Parameters param = camera.getParameters();
		param.setPictureSize(size.width, size.height);
		// The same key that setJpegQuality writes, on a 1 to 100 scale.
		param.set("jpeg-quality", 72);

		camera.setParameters(param);
	}

	public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback rawCallback, Camera.PictureCallback jpegCallBack) 
	{
		camera.takePicture(shutter, rawCallback, jpegCallBack);
	}
	
	/**
	 * Calls the camera directly and leaves previewing and callPreview unchanged, for example to
	 * resume after takePicture stops the preview.
	 */
	public void refreshPreview() 
	{
		if(camera != null) 
		{
			camera.startPreview();
		}
	}
	
	/**
	 * Static, so it is shared by every instance and outlives it. It holds the array passed in, not
	 * a copy.
	 */
	private static byte[] bufferData = null;
	public void setBufferData(byte[] data)
	{
		bufferData = data;
	}
	
	public byte[] getBufferData()
	{
		return bufferData;
	}
	
	public void initBufferData()
	{
		bufferData = null;
	}
	
	public void setCallPreview(boolean value)
	{
		this.callPreview = value;
	}
	
	public void setRequestAutoFocus(boolean value)
	{
		this.requestAutoFocus = value;
	}
}
