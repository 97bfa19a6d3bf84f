/*
 * Decides whether the device is rooted by checking four fixed paths for existence: two superuser
 * APKs under /system/app, and su binaries under /system/xbin and /system/bin. isDeviceRooted logs
 * every result and returns true if any path exists.
 */
package com.zalvidor.emdk.rootdetection;

import android.util.Log;

import java.io.File;

public class RootClass {

	String TAG = "RootClass";

	public boolean isDeviceRooted() {

		// Each check runs once for this log line and again in the return, so one call can test up
		// to eight paths.
		Log.d(TAG, "checkSuperSU  " + checkSuperSU() + "\n" + "checkSuperUser  " + checkSuperUser() + "\n" + "checkXbinSu  " + checkXbinSu() + "\n" + "checkBinSu  " + checkBinSu());
		// The checks short-circuit, so the checks after the first true one are skipped.
		return checkSuperSU() || checkSuperUser() || checkXbinSu() || checkBinSu();
	}

	public boolean checkSuperSU() {
		boolean check = false;
		// A failed existence test is caught and logged, and the result stays false.
		try {
			File SuperSUAPKFile = new File("/system/app/SuperSU.apk");

			if (SuperSUAPKFile.exists()) {
				check = true;
			}

		} catch (Exception e) {
			Log.e(TAG, "SuperSU APK not exists");

		}

		return check;
	}

	public boolean checkSuperUser() {
		boolean check = false;
		try {
			File SuperUserAPKFile = new File("/system/app/Superuser.apk");
			if (SuperUserAPKFile.exists()) {
				check = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Superuser APK not exists ");
		}

		return check;
	}

	public boolean checkXbinSu() {
		boolean check = false;
		try {
			File xbinSuFile = new File("/system/xbin/su");
			if (xbinSuFile.exists()) {
				check = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "xbin/su not exists");

		}

		return check;
	}

	private boolean checkBinSu() {
		boolean check = false;
		try {
			File binSuFile = new File("/system/bin/su");
			if (binSuFile.exists()) {
				check = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "bin/su not exists");

		}

		return check;
	}

}
