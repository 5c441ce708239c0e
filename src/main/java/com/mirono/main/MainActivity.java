/*
 * Shows the main layout and, on creation, replaces one fixed host and port inside the desktop URL
 * with another before printing the result; onResume only calls the superclass.
 */
package com.mirono.main;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
	int i=0;
	String host = "http://tvhome.example:8085/android/desktop";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        if(host.contains("tvhome.example:8085")){
			host = host.replace("tvhome.example:8085", "10.1.6.105:8089");
        }
        System.out.println(host);
    }
    
	@Override
	protected void onResume() {
    	super.onResume();
	}

	
}
