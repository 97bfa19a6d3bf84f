package com.zalvidor.emdk.rootdetection;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/* Robolectric as the service's host: starts it, then binds it as another app would. */
@RunWith(RobolectricTestRunner.class)
public class RootDetectionExample {

	@Test
	public void run() throws Exception {
		RootDetectionService service = Robolectric.buildService(RootDetectionService.class, new Intent()).create().startCommand(0, 1).get();
		Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		System.out.println(broadcast.getAction() + " RootStatus: " + broadcast.getBooleanExtra("RootStatus", false));
		System.out.println("root.txt on external storage: " + new String(Files.readAllBytes(Environment.getExternalStorageDirectory().toPath().resolve("root.txt"))));
		System.out.println("root.txt in the app's files: " + new String(Files.readAllBytes(service.getFileStreamPath("root.txt").toPath())));

		IBinder binder = service.onBind(new Intent("com.zalvidor.emdk.rootdetection.IRemoteService"));
		if (binder == null) {
			System.out.println("Binding refused: the module is not authenticated");
			return;
		}
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		data.writeInterfaceToken("com.zalvidor.emdk.rootdetection.IRemoteService");
		binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
		reply.setDataPosition(0);
		reply.readException();
		System.out.println("IRemoteService.getDeviceRootStatus(): " + (reply.readInt() == 1));
	}
}
