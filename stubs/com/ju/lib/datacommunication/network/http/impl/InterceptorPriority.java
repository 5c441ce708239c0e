// Stand-in for the Ju HTTP library's interceptor order, which can't be had here.
package com.ju.lib.datacommunication.network.http.impl;

public enum InterceptorPriority {
    HIGH, NORMAL, LOW
}
