/*
 * Defines a binder interface with one call that reports whether the device is rooted. The abstract
 * Stub accepts incoming transactions, checks the interface token, calls the concrete
 * getDeviceRootStatus and sends the answer back as an int.
 */
package com.zalvidor.emdk.rootdetection;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * An interface to get the root status
 */
public interface IRemoteService extends IInterface {
	public abstract class Stub extends Binder implements IRemoteService {
		public Stub() {
			// Registers this object under the descriptor so that local lookups for that descriptor
			// return it directly.
			attachInterface(this, "com.zalvidor.emdk.rootdetection.IRemoteService");
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString("com.zalvidor.emdk.rootdetection.IRemoteService");
				return true;
			// This is the only method code; the caller must write the same descriptor token first,
			// or enforceInterface throws.
			case FIRST_CALL_TRANSACTION:
				data.enforceInterface("com.zalvidor.emdk.rootdetection.IRemoteService");
				boolean status = this.getDeviceRootStatus();
				reply.writeNoException();
				// The boolean travels as an int: true becomes 1 and false becomes 0.
				reply.writeInt((status) ? 1 : 0);
				return true;
			}

			// Unknown codes fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);

		}

		@Override
		public IBinder asBinder() {
			return this;
		}

	}

	/**
	 * Returns whether the device is rooted.
	 */
	boolean getDeviceRootStatus() throws android.os.RemoteException;

}
