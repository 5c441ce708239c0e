/*
 * Builds a fixed table from command constants to full request URLs when the singleton is first
 * created, then answers lookups from it. getHost exposes the base address that relative paths are
 * joined to.
 */
package com.torrono.ott.lib.universal.common.http;

import java.util.HashMap;

public class HttpProtocol implements IHttpProtocol {

    private static final String HTTP_HOST = "http://203.0.113.83:8080/BaseTest";

	public static final String URI_GET_CONFIG = "GetConfig";
	public static final String URI_UPLOAD_FILE = "http/upload";
	
	public static final int COMMAND_GET_CONFIG = 0x01;		
	public static final int COMMAND_UPLOAD_FILE = 0x02;		

	private static HttpProtocol mInstance;
	private static HashMap<Integer, String> mCommandInterfacesHashMap;
	
	private HttpProtocol() {
		initCommandHashMap();
	}
	
	public static HttpProtocol getInstance() {
		if (mInstance == null) {
			mInstance = new HttpProtocol();
		}
		return mInstance;
	}

	@Override
	public String getUrlFromCommand(int command) {
		if(mCommandInterfacesHashMap == null) {
			return null;
		}
		// Commands other than COMMAND_GET_CONFIG and COMMAND_UPLOAD_FILE return null.
		return mCommandInterfacesHashMap.get(command);
	}
	
	private void initCommandHashMap() {
		// The map is static but filled from the instance constructor; this check keeps it from
		// being built twice.
		if(mCommandInterfacesHashMap == null) {
			mCommandInterfacesHashMap = new HashMap<Integer, String>();
			loadCommand();
		}
	}
	
	private void loadCommand() {
		if(mCommandInterfacesHashMap != null) {
			mCommandInterfacesHashMap.put(COMMAND_GET_CONFIG, getFullUrl(URI_GET_CONFIG));
			mCommandInterfacesHashMap.put(COMMAND_UPLOAD_FILE, getFullUrl(URI_UPLOAD_FILE));
		}
	}
	
	private String getFullUrl(String uri) {
		if(uri == null) {
			return HTTP_HOST;
		}
		
		// Absolute URLs pass through unchanged; relative ones are joined with a slash, so
		// "GetConfig" becomes HTTP_HOST + "/GetConfig".
		if(uri.startsWith("http://") || uri.startsWith("https://")) {
			return uri;
		} else {
			return HTTP_HOST + "/" + uri;
		}
	}
	
	@Override
	public String getHost() {
		return HTTP_HOST;
	}
}
