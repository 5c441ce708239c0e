package com.torrono.tv.lib.plugin.biz.retrofit;

import com.torrono.tv.lib.core.download.Tls12SocketFactory;

import javax.net.ssl.SSLSocketFactory;

/**
 * 插件下载和接口用的TLS socket工厂：即core里的Tls12SocketFactory（旧系统默认不开TLSv1.2）
 */
public class TLSSocketFactory extends Tls12SocketFactory {
    public TLSSocketFactory(SSLSocketFactory delegate) {
        super(delegate);
    }
}
