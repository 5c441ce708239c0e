/*
 * Holds SDK settings read from mirono.properties through the tvutils PropertiesUtil. init copies
 * each key into its field, passing an empty string as each default. MironoPlay calls init on a
 * background thread and then reads the OEM type, auth flag, proxy port and SDK version from here.
 */
package com.mirono.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.mirono.tvutils.PropertiesUtil;

/**
 * Eager singleton holding settings from mirono.properties. Every field stays null until init runs.
 */
public class Config {
	private static Config instance=new Config();
	/**
	 * oem的类型
	 */
	private String oemType=null;
	
	
	/**
	 * proxy的文件名
	 */
	private String PROXY_FILE_NAME=null;
	
	/**
	 * 内部暴露的端口
	 */
	private  String PROXY_PORT=null;
	/**
	 * 退出暴露的端口
	 */
	private  String PROXY_EXIT_PORT=null;
	
	/**
	 * auth的文件名
	 */
	private  String AUTH_FILE_NAME=null;
	/**
	 * 内部暴露端口
	 */
	private  String AUTH_PORT=null;
	
	/**
	 * 接口版本号
	 */
	private String INTERFACE_VERSION = null;
	
	private String oemid = null;
	
	private String b2bProgramUrl = null;
	private String b2bPlayAuth = null;
	private String b2bImg = null;
	private String b2bUseArea = null;
	private String b2bProductUrl = null;
	private String cityUrl = null;
	private String useAuth = null;
	/**
	 * Derived only through setUseAuth; it stays false if useAuth is empty or not exactly 1.
	 */
	private boolean isUseAuth = false;
	
	
	/**
	 * MironoPlay compares this with the version it saved on the previous start to decide whether
	 * to delete old auth and proxy files.
	 */
	private String sdkVersion = null;
	
	private Config(){
	}
	/**
	 * Returns the single object created when the class loads, so no locking is involved.
	 */
	public static Config GetInstance(){
		return instance;
	}
	
	/**
	 * Builds a new reader on every call, so calling init again overwrites each field with the
	 * file's current values.
	 */
	public void init(Context context){
		PropertiesUtil pu=new PropertiesUtil(context, "mirono.properties");
	    this.setOemType(pu.getProperty("oemType", ""));
		this.setAUTH_PORT(pu.getProperty("authport", ""));
		this.setAUTH_FILE_NAME( pu.getProperty("authfilename", ""));
		this.setPROXY_PORT( pu.getProperty("proxyport", ""));
		this.setPROXY_EXIT_PORT( pu.getProperty("proxyexitport", ""));
		this.setPROXY_FILE_NAME( pu.getProperty("proxyfilename", ""));
		this.setINTERFACE_VERSION(pu.getProperty("interfaceVersion", ""));
		this.setOemid(pu.getProperty("oemid", ""));
		this.setB2bProgramUrl(pu.getProperty("b2bprogramurl", ""));
		this.setB2bPlayAuth(pu.getProperty("b2bplayauth", ""));
		this.setB2bImg(pu.getProperty("b2bplayimg", ""));
		this.setB2bUseArea(pu.getProperty("b2busearea", ""));
		this.setB2bProductUrl(pu.getProperty("b2bproducturl", ""));
		this.setCityUrl(pu.getProperty("b2bcity", ""));
		this.setUseAuth(pu.getProperty("useAuth", ""));
		this.setSdkVersion(pu.getProperty("sdkVersion", ""));
		
	}
	

	public String getSdkVersion() {
		return sdkVersion;
	}


	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}


	public boolean isUseAuth() {
		return isUseAuth;
	}


	/**
	 * Only the exact string 1 sets the flag true and any other non-empty value sets it false. Null
	 * or empty leaves the previous flag untouched, so "true" gives false and "" keeps false on a
	 * first load.
	 */
	public void setUseAuth(String useAuth) {
		this.useAuth = useAuth;
		if(!TextUtils.isEmpty(useAuth)){
			if("1".equals(useAuth)){
				this.isUseAuth=true;
			}else{
				this.isUseAuth=false;
			}
		}
	}


	public void setCityUrl(String cityUrl) {
		this.cityUrl = cityUrl;
	}

	public void setB2bProductUrl(String b2bProductUrl) {
		this.b2bProductUrl = b2bProductUrl;
	}


	public void setB2bUseArea(String b2bUseArea) {
		this.b2bUseArea = b2bUseArea;
	}


	public void setB2bImg(String b2bImg) {
		this.b2bImg = b2bImg;
	}


	public void setB2bPlayAuth(String b2bPlayAuth) {
		this.b2bPlayAuth = b2bPlayAuth;
	}


	public void setB2bProgramUrl(String b2bProgramUrl) {
		this.b2bProgramUrl = b2bProgramUrl;
	}


	public void setOemid(String oemid) {
		this.oemid = oemid;
	}

	/**
	 * oem的类型
	 */
	public String getOemType() {
		return oemType;
	}

	public void setOemType(String oemType) {
		this.oemType = oemType;
	}
	public void setINTERFACE_VERSION(String iNTERFACE_VERSION) {
		this.INTERFACE_VERSION = iNTERFACE_VERSION;
	}
	
	/**
	 * proxy的文件名
	 */
	public String getPROXY_FILE_NAME() {
		return PROXY_FILE_NAME;
	}
	/**
	 * proxy的文件名
	 */
	public void setPROXY_FILE_NAME(String pROXY_FILE_NAME) {
		this.PROXY_FILE_NAME = pROXY_FILE_NAME;
	}
	/**
	 * 内部暴露的端口
	 */
	
	public String getPROXY_PORT() {
		return PROXY_PORT;
	}
	/**
	 * 内部暴露的端口
	 */
	public void setPROXY_PORT(String pROXY_PORT) {
		PROXY_PORT = pROXY_PORT;
	}
	/**
	 * 退出暴露的端口
	 */
	
	public String getPROXY_EXIT_PORT() {
		return PROXY_EXIT_PORT;
	}
	/**
	 * 退出暴露的端口
	 */
	public void setPROXY_EXIT_PORT(String pROXY_EXIT_PORT) {
		PROXY_EXIT_PORT = pROXY_EXIT_PORT;
	}
	/**
	 * auth的文件名
	 */
	
	public String getAUTH_FILE_NAME() {
		return AUTH_FILE_NAME;
	}
	/**
	 * auth的文件名
	 */
	public void setAUTH_FILE_NAME(String aUTH_FILE_NAME) {
		AUTH_FILE_NAME = aUTH_FILE_NAME;
	}
	/**
	 * 内部暴露端口
	 */
	
	public String getAUTH_PORT() {
		return AUTH_PORT;
	}
	/**
	 * 内部暴露端口
	 */
	public void setAUTH_PORT(String aUTH_PORT) {
		AUTH_PORT = aUTH_PORT;
	}
	
}
