/*
 * Defines a Binder interface with fourteen getters that take no arguments and each return one
 * string, plus the Stub and Proxy that carry those calls between processes. A client turns an
 * IBinder into an IShareData with Stub.asInterface and gets either the service object itself or a
 * Proxy. The Proxy writes the interface token, sends a numbered transaction and reads back one
 * string. The service side extends Stub and implements the getters, and onTransact maps each
 * transaction code to one getter and writes its result into the reply. The Proxy's codes and the
 * Stub's switch cases must stay paired, since the number 1 through 14 alone picks which getter
 * runs.
 */
package com.dalvera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IShareData extends IInterface {
	/**
	 * Through the Proxy, each getter can throw RemoteException, either because transact failed or
	 * because the remote side wrote back an exception.
	 */
	public abstract String getStbId() throws RemoteException;

	public abstract String getStbType() throws RemoteException;

	public abstract String getIp() throws RemoteException;

	public abstract String getMac() throws RemoteException;

	public abstract String getUserId() throws RemoteException;

	public abstract String getUserToken() throws RemoteException;

	public abstract String getUserGroup() throws RemoteException;

	public abstract String getPlatform() throws RemoteException;

	public abstract String getVendor() throws RemoteException;

	public abstract String getSupportMultiPlayer() throws RemoteException;

	public abstract String getReserved() throws RemoteException;

	public abstract String getEPGServerURL() throws RemoteException;
	
	public abstract String getDeviceID()throws RemoteException;
	
	public abstract String getDeviceCode() throws RemoteException;

	/**
	 * Base class for the service side: a Binder whose onTransact unpacks each incoming call and
	 * dispatches it to the abstract getters that a subclass supplies.
	 */
	public static abstract class Stub extends Binder implements IShareData {
		/**
		 * Returns null for a null binder. If the binder is a Stub in this process,
		 * queryLocalInterface hands back that object, so calls are plain method calls. Otherwise
		 * it wraps the binder in a Proxy that marshals every call.
		 */
		public static IShareData asInterface(IBinder binder) {
			if(binder == null) {
				return null;
			} else {
				IInterface iin = binder.queryLocalInterface("com.dalvera.IShareData");
				return iin != null && iin instanceof IShareData ? (IShareData)iin : new Stub.Proxy(binder);
			}
		}

		public Stub() {
			// Registers this object under the descriptor so that queryLocalInterface in
			// asInterface can find it; without this, callers in the same process would get a Proxy
			// instead of the object.
			this.attachInterface(this, "com.dalvera.IShareData");
		}

		/**
		 * Runs on a Binder thread for each incoming call and returns true for every code handled
		 * here; flags are not read.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch(code) {
			case 1:
				// enforceInterface reads the token the Proxy wrote first and throws if it names
				// another descriptor, so a parcel built for a different interface is rejected
				// before the getter runs.
				data.enforceInterface("com.dalvera.IShareData");
				String stbId = this.getStbId();
				// The no-exception header must come before the string, because the Proxy calls
				// readException before readString and expects the header at that position.
				reply.writeNoException();
				reply.writeString(stbId);
				return true;
			// Cases 2 to 14 repeat the same check, call, header and write steps, each for the
			// getter whose number the Proxy sends.
			case 2:
				data.enforceInterface("com.dalvera.IShareData");
				String stbType = this.getStbType();
				reply.writeNoException();
				reply.writeString(stbType);
				return true;
			case 3:
				data.enforceInterface("com.dalvera.IShareData");
				String ip = this.getIp();
				reply.writeNoException();
				reply.writeString(ip);
				return true;
			case 4:
				data.enforceInterface("com.dalvera.IShareData");
				String mac = this.getMac();
				reply.writeNoException();
				reply.writeString(mac);
				return true;
			case 5:
				data.enforceInterface("com.dalvera.IShareData");
				String userId = this.getUserId();
				reply.writeNoException();
				reply.writeString(userId);
				return true;
			case 6:
				data.enforceInterface("com.dalvera.IShareData");
				String userToken = this.getUserToken();
				reply.writeNoException();
				reply.writeString(userToken);
				return true;
			case 7:
				data.enforceInterface("com.dalvera.IShareData");
				String userGroup = this.getUserGroup();
				reply.writeNoException();
				reply.writeString(userGroup);
				return true;
			case 8:
				data.enforceInterface("com.dalvera.IShareData");
				String platform = this.getPlatform();
				reply.writeNoException();
				reply.writeString(platform);
				return true;
			case 9:
				data.enforceInterface("com.dalvera.IShareData");
				String vendor = this.getVendor();
				reply.writeNoException();
				reply.writeString(vendor);
				return true;
			case 10:
				data.enforceInterface("com.dalvera.IShareData");
				String supportMultiPlayer = this.getSupportMultiPlayer();
				reply.writeNoException();
				reply.writeString(supportMultiPlayer);
				return true;
			case 11:
				data.enforceInterface("com.dalvera.IShareData");
				String reserved = this.getReserved();
				reply.writeNoException();
				reply.writeString(reserved);
				return true;
			case 12:
				data.enforceInterface("com.dalvera.IShareData");
				String epgServerURL = this.getEPGServerURL();
				reply.writeNoException();
				reply.writeString(epgServerURL);
				return true;
			case 13:
				data.enforceInterface("com.dalvera.IShareData");
				String deviceId = this.getDeviceID();
				reply.writeNoException();
				reply.writeString(deviceId);
				return true;
			case 14:
				data.enforceInterface("com.dalvera.IShareData");
				String deviceCode = this.getDeviceCode();
				reply.writeNoException();
				reply.writeString(deviceCode);
				return true;
			// The caller asks for the descriptor, and no interface token is checked.
			case INTERFACE_TRANSACTION:
				reply.writeString("com.dalvera.IShareData");
				return true;
			}
			// Any other code goes to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client-side implementation that forwards each getter to the remote Binder held in
		 * mRemote.
		 */
		private static final class Proxy implements IShareData {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			/**
			 * Returns the wrapped remote binder, so callers can hand it on or pass it back to
			 * asInterface.
			 */
			public final IBinder asBinder() {
				return this.mRemote;
			}

			/**
			 * Sends transaction 1 synchronously (flag 0 waits for the reply) and returns the
			 * string the Stub wrote, which is null if the service's getter returned null.
			 */
			public final String getStbId() throws RemoteException {
				// Both parcels come from the shared pool and go back to it in the finally block,
				// even when transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				String result;
				try {
					data.writeInterfaceToken("com.dalvera.IShareData");
					this.mRemote.transact(1, data, reply, 0);
					// readException rethrows an exception the remote side reported in place of the
					// no-exception header; only after that is the string read.
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			/**
			 * Same obtain, token, transact, readException, readString and recycle steps as
			 * getStbId. Only the code differs: 2 here, and in each later getter the codes follow
			 * declaration order up to 14.
			 */
			public final String getStbType() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				String result;
				try {
					data.writeInterfaceToken("com.dalvera.IShareData");
					this.mRemote.transact(2, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			public final String getIp() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				String result;
				try {
					data.writeInterfaceToken("com.dalvera.IShareData");
					this.mRemote.transact(3, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			public final String getMac() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				String result;
				try {
					data.writeInterfaceToken("com.dalvera.IShareData");
					this.mRemote.transact(4, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			public final String getUserId() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				String result;
				try {
					data.writeInterfaceToken("com.dalvera.IShareData");
					this.mRemote.transact(5, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			public final String getUserToken() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				String result;
				try {
					data.writeInterfaceToken("com.dalvera.IShareData");
					this.mRemote.transact(6, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			public final String getUserGroup() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				String result;
				try {
					data.writeInterfaceToken("com.dalvera.IShareData");
					this.mRemote.transact(7, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			public final String getPlatform() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				String result;
				try {
					data.writeInterfaceToken("com.dalvera.IShareData");
					this.mRemote.transact(8, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			public final String getVendor() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				String result;
				try {
					data.writeInterfaceToken("com.dalvera.IShareData");
					this.mRemote.transact(9, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			public final String getSupportMultiPlayer() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				String result;
				try {
					data.writeInterfaceToken("com.dalvera.IShareData");
					this.mRemote.transact(10, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			public final String getReserved() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				String result;
				try {
					data.writeInterfaceToken("com.dalvera.IShareData");
					this.mRemote.transact(11, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			public final String getEPGServerURL() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				String result;
				try {
					data.writeInterfaceToken("com.dalvera.IShareData");
					this.mRemote.transact(12, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}
			
			public final String getDeviceID()throws RemoteException{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				String result;
				try {
					data.writeInterfaceToken("com.dalvera.IShareData");
					this.mRemote.transact(13, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}
			/**
			 * Uses code 14, the last case the Stub handles. A new getter needs a new code here and
			 * a matching case in onTransact.
			 */
			public final String getDeviceCode() throws RemoteException{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				String result;
				try {
					data.writeInterfaceToken("com.dalvera.IShareData");
					this.mRemote.transact(14, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}
		}
	}
}
