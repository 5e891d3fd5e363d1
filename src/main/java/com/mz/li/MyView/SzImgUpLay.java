/*
 * Compound view that inflates the img_up_lay layout into itself and exposes its image view and
 * close button as public fields; each constructor calls init, so the fields are set whether the
 * view is built in code or from XML.
 */
package com.mz.li.MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mz.li.R;

public class SzImgUpLay extends RelativeLayout {
	
	public ImageView imageView;
	public Button closeBtn;
	public SzImgUpLay(Context context) {
		super(context);
		init();
	}

	public SzImgUpLay(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SzImgUpLay(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Passing this as the root attaches the inflated children directly to this RelativeLayout,
		// so the lookups below search its own tree.
		LayoutInflater.from(getContext()).inflate(R.layout.img_up_lay, this);
		imageView = (ImageView) findViewById(R.id.img_up_lay_imgview);
		closeBtn = (Button) findViewById(R.id.img_up_lay_closeBtn);

	}
}
