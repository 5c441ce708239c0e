/*
 * A DexClassLoader subclass that adds no behaviour; the Api28 handler builds one for each new
 * plugin package.
 */
package com.torrono.tv.lib.plugin.classloader;

import dalvik.system.DexClassLoader;

/**
 * 插件Activity类加载器
 * 
 * 
 * 
 *
 */
public class PluginClassLoader extends DexClassLoader {

    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

}
