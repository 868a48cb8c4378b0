/*
 * Stand-in for the Google Mobile Ads banner view, whose SDK no registry reachable here serves. Ads
 * are not rebuilt: it is a plain grey box that says it is an ad once asked to load, and reaches no
 * network, so resume, pause and destroy have nothing to do.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}

	public void load() {
		setText("Ad");
	}

	public void resume() {
		// no ad runs here
	}

	public void pause() {
		// no ad runs here
	}

	public void destroy() {
		// no ad runs here
	}
}
