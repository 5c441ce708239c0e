package com.torrono.ott.lib.injection.annotation;

public enum InjectType {
    NATIVE, EPG
}
