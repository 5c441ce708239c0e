package com.huawei.hwid.opensdk;

/**
 * Holds no fields, so this package exposes no attribute IDs.
 */
public final class R$attr {
}
