/*
 * Shows caller details in a toast while the phone rings and starts EndCallActivity after some
 * calls end, driven by phone-state broadcasts. Each broadcast puts TelephonyManager's call state
 * (0 idle, 1 ringing, 2 off-hook) at the front of a static history list. The first two or three
 * entries of that list decide whether the event is a ring, an answer or a hang-up. On a ring, the
 * number's info comes from NumberInfoManager and fills one toast shared through PlaceHolder. A
 * background thread refreshes that toast when the info was not cached, and answering or ending the
 * call cancels it.
 */
package com.zaldanor.mobileassistant.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.zaldanor.mobileassistant.PlaceHolder;
import com.zaldanor.mobileassistant.R;
import com.zaldanor.mobileassistant.hessian.so.NumberType;
import com.zaldanor.mobileassistant.phone.INumberInfo;
import com.zaldanor.mobileassistant.phone.NumberInfoManager;
import com.zaldanor.mobileassistant.utils.UIUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class CallReciever extends BroadcastReceiver {

	private static final String TAG = "CallReciever";
	
	/**
	 * Bound to the looper of the thread that constructs the receiver, so posted runnables run
	 * there and not on the lookup thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Newest state sits at index 0. It is static, so the history carries over between receiver
	 * instances.
	 */
	private static final List<Integer> phoneStateHistory = Collections.synchronizedList(new LinkedList<Integer>());
	/**
	 * Number saved at the last ring, used when a later broadcast carries no number.
	 */
	private static String lastInNumber;

	@Override
	public void onReceive(Context context, Intent intent) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int currentState = tm.getCallState();
		Log.v(TAG, "Current Phone State: " + currentState);
		// Must be inserted before classifying, because every is* check reads index 0. The three
		// checks need different current states, so at most one branch runs.
		phoneStateHistory.add(0, currentState);
		if (isIncomingCall()) {
			onComingCall(context, intent);
		} else if (isEndCall()) {
			onEndCall(context, intent);
		} else if (isAnswerCall()) {
			onAnswerCall(context, intent);
		}

	}

	private void onAnswerCall(Context context, Intent intent) {
		cancelToast();
	}

	// 1 --> 2
	private boolean isAnswerCall() {
		// With fewer than two states there is no transition. For example, history [2, 1, 0] reads
		// as answered.
		int size = phoneStateHistory.size();
		if (size < 2) {
			return false;
		}
		return (phoneStateHistory.get(0) == 2 && phoneStateHistory.get(1) == 1);
	}

	/**
	 * Returns true only for harasser, defrauder and unknown types. A number that can't be resolved
	 * gives false.
	 */
	private boolean needReport(Context context, Intent intent) {
		String incomingNumber = getIncomingNumber(intent);
		if (incomingNumber == null) {
			Log.e(TAG, "Can't get the number when end a call");
			return false;
		} else {
			INumberInfo numberInfo = NumberInfoManager.INSTANCE.getNumberInfo(
					context, incomingNumber);
			switch (numberInfo.getType()) {
			case HARASSER_NUMBER:
			case DEFRAUDER_NUMBER:
			case UNKNOW_NUMBER:
				return true;

			default:
				return false;
			}
		}
	}

	// 1 --> 0
	// or 1 --> 2 --> 0
	private boolean isEndCall() {
		// An outgoing call gives [0, 2, 0], which matches neither pattern, so only calls that rang
		// count as ended.
		int size = phoneStateHistory.size();
		if (size < 2) {
			return false;
		}
		boolean result = (phoneStateHistory.get(0) == 0
				&& phoneStateHistory.get(1) == 1);
		if (!result && size > 2) {
			result = (phoneStateHistory.get(0) == 0 && phoneStateHistory.get(1) == 2 && phoneStateHistory
					.get(2) == 1);
		}
		return result;
	}

	private boolean isIncomingCall() {
		// Every ringing broadcast matches, repeated ones included.
		return currentState() == 1;
	}

	private Integer currentState() {
		// Safe to read index 0 only because onReceive adds a state before any check runs.
		return phoneStateHistory.get(0);
	}

	private void onEndCall(Context context, Intent intent) {
		// The toast is dismissed whether or not EndCallActivity follows.
		cancelToast();
		if (needReport(context, intent)) {
			String incomingNumber = getIncomingNumber(intent);
			Log.v(TAG, "end call: " + incomingNumber);
			Intent myIntent = new Intent(context, EndCallActivity.class);
			// NEW_TASK is needed because the activity is started from a receiver context, not from
			// an activity.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			myIntent.putExtra("incoming_number", incomingNumber);
			context.startActivity(myIntent);
		}
	}

	private String getIncomingNumber(Intent intent) {
		String incomingNumber = intent.getStringExtra("incoming_number");
		if (incomingNumber == null) {
			// Can still be null if no ring has been seen since the process started.
			incomingNumber = lastInNumber;
		}
		return incomingNumber;
	}

	private void cancelToast() {
		LongShowToast toast = (LongShowToast) PlaceHolder.INSTANCE
				.get(PlaceHolder.Type.TOAST);
		// The toast is null until the first ring creates it.
		if (toast != null && toast.isShowing()) {
			toast.cancel();
		}
	}

	private void onComingCall(Context context, Intent intent) {
		LongShowToast toast = getToast(context);
		View v = toast.getToast().getView();
		String incomingNumber = getIncomingNumber(intent);
		Log.v(TAG, "incoming call: " + incomingNumber);
		// Saved before the lookup so end-call handling can fall back to it.
		lastInNumber = incomingNumber;
		// A cached number shows its full info at once. Otherwise local info is shown first and the
		// full lookup runs in the background.
		if (NumberInfoManager.INSTANCE.isInCache(incomingNumber)) {
			INumberInfo numberInfo = NumberInfoManager.INSTANCE.getNumberInfo(
					context, incomingNumber);
			updateToastView(v, numberInfo);
			toast.show(LongShowToast.LENGTH_MAX);
		} else {

			INumberInfo numberInfo = NumberInfoManager.INSTANCE
					.getLocalNumberInfo(context, incomingNumber);
			updateToastView(v, numberInfo);
			toast.show(LongShowToast.LENGTH_MAX);
			
			backgroundRetrieve(context, incomingNumber);

		}
	}

	private void backgroundRetrieve(final Context context, final String number) {
		
		new Thread(new Runnable(){
			
			public void run() {
				
				// The blocking lookup runs on the worker thread. The result is applied only if the
				// latest state is still ringing when it finishes; otherwise it is dropped.
				final INumberInfo numberInfo = NumberInfoManager.INSTANCE.getNumberInfo(context, number);
				if (isIncomingCall()) {
					// View updates are posted back to the handler's thread instead of touching
					// views from the worker.
					handler.post(new Runnable() {
						public void run() {
							LongShowToast toast = getToast(context);
							View v = toast.getToast().getView();
							updateToastView(v, numberInfo);
						}
					});
				}
			}
			
		}).start();
		
	}

	private void updateToastView(View v, INumberInfo numberInfo) {

		// The background is set first, and it throws for unhandled types before any text is
		// written.
		updateCategoryBackground(v, numberInfo.getType());

		UIUtils.setTextViewContent(v, R.id.display_name, numberInfo.getDisplayName());
		UIUtils.setTextViewContent(v, R.id.org, numberInfo.getOrganization());
		UIUtils.setTextViewContent(v, R.id.location, numberInfo.getLocation());
		UIUtils.setTextViewContent(v, R.id.carrier, numberInfo.getCarrier());
		UIUtils.setTextViewContent(v, R.id.category, numberInfo.getWarningMessage());

	}

	/**
	 * Lazily builds a single toast and stores it in PlaceHolder, so every receiver instance reuses
	 * the same view.
	 */
	private LongShowToast getToast(Context context) {
		LongShowToast toast = (LongShowToast) PlaceHolder.INSTANCE
				.get(PlaceHolder.Type.TOAST);
		if (toast == null) {
			View v = LayoutInflater.from(context).inflate(R.layout.coming_call,
					null);
			Toast sys_toast = new Toast(context);
			sys_toast.setView(v);
			sys_toast.setGravity(Gravity.TOP, 0, 0);

			toast = new LongShowToast();
			toast.setToast(sys_toast);
			PlaceHolder.INSTANCE.put(PlaceHolder.Type.TOAST, toast);
		}
		return toast;
	}

	private void updateCategoryBackground(View v, NumberType type) {
		// -1 never reaches setBackgroundResource, because the default case throws.
		int drawId = -1;
		switch (type) {
		case DEFRAUDER_NUMBER:
		case HARASSER_NUMBER:
			// cloud type.
		case LOCAL_DEFRAUDER_NUMBER:
		case LOCAL_HARASSER_NUMBER:
			drawId = R.drawable.bg_msg_red;
			break;
		case UNKNOW_NUMBER:
			drawId = R.drawable.bg_msg_yellow;
			break;
		case WHITE_NUMBER:
		case CONTACT_NUMBER:
			drawId = R.drawable.bg_msg_green;
			break;
		
		default:
			throw new IllegalStateException("Unknown type: " + type);
		}
		View category = v.findViewById(R.id.category);
		category.setBackgroundResource(drawId);
	}

}
