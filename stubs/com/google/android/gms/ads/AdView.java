// Stand-in for the ad service's banner view: no ad network exists here, so no ad ever loads
// and the view stays as the layout left it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// The listener is never called: nothing loads.
	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}
}
