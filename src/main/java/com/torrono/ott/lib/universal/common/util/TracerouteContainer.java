package com.torrono.ott.lib.universal.common.util;

/**
 * One hop of a traceroute: who answered (host name and ip, "*" when nobody did), after how many
 * ms, and whether an answer came.
 */
public class TracerouteContainer {
	private String mHostname;
	private String mIp;
	private float mMs;
	private boolean mIsSuccessful;

	public TracerouteContainer(String hostname, String ip, float ms, boolean isSuccessful) {
		mHostname = hostname;
		mIp = ip;
		mMs = ms;
		mIsSuccessful = isSuccessful;
	}

	public String getHostname() {
		return mHostname;
	}

	public String getIp() {
		return mIp;
	}

	public float getMs() {
		return mMs;
	}

	public boolean isSuccessful() {
		return mIsSuccessful;
	}
}
