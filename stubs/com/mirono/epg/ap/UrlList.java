// Stand-in for the Mirono EPG SDK's interface address list, which can't be had here: the
// addresses the portal answers, by name.
package com.mirono.epg.ap;

import java.util.LinkedHashMap;
import java.util.Map;

public class UrlList {
	final Map<String, String> urls = new LinkedHashMap<String, String>();

	public String getUrl(String name) {
		return urls.get(name);
	}
}
