package com.torrono.ott.lib.injection.annotation;

public enum InjectTarget {
    WEBVIEW, MEDIA, PAY
}
