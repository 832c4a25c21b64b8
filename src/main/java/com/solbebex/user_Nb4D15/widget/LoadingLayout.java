/*
 * Builds a pull-up footer from public_list_pullup that shows either a direction arrow or a
 * progress bar. The arrow turns 180 degrees with flipUp and back with flipDown, and showArrow and
 * showProgress switch which of the two is shown. Each display method is guarded by disabled, which
 * nothing in this class sets, so it stays false. The label setters only store their strings.
 */
package com.solbebex.user_Nb4D15.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solbebex.user_Nb4D15.R;

public class LoadingLayout extends FrameLayout {

	private final ImageView arrowImage;
	private final ProgressBar progressBar;

	private final Animation flipUpAnimation;
	private final Animation flipDownAnimation;

	private String pullLabel;
	private String refreshingLabel;
	private String releaseLabel;

	/**
	 * Never assigned here, so every guarded call runs.
	 */
	private boolean disabled;

	public LoadingLayout(Context context, String releaseLabel, String pullLabel, String refreshingLabel) {
		super(context);
		// Inflating with this as root adds the layout to this FrameLayout and returns this view,
		// so header is this.
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.public_list_pullup, this);
		arrowImage = (ImageView) header.findViewById(R.id.pullup_arrow);
		progressBar = (ProgressBar) header.findViewById(R.id.pullup_progress);

		LinearInterpolator interpolator = new LinearInterpolator();
		float pivotX = 0.5f;
		float pivotY = 0.5f;
		int duration = 150;
		// Turns about the arrow's centre from 0 to -180 degrees over 150 ms; fill-after keeps it
		// turned once the animation ends.
		flipUpAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
		flipUpAnimation.setInterpolator(interpolator);
		flipUpAnimation.setDuration(duration);
		flipUpAnimation.setFillAfter(true);

		// Reverse turn back to upright, with the same pivot, speed and fill-after.
		flipDownAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
		flipDownAnimation.setInterpolator(interpolator);
		flipDownAnimation.setDuration(duration);
		flipDownAnimation.setFillAfter(true);

		this.releaseLabel = releaseLabel;
		this.pullLabel = pullLabel;
		this.refreshingLabel = refreshingLabel;

		arrowImage.setImageResource(R.drawable.public_list_pullup);
		if (!disabled) {
			arrowImage.setVisibility(View.VISIBLE);// 随即被下一行隐藏
		}
		// Both views start hidden until showArrow or showProgress is called.
		arrowImage.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
	}

	public void showArrow() {
		if (!disabled) {
			arrowImage.setVisibility(View.VISIBLE);
			// GONE takes the bar out of layout, while showProgress hides the arrow with INVISIBLE,
			// which keeps its space.
			progressBar.setVisibility(View.GONE);
		}
	}

	public void flipUp() {
		if (!disabled) {
			// Clearing first makes a flip started during the other one restart from its own start
			// angle.
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipUpAnimation);
		}
	}

	public void showProgress() {
		if (!disabled) {
			// Clearing drops the fill-after rotation, so the arrow is upright the next time
			// showArrow makes it visible.
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void flipDown() {
		if (!disabled) {
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipDownAnimation);
		}
	}

	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	public void setTextColor(int color) {
	}
}
