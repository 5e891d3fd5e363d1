package com.mz.li.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.mz.li.R;

/**
 * Web page opened from the bottom menu. The url may be given before the view exists; it is kept
 * and loaded when the view is made.
 */
public class WebViewFragment extends Fragment {

	private WebView webView;
	private String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.web_view_fragment, container, false);
		webView = (WebView) view.findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this WebView, so Back can walk its history.
		webView.setWebViewClient(new WebViewClient());
		// Loads a url that was given before the view existed.
		if (url != null) {
			webView.loadUrl(url);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this, loadDataByUrl only stores the url, and it is loaded when the next view is
		// made.
		webView = null;
	}

	public void loadDataByUrl(String url) {
		this.url = url;
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

	/**
	 * True when the page went back in its own history.
	 */
	public boolean goBack() {
		// Returns false when there is no view or no history left, so the caller handles Back
		// itself.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}
}
