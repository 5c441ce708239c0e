// Stand-in for the Ju HTTP library's DNS answer, which can't be had here: a host's addresses.
package com.ju.lib.datacommunication.network.http.core;

import java.net.InetAddress;
import java.util.List;

public class HostInfo {
    private final List<InetAddress> mInetAddress;

    public HostInfo(List<InetAddress> inetAddress) {
        mInetAddress = inetAddress;
    }

    public List<InetAddress> getInetAddress() {
        return mInetAddress;
    }
}
