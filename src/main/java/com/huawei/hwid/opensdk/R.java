package com.huawei.hwid.opensdk;

public final class R {

}
