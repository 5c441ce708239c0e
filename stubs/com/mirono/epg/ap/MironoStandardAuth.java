// Stand-in for the Mirono EPG SDK's standard auth (a native auth program on a local port), which
// can't be had here. Without the program no one is signed in: getUser answers null.
package com.mirono.epg.ap;

import android.content.Context;

import java.io.File;

public class MironoStandardAuth implements IAuth {

	public String getAuthProt() {
		return "";
	}

	public String getAuthFileName() {
		return "";
	}

	@Override
	public void startAuth(Context context) {
	}

	@Override
	public User getUser() {
		return null;
	}

	@Override
	public void exitAuth() {
	}

	@Override
	public void deleteAuthFiles(Context context) {
		new File(context.getFilesDir(), getAuthFileName()).delete();
	}
}
