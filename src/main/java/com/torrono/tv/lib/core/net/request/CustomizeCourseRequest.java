package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.addCustomizeCourseRecord; no caller fills it yet.
 */
public class CustomizeCourseRequest extends BaseRequest {
}
