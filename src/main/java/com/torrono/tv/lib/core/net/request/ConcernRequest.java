package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.addLike, addConcern, removeConcern, getIsConcerned; no caller fills it yet.
 */
public class ConcernRequest extends BaseRequest {
}
