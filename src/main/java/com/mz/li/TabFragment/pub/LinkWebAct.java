/*
 * Screen that loads one link in a WebView, with a back button that closes it.
 */
package com.mz.li.TabFragment.pub;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mz.li.Base.BaseFragmentActivity;
import com.mz.li.R;

/**
 * Shows the link of a directory entry, given in the extra "LinkWebAct".
 */
public class LinkWebAct extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.link_web_act);
		findViewById(R.id.nav_back).setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps pages that the link opens inside this WebView instead of
		// handing them to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("LinkWebAct"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.nav_back) {
			finish();
		}
	}
}
