/*
 * Declares a binder interface for logging in, logging out and fetching a token, plus a Stub base
 * class that unpacks incoming transactions and calls those methods on itself. A service extends
 * Stub and implements the three methods. Transaction code 1 maps to login, 2 to getToken and 3 to
 * logout, so callers must send the same numbers and descriptor string.
 */
package com.chinamobile.middleware.authjs.aidl;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAuthService extends IInterface {
	/**
	 * 本地认证
	 */
	public void login(String username, String password) throws RemoteException;

	public void logout() throws RemoteException;

	/**
	 * 获取TOKEN
	 */
	public String getToken() throws RemoteException;

	public static abstract class Stub extends Binder implements IAuthService {
		public Stub() {
			// Registers this object under the descriptor, so a local queryLocalInterface with the
			// same string returns it directly.
			this.attachInterface(this, "com.chinamobile.middleware.authjs.aidl.IAuthService");
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.chinamobile.middleware.authjs.aidl.IAuthService");
				return true;
			}
			case 1: {
				// enforceInterface rejects parcels that were not written with the matching
				// descriptor before the arguments are read.
				data.enforceInterface("com.chinamobile.middleware.authjs.aidl.IAuthService");
				String username = data.readString();
				String password = data.readString();
				this.login(username, password);
				reply.writeNoException();
				return true;
			}
			case 2: {
				data.enforceInterface("com.chinamobile.middleware.authjs.aidl.IAuthService");
				String _result = this.getToken();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case 3: {
				data.enforceInterface("com.chinamobile.middleware.authjs.aidl.IAuthService");
				this.logout();
				reply.writeNoException();
				return true;
			}
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}
	}

}
