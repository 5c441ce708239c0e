package com.torrono.ott.lib.injection.annotation;

public enum InjectChannel {
    DEFAULT, SPECIFICED
}
