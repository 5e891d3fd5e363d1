package com.mz.li.MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mz.li.R;

/**
 * Loading / error / empty area: a spinner, a message and a retry button. Callers switch the parts
 * themselves (see BaseListViewFragment.setState).
 */
public class LoadingLayout extends LinearLayout {

	public LoadingBar loadingBar;
	public TextView loadingText;
	public View loadingButton;

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// attachToRoot true puts the layout's children straight into this LinearLayout, which is
		// where the lookups below find them.
		LayoutInflater.from(context).inflate(R.layout.loading_layout, this, true);
		loadingBar = (LoadingBar) findViewById(R.id.loading_bar);
		loadingText = (TextView) findViewById(R.id.loading_text);
		// Kept as a plain View, so the layout may use any view type for the retry control.
		loadingButton = findViewById(R.id.loading_button);
	}

	/**
	 * Spinner that shows while started and hides when stopped.
	 */
	public static class LoadingBar extends ProgressBar {

		public LoadingBar(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void start() {
			setVisibility(View.VISIBLE);
		}

		public void stop() {
			// GONE rather than INVISIBLE, so a stopped spinner takes no room in the centred
			// column.
			setVisibility(View.GONE);
		}
	}
}
