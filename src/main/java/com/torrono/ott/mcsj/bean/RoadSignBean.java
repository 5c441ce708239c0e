package com.torrono.ott.mcsj.bean;

/**
 * A road sign: a gif key and the text painted on the sign, placed at x,y on one cube side.
 */
public class RoadSignBean {
    private String path;
    private String text;
    private int x;
    private int y;
    private int side;

    public String getPath() {
        return path;
    }

    public String getText() {
        return text;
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
