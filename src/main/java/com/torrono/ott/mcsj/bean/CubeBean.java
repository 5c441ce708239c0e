package com.torrono.ott.mcsj.bean;

/**
 * Image paths of the six skybox faces.
 */
public class CubeBean {
    private String left;
    private String right;
    private String top;
    private String bottom;
    private String front;
    private String back;

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }

    public String getTop() {
        return top;
    }

    public String getBottom() {
        return bottom;
    }

    public String getFront() {
        return front;
    }

    public String getBack() {
        return back;
    }
}
