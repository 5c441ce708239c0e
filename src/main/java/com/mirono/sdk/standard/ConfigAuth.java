/*
 * Supplies the auth port and auth file name to MironoStandardAuth by reading each value from the
 * Config singleton.
 */
package com.mirono.sdk.standard;

import com.mirono.epg.ap.MironoStandardAuth;
import com.mirono.sdk.Config;

/**
 * A non-empty value from Config overrides the MironoStandardAuth default.
 */
public class ConfigAuth extends MironoStandardAuth {
	@Override
	public String getAuthProt() {
		String port = Config.GetInstance().getAUTH_PORT();
		// An empty string means unset; a null from Config would throw here.
		if (!port.equals("")) {
			return port;
		}
		return super.getAuthProt();
	}

	@Override
	public String getAuthFileName() {
		String name = Config.GetInstance().getAUTH_FILE_NAME();
		if (!name.equals("")) {
			return name;
		}
		return super.getAuthFileName();
	}

}
