/*
 * Static help screen: it loads its layout, lets the back button close it, and draws eight heading
 * text views in bold.
 */
package com.mz.li.TabFragment.set;

import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mz.li.Base.BaseFragmentActivity;
import com.mz.li.R;

/**流程说明文字*/
public class IntroTxtAct extends BaseFragmentActivity implements View.OnClickListener {
	public static final String Tag = "DbRefreshAct";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_txt_act);
		init();
	}

	private void init() {
		((Button) findViewById(R.id.nav_back)).setOnClickListener(this);
		((Button) findViewById(R.id.nav_done)).setOnClickListener(this);
		setTitlesBold();
	}
	/**
	 * Fake bold thickens the strokes in each view's own paint instead of switching typeface, so it
	 * works with any font. This runs in onCreate, before the first draw, so no invalidate is
	 * needed.
	 */
	private void setTitlesBold(){
		 TextView label = (TextView) findViewById(R.id.intro_txt_big_t);
		  TextPaint tp = label.getPaint(); 
		  tp.setFakeBoldText(true);
		  
		  TextView tv_t0 = (TextView) findViewById(R.id.intro_txt_t0);
		  tp = tv_t0.getPaint(); 
		  tp.setFakeBoldText(true);
		  
		  TextView tv_t1 = (TextView) findViewById(R.id.intro_txt_t1);
		  tp = tv_t1.getPaint(); 
		  tp.setFakeBoldText(true);
		  
		  TextView tv_t2 = (TextView) findViewById(R.id.intro_txt_t2);
		  tp = tv_t2.getPaint(); 
		  tp.setFakeBoldText(true);
		  
		  TextView tv_t3 = (TextView) findViewById(R.id.intro_txt_t3);
		  tp = tv_t3.getPaint(); 
		  tp.setFakeBoldText(true);
		  
		  TextView tv_t4 = (TextView) findViewById(R.id.intro_txt_t4);
		  tp = tv_t4.getPaint(); 
		  tp.setFakeBoldText(true);
		  
		  TextView tv_t5 = (TextView) findViewById(R.id.intro_txt_t5);
		  tp = tv_t5.getPaint(); 
		  tp.setFakeBoldText(true);
		  
		  TextView tv_t6 = (TextView) findViewById(R.id.intro_txt_t6);
		  tp = tv_t6.getPaint(); 
		  tp.setFakeBoldText(true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_back:
			finish();
			break;
		// nav_done has a listener, but its click does nothing.
		case R.id.nav_done:
			break;
		}
	}
}
