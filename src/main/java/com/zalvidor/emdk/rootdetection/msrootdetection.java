/*
 * Loads the native msrootdetection library on first use of the class and exposes its
 * authentication call.
 */
package com.zalvidor.emdk.rootdetection;

import android.util.Log;

class msrootdetection {
	static {
		try {
			System.loadLibrary("msrootdetection");
		} catch (UnsatisfiedLinkError e) {
			// After a failed load, calling the native method throws UnsatisfiedLinkError.
			Log.e("PF_SSAuthenticate", "Secure library loading failed !!");
		}
	}

	static native String symbolSecurityAuthenticate();
}
