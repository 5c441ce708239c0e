/*
 * Backend contract that AuthManager drives: start, poll the user, exit, delete files.
 */
package com.mirono.epg.ap;

import android.content.Context;

public interface IAuth {
	public void startAuth(Context context);
	public User getUser();
	public void exitAuth();
	public void deleteAuthFiles(Context context);
}
