/*
 * A WebView that declines every touch on itself, because onTouchEvent always returns false. On
 * construction it is set up to show transparent, scrollbar-free, JavaScript-enabled pages in
 * UTF-8, scaled to fit its width.
 */
package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solbebex.user_Nb4D15.utils.Utils;

public class UntouchableWebView extends WebView {

	public UntouchableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSettings();
	}

	public UntouchableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSettings();
	}

	private void initSettings() {
		// Software rendering is turned on only where Utils.shouldUseSoftwareLayer asks for it.
		if (Utils.shouldUseSoftwareLayer()) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		setBackgroundColor(Color.TRANSPARENT);
		WebSettings settings = getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		// The wide viewport plus overview mode make pages lay out at their own width and then zoom
		// out to fit the view.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false refuses every touch, so the event goes back to the parent views.
		return false;
	}
}
