// Stand-in for the Ju HTTP library's stack, which can't be had here: the DNS and back-off parts
// that its interceptors are given.
package com.ju.lib.datacommunication.network.http.core;

public interface HttpStack {

    interface Dns {
        HostInfo parse(String host);

        /** The host could not be connected to (at the address given, or any when null). */
        void failed(String host, String address);
    }

    interface BackoffRetry {
        long backoffTimeMillis(int attemptIndex);
    }
}
