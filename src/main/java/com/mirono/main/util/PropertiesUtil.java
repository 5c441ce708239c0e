/*
 * Looks up one key in the ipchange.properties resource found through the class loader, reading the
 * file anew on each call and returning null when the key is absent or loading throws.
 */
package com.mirono.main.util;

import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
	public static String getProperty(String key){
		 String fileName = "assets/ipchange.properties";
	        try{
	        	ClassLoader loader=PropertiesUtil.class.getClassLoader();
	        	InputStream is=loader.getResourceAsStream(fileName);
	            Properties p=new Properties();
	            try{
	            	// A missing resource gives a null stream, which load rejects with an exception
	            	// that the outer catch turns into null.
	            	p.load(is);
	            }finally{
	            	if(is!=null){
	            		is.close();
	            	}
	            }
	           return p.getProperty(key);
	        }catch(Exception e){
	        	System.out.println( e.getMessage()+"---");
	        }
		return null;
		
	}
}
