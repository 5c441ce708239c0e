/*
 * Rewrites URLs by swapping each configured domain name for its IP address. The name-to-IP pairs
 * are read from an XML source whose path comes from the ip_path property. One lazily created
 * instance holds the list. getChangeUrl uses the list when it is non-empty and otherwise calls
 * initBasicData to load it, returning the input unchanged if loading yields nothing.
 */
package com.mirono.main.service;

import com.mirono.main.domain.Result;
import com.mirono.main.util.PropertiesUtil;
import com.mirono.main.util.XMLReadUtil;

import java.util.List;

public class DomainNameToIPService {
	private static DomainNameToIPService instance;
	private List<Result> results;
	/**
	 * Resolved once at class initialisation; null if the properties resource or key can't be read.
	 */
	public static String path = PropertiesUtil.getProperty("ip_path");
	/**
	 * Consecutive attempts that threw; a successful load sets it back to zero.
	 */
	private int count = 0;
	public static DomainNameToIPService getInstance(){
		if(instance==null){
			instance=new DomainNameToIPService();
		}
		return instance;
	}
	public boolean initBasicData(){
		System.out.println("initBasicData");
		try{
			System.out.println("ip_path---->"+path);
			
		results = XMLReadUtil.getResult(path);
		if(results!=null&&results.size()>0){
			count = 0;
			System.out.println("initBasicData end true");
			return true;
		}else{
			System.err.println("result is null");
		}
		}catch(Exception e){
			// The count is not reset after the last attempt. From a count of zero, failures give
			// counts 1 and 2 with a retry each, then 3 ends the run with false, and a later
			// exception returns false without retrying.
			count++;
			System.out.println("Exception----->"+"count="+count);
			e.printStackTrace();
			
			// retry up to three times on failure
			if(count<3){
				return initBasicData();
			}
		}
		System.out.println("initBasicData end false");
		return false;
		
	}
	public String getChangeUrl(String url){
		System.out.println("getChangeUrl");
		System.out.println("input url---->"+url);
		if(results!=null&&results.size()>0){
			String changedUrl = url;
			for(int i=0;i<results.size();i++){
				Result result = results.get(i);
				
				String domianName = result.getDomainName();
				String ip = result.getIp();
				System.out.println("---->domianName="+domianName+",ip="+ip);
				if(url.contains(domianName)){
					changedUrl = changedUrl.replace(domianName, ip);
					System.out.println("output _url---->"+changedUrl);
				}
			}
			return changedUrl;
		}else{
			System.out.println("getChangeUrl---else");
			// Loads on demand; on success results is non-empty, so the loop below cannot hit a
			// null list.
			boolean haveIp =  initBasicData();
			if(haveIp){
				System.out.println("getChangeUrl---else---initBasicData---true");
				String changedUrl = url;
				for(int i=0;i<results.size();i++){
					Result result = results.get(i);
					
					String domianName = result.getDomainName();
					String ip = result.getIp();
					System.out.println("---->domianName="+domianName+",ip="+ip);
					if(url.contains(domianName)){
						changedUrl = changedUrl.replace(domianName, ip);
						System.out.println("output _url---->"+changedUrl);
					}
				}
				System.out.println("getChangeUrl---else---initBasicData---true---end");
				return changedUrl;
			}
		}
		return url;
	}
}
