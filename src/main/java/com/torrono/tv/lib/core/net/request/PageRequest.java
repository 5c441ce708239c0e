package com.torrono.tv.lib.core.net.request;

/**
 * Body of the detail requests (content, content package, page): the code of the item.
 */
public class PageRequest extends BaseRequest {

    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
