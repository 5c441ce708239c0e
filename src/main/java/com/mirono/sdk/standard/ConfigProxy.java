/*
 * Supplies the proxy port, exit port and binary file name from the Config singleton, plus the
 * fixed asset name of the proxy config file that B2BProxy copies.
 */
package com.mirono.sdk.standard;

import com.mirono.epg.ap.MironoStandardProxy;
import com.mirono.sdk.Config;

/**
 * Each getter prefers the non-empty Config value and otherwise falls back to the
 * MironoStandardProxy default.
 */
public class ConfigProxy extends MironoStandardProxy {

	@Override
	public String getProxyProt() {
		String port = Config.GetInstance().getPROXY_PORT();
		// An empty string means unset; a null from Config would throw here.
		if (!port.equals("")) {
			return port;
		}
		return super.getProxyProt();
	}

	@Override
	public String getProxyExitProt() {
		String port = Config.GetInstance().getPROXY_EXIT_PORT();
		if (!port.equals("")) {
			return port;
		}
		return super.getProxyExitProt();
	}

	@Override
	public String getProxyFileName() {
		String name = Config.GetInstance().getPROXY_FILE_NAME();
		if (!name.equals("")) {
			return name;
		}
		return super.getProxyFileName();
	}

	public String v_getProxyConfigName() {
		return "voolert.conf";
	}

}
