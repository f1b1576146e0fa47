/*
 * Post-call screen that reads the number from the "incoming_number" intent extra and offers three
 * buttons. Ignore simply closes the screen. The harasser and defrauder buttons each report the
 * number through NumberInfoManager with the source set to a call, show a long toast with a success
 * or failure text, and close the screen. Both report buttons are wired through
 * initReportCallButton with a duration of -1.
 */
package com.zaldanor.mobileassistant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.zaldanor.mobileassistant.R;
import com.zaldanor.mobileassistant.activity.service.IReportService;
import com.zaldanor.mobileassistant.hessian.so.NumberType;
import com.zaldanor.mobileassistant.phone.NumberInfoManager;
import com.zaldanor.mobileassistant.phone.PhoneUtils;

import java.util.Date;

/**
 * Activity shown when a call ends.
 * Allows users to ignore the call or report the number as harasser or defrauder.
 */
public class EndCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "Create End call activity");
        // Display UI
        setContentView(R.layout.end_call);
        // Requires the launching intent to carry extras with this key; the value is captured by
        // all three click listeners.
        final String number = getIntent().getExtras().getString("incoming_number");
        Button btnIgnore = (Button)findViewById(R.id.ignore);
        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "Ignore the call " + number);
                EndCallActivity.this.finish();
            }
        });
        initReportHarassCallButton(number, -1);
        initReportDefraudCallButton(number, -1);
    }
    
    /**
     * Set up the button reporting the number as defrauder
     */
    private void initReportDefraudCallButton(final String number, int duration) {
        initReportCallButton(number, duration, 
                R.id.report_as_defraud, 
                NumberType.DEFRAUDER_NUMBER);
    }
    
    /*
     * Set up the button reporting the number as harasser
     */
    private void initReportHarassCallButton(final String number, final int duration) {
        initReportCallButton(number, duration, 
                R.id.report_as_harass, 
                NumberType.HARASSER_NUMBER);
    }
    
    /*
     * Report the number with the given type when the button is clicked
     */
    private void initReportCallButton(final String number, 
            final long duration, int buttonId, NumberType type) {
        // The int duration from the callers widens to long here and is captured by the click
        // listener.
        Button btnReport = (Button)findViewById(buttonId);
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Report as defrauder/harasser
                ItemInfo currentItem = 
                        new ItemInfo(0, number, new Date().getTime(), null);
                currentItem.setDuration(duration);
                IReportService.State result = 
                        NumberInfoManager.INSTANCE.report(
                                EndCallActivity.this,
                                type, 
                                currentItem, 
                                IReportService.SOURCE.SOURCE_CALL);
                String text = null;
                // Only FAIL shows the failure text; any other state is treated as success.
                if (result == IReportService.State.FAIL) {
                    text = "举报失败";
                } else {
                    text = "举报成功";
                }
                PhoneUtils.showLongToast(EndCallActivity.this, text);
                
                // The activity finishes right after the toast is queued; the toast stays visible
                // after the activity closes.
                EndCallActivity.this.finish();
            }
        });
    }
    
    // Constants
    private static final String TAG = "EndCallActivity";
}
