// Stand-in for the Mirono EPG SDK's signed-in user, which can't be had here: the auth program's
// answer (status "0" = signed in) and the portal the interface address list is asked from.
package com.mirono.epg.ap;

public class User {
	private final String status;
	private final String portal;
	private final String uid;
	private final String oemid;
	private final String hid;

	public User(String status, String portal, String uid, String oemid, String hid) {
		this.status = status;
		this.portal = portal;
		this.uid = uid;
		this.oemid = oemid;
		this.hid = hid;
	}

	public String getStatus() {
		return status;
	}

	public String getPortal() {
		return portal;
	}

	public String getUid() {
		return uid;
	}

	public String getOemid() {
		return oemid;
	}

	public String getHid() {
		return hid;
	}
}
