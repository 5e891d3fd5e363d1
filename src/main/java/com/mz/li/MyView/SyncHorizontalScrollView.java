/*
 * Horizontal scroller that keeps two arrow images in step with its scroll position, rechecking
 * them after each layout and each scroll change.
 */
package com.mz.li.MyView;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * Tab bar scroller: the left arrow shows while it can scroll left, the right arrow while it can
 * scroll right.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private ImageView leftImage;
	private ImageView rightImage;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity context) {
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		showAndHideArrow();
	}

	private void showAndHideArrow() {
		// Does nothing until setSomeParam has supplied both arrows.
		if (leftImage == null || rightImage == null) {
			return;
		}
		// INVISIBLE rather than GONE keeps the arrows' space, so the bar does not shift as they
		// toggle.
		leftImage.setVisibility(canScrollHorizontally(-1) ? View.VISIBLE : View.INVISIBLE);
		rightImage.setVisibility(canScrollHorizontally(1) ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The content width can change on layout, which changes whether either side can still
		// scroll.
		showAndHideArrow();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showAndHideArrow();
	}
}
