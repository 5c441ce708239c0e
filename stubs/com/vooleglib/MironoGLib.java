// Stand-in for the Mirono native launcher library (libvooleglib), which can't be had here. It
// starts the given program file and answers 0, or -1 when it can't be started.
package com.vooleglib;

public class MironoGLib {
	public static int execute(String path) {
		try {
			Runtime.getRuntime().exec(path);
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}
}
