// Stand-in for the Mirono EPG SDK's B2B OEM, which can't be had here: auth from the config and
// the B2B play proxy.
package com.mirono.sdk.b2b;

import com.mirono.epg.ap.IAuth;
import com.mirono.epg.ap.IProxy;
import com.mirono.sdk.inter.BaseOem;
import com.mirono.sdk.standard.ConfigAuth;

public class B2B extends BaseOem {

	@Override
	public IAuth getAuth() {
		return new ConfigAuth();
	}

	@Override
	public IProxy getProxy() {
		return new B2BProxy();
	}
}
