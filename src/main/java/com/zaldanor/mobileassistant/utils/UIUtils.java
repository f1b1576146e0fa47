/*
 * Helpers that find a TextView by id, in an activity or inside a view, and set its text,
 * optionally hiding it when the text is empty.
 */
package com.zaldanor.mobileassistant.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class UIUtils {
	public static void setTextViewContent(Activity context, int viewId, String content) {
		TextView textView = (TextView)context.findViewById(viewId);
		textView.setText(content);
	}
	
	public static void setTextViewContent(View view, int viewId, String content) {
		TextView textView = (TextView)view.findViewById(viewId);
		textView.setText(content);
	}	
	
	public static void setTextViewContentAndShowOrHide(View view, int viewId, String content) {
		TextView textView = (TextView)view.findViewById(viewId);
		textView.setText(content);
		
		// Only an empty string hides the view; null counts as non-empty and makes a gone view
		// visible.
		if ("".equals(content) && textView.getVisibility() != View.GONE) {
			textView.setVisibility(View.GONE);
		} else if (!"".equals(content) && textView.getVisibility() == View.GONE) {
			textView.setVisibility(View.VISIBLE);
		}
	}
	
	public static void setTextViewContentAndShowOrHide(Activity context, int viewId, String content) {
		TextView textView = (TextView)context.findViewById(viewId);
		textView.setText(content);
		
		// Same visibility rule as the View overload above.
		if ("".equals(content) && textView.getVisibility() != View.GONE) {
			textView.setVisibility(View.GONE);
		} else if (!"".equals(content) && textView.getVisibility() == View.GONE) {
			textView.setVisibility(View.VISIBLE);
		}
	}	
}
