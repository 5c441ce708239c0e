package com.torrono.ott.lib.universal.common.http;

/**
 * The server of the HttpManager commands: its host and the url of each command.
 */
public interface IHttpProtocol {

	String getUrlFromCommand(int command);

	String getHost();
}
