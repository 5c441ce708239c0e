package com.torrono.ott.mcsj.bean;

/**
 * A gif placed at x,y on one cube side (VRCubeView.SIDE_*).
 */
public class GifBean {
    private String path;
    private int x;
    private int y;
    private int side;

    public String getPath() {
        return path;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getSide() {
        return side;
    }
}
