package com.zaldanor.mobileassistant.activity;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

/**
 * Wraps a Toast set through setToast, which must happen before show or cancel.
 */
public class LongShowToast {
    /**
     * Use value-1 as toast duration to show as long as possible.  
     */
    public static final int LENGTH_MAX = -1;

    private Toast mToast;
    private boolean mCanceled = true;

    /**
     * new Handler() binds to the creating thread's looper, so create this on a thread with one.
     */
    private Handler mHandler = new Handler();

    public Toast getToast() {
        return mToast;
    }

    public void setToast(Toast mToast) {
        this.mToast = mToast;
    }

    public void show(int duration) {
        // Other values go straight to Toast.setDuration, which expects LENGTH_SHORT or
        // LENGTH_LONG.
        if (duration != LENGTH_MAX) {
            mToast.setDuration(duration);
            mToast.show();
        } else {
            // While a loop is already running, a repeat call does nothing, so only one re-show
            // loop exists.
            if (mCanceled) {
                // Re-show the toast repeatedly until it is cancelled
                mToast.setDuration(Toast.LENGTH_LONG);
                mCanceled = false;
                showUntilCancel();
            }
        }
    }

    public void cancel() {
        Log.d(TAG, "hide");
        mToast.cancel();
        mHandler.removeCallbacksAndMessages(null);
        mCanceled = true;
    }

    public boolean isShowing() {
        return !mCanceled;
    }

    private void showUntilCancel() {
        // Re-shows every 3000 ms until cancel sets mCanceled and drops the pending tick.
        if (!mCanceled) {
            mToast.show();
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showUntilCancel();
                }
            }, 3000);
        }
    }

    // TAG
    private static final String TAG = "MyToast";
}
