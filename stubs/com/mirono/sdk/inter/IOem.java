// Stand-in for the Mirono EPG SDK's OEM interface, which can't be had here: what BaseOem and
// MironoPlay call on an OEM.
package com.mirono.sdk.inter;

import android.content.Context;

import com.mirono.epg.ap.IAuth;
import com.mirono.epg.ap.IProxy;
import com.mirono.sdk.MironoPlay;

public interface IOem {
	void init(Context c, MironoPlay.SDKListener l, String domain, String equipmentId, String appId);

	IAuth getAuth();

	IProxy getProxy();
}
