package com.zaldanor.mobileassistant.activity;

import android.view.View;

/**
 * Switches a list row between its display modes
 */
public interface ISwitchViewListener {
    
    /**
     * Switch to normal view with call button
     */
    void switchToNormalView(View row);
    
    /**
     * View with warning message
     */
    void switchToReportedView(View row);
    
    /**
     * View with report button
     */
    void switchToUnReportView(View row);

}
