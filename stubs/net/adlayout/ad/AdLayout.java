// Stand-in for the ad SDK's view, which no registry serves: an empty view in the layout that shows no
// ads.
package net.adlayout.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout {

	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onDestroy() {
	}
}
