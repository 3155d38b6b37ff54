/*
 * Shows a speech-input screen that reads UI labels and a starting language from a JSON string in
 * the launching intent, drives an Android SpeechRecognizer, and returns the first recognized
 * phrase to the caller as the "SPEECH_RESULT" extra. onCreate must call loadResources before
 * setupViews and createRecognizer, because both read the label map and language code it fills.
 * Every listening session starts through startListening, which sends the recognizer request half a
 * second later. The anonymous RecognitionListener then updates the status text and the button
 * animation. The flags speechStarted, restartRequested and ignoreResults are shared by the click
 * handlers and the listener callbacks, and decide whether a final result closes the screen or only
 * resets the status message.
 */
package com.norvaro.speech;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.norvaro.capture.MenuPopup;
import com.norvaro.erp.center.R;
import com.norvaro.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcountErpSpeechActivity extends Activity implements
		OnDismissListener, MenuPopup.onPopupListener {

	private static String TAG = "EcountErpSpeech";

	private TextView statusText;
	private SpeechRecognizer speechRecognizer;
	private Map<String, String> labels;
	private AnimationDrawable listeningAnimation;
	private ImageButton languageButton;

	private MenuPopup languagePopup;
	private EcountErpSpeechManager languageSettings;
	private String speechLanguage;
	/**
	 * Set true in onBeginningOfSpeech and cleared in onEndOfSpeech and onError.
	 */
	boolean speechStarted;
	/**
	 * Set by the restart button and by a language choice, and cleared in onEndOfSpeech and
	 * onError, so repeated restart taps are ignored until the current session ends.
	 */
	boolean restartRequested;
	private ImageButton restartButton;
	/**
	 * Wall-clock time in milliseconds of the latest partial result.
	 */
	long lastPartialTime;
	/**
	 * Set true when the language button stops a session, so that session's onResults only resets
	 * the status instead of closing the screen; startListening sets it back to false.
	 */
	private boolean ignoreResults = false;
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// If the extra is absent, the call below throws, the catch swallows it, and json stays
		// null.
		Bundle bundle = intent.getBundleExtra("json_bundle");

		JSONObject json = null;
		try {
			json = new JSONObject(bundle.getString("json"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		speechStarted = false;
		loadResources(json);
		setupViews();
		createRecognizer(this);
		startListening();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Nulling the field lets a start that startListening has already posted see null and
		// return instead of using a destroyed recognizer.
		if (speechRecognizer != null) {
			if (SpeechRecognizer.isRecognitionAvailable(this)) {
				speechRecognizer.destroy();
				speechRecognizer = null;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setupViews() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.speech_view);
		statusText = (TextView) findViewById(R.id.speech_status1);
		TextView infoText = (TextView) findViewById(R.id.speech_status2);

		infoText.setText(labels.get("search_text_json"));

		restartButton = (ImageButton) findViewById(R.id.restart_btn);
		// The restart button's image must be an AnimationDrawable; the listener starts it when
		// ready for speech and stops it on results or error.
		listeningAnimation = (AnimationDrawable) restartButton.getDrawable();
		restartButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (restartRequested) {
					return;
				}
				restartRequested = true;
				startListening();
			}
		});

		languageButton = (ImageButton) findViewById(R.id.language_select);
		languageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (speechRecognizer != null) {
					// Stopping still delivers onResults for the old session, which ignoreResults
					// keeps from closing the screen.
					ignoreResults = true;
					speechRecognizer.stopListening();
				}
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						EcountErpSpeechActivity.this,
						R.style.LanguageSelectPopup);
				alertDialogBuilder.setTitle(labels.get("LBL02835"));
				ArrayAdapter<CharSequence> responseMessages = new ArrayAdapter<CharSequence>(
						EcountErpSpeechActivity.this,
						R.layout.speech_dialog_listrow);
				responseMessages.addAll(EcountErpSpeechManager.LANG_LIST_ARRAY);
				
				alertDialogBuilder.setNegativeButton(labels.get("BTN85000"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				// Preselects the row for the current language; choosing a row applies that
				// language and restarts listening.
				alertDialogBuilder.setSingleChoiceItems(responseMessages,
						languageSettings.getSelectedIndex(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// LANG_ARRAY and LANG_LIST_ARRAY are read by the same index, so
								// the list order must match the order of LANG_ARRAY.
								setLanguage(EcountErpSpeechManager.LANG_ARRAY[which]);
								dialog.dismiss();
								restartRequested = true;
								startListening();
							}

						});

				// The dialog's buttons exist only after show() builds it, so styling comes after
				// this call.
				AlertDialog alertDialog = alertDialogBuilder.show();
				Button negativeButton = alertDialog
						.getButton(DialogInterface.BUTTON_NEGATIVE);
				Button positiveButton = alertDialog
						.getButton(DialogInterface.BUTTON_POSITIVE);
				if (negativeButton != null) {
					negativeButton.setTypeface(Typeface.DEFAULT_BOLD);
					negativeButton.setTextColor(Color.RED);
				}
				if (positiveButton != null) {
					positiveButton.setTypeface(Typeface.DEFAULT_BOLD);
					positiveButton.setTextColor(Color.RED);
				}

			}
		});

		Button cancelBtn = (Button) findViewById(R.id.btn_btm1);

		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		cancelBtn.setText(labels.get("LBL85347"));

		// A choice in this popup reaches onItemSelected, which changes the language without
		// restarting listening.
		languagePopup = new MenuPopup(this, null, EcountErpSpeechManager.LANG_LIST_ARRAY);
		languagePopup.setListener(this);
		languagePopup.setOnDismissListener(this);

	}

	private void returnResult(String result) {
		Intent output = new Intent();
		// Trimmed text goes back under the key that EcountSpeechRecognizer reads in
		// onActivityResult.
		output.putExtra("SPEECH_RESULT", result.trim());
		setResult(RESULT_OK, output);
		finish();
	}

	private void loadResources(JSONObject json) {
		// A new map is created even for null JSON, so later labels.get calls return null rather
		// than throwing.
		labels = new HashMap<String, String>();

		if (json == null) {
			return;
		}

		// Keys and values are parallel arrays paired by index: key i maps to value i, and a
		// missing value index yields optString's empty string.
		JSONArray keys = json.optJSONArray("resource_key");
		JSONArray values = json.optJSONArray("resource_value");

		for (int i = 0; i < keys.length(); i++) {
			String key = keys.optString(i);
			String value = values.optString(i);
			labels.put(key, value);
		}

		String searchTextJson = json.optString("search_text_json");

		speechLanguage = json.optString("speech_language");

		// Stored as if it were a label so setupViews can read it with the same labels.get call.
		labels.put("search_text_json", searchTextJson);

	}

	private void setStateText(String labelMsg) {
		Logger.log(TAG, "setSpeechStateText " + labelMsg);
		statusText.setText(labelMsg);
		// Black marks a status message; showPartialResult uses gray for text that may still
		// change.
		statusText.setTextColor(Color.BLACK);
	}

	private void setLanguage(String languageCode){
		// languageSettings is created in createRecognizer, so this must not run before that call.
		languageSettings.setLanguage(languageCode);
		TextView languageText = (TextView) findViewById(R.id.language_name);
		languageText.setText(languageSettings.getLanguageTitle());
	}
	
	private void createRecognizer(Context context) {
		Logger.log(TAG, "createRecognizer");

		// Sets the listener before any start, so the first session's callbacks are not missed.
		speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);

		speechRecognizer.setRecognitionListener(recognitionListener);

		languageSettings = new EcountErpSpeechManager();
		// Applies the language from the JSON; it is null if the JSON could not be read.
		setLanguage(speechLanguage);


	}

	private void showPartialResult(String str) {
		statusText.setText(str);
		statusText.setTextColor(Color.GRAY);
	}

	public void startListening() {

		final String packageName = getPackageName();
		// The Handler is bound to the calling thread's looper, so the delayed start runs on the UI
		// thread.
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// the screen was destroyed while the start waited
				if (speechRecognizer == null) {
					return;
				}

				Intent intent = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
						packageName);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						"free_form");
				// Partial results feed showPartialResult while the user speaks.
				intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS,true);
				// All three silence and length limits are 5000 ms, so a pause of about five
				// seconds ends the session.
				intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 5000L);
				intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 5000L);
				intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 5000L);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageSettings.getLanguage());

				speechRecognizer.startListening(intent);
				// Cleared only after the new request is sent, so results still arriving from the
				// stopped session are ignored.
				ignoreResults = false;

			}

		}, 500);

	}

	@Override
	public void onItemSelected(int index) {
		setLanguage(EcountErpSpeechManager.LANG_ARRAY[index]);
	}

	@Override
	public void onDismiss() {

	}

	private RecognitionListener recognitionListener = new RecognitionListener() {

		@Override
		public void onBeginningOfSpeech() {
			Logger.log(TAG, "onBeginningOfSpeech");
			speechStarted = true;
			// LBL12528 is shown while the user is talking.
			setStateText(labels.get("LBL12528"));
		}

		@Override
		public void onBufferReceived(byte[] buf) {

			Logger.log(TAG, "onBufferReceived ");
		}

		@Override
		public void onEndOfSpeech() {
			Logger.log(TAG, "onEndOfSpeech");
			speechStarted = false;
			// Re-enables the restart button for the next session.
			restartRequested = false;
		}

		@Override
		public void onError(int cause) {
			Logger.log(TAG, "onError " + cause);
			speechStarted = false;
			restartRequested = false;

			listeningAnimation.stop();

			// Both flags were cleared just above, so this check passes and the MSG07350 label is
			// shown.
			if (!speechStarted && !restartRequested) {
				setStateText(labels.get("MSG07350"));
			}
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
			Logger.log(TAG, "onEvent " + eventType);
		}

		@Override
		public void onPartialResults(Bundle params) {
			Logger.log(TAG, "partialResults");
			lastPartialTime = System.currentTimeMillis();
			ArrayList partialMatches = params
					.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			String partialData = "";
			if (partialMatches != null) {
				// Index 0 holds the top hypothesis; an empty string leaves the status text
				// unchanged.
				partialData = partialMatches.get(0).toString();
			}
			if (partialData.length() > 0) {
				showPartialResult(partialData);

			}
		}

		@Override
		public void onReadyForSpeech(Bundle params) {
			Logger.log(TAG, "onReadyForSpeech " + params.keySet());
			// MSG07349 is shown once the recognizer is listening, together with the animation.
			setStateText(labels.get("MSG07349"));

			listeningAnimation.start();
		}

		@Override
		public void onResults(Bundle params) {

			Logger.log(TAG, "onResults" + params);

			ArrayList matches = (ArrayList) params
					.get(SpeechRecognizer.RESULTS_RECOGNITION);
			String data = "";
			if (matches != null) {
				// Only the first and best match is used; with no matches an empty string is
				// returned, after trimming.
				data = (String) matches.get(0);
			}

			// A result from a session stopped by the language button keeps the screen open and
			// shows MSG07350 unless a new session is already pending.
			if (!ignoreResults) {
				returnResult(data);
			}else{
				if (!speechStarted && !restartRequested) {
					setStateText(labels.get("MSG07350"));
				}
			}
			// Runs in both branches, so the animation stops whether or not the screen closes.
			listeningAnimation.stop();
		}

		@Override
		public void onRmsChanged(float rms) {
			Logger.log(TAG, "onRmsChanged " + rms);
		}
	};

}
