/*
 * Groups shared string keys by area; the nested Plugin group defines the key "plugin".
 */
package com.torrono.lib.app.constant;

public interface SpConstants {

    interface Plugin {
        String NAME = "plugin";
    }

}
