/*
 * Runs the root-detection service under Robolectric and prints what one start produced: the first
 * broadcast's action and RootStatus extra, plus the root.txt written to external storage and to
 * the app's private files. It then asks for a binder with the IRemoteService action.
 */
package com.zalvidor.emdk.rootdetection;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/* Robolectric as the service's host: starts it, then binds it as another app would and says whether it was refused. */
@RunWith(RobolectricTestRunner.class)
public class RootDetectionExample {

	@Test
	public void run() throws Exception {
		// Flags 0 and start id 1: onStartCommand runs once, so its broadcast and files exist
		// before the lines below read them.
		RootDetectionService service = Robolectric.buildService(RootDetectionService.class, new Intent()).create().startCommand(0, 1).get();
		// Assumes the start sent at least one broadcast; with none, get(0) throws.
		Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		System.out.println(broadcast.getAction() + " RootStatus: " + broadcast.getBooleanExtra("RootStatus", false));
		System.out.println("root.txt on external storage: " + new String(Files.readAllBytes(Environment.getExternalStorageDirectory().toPath().resolve("root.txt"))));
		System.out.println("root.txt in the app's files: " + new String(Files.readAllBytes(service.getFileStreamPath("root.txt").toPath())));

		// A null binder from onBind is the refusal.
		if (service.onBind(new Intent("com.zalvidor.emdk.rootdetection.IRemoteService")) == null)
			System.out.println("Binding refused: the module is not authenticated");
	}
}
