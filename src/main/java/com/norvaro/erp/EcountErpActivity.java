/*
 * Hosts a Cordova web app as the main screen and acts as the native side of its JavaScript bridge.
 * createViews stacks the web view and a logo overlay, and onMessage removes the overlay when the
 * page's spinner stops. onCreate and onRequestPermissionsResult both run the same startup gate:
 * permissions first, then the old-WebView dialog or the root warning, and then initApp. initApp
 * records in shared preferences whether and how a push notification launched the app, sets up
 * JPush, registers the broadcast receivers and loads the bundled start page. From then on, each
 * broadcast action, push tap or picked wallpaper becomes a call on the page's BridgeController
 * through runBridgeScript, with arguments encoded before they are placed in quoted script strings.
 */
package com.norvaro.erp;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.norvaro.erp.center.Manifest;
import com.norvaro.erp.center.R;
import com.norvaro.file.FileCopier;
import com.norvaro.file.UriFileResolver;
import com.norvaro.util.PermissionManager;
import com.norvaro.util.LoadingDialog;
import com.norvaro.util.LocaleUtil;
import com.norvaro.util.Logger;
import com.norvaro.util.RootChecker;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.LOG;

/**
 * Shared state lives in fields: the three receivers and notificationManager are filled only by
 * initApp, and splashHidden tracks whether the page has taken over from the logo overlay.
 */
public class EcountErpActivity extends CordovaActivity 
{
    /**
     * Request code for the wallpaper chooser started by openImagePicker. onActivityResult compares
     * against it to route the result to handleImagePicked instead of Cordova's plugin handling.
     */
    private static final int REQUESTCODE_PHOTO = 1747121557;

    /**
     * Null until initApp registers it. unregisterReceivers relies on that null to skip receivers
     * that were never registered.
     */
    private BroadcastReceiver barcodeReceiver;
    private BroadcastReceiver registrationReceiver;
    private BroadcastReceiver responseReceiver;
    
    /**
     * Vertical container holding the web view and the logo overlay. onMessage later finds the
     * overlay in it by its "logo" tag.
     */
    LinearLayout contentLayout;
    /**
     * Assigned only in initApp. cancelPushNotification uses it to dismiss the tapped notification.
     */
    NotificationManager notificationManager;
    /**
     * JPush registration id read in initApp. An empty value means the id has not arrived yet.
     */
    String registrationId;

    /**
     * Starts true and is cleared by checkQihooUpdate when the update class cannot be loaded.
     */
    private boolean is360 = true;

    @Override
    protected void createViews()
    {
        Logger.log("HUH","CordovaActivity.createViews()");
        LOG.d(TAG, "CordovaActivity.createViews()");
        
        getWindowManager().getDefaultDisplay();

        // Vertical orientation lets the web view's weight of 1 claim the free space, with the logo
        // added after it.
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // Weight 0 on the container itself, because it is the content root and not a weighted
        // child.
        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.0F);
        contentLayout.setLayoutParams(linearLayoutParam);

        // Fixed id for the web view, so the view can be found by id within the content hierarchy.
        appView.getView().setId(100);
        // Weight 1.0 makes the web view take all remaining height in the vertical container.
        appView.getView().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
        
        // The web view may already sit in another parent. Android's addView throws
        // IllegalStateException for a child that still has a parent, so it is detached first.
        final ViewParent parent = appView.getView().getParent();

        if (parent != null && parent != contentLayout)
        {
            LOG.d(TAG, "removing appView from existing parent");
            ((ViewGroup)parent).removeView(appView.getView());
        }

        contentLayout.addView(appView.getView());

        // Logo overlay shown until the web page stops its spinner
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so no layout params come from the XML parent; they are set
        // explicitly on the next line.
        LinearLayout logoView = (LinearLayout) inflater.inflate(R.layout.main, null);
        logoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The tag is the only link to onMessage, which looks the overlay up with
        // findViewWithTag("logo") to remove it.
        logoView.setTag("logo");
        
        contentLayout.addView(logoView);

        setContentView(contentLayout);

        // Cordova "BackgroundColor" preference, defaulting to black when config does not set it.
        int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
        contentLayout.setBackgroundColor(backgroundColor);

        // Reflection is used because appView.getView() is typed as a plain View. Any failure only
        // prints a stack trace and leaves the text zoom at whatever the engine uses.
        try
        {
            // Keep the web view's text zoom fixed at 100%
            final Method getSettingsMethod = appView.getView().getClass().getMethod("getSettings");
            final Object webSettings = getSettingsMethod.invoke(appView.getView());
            // setTextZoom takes an int percentage, so 100 keeps page text at its designed size
            // regardless of the system font scale.
            final Method setTextZoomMethod = webSettings.getClass().getMethod("setTextZoom", new Class[]{int.class});
            setTextZoomMethod.invoke(webSettings, 100);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Initialize the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	// Cordova's own setup must run first; init() is deferred to loadStartUrl, so no page loads
    	// yet.
    	super.onCreate(savedInstanceState);

        // init must precede getManager, which returns the manager set up here.
        PermissionManager.init();
		
		// When this returns false, startup waits for onRequestPermissionsResult, which runs the
		// same gate below.
		boolean firstCheck = PermissionManager.getManager().checkAppPermission(this);
		
        if (firstCheck) {
        	
        	// Order matters: an old WebView is reported first. Its dialog still goes on to the
        	// root check, while the root warning ends the activity.
        	if(isOldWebView()) {
        		showUpdateDialog();
        	} else if (isRooted()) {
                showRootWarningDialog();
            } else {
                initApp();
        	}
        }
        // Runs whether or not permissions were granted, since it needs only the activity context.
        checkQihooUpdate();
    }
    
    /**
     * Probes for an optional update class by name. If present, calls its static
     * checkUpdate(Context) through reflection. Every failure is only printed, so a missing library
     * never stops startup.
     */
    private void checkQihooUpdate() {
    	try {
    		Class.forName("com.qihoo.appstore.updatelib.UpdateManager");
    		
    	} catch (ClassNotFoundException e) {
    		// Absence of the class is the normal case and simply disables the update call.
    		is360 = false;
    	} finally {
    		// The finally block runs after either outcome of the probe, so the decision always
    		// uses the final value of is360.
    		Logger.log("HUH","IS_360 " +is360);
    		if( is360 ) {

    			Class<?> clazz;
				try {
					clazz = Class.forName("com.qihoo.appstore.updatelib.UpdateManager");
					Method method;
					try {
						method = clazz.getMethod("checkUpdate", Context.class);
						try {
							// A null receiver because checkUpdate is looked up as a static method.
							// InvocationTargetException wraps anything the library itself throws.
							method.invoke(null, this);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				}
    		}
    	}
    }

    /**
     * Called when activity is destroyed.
     */
    @Override
    public void onDestroy()
    {
    	// Receivers go first, while appView still exists: unregisterReceivers also clears the web
    	// view's history and cache before Cordova tears it down.
    	unregisterReceivers();
        super.onDestroy();
    }

    /**
     * Called when the activity receives a new intent
     **/
    @Override
    protected void onNewIntent(Intent intent)
    {
    	Logger.log("HUH","onNewIntent");
    	// setIntent makes later getIntent() calls, including a later initApp, see this push
    	// instead of the original launch intent.
    	setIntent(intent);
    	boolean push = getIntent().getBooleanExtra("com.norvaro.erp.push", false);
    	String call = getIntent().getStringExtra("com.norvaro.erp.message");
    	String mailPush = getIntent().getStringExtra("com.norvaro.erp.mail");
    	String secondLoginStr = getIntent().getStringExtra("com.norvaro.erp.seconglogin");
    	long pushTime = getIntent().getLongExtra("com.norvaro.erp.push.incomming.time", 0);
    	
    	Logger.log("HUH","onNewIntent push "+push);
    	// Only a notification tap carries the push flag. Other new intents go straight to
    	// Cordova's handling.
    	if(push) {
			// Dismisses the matching notification and stores pushTime, which initApp later
			// compares to skip repeats.
			cancelPushNotification(pushTime, call);    		
    		// The call extra picks the page: "memo", "eCountMail" and "eCountSecondLogin" are
    		// fixed keywords, and any other value is treated as a messenger room id. For example,
    		// a call of "room7" leads to openMessagePage('room7').
    		if(call.equals("memo")) {
    			Logger.log("HUH","Push Memo!!!");
				runBridgeScript("openMemoPage()");
    		} else if(call.equals("eCountMail")) {
    			Logger.log("HUH","Push Mail!!!");
    			runBridgeScript("openWebMailPage()");
    		} else if(call.equals("eCountSecondLogin")) {
    			Logger.log("HUH","Push SecondLogin!!!");
    			// The second-login payload comes from its own extra and is escaped, because it
    			// goes inside a single-quoted script string.
    			runBridgeScript("openMessageSecondLogin('"+escapeForScriptString(secondLoginStr)+"')");
    		} else {
    			Logger.log("HUH","Push Message!!!");
    			runBridgeScript("openMessagePage('"+escapeForScriptString(call)+"')");
    		}
    	}
    	// Cordova still gets the intent after the page call is queued, so its plugins see it as
    	// well.
    	super.onNewIntent(intent);
    }

    /**
     * Called when the system is about to start resuming a previous activity.
     */
    @Override
    protected void onPause()
    {
    	Logger.log("HUH","onPause");
        super.onPause();
        
		// JPush is paused after the activity itself pauses, mirroring onResume, which resumes
		// JPush after super.
		JPushInterface.onPause(this);
    }

    /**
     * Called when the activity will start interacting with the user.
     */
    @Override
    protected void onResume()
    {
    	Logger.log("HUH","onResume");
        super.onResume();
	  	JPushInterface.onResume(this);
        // Only tells the page it is in the foreground once onMessage has removed the logo. Before
        // that, the bridge controller may not be loaded yet.
        if(splashHidden) runBridgeScript("setbackgroundState('" + "STATE_FORE_GROUND" + "')");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Requires non-null data: a cancelled chooser with no data falls through to Cordova, so
    	// handleImagePicked always has an intent to read.
    	if(requestCode == REQUESTCODE_PHOTO && data != null) {
    		handleImagePicked(data);
    	} else {
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }
    
    @Override
    public Object onMessage(String id, Object data) {
    	
    	// Cordova sends id "spinner" with "stop" when the page load finishes. That is the signal
    	// to drop the logo overlay.
    	if(id.equals("spinner") && data.equals("stop")) {
    		Logger.log("HUH","onMessage " + id+" "+data+" "+appView.getView().getVisibility());
    		View logoView = contentLayout.findViewWithTag("logo");
    		
    		// The visibility check makes this run once: after removal, findViewWithTag returns
    		// null and later stop messages change nothing.
    		if(logoView != null && logoView.getVisibility() == View.VISIBLE) {
    			contentLayout.removeView(logoView);
				appView.getView().setVisibility(View.VISIBLE);
				appView.getView().requestFocus();
    			
    			// Enables onResume's foreground notifications from now on, until initApp resets
    			// the flag.
    			splashHidden = true;
    		}

    		
    	}
    	
    	// Every message is still passed to Cordova, including the one handled here.
    	return super.onMessage(id, data);
    }
    
    
	@Override
	public void onBackPressed() {
		Logger.log("HUH","Press back");

        // super is never called, so Back never closes the activity directly; the page's
        // BackButtonManager decides. The load runs on the UI thread, as WebView requires.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        		if(appView!=null) {
        			appView.loadUrl("javascript:ERPApp.common.BackButtonManager.onBackPressed()");
        		}
            }
        });	
	}
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String [] permissions, int [] grantResults) {
        // Cordova forwards the result to any plugin that asked for it before the startup gate
        // below is considered.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A plugin's request answered once the app is up starts nothing again
        if(appView != null) {
            return;
        }

        // Same order as in onCreate: WebView version, then root, then initApp.
        if(isOldWebView()) {
            showUpdateDialog();
        } else if (isRooted()) {
            showRootWarningDialog();
        }else {
            initApp();
        }
    }
    
	/**
	 * Runs once per successful startup, reached from onCreate, onRequestPermissionsResult or the
	 * update dialog. It must finish its preference writes and receiver registration before the
	 * page loads at the end.
	 */
	private void initApp() {
    	
		// Set first because cancelPushNotification below dereferences it.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		boolean push = getIntent().getBooleanExtra("com.norvaro.erp.push", false);
    	String call = getIntent().getStringExtra("com.norvaro.erp.message");
    	String mailPush = getIntent().getStringExtra("com.norvaro.erp.mail");
    	String secondLoginStr = getIntent().getStringExtra("com.norvaro.erp.seconglogin");
    	long pushTime = getIntent().getLongExtra("com.norvaro.erp.push.incomming.time", 0);

    	Logger.log(TAG,"push "+push);
    	Logger.log(TAG,"message "+call);
    	Logger.log(TAG,"mailId "+mailPush);
    	Logger.log(TAG,"secondLoginInfo "+secondLoginStr);
    	Logger.log(TAG,"receiveTime "+pushTime);
    	
    	// Besides logging, this creates and stores the device id on first run through
    	// resolveDeviceId.
    	logDeviceKey();

    	// A push whose time equals the stored time has already been handled, for example when the
    	// same launch intent reaches initApp again. With a stored 1000 and pushTime 1000, this
    	// takes the non-push branch.
    	if(push && !isSamePushTime(pushTime)) {
    		// Every branch writes all of the messenger, mail and second-login flags, so values
    		// from an earlier launch never linger. Memo sets all three to NO.
    		saveNotificationState(NOTIFICATION_YES_VALUE);
    		cancelPushNotification(pushTime,call);
    		
    		if(call.equals("memo")) {
    			saveMessengerFlag(MESSENGER_NOTIFICATION_NO);
    			saveMailNotification(MAIL_NOTIFICATION_NO);
    			saveSecondLoginFlag(SECOND_LOGIN_NOTIFICATION_NO);
    		}else{
    			if(call.equals("eCountMail")) {
    				saveMailNotification(MAIL_NOTIFICATION_YES);
    				saveMessengerFlag(MESSENGER_NOTIFICATION_NO);
    				saveSecondLoginFlag(SECOND_LOGIN_NOTIFICATION_NO);
    			} else if(call.equals("eCountSecondLogin")) {
    				saveSecondLoginFlag(SECOND_LOGIN_NOTIFICATION_YES);
    				// The second-login payload is stored alongside its flag so both are available
    				// together.
    				saveSecondLoginInfo(secondLoginStr);
                    saveMailNotification(MAIL_NOTIFICATION_NO);
                    saveMessengerFlag(MESSENGER_NOTIFICATION_NO);
    			} else {
    				saveMessengerFlag(MESSENGER_NOTIFICATION_YES);
    				// For messenger pushes the call value itself is the room id, the same rule
    				// onNewIntent uses.
    				saveMessengerRoomId(call);
    				saveMailNotification(MAIL_NOTIFICATION_NO);
    				saveSecondLoginFlag(SECOND_LOGIN_NOTIFICATION_NO);
    			}
    		}
    	} else {
    		// A normal or repeated launch clears every push flag.
    		saveNotificationState(NOTIFICATION_NO_VALUE);
    		saveMessengerFlag(MESSENGER_NOTIFICATION_NO);
            saveMailNotification(MAIL_NOTIFICATION_NO);
            saveSecondLoginFlag(SECOND_LOGIN_NOTIFICATION_NO);
    	}
    	
		new LoadingDialog(this);
		
		// Read from the application context. It may be empty on first run, when the id arrives
		// later through registrationReceiver.
		registrationId = JPushInterface.getRegistrationID(getApplicationContext());
		Logger.log(TAG, "JpushRegID : " + registrationId);
		
		// JPush init and debug mode are only switched on when an id already exists.
		if (!registrationId.isEmpty()) {
			Logger.log(TAG, "Call Jpush init() " + registrationId);
            JPushInterface.init(getApplicationContext());
            JPushInterface.setDebugMode(true);
		}
		// Stored even when empty; registrationReceiver overwrites it once JPush delivers the id.
		saveDeviceToken(registrationId);
		
	    // Receivers are registered before the page loads, so replies and requests sent during page
	    // startup are not missed.
	    registerBarcodeReceivers();
		registerResponseReceiver();
		String webDir = "file:///android_asset/www/index.html";
		// Fixed bundled start page; loadStartUrl appends a random query string.
		loadStartUrl(webDir);
		// Reset so onResume stays quiet until the new page stops its spinner again.
		splashHidden = false;
    }
	
	/**
	 * True only between onMessage removing the logo and the next initApp. It gates the foreground
	 * script in onResume.
	 */
	private boolean splashHidden = false;
    public void loadStartUrl(String url) {
    	// Cordova's init() builds appView and calls createViews, so the layout exists only after
    	// this line.
    	super.init();
		
		// A random int makes the start URL differ on each start, for example index.html?-481516
		// (the int may be negative).
		url += "?" + new Random().nextInt();
        loadUrl(url);
    }
    
    private void registerBarcodeReceivers() {
    	// Maps each broadcast action to one BridgeController call. Barcode and product-code values
    	// go through sanitizeForScript, which entity-encodes them. Serial numbers, image
    	// parameters, URLs and ids go through escapeForScriptString instead. Every value lands
    	// inside a quoted script string.
    	barcodeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				
				// getAction() is compared branch by branch; only actions listed in the filter
				// below ever reach here, and one with no branch is ignored.
				if(intent.getAction().equals("com.norvaro.erp.barcode.request.inquire.prod.code")) {
					String param = intent.getStringExtra("PARAM");
					String sanitizedParam = sanitizeForScript(param);
					Logger.log("HUH", "value " + sanitizedParam);
					String searchFunction = "searchProdBarcode('" + sanitizedParam + "')";
					runBridgeScript(searchFunction);
				}else if(intent.getAction().equals("com.norvaro.erp.barcode.request.clear.database")) {
					String removeFunction = "clearDataBase()";
					runBridgeScript(removeFunction);
				}else if(intent.getAction().equals("com.norvaro.erp.capture.request.send.image.private")) {
					// The image parameter is escaped rather than entity-encoded, so characters
					// such as '(' reach the page unchanged.
					String param = intent.getStringExtra("PARAM");
					String sendFunction = "sendImage('private','" + escapeForScriptString(param) + "')";
					runBridgeScript(sendFunction);
				}else if(intent.getAction().equals("com.norvaro.erp.capture.request.send.image.share")) {
					String param = intent.getStringExtra("PARAM");
					String sendFunction = "sendImage('share','" + escapeForScriptString(param) + "')";
					runBridgeScript(sendFunction);
				}else if(intent.getAction().equals("com.norvaro.erp.capture.request.check.send.auth")) {
					String checkFunction = "checkSendAuth()";
					runBridgeScript(checkFunction);
				}else if (intent.getAction().equals("com.norvaro.erp.barcode.request.check.serial.no")) {
					// Serial checks pass two arguments: the product code is entity-encoded, while
					// the serial number in PARAM is backslash-escaped.
					String prodCode = intent.getStringExtra("PROD_CODE");
					String sanitizedProdCode = sanitizeForScript(prodCode);
					String sno = intent.getStringExtra("PARAM");
					String serialFunction = "checkSerialNoExist('" + sanitizedProdCode + "','" + escapeForScriptString(sno) + "')";
					runBridgeScript(serialFunction);
				}else if(intent.getAction().equals("com.norvaro.erp.barcode.purchase.request.inquire.prod.code")) {
					String param = intent.getStringExtra("PARAM");
					String sanitizedParam = sanitizeForScript(param);
					Logger.log("HUH", "value " + sanitizedParam);
					String searchFunction = "searchPurchaseProdBarcode('" + sanitizedParam + "')";
					runBridgeScript(searchFunction);
				}else if(intent.getAction().equals("com.norvaro.erp.barcode.purchase.request.clear.database")) {
					String removeFunction = "clearPurchaseDataBase()";
					runBridgeScript(removeFunction);
				}else if (intent.getAction().equals("com.norvaro.erp.barcode.purchase.request.check.serial.no")) {
					String prodCode = intent.getStringExtra("PROD_CODE");
					String sanitizedProdCode = sanitizeForScript(prodCode);
					String sno = intent.getStringExtra("PARAM");
					String serialFunction = "checkPurchaseSerialNoExist('" + sanitizedProdCode + "','" + escapeForScriptString(sno) + "')";
					runBridgeScript(serialFunction);
				}else if(intent.getAction().equals("com.norvaro.erp.barcode.order.request.inquire.prod.code")) {
					String param = intent.getStringExtra("PARAM");
					String sanitizedParam = sanitizeForScript(param);
					Logger.log("HUH", "value " + sanitizedParam);
					String searchFunction = "searchOrderProdBarcode('" + sanitizedParam + "')";
					runBridgeScript(searchFunction);
				}else if(intent.getAction().equals("com.norvaro.erp.barcode.order.request.clear.database")) {
					String removeFunction = "clearOrderDataBase()";
					runBridgeScript(removeFunction);
				}else if (intent.getAction().equals("com.norvaro.erp.barcode.order.request.check.serial.no")) {
					String prodCode = intent.getStringExtra("PROD_CODE");
					String sanitizedProdCode = sanitizeForScript(prodCode);
					String sno = intent.getStringExtra("PARAM");
					String serialFunction = "checkOrderSerialNoExist('" + sanitizedProdCode + "','" + escapeForScriptString(sno) + "')";
					runBridgeScript(serialFunction);
				}
				else if(intent.getAction().equals("com.norvaro.erp.barcode.inv.bal.request.inquire.prod.code")) {
					String param = intent.getStringExtra("PARAM");
					String sanitizedParam = sanitizeForScript(param);
					Logger.log("HUH", "value " + sanitizedParam);
					runBridgeScript("searchInvBalProdBarcode('" + sanitizedParam + "')");
				}
				else if(intent.getAction().equals("com.norvaro.erp.barcode.inv.bal.request.clear.bufferdata")) {
					runBridgeScript("clearInvBalBuffer()");
				}
				else if(intent.getAction().equals("com.norvaro.erp.barcode.inv.book1.request.inquire.prod.code")) {
					String param = intent.getStringExtra("PARAM");
					String sanitizedParam = sanitizeForScript(param);
					Logger.log("HUH", "value " + sanitizedParam);
					runBridgeScript("searchInvBook1ProdBarcode('" + sanitizedParam + "')");
				}else if(intent.getAction().equals("com.norvaro.erp.barcode.inv.book1.request.clear.bufferdata")) {
					runBridgeScript("clearInvBook1Buffer()");
				}
				
				else if(intent.getAction().equals("com.norvaro.erp.barcode.purchase.order.request.inquire.prod.code")) {
					String param = intent.getStringExtra("PARAM");
					String sanitizedParam = sanitizeForScript(param);
					Logger.log("HUH", "value " + sanitizedParam);
					String searchFunction = "searchPurchaseOrderProdBarcode('" + sanitizedParam + "')";
					runBridgeScript(searchFunction);
				}else if(intent.getAction().equals("com.norvaro.erp.barcode.purchase.order.request.clear.database")) {
					String removeFunction = "clearPurchaseOrderDataBase()";
					runBridgeScript(removeFunction);
				}else if (intent.getAction().equals("com.norvaro.erp.barcode.purchase.order.request.check.serial.no")) {
					String prodCode = intent.getStringExtra("PROD_CODE");
					String sanitizedProdCode = sanitizeForScript(prodCode);
					String sno = intent.getStringExtra("PARAM");
					String serialFunction = "checkPurchaseOrderSerialNoExist('" + sanitizedProdCode + "','" + escapeForScriptString(sno) + "')";
					runBridgeScript(serialFunction);
				}
				
				else if(intent.getAction().equals("com.norvaro.erp.barcode.location.tran.request.inquire.prod.code")) {
					String param = intent.getStringExtra("PARAM");
					String sanitizedParam = sanitizeForScript(param);
					Logger.log("HUH", "value " + sanitizedParam);
					String searchFunction = "searchLocationTranProdBarcode('" + sanitizedParam + "')";
					runBridgeScript(searchFunction);
				}else if(intent.getAction().equals("com.norvaro.erp.barcode.location.tran.request.clear.database")) {
					String removeFunction = "clearLocationTranDataBase()";
					runBridgeScript(removeFunction);
				}else if (intent.getAction().equals("com.norvaro.erp.barcode.location.tran.request.check.serial.no")) {
					String prodCode = intent.getStringExtra("PROD_CODE");
					String sanitizedProdCode = sanitizeForScript(prodCode);
					String sno = intent.getStringExtra("PARAM");
					String serialFunction = "checkLocationTranSerialNoExist('" + sanitizedProdCode + "','" + escapeForScriptString(sno) + "')";
					runBridgeScript(serialFunction);
				}
				
				else if(intent.getAction().equals("com.norvaro.erp.capture.request.send.ocr.image")) {
					// OCR uploads reuse sendImage with the 'ocr' mode, as private and share do
					// with theirs.
					String param = intent.getStringExtra("PARAM");
					String sendFunction = "sendImage('ocr','" + escapeForScriptString(param) + "')";
					runBridgeScript(sendFunction);
				}else if(intent.getAction().equals("com.norvaro.erp.capture.request.check.send.image.tran.auth")) {
					String checkFunction = "checkSendOCRAuth()";
					runBridgeScript(checkFunction);
				}
				
				else if(intent.getAction().equals("com.norvaro.erp.barcode.goods.receipt.request.inquire.prod.code")) {
					String param = intent.getStringExtra("PARAM");
					String sanitizedParam = sanitizeForScript(param);
					Logger.log("HUH", "value " + sanitizedParam);
					String searchFunction = "searchGoodsReceiptProdBarcode('" + sanitizedParam + "')";
					runBridgeScript(searchFunction);
				}else if(intent.getAction().equals("com.norvaro.erp.barcode.goods.receipt.request.clear.database")) {
					String removeFunction = "clearGoodsReceiptDataBase()";
					runBridgeScript(removeFunction);
				}else if (intent.getAction().equals("com.norvaro.erp.barcode.goods.receipt.request.check.serial.no")) {
					String prodCode = intent.getStringExtra("PROD_CODE");
					String sanitizedProdCode = sanitizeForScript(prodCode);
					String sno = intent.getStringExtra("PARAM");
					String serialFunction = "checkGoodsReceiptSerialNoExist('" + sanitizedProdCode + "','" + escapeForScriptString(sno) + "')";
					runBridgeScript(serialFunction);
				}

				else if(intent.getAction().equals("com.norvaro.erp.action.filedownloader.request.filedownload.fail")) {
					// Backslashes become the text "&#92;" first, so escapeForScriptString never
					// sees one. For example a\b becomes a&#92;b, and the result is wrapped in
					// double quotes.
					String fileUrl = intent.getStringExtra("downloadUrl").replaceAll("\\\\", "&#92;");
					String downloadFunction = "inAppDownload(\"" + escapeForScriptString(fileUrl) + "\")";
					runBridgeScript(downloadFunction);
				}
								
				else if(intent.getAction().equals("com.norvaro.erp.barcode.request.open.memo.list")) {
					String functionName = "openMemoList()";
					runBridgeScript(functionName);
				}else if(intent.getAction().equals("com.norvaro.erp.barcode.request.open.messenger")) {
					String functionName = "openMessagePage()";
					runBridgeScript(functionName);
				}else if(intent.getAction().equals("com.norvaro.erp.barcode.request.open.web.mail")) {
					String functionName = "openWebMailList()";
					runBridgeScript(functionName);
				}
				
				else if(intent.getAction().equals("com.norvaro.erp.barcode.inv.count.request.inquire.prod.code")) {
					String param = intent.getStringExtra("PARAM");
					String sanitizedParam = sanitizeForScript(param);
					Logger.log("HUH", "value " + sanitizedParam);
					String searchFunction = "searchInvCountProdBarcode('" + sanitizedParam + "')";
					runBridgeScript(searchFunction);
				}else if(intent.getAction().equals("com.norvaro.erp.barcode.inv.count.request.clear.database")) {
					String removeFunction = "clearInvCountDataBase()";
					runBridgeScript(removeFunction);
				}

				else if(intent.getAction().equals("com.norvaro.erp.barcode.release.order.request.inquire.prod.code")) {
					String param = intent.getStringExtra("PARAM");
					// CHECK_BUFFER_ONLY defaults to false. true selects the Buffer variant of the
					// search, which gets the same argument.
					boolean bufferYn = intent.getBooleanExtra("CHECK_BUFFER_ONLY",false);
					String sanitizedParam = sanitizeForScript(param);
					Logger.log("HUH", "value " + sanitizedParam);
					if(bufferYn) {
						String searchFunction = "searchReleaseOrderProdBarcodeBuffer('" + sanitizedParam + "')";
						runBridgeScript(searchFunction);


					} else {
						String searchFunction = "searchReleaseOrderProdBarcode('" + sanitizedParam + "')";
						runBridgeScript(searchFunction);

					}
				}else if(intent.getAction().equals("com.norvaro.erp.barcode.release.order.request.undo")) {
					String undoFunction = "undoReleaseOrder()";
					runBridgeScript(undoFunction);



				}  else if(intent.getAction().equals("com.norvaro.erp.barcode.shipping.order.request.inquire.prod.code")) {
					String param = intent.getStringExtra("PARAM");
					boolean bufferYn = intent.getBooleanExtra("CHECK_BUFFER_ONLY",false);
					String sanitizedParam = sanitizeForScript(param);
					Logger.log("HUH", "value " + sanitizedParam);
					if(bufferYn) {
						String searchFunction = "searchShippingOrderProdBarcodeBuffer('" + sanitizedParam + "')";
						runBridgeScript(searchFunction);


					} else {
						String searchFunction = "searchShippingOrderProdBarcode('" + sanitizedParam + "')";
						runBridgeScript(searchFunction);

					}
				}else if(intent.getAction().equals("com.norvaro.erp.barcode.shipping.order.request.undo")) {
					String undoFunction = "undoShippingOrder()";
					runBridgeScript(undoFunction);



				} else if(intent.getAction().equals("com.norvaro.erp.barcode.shipping.order.request.clear.database")) {
					String removeFunction = "clearShippingOrderDataBase()";
					runBridgeScript(removeFunction);
				}  else if(intent.getAction().equals("com.norvaro.erp.barcode.release.order.request.clear.database")) {
					String removeFunction = "clearReleaseOrderDataBase()";
					runBridgeScript(removeFunction);
				}
				else if (intent.getAction().equals("com.norvaro.erp.barcode.shipping.order.request.check.serial.no")) {
					String prodCode = intent.getStringExtra("PROD_CODE");
					String sanitizedProdCode = sanitizeForScript(prodCode);
					String sno = intent.getStringExtra("PARAM");
					String serialFunction = "checkShippingOrderSerialNoExist('" + sanitizedProdCode + "','" + escapeForScriptString(sno) + "')";
					runBridgeScript(serialFunction);
				}  else if(intent.getAction().equals("com.norvaro.erp.barcode.request.fav.menu.list")) {
					String removeFunction = "requestFavLinkList()";
					runBridgeScript(removeFunction);
				} else if(intent.getAction().equals("com.norvaro.erp.barcode.request.common.undo")) {
					String removeFunction = "undoCommonCall()";
					runBridgeScript(removeFunction);
				}  else if (intent.getAction().equals("com.norvaro.erp.slipbarcode.request.search.barcode")) {
					String prodCode = intent.getStringExtra("PARAM");
					String sanitizedProdCode = sanitizeForScript(prodCode);
					String searchFunction = "searchSlipBarcode('" + sanitizedProdCode + "')";
					runBridgeScript(searchFunction);
				} else if(intent.getAction().equals("erpapp.setting.screen.orientation")) {
				    String value = intent.getStringExtra("data");
				    // Only the orientation action reads the "data" extra; see
				    // applyScreenOrientation.
				    applyScreenOrientation(value);
                } else if(intent.getAction().equals("erpapp.wallpaper.pick.image")) {
				    // The chosen image comes back through onActivityResult, and the page is told
				    // later through pickWallPaperImage.
				    openImagePicker();
                }
			}
		};
    	
    	// This list must match the branches above: an action missing here never reaches onReceive,
    	// even if it has a branch.
    	IntentFilter intentFilter = new IntentFilter("com.norvaro.erp.barcode.request.inquire.prod.code");
    	intentFilter.addAction("com.norvaro.erp.barcode.request.clear.database");
    	intentFilter.addAction("com.norvaro.erp.capture.request.send.image.private");
    	intentFilter.addAction("com.norvaro.erp.capture.request.send.image.share");
    	intentFilter.addAction("com.norvaro.erp.capture.request.check.send.auth");
    	intentFilter.addAction("com.norvaro.erp.barcode.request.check.serial.no");
    	intentFilter.addAction("com.norvaro.erp.barcode.purchase.request.inquire.prod.code");
    	intentFilter.addAction("com.norvaro.erp.barcode.purchase.request.clear.database");
    	intentFilter.addAction("com.norvaro.erp.barcode.purchase.request.check.serial.no");
    	intentFilter.addAction("com.norvaro.erp.barcode.order.request.inquire.prod.code");
    	intentFilter.addAction("com.norvaro.erp.barcode.order.request.clear.database");
    	intentFilter.addAction("com.norvaro.erp.barcode.order.request.check.serial.no");
    	intentFilter.addAction("com.norvaro.erp.barcode.inv.bal.request.inquire.prod.code");
    	intentFilter.addAction("com.norvaro.erp.barcode.inv.bal.request.clear.bufferdata");
    	intentFilter.addAction("com.norvaro.erp.barcode.inv.book1.request.inquire.prod.code");
    	intentFilter.addAction("com.norvaro.erp.barcode.inv.book1.request.clear.bufferdata");
    	
    	intentFilter.addAction("com.norvaro.erp.barcode.purchase.order.request.inquire.prod.code");
    	intentFilter.addAction("com.norvaro.erp.barcode.purchase.order.request.clear.database");
    	intentFilter.addAction("com.norvaro.erp.barcode.purchase.order.request.check.serial.no");
    	
    	intentFilter.addAction("com.norvaro.erp.barcode.location.tran.request.inquire.prod.code");
    	intentFilter.addAction("com.norvaro.erp.barcode.location.tran.request.clear.database");
    	intentFilter.addAction("com.norvaro.erp.barcode.location.tran.request.check.serial.no");
    	
    	intentFilter.addAction("com.norvaro.erp.capture.request.send.ocr.image");
    	intentFilter.addAction("com.norvaro.erp.capture.request.check.send.image.tran.auth");
    	
    	intentFilter.addAction("com.norvaro.erp.barcode.goods.receipt.request.inquire.prod.code");
    	intentFilter.addAction("com.norvaro.erp.barcode.goods.receipt.request.clear.database");
    	intentFilter.addAction("com.norvaro.erp.barcode.goods.receipt.request.check.serial.no");

    	intentFilter.addAction("com.norvaro.erp.barcode.inv.count.request.inquire.prod.code");
    	intentFilter.addAction("com.norvaro.erp.barcode.inv.count.request.clear.database");
    	intentFilter.addAction("com.norvaro.erp.barcode.release.order.request.inquire.prod.code");
		intentFilter.addAction("com.norvaro.erp.barcode.release.order.request.clear.database");
    	intentFilter.addAction("com.norvaro.erp.barcode.release.order.request.undo");
    	intentFilter.addAction("com.norvaro.erp.barcode.shipping.order.request.inquire.prod.code");
		intentFilter.addAction("com.norvaro.erp.barcode.shipping.order.request.clear.database");
		intentFilter.addAction("com.norvaro.erp.barcode.shipping.order.request.undo");
		intentFilter.addAction("com.norvaro.erp.barcode.shipping.order.request.check.serial.no");
    	intentFilter.addAction("com.norvaro.erp.action.filedownloader.request.filedownload.fail");
    	intentFilter.addAction("com.norvaro.erp.barcode.request.open.memo.list");
    	intentFilter.addAction("com.norvaro.erp.barcode.request.open.messenger");
    	intentFilter.addAction("com.norvaro.erp.barcode.request.open.web.mail");
    	intentFilter.addAction("com.norvaro.erp.barcode.request.fav.menu.list");
		intentFilter.addAction("com.norvaro.erp.barcode.request.common.undo");
		intentFilter.addAction("com.norvaro.erp.slipbarcode.request.search.barcode");
		intentFilter.addAction("erpapp.setting.screen.orientation");
		intentFilter.addAction("erpapp.wallpaper.pick.image");

    	
    	// Only senders holding the app's own signature permission, so other apps can't drive the page
    	registerReceiver(barcodeReceiver, intentFilter, Manifest.permission.JPUSH_MESSAGE, null);
    	
    	// Forwards a JPush registration id, once one is issued, both to preferences and to the
    	// page. It covers the case where initApp found an empty id.
    	registrationReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				
				if (intent.getAction().equals(JPushInterface.ACTION_REGISTRATION_ID)) {
                    // The same id is saved natively and, escaped, passed to saveJpushDeviceToken
                    // so both sides agree.
                    String regid = intent.getExtras().getString(JPushInterface.EXTRA_REGISTRATION_ID);
                    saveDeviceToken(regid);
                    String updateFunction = "saveJpushDeviceToken('" + escapeForScriptString(regid) + "')";
					runBridgeScript(updateFunction);
                }
			}
		};
		
		IntentFilter registrationFilter = new IntentFilter(JPushInterface.ACTION_REGISTRATION_ID);
		// The category limits delivery to registration broadcasts tagged for this app's package
		// category.
		registrationFilter.addCategory("com.norvaro.erp.center");
    	// Guarded by the same permission as the request receiver.
    	registerReceiver(registrationReceiver, registrationFilter, Manifest.permission.JPUSH_MESSAGE, null);
    }
    
    /**
     * Reply, download-progress, badge and token actions are handled by ScriptReceiver. This method
     * only builds its filter and registers it under the same permission.
     */
    private void registerResponseReceiver() {
    	// Stored in a field so unregisterReceivers can release it in onDestroy.
    	responseReceiver = new ScriptReceiver();
    	
    	IntentFilter intentFilter = new IntentFilter("com.norvaro.erp.barcode.response.inquire.prod.code");
    	intentFilter.addAction("com.norvaro.erp.barcode.response.clear.database");
    	intentFilter.addAction("com.norvaro.erp.barcode.response.check.serial.no");
    	intentFilter.addAction("com.norvaro.erp.capture.response.send.image.private");
    	intentFilter.addAction("com.norvaro.erp.capture.response.send.image.share");
    	intentFilter.addAction("com.norvaro.erp.capture.response.check.send.auth");
    	intentFilter.addAction("com.norvaro.erp.barcode.purchase.response.inquire.prod.code");
    	intentFilter.addAction("com.norvaro.erp.barcode.purchase.response.clear.database");
    	intentFilter.addAction("com.norvaro.erp.barcode.purchase.response.check.serial.no");
    	intentFilter.addAction("com.norvaro.erp.barcode.order.response.inquire.prod.code");
    	intentFilter.addAction("com.norvaro.erp.barcode.order.response.clear.database");
    	intentFilter.addAction("com.norvaro.erp.barcode.order.response.check.serial.no");
    	intentFilter.addAction("com.norvaro.erp.barcode.inv.bal.response.inquire.prod.code");
    	intentFilter.addAction("com.norvaro.erp.barcode.inv.bal.response.clear.bufferdata");
    	intentFilter.addAction("com.norvaro.erp.barcode.inv.book1.response.inquire.prod.code");
    	intentFilter.addAction("com.norvaro.erp.barcode.inv.book1.response.clear.bufferdata");
		
		intentFilter.addAction("com.norvaro.erp.barcode.purchase.order.response.inquire.prod.code");
		intentFilter.addAction("com.norvaro.erp.barcode.purchase.order.response.clear.database");
		intentFilter.addAction("com.norvaro.erp.barcode.purchase.order.response.check.serial.no");

		intentFilter.addAction("com.norvaro.erp.barcode.location.tran.response.inquire.prod.code");
		intentFilter.addAction("com.norvaro.erp.barcode.location.tran.response.clear.database");
		intentFilter.addAction("com.norvaro.erp.barcode.location.tran.response.check.serial.no");
		
		intentFilter.addAction("com.norvaro.erp.capture.response.send.ocr.image");
		intentFilter.addAction("com.norvaro.erp.capture.response.check.send.image.tran.auth");
		
		intentFilter.addAction("com.norvaro.erp.messenger.filedownload.start");
		intentFilter.addAction("com.norvaro.erp.messenger.filedownload.success");
		intentFilter.addAction("com.norvaro.erp.messenger.filedownload.fail");
		
		intentFilter.addAction("com.norvaro.erp.barcode.goods.receipt.response.inquire.prod.code");
		intentFilter.addAction("com.norvaro.erp.barcode.goods.receipt.response.clear.database");
		intentFilter.addAction("com.norvaro.erp.barcode.goods.receipt.response.check.serial.no");
    	
		intentFilter.addAction("com.norvaro.erp.filedownloader.filedownload.start");
		intentFilter.addAction("com.norvaro.erp.filedownloader.filedownload.success");
		intentFilter.addAction("com.norvaro.erp.filedownloader.filedownload.fail");

		intentFilter.addAction("com.norvaro.erp.barcode.inv.count.response.inquire.prod.code");
    	intentFilter.addAction("com.norvaro.erp.barcode.inv.count.response.clear.database");

    	intentFilter.addAction("com.norvaro.erp.barcode.release.order.response.inquire.prod.code");
    	intentFilter.addAction("com.norvaro.erp.barcode.release.order.response.clear.database");
    	intentFilter.addAction("com.norvaro.erp.barcode.release.order.response.undo");
		intentFilter.addAction("com.norvaro.erp.barcode.shipping.order.response.inquire.prod.code");
		intentFilter.addAction("com.norvaro.erp.barcode.shipping.order.response.clear.database");
		intentFilter.addAction("com.norvaro.erp.barcode.shipping.order.response.undo");
		intentFilter.addAction("com.norvaro.erp.barcode.shipping.order.response.check.serial.no");
		intentFilter.addAction("com.norvaro.erp.barcode.response.common.undo");
		intentFilter.addAction("com.norvaro.erp.barcode.response.fav.menu.list");
		intentFilter.addAction("com.norvaro.erp.badge.unreadcount.update");
		intentFilter.addAction("com.norvaro.erp.action.update.fcm.device.token");
		intentFilter.addAction("com.norvaro.erp.slipbarcode.response.search.barcode");

		
    	registerReceiver(responseReceiver, intentFilter, Manifest.permission.JPUSH_MESSAGE, null);
    }
    
    private void applyScreenOrientation(String value) {
        // Only the exact value "lock" fixes portrait; any other string, such as "unlock", restores
        // rotation that follows the user's settings.
        if(value.equals("lock")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        }
    }

    /**
     * Each receiver is checked for null because initApp may never have run (permissions pending or
     * root warning shown), and Android throws IllegalArgumentException when unregistering a
     * receiver that was never registered.
     */
    private void unregisterReceivers() {
    	if(barcodeReceiver != null) {
			unregisterReceiver(barcodeReceiver);
    	}
    	
    	if(responseReceiver!=null) {
    		unregisterReceiver(responseReceiver);
    	}
    	
    	if(appView!=null) {
	    	// History and cache are cleared while the web view still exists; clearCache(true) also
	    	// removes disk-cached files.
	    	appView.clearHistory();
	    	appView.clearCache(true);
    	}
    	
    	if(registrationReceiver != null) {
    		unregisterReceiver(registrationReceiver);
    	}
    }
    
	/**
	 * functionName must be a full call expression, such as "clearDataBase()", appended to the
	 * BridgeController lookup. Posting to the UI thread lets callers on any thread use it, since
	 * WebView must be driven from that thread.
	 */
	private void runBridgeScript(final String functionName) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        		String script = "javascript:me_appjs.getApplication().getController('BridgeController')."+functionName;
        		appView.loadUrl(script);
            }
        }); 
	}
	
	/**
	 * Null passes through unchanged, which string concatenation later turns into null. Otherwise
	 * NULs are dropped and angle brackets, parentheses and both quote kinds become HTML entities.
	 * For example, A(1)'x becomes A&#40;1&#41;&apos;x. replaceAll takes a regex, which is why the
	 * parentheses are escaped.
	 */
	public String sanitizeForScript(String param) {
		String returnValue = param;
		if(param!=null) {
			returnValue = returnValue.replaceAll("\0", "");
			returnValue = returnValue.replaceAll("<", "&lt;");
			returnValue = returnValue.replaceAll(">", "&gt;");
			returnValue = returnValue.replaceAll("\\(", "&#40;");
			returnValue = returnValue.replaceAll("\\)", "&#41;");
			returnValue = returnValue.replaceAll("\"", "&quot;");
			returnValue = returnValue.replaceAll("'", "&apos;");
		} 
		
		return returnValue;
	}

	private static String escapeForScriptString(String value) {
		if (value == null) {
			return value;
		}
		// Capacity leaves 16 chars of headroom for escapes, so short inputs rarely force the
		// builder to grow.
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
    /**
     * Calling resolveDeviceId here also creates and persists the id on the first start.
     */
    private void logDeviceKey() {
    	Logger.log("HUH", "key!!!!!!!!!!!! : " + resolveDeviceId());
    }
    
    /**
     * Returns the stored id when present. Otherwise it derives one in this order: ANDROID_ID,
     * telephony device id, Wi-Fi MAC address, and finally a random UUID. nameUUIDFromBytes gives
     * the same UUID for the same input, so reinstalls on one device tend to get the same key; a
     * random fallback is only stable because it is stored.
     */
    private String resolveDeviceId() {
        SharedPreferences prefs = appPreferences();
        String uniqueKey = prefs.getString("property_device_id", null);
        Logger.log("HUH", "setUniqueDeviceKey UniqueKey " + uniqueKey);
        UUID result = null;
        if (uniqueKey == null) {
            try {
                String androidId = Settings.Secure.getString( getContentResolver(),Settings.Secure.ANDROID_ID);
                Logger.log("HUH", "setUniqueDeviceKey androidId " + androidId);
                // A null ANDROID_ID, or one equal to this fixed value, is treated as unusable, and
                // the code falls back to the telephony id.
                if (androidId == null || "9774d56d682e549c".equals(androidId)) {
                    // Without permission getDeviceId can throw SecurityException, which the outer
                    // catch turns into a random UUID.
                    String deviceId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
                    Logger.log("HUH", "setUniqueDeviceKey deviceId " + deviceId);
                    if (deviceId != null) {
                        result = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                    } else {
                        WifiManager wifiMan = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                        String macAddress = wifiInfo.getMacAddress();
                        
                        // The MAC address is only looked for via Wi-Fi when the connection info
                        // did not provide one.
                        if (macAddress == null) {
                        	final int wifiState = wifiMan.getWifiState();
                        	
                        	wifiEnableWaiting = true;
                        	// Only a disabled Wi-Fi radio is switched on, and it is switched back
                        	// off after the MAC address is read.
                        	if(wifiState == WifiManager.WIFI_STATE_DISABLED) {
                        		Logger.log(TAG, "Wifi On!!");
                        		wifiMan.setWifiEnabled(true);
                        		
                        		// Stop waiting for Wi-Fi after 4 seconds
                        		TimerTask task = new java.util.TimerTask() {
        							@Override
        							public void run() {
        								wifiEnableWaiting = false;
        							}
        						};
        						// After 4000 ms the timer clears the flag, which ends the wait
        						// loop below even if Wi-Fi never comes up.
        						new Timer().schedule(task, 4000);
        						// The loop ends in one of two ways. If Wi-Fi becomes enabled, the
        						// MAC address is read and Wi-Fi is turned off again. If the timer
        						// clears the flag first, the labeled break skips both, macAddress
        						// stays null and a random UUID is used.
        						waitForWifi: {
                            		do {
                            			if(!wifiEnableWaiting) break waitForWifi;
                            		} while (!wifiMan.isWifiEnabled());
                            		
                            		macAddress = wifiMan.getConnectionInfo().getMacAddress();
                            		wifiMan.setWifiEnabled(false);
                            		Logger.log(TAG, "Wifi Off!!");
        						}
                        	}
                        }
                        
                        Logger.log("HUH", "setUniqueDeviceKey macAddress " + macAddress);
                        
                        if (macAddress != null) {
                            result = UUID.nameUUIDFromBytes(macAddress.getBytes("utf8"));
                        } else {
                            // With no MAC address, the key is random and stays stable only because
                            // it is stored below.
                            result = UUID.randomUUID();
                        }
                    }
                } else {
                    result = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                }
            } catch (Exception e) {
               e.printStackTrace();
               result = UUID.randomUUID();
            }
            uniqueKey = result.toString();
            // commit writes synchronously, so later calls find the key and skip the whole
            // derivation.
            this.preferencesEditor().putString("property_device_id", uniqueKey).commit();
        }
        Logger.log("HUH", "setUniqueDeviceKey result " + uniqueKey);
        return uniqueKey;
    }
    
    /**
     * Cleared by the Timer thread and polled by resolveDeviceId's wait loop.
     */
    private boolean wifiEnableWaiting = false;

    /**
     * Writers and appPreferences use the same "_PrefPreferencePlugin" file name, so values saved
     * here are what the readers see. Each call returns a fresh editor.
     */
    private SharedPreferences.Editor preferencesEditor() {
        return getSharedPreferences("_PrefPreferencePlugin", MODE_APPEND).edit();
    }
    
    private SharedPreferences appPreferences() {
        return getSharedPreferences("_PrefPreferencePlugin", MODE_PRIVATE);
    }
    
    // push call notification values
    private static final String NOTIFICATION_YES_VALUE = "com.norvaro.erp.push.call.notification.value.yes";
    private static final String NOTIFICATION_NO_VALUE = "com.norvaro.erp.push.call.notification.value.no";
    
    private static final String MESSENGER_NOTIFICATION_YES = "com.norvaro.erp.push.call.notification.messenger.value.yes";
    private static final String MESSENGER_NOTIFICATION_NO = "com.norvaro.erp.push.call.notification.messenger.value.no";
    
    private static final String MAIL_NOTIFICATION_YES = "com.norvaro.erp.push.call.notification.mail.value.yes";
    private static final String MAIL_NOTIFICATION_NO = "com.norvaro.erp.push.call.notification.mail.value.no";
    
    private static final String SECOND_LOGIN_NOTIFICATION_YES = "com.norvaro.erp.push.call.notification.secondlogin.value.yes";
    private static final String SECOND_LOGIN_NOTIFICATION_NO = "com.norvaro.erp.push.call.notification.secondlogin.value.no";
    
    /**
     * Notification ids passed to cancel. Each must match the id the notification was posted with,
     * or the tapped notification stays visible.
     */
    private static final int MEMO_NOTIFICATION_ID = 723959571;
    private static final int MESSENGER_NOTIFICATION_ID = 723979572;
    private static final int MAIL_NOTIFICATION_ID = 723978577;
    private static final int SECOND_LOGIN_NOTIFICATION_ID = 726979677;

    /**
     * Each saver commits its single key at once, so values are on disk before initApp goes on to
     * load the page.
     */
    private void saveNotificationState(String state) {
		this.preferencesEditor().putString("com.norvaro.erp.push.call.notification", state).commit();
	}
    
    private void saveDeviceToken(String state) {
		this.preferencesEditor().putString("com.norvaro.erp.push.device.token", state).commit();
	}
    
	private void saveMessengerFlag(String flag) {
		this.preferencesEditor().putString("com.norvaro.erp.push.call.notification.messenger", flag).commit();
	}
	
	/**
	 * The room id is the raw call extra of a messenger push.
	 */
	private void saveMessengerRoomId(String roomId) {
		this.preferencesEditor().putString("com.norvaro.erp.push.call.notification.messenger.value.room.id", roomId).commit();
	}
	
	private void saveMailNotification(String state) {
		this.preferencesEditor().putString("com.norvaro.erp.push.call.notification.mail", state).commit();
	}

    private void saveSecondLoginFlag(String state) {
        this.preferencesEditor().putString("com.norvaro.erp.push.call.notification.secondlogin", state).commit();
    }

    /**
     * Stores the second-login extra exactly as received.
     */
    private void saveSecondLoginInfo(String info) {
        this.preferencesEditor().putString("com.norvaro.erp.push.call.notification.secondlogin.value.info", info).commit();
    }

    /**
     * Chooses the notification id with the same call mapping that onNewIntent and initApp use for
     * pages: memo, mail, second login, and otherwise messenger. It then records pushTime so
     * isSamePushTime recognises this push later.
     */
    private void cancelPushNotification(long pushTime, String call) {
    	int id;
    	if(call.equals("memo")) {
    		id = MEMO_NOTIFICATION_ID;
    		Logger.log("HUH","Memo Push Select");
    	} else {
    		if(call.equals("eCountMail")) {
    			id = MAIL_NOTIFICATION_ID;
    			Logger.log("HUH","Mail Push Select");
    		} else if(call.equals("eCountSecondLogin")) {
    			id = SECOND_LOGIN_NOTIFICATION_ID;
    		} else {
    			id = MESSENGER_NOTIFICATION_ID;
    			Logger.log("HUH","Messenger Push Select");
    		}
    	}
    	
    	notificationManager.cancel(id);
		// Storing the time, for example 1000, makes a later initApp with the same 1000 take its
		// non-push branch.
		preferencesEditor().putLong("com.norvaro.erp.push.incomming.time", pushTime).commit();
    }

    private boolean isRooted() {
		return RootChecker.check();
    }
    
    /**
     * Nothing stored reads as 0, so the comparison is against 0 until a push has been cancelled
     * once.
     */
    private boolean isSamePushTime(long pushTime) {
    	return appPreferences().getLong("com.norvaro.erp.push.incomming.time", 0) == pushTime;
    }
    
    /**
     * A NameNotFoundException from the package lookup is the only way this returns false.
     */
    private boolean isPackageInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
    }

    /**
     * Only on Lollipop or newer with the system WebView package installed is its version name
     * checked. A name starting with "42", such as "42.0.1", counts as old, while "43.0.1" does
     * not. If the lookup fails, the empty name makes the result false.
     */
    private boolean isOldWebView() {
    	PackageInfo webViewPackage;

    	int version = Build.VERSION.SDK_INT;
    	String webVersion= "";
    	if (version >= Build.VERSION_CODES.LOLLIPOP && isPackageInstalled("com.google.android.webview")){
            Logger.log("HUH","Install App "+ version);
    		try {
    			webViewPackage = getPackageManager().getPackageInfo("com.google.android.webview", 0);
    			webVersion = webViewPackage.versionName;
    			Logger.log("HUH","Install App "+ webVersion);
    		} catch(PackageManager.NameNotFoundException e) {
    		}
    		return webVersion.startsWith("42");
    	} else {
            Logger.log("HUH","No Install App "+ version);
    		return false;
    	}
    }
    
    private void showUpdateDialog() {
		// English strings are the default. en-us and ja-jp keep them, and unmatched locales also
		// fall back to English.
		String updateTitle = getString(R.string.update_title_msg_en);
		String updateMessage = getString(R.string.update_msg_en);
		String updateConfirm = getString(R.string.update_confirm_msg_en);
		
		String locale = LocaleUtil.getLocale(this);
		
		if (locale.equals("ko-kr")) {
			updateTitle = getString(R.string.update_title_msg_ko);
			updateMessage = getString(R.string.update_msg_ko);
			updateConfirm = getString(R.string.update_confirm_msg_ko);
		} else if (locale.equals("en-us")) {
		} else if (locale.equals("zh-cn")) {
			updateTitle = getString(R.string.update_title_msg_zh);
			updateMessage = getString(R.string.update_msg_zh);
			updateConfirm = getString(R.string.update_confirm_msg_zh);
		} else if (locale.equals("ja-jp")) {
		} else if (locale.equals("vi-vn")) {
			updateTitle = getString(R.string.update_title_msg_vi);
			updateMessage = getString(R.string.update_msg_vi);
			updateConfirm = getString(R.string.update_confirm_msg_vi);
		} else if (locale.equals("es") || locale.equals("gl-es") || locale.equals("es-es")) {
			updateTitle = getString(R.string.update_title_msg_es);
			updateMessage = getString(R.string.update_msg_es);
			updateConfirm = getString(R.string.update_confirm_msg_es);
		}
		
		// Not cancelable, so the confirm button is the only way out. It continues to the root
		// check and then initApp, so an old WebView delays startup but does not block it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(updateTitle).setMessage(updateMessage)
				.setPositiveButton(updateConfirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (isRooted()) {
							showRootWarningDialog();
						} else {
							initApp();
						}
					}
				});
		builder.setCancelable(false);
		builder.show();
    }
    
    private void showRootWarningDialog() {
		// Same locale rule as showUpdateDialog. For zh-tw and ja-jp only the message changes, and
		// the title and button stay English.
		String updateTitle = getString(R.string.update_title_msg_en);
		String updateMessage = getString(R.string.rootdevice_msg_en);
		String updateConfirm = getString(R.string.update_confirm_msg_en);
		
		String locale = LocaleUtil.getLocale(this);
		if (locale.equals("ko-kr")) {
			updateTitle = getString(R.string.update_title_msg_ko);
			updateMessage = getString(R.string.rootdevice_msg_ko);
			updateConfirm = getString(R.string.update_confirm_msg_ko);
		} else if (locale.equals("en-us")) {
		} else if (locale.equals("zh-cn")) {
			updateTitle = getString(R.string.update_title_msg_zh);
			updateMessage = getString(R.string.rootdevice_msg_zh);
			updateConfirm = getString(R.string.update_confirm_msg_zh);
		} else if (locale.equals("zh-tw")) {
			updateMessage = getString(R.string.rootdevice_msg_tw);
		} else if (locale.equals("ja-jp")) {
			updateMessage = getString(R.string.rootdevice_msg_jp);
		} else if (locale.equals("vi-vn")) {
			updateTitle = getString(R.string.update_title_msg_vi);
			updateMessage = getString(R.string.rootdevice_msg_vi);
			updateConfirm = getString(R.string.update_confirm_msg_vi);
		} else if (locale.equals("es") || locale.equals("gl-es") || locale.equals("es-es")) {
			updateTitle = getString(R.string.update_title_msg_es);
			updateMessage = getString(R.string.rootdevice_msg_es);
			updateConfirm = getString(R.string.update_confirm_msg_es);
		}
		// The only button finishes the activity, and the dialog cannot be cancelled, so a rooted
		// device never reaches initApp.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(updateTitle).setMessage(updateMessage)
				.setPositiveButton(updateConfirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setCancelable(false);
		builder.show();
    }
    
	private void openImagePicker() {
		// The chooser lets the user pick any image provider. Its result is matched in
		// onActivityResult by REQUESTCODE_PHOTO.
		Intent photoIntent = new Intent();
		photoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		photoIntent.setType("image/*");
		photoIntent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(photoIntent, "Select Picture"), REQUESTCODE_PHOTO);
	}
	
	/**
	 * Resolves the picked URI to a file path and copies it into the "Ecount" folder of external
	 * storage under a new name, such as wallpaper_<millis>.jpg. It then reports the copy's path to
	 * the page. Whatever fails, the finally block still calls pickWallPaperImage, with an empty
	 * path when the copy did not happen.
	 */
	private void handleImagePicked(Intent data) {
		Uri uri = data.getData();
		String filePath = UriFileResolver.resolve(this, uri);
		Logger.log("HUH","getFilePathFromURI " + filePath);
		// The current time in the name gives each pick a new file, so earlier wallpapers are not
		// overwritten.
		final String fileName = "wallpaper_" + System.currentTimeMillis() + ".jpg";
		String localPath = "";
		try {
			File imageFile = new File(new File(android.os.Environment.getExternalStorageDirectory(), "Ecount"), fileName);
			localPath = imageFile.getAbsolutePath();
			FileCopier copier = new FileCopier(this);
			// the picked document's bytes couldn't be read
			if (filePath == null) {
				throw new IOException("No file behind " + uri);
			}
			File source = new File(filePath);
			copier.copy(source, imageFile);
		} catch (IOException e) {
			Logger.log("",e.toString());
			// Cleared so the page gets an empty string rather than the path of a file that was
			// never written.
			localPath = "";
		} finally {
			runBridgeScript("pickWallPaperImage('"+localPath+"')");
		}
	}

}
