/*
 * Tests the root-detection service and RootClass under Robolectric. withFile briefly creates one
 * su path, so the same checks run with and without a root marker, then removes what it made. One
 * test starts the service twice and checks the broadcast, both root.txt copies and the self-stop.
 * Another checks that an unauthenticated bind returns null and drives an IRemoteService.Stub
 * through raw Parcels.
 */
package com.zalvidor.emdk.rootdetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RootDetectionServiceTest {

	/**
	 * Lets a check be a lambda that throws checked exceptions, which Runnable cannot.
	 */
	interface Check {
		void run() throws Exception;
	}

	/* Creates the file (and the folders it lacks) for the check, and removes all it created. */
	static void withFile(String path, Check check) throws Exception {
		// Collects each missing entry up to the first existing ancestor, deepest first: if only
		// /system exists, /system/xbin/su gives su then xbin. A path that already exists gives an
		// empty list, so nothing existing is deleted.
		List<File> created = new ArrayList<File>();
		for (File f = new File(path); !f.exists(); f = f.getParentFile())
			created.add(f);
		try {
			// Parents first, since createNewFile fails without them.
			new File(path).getParentFile().mkdirs();
			new File(path).createNewFile();
			check.run();
		} finally {
			// Deepest first, so each folder is already empty when its turn comes.
			for (File f : created)
				f.delete();
		}
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void startedServiceBroadcastsWritesAndStops() throws Exception {
		RootDetectionService service = Robolectric.buildService(RootDetectionService.class, new Intent()).create().startCommand(0, 1).get();

		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("com.zalvidor.emdk.rootdetection.ROOT_STATUS", sent.get(0).getAction());
		// Default true: passes only if the extra is present and false.
		assertFalse(sent.get(0).getBooleanExtra("RootStatus", true));
		assertEquals("0", read(new File(Environment.getExternalStorageDirectory(), "root.txt")));
		assertEquals("0", read(service.getFileStreamPath("root.txt")));
		// The service stops itself once the check is done.
		assertTrue(shadowOf(service).isStoppedBySelf());

		// Start id 2 runs while /system/xbin/su exists, giving the second broadcast.
		withFile("/system/xbin/su", () -> service.onStartCommand(new Intent(), 0, 2));
		assertTrue(sent.get(1).getBooleanExtra("RootStatus", false));
		assertEquals("1", read(new File(Environment.getExternalStorageDirectory(), "root.txt")));
		assertEquals("1", read(service.getFileStreamPath("root.txt")));
	}

	@Test
	public void boundServiceRefusedUnlessAuthenticatedAndStubAnswersOverBinder() throws Exception {
		/* The stand-in security library refuses, so the service hands out no binder */
		assertNull(Robolectric.buildService(RootDetectionService.class).create().get().onBind(new Intent()));

		IBinder binder = new IRemoteService.Stub() {
			@Override
			public boolean getDeviceRootStatus() {
				return true;
			}
		};
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		data.writeInterfaceToken("com.zalvidor.emdk.rootdetection.IRemoteService");
		// FIRST_CALL_TRANSACTION reaches the stub's first method, getDeviceRootStatus; true means
		// the call was handled.
		assertTrue(binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0));
		// Rewind before reading what the stub wrote.
		reply.setDataPosition(0);
		// The reply opens with an exception header, which must be read before the result; true
		// then reads as int 1.
		reply.readException();
		assertEquals(1, reply.readInt());

		Parcel descriptor = Parcel.obtain();
		// INTERFACE_TRANSACTION replies with the descriptor string.
		assertTrue(binder.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), descriptor, 0));
		descriptor.setDataPosition(0);
		assertEquals("com.zalvidor.emdk.rootdetection.IRemoteService", descriptor.readString());
		// A code with no method behind it is not handled.
		assertFalse(binder.transact(IBinder.FIRST_CALL_TRANSACTION + 1, Parcel.obtain(), Parcel.obtain(), 0));
	}

	@Test
	public void rootClassFindsEachSuFile() throws Exception {
		RootClass root = new RootClass();
		// None of the su paths exist yet.
		assertFalse(root.isDeviceRooted());
		// Each path exists alone during its check, so every one must trigger detection by itself;
		// the path doubles as the failure message.
		for (String path : new String[] { "/system/app/SuperSU.apk", "/system/app/Superuser.apk", "/system/xbin/su", "/system/bin/su" })
			withFile(path, () -> assertTrue(path, root.isDeviceRooted()));
	}
}
