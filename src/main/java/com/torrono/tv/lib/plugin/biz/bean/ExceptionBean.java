/*
 * Holds an exit point and the exception text recorded with it, set at construction and changeable
 * through setters, with no checks.
 */
package com.torrono.tv.lib.plugin.biz.bean;

public class ExceptionBean {

    private String exitPoint; // 退出点
    private String log; // 异常信息

    public ExceptionBean(String exitPoint, String log) {
        this.exitPoint = exitPoint;
        this.log = log;
    }

    public String getExitPoint() {
        return exitPoint;
    }

    public void setExitPoint(String exitPoint) {
        this.exitPoint = exitPoint;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }
}
