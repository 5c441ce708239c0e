package com.torrono.tv.lib.core.utils;

import com.torrono.tv.lib.core.download.ThreadPoolProxy;

/**
 * Shared thread pools.
 */
public class ThreadPoolProxyFactory {

    private static ThreadPoolProxy sDownLoadThreadPoolProxy;

    /**
     * The pool of DownloadUtils: three downloads at a time, more wait in its queue.
     */
    public static synchronized ThreadPoolProxy getDownLoadThreadPoolProxy() {
        if (sDownLoadThreadPoolProxy == null) {
            sDownLoadThreadPoolProxy = new ThreadPoolProxy(3, 3);
        }
        return sDownLoadThreadPoolProxy;
    }
}
