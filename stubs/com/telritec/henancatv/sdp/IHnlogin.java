// Stand-in for the Henan cable sign-in service's AIDL interface, which can't be had here: the
// calls that IHnlogin$Stub serves and HnloginProxy sends.
package com.telritec.henancatv.sdp;

import android.os.IInterface;
import android.os.RemoteException;

public interface IHnlogin extends IInterface {
    int Login(String paramString1, String paramString2, String paramString3) throws RemoteException;

    String getPgt() throws RemoteException;

    String getUrl() throws RemoteException;

    boolean getLogState() throws RemoteException;

    void auth(String paramString1, String paramString2, String paramString3, String paramString4) throws RemoteException;

    int getAuthState() throws RemoteException;

    int reLogin() throws RemoteException;
}
