package com.torrono.tv.lib.newtv.ad;

import java.util.List;

/**
 * One ad of the TV operator's ad list (NewTvAdUtil.getOpenAD): ad id, media id and its materials.
 */
public class NewTvAdBean {

    private String aid;
    private String mid;
    private List<NewTvAdMaterialBean> materials;

    public String getAid() {
        return aid;
    }

    public String getMid() {
        return mid;
    }

    public List<NewTvAdMaterialBean> getMaterials() {
        return materials;
    }
}
