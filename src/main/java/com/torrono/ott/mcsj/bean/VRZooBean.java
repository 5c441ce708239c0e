package com.torrono.ott.mcsj.bean;

import java.util.List;

/**
 * The VR zoo scene that the page hands to VRZoo.show: a skybox cube and the videos, gifs and road
 * signs placed on its sides.
 */
public class VRZooBean {
    private CubeBean cube;
    private List<VideoBean> video;
    private List<GifBean> gif;
    private List<RoadSignBean> roadSign;

    public CubeBean getCube() {
        return cube;
    }

    public List<VideoBean> getVideo() {
        return video;
    }

    public List<GifBean> getGif() {
        return gif;
    }

    public List<RoadSignBean> getRoadSign() {
        return roadSign;
    }
}
