// Stand-in for the Mirono SDK's domain-to-IP entry, which can't be had here.
package com.mirono.main.domain;

public class Result {
	private final String domainName;
	private final String ip;

	public Result(String domainName, String ip) {
		this.domainName = domainName;
		this.ip = ip;
	}

	public String getDomainName() {
		return domainName;
	}

	public String getIp() {
		return ip;
	}
}
