/*
 * Holds a POST target for SzNetTool.doPost: the URL, the parameters frozen into an OkHttp
 * FormBody, a cache flag and optional image paths.
 */
package com.raltebex.component.net;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;

public class SzRequest {

	private String mUrl;
	private FormBody formBody;
	private boolean useCache;
	private ArrayList<String> imgPath;

	private SzRequest(String url, boolean useCache) {
		this.mUrl = url;
		this.useCache = useCache;
	}

	/**
	 * Both public constructors leave formBody non-null: null params give an empty FormBody, so
	 * getFormBody().size() is 0 rather than a crash.
	 */
	public SzRequest(String url, TreeMap<String, String> params) {
		this(url, params, false);
		formBody = buildFormBody(params);
	}

	public SzRequest(String url, TreeMap<String, String> params, boolean useCache) {
		this(url, useCache);
		formBody = buildFormBody(params);
	}

	public boolean isUseCache() {
		return useCache;
	}

	public String getUrl() {
		return mUrl;
	}

	public FormBody getFormBody() {
		return formBody;
	}

	/**
	 * Entries are added in TreeMap key order, so {b=2, a=1} yields fields a then b.
	 */
	private FormBody buildFormBody(TreeMap<String, String> params) {
		FormBody.Builder builder = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.add(entry.getKey(), entry.getValue());
			}
		}
		return builder.build();
	}
	public void setImgPath(ArrayList<String> imgPath) {
		this.imgPath = imgPath;
	}
	public ArrayList<String> getImgPath()
	{
		return imgPath;
	}
}
