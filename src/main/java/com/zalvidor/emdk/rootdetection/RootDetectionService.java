/*
 * Runs the root check and publishes the result three ways: as a broadcast with a boolean
 * RootStatus extra, in root.txt in app storage, and in root.txt on external storage. A start
 * command checks once, broadcasts, writes both files and stops the service. Bound clients get the
 * binder only if native authentication in onCreate succeeded. Each getDeviceRootStatus call reruns
 * the check and rewrites both files.
 */
package com.zalvidor.emdk.rootdetection;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class RootDetectionService extends Service {

	/**
	 * Built in the constructor; onBind hands it out only after authentication.
	 */
	private final IRemoteService.Stub mBinder;

	RootClass rootChecker = null;
	/**
	 * Shared result that both file writers read, so it must be set before they run.
	 */
	boolean status = false;
	private final String ACTION_ROOTED = "com.zalvidor.emdk.rootdetection.ROOT_STATUS";
	boolean screen = false;
	boolean flag = true;
	boolean IsDebug = true;

	public int i = 0;

	/**
	 * Static and never reset here, so once it is true it stays true for the life of the process.
	 */
	private static boolean bModuleAuthenticated = false;
	private static final String TAG = "RootDetectionService";

	public RootDetectionService() {
		mBinder = new IRemoteService.Stub() {
			@Override
			public boolean getDeviceRootStatus() {
				if (IsDebug)
					Log.d(TAG, "Get Status ");
				rootChecker = new RootClass();
				// Sets the shared status before the two writers below read it.
				status = rootChecker.isDeviceRooted();
				WriteToSDCard();
				writeToFile();
				return status;
			}
		};
	}

	@Override
	public void onCreate() {
		super.onCreate();

		if (IsDebug)
			Log.d(TAG, "onCreate");

		/* Authenticate the module through the native security library */
		if (msrootdetection.symbolSecurityAuthenticate() != null) {
			bModuleAuthenticated = true;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (IsDebug)
			Log.d(TAG, "onBind");
		// Without authentication the binding client receives no binder.
		if (!bModuleAuthenticated)
			return null;
		Log.i(TAG, "Service Authenticated");
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (IsDebug)
			Log.d(TAG, "onStartCommand");

		Log.d(TAG, "Service Authentication success");
		intent.getStringExtra("State");
		rootChecker = new RootClass();
		status = rootChecker.isDeviceRooted();

		Intent rootStatusBroadcastIntent = new Intent();
		Bundle rootValueBundle = new Bundle();
		// Receivers read the result from the boolean extra RootStatus on the ROOT_STATUS action.
		rootValueBundle.putBoolean("RootStatus", status);
		rootStatusBroadcastIntent.putExtras(rootValueBundle);
		rootStatusBroadcastIntent.setAction(ACTION_ROOTED);
		rootStatusBroadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sendBroadcast(rootStatusBroadcastIntent);

		WriteToSDCard();
		writeToFile();
		// The service does its work within this one start and then stops itself.
		stopSelf();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (IsDebug)
			Log.d(TAG, "onDestroy");
		stopSelf();
	}

	private void writeToFile() {
		if (IsDebug)
			Log.d(TAG, "writeToFile");
		try {
			// Writes a single character, 1 if rooted and 0 otherwise, into the app's files
			// directory, replacing earlier content.
			FileOutputStream rootFile = openFileOutput("root.txt", MODE_WORLD_READABLE);
			OutputStreamWriter rootFileOutputStreamWriter = new OutputStreamWriter(rootFile);
			try {
				if (status)
					rootFileOutputStreamWriter.write("1");
				else
					rootFileOutputStreamWriter.write("0");
			} finally {
				rootFileOutputStreamWriter.close();
				rootFile.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Unable to write to root.txt file");
			e.printStackTrace();
		}
	}

	private void WriteToSDCard() {
		if (IsDebug)
			Log.d(TAG, "writing to SD Card");
		File sdCard = Environment.getExternalStorageDirectory();
		// If external storage is not writable, nothing is written and only an error is logged.
		if (sdCard.canWrite()) {
			try {
				File rootFile = new File(sdCard, "root.txt");
				// The stream truncates the file, so it holds only the latest 1 or 0.
				FileOutputStream rootFileOut = new FileOutputStream(rootFile);
				OutputStreamWriter rootFileWriter = new OutputStreamWriter(rootFileOut);
				try {
					if (status)
						rootFileWriter.write("1");
					else
						rootFileWriter.write("0");
					rootFileWriter.flush();
				} finally {
					// Closing the writer also closes the underlying file stream.
					rootFileWriter.close();
				}
			} catch (FileNotFoundException e) {
				Log.e(TAG, "File Not Found");
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(TAG, "Input Output Exception");
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "Please Mount the Sd Card");
		}
	}

}
