package com.torrono.ott.lib.im.interfaces;

/**
 * A message from the pomelo (IM) connection for the page: the id of the page's callback and the
 * message data (JSON).
 */
public interface IMessageCallback {

    void pomeloCallback(int callbackid, String data);
}
