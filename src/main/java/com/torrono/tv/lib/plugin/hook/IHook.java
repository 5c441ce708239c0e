package com.torrono.tv.lib.plugin.hook;

/**
 * 钩子
 */
public interface IHook {

    void doHook();
}
