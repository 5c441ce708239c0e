package com.torrono.tv.lib.core.net.request;

/**
 * Base of the JSON bodies that NetService posts (Gson writes the fields of each subclass).
 */
public class BaseRequest {
}
