/*
 * Cordova plugin that opens the speech screen through an implicit intent action and reports its
 * outcome to JavaScript. For "openSpeech", execute passes the first argument object as the JSON
 * string the activity reads from "json_bundle". onActivityResult turns the activity's result into
 * a JSON object or an error for the stored callback.
 */
package com.norvaro.speech;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvaro.util.Logger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcountSpeechRecognizer extends CordovaPlugin {

	/**
	 * Replaced on every execute call, so only the most recent call receives the result.
	 */
	private CallbackContext callbackContext;

	public void launchSpeech(JSONObject obj) {

		Intent intent = new Intent(
				"com.norvaro.erp.plugins.speech.OPEN_SPEECH");
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		Bundle bundle = new Bundle();

		bundle.putString("json", obj.toString());
		intent.putExtra("json_bundle", bundle);

		// This request code must match the check in onActivityResult.
		cordova.startActivityForResult(this, intent, 195543263);
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) {
		this.callbackContext = callbackContext;

		if (action.equals("openSpeech")) {
			JSONObject obj = args.optJSONObject(0);

			if (obj != null) {
				launchSpeech(obj);
			} else {
				Logger.log("HUH", "obj is null ");
			}
			// Returns true even when no object was given, in which case nothing is launched and
			// the callback is never answered.
			return true;
		}

		// false tells Cordova the action is unknown.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 195543263) {
			if (resultCode == Activity.RESULT_OK) {
				JSONObject jsonObj = new JSONObject();
				Logger.log("HUH",
						"onActivityResult OK " + data.getStringExtra("ACTION_TYPE"));
				try {
					jsonObj.put("SPEECH_RESULT", data.getStringExtra("SPEECH_RESULT"));
					jsonObj.put("cancelled", false);
				} catch (JSONException e) {
					Logger.log("EcountSpeechRecognizer",
							"This should never happen");
				}
				this.callbackContext.success(jsonObj);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				JSONObject jsonObj = new JSONObject();
				try {
					// if user cancelled then we put result data to "" and
					// cancelled to true
					jsonObj.put("SPEECH_RESULT", "");
					jsonObj.put("cancelled", true);
				} catch (JSONException e) {
					Logger.log("EcountSpeechRecognizer",
							"This should never happen");
				}
				this.callbackContext.success(jsonObj);
			} else {
				// Any other result code reaches JavaScript as an error instead of a result object.
				this.callbackContext.error("Unexpected error");
			}
		}

	}
}
