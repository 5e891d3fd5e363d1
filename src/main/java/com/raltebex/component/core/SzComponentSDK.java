/*
 * Holds one process-wide Context that other classes read through getInstance; it is null until
 * setInstance runs.
 */
package com.raltebex.component.core;

import android.content.Context;

public class SzComponentSDK {

	private static volatile Context mSelfInstance;

	private SzComponentSDK() {
	}

	public static Context getInstance() {
		return mSelfInstance;
	}

	public static void setInstance(Context context) {
		mSelfInstance = context;
	}

}
