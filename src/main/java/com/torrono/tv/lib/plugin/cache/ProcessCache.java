/*
 * Holds process-wide static state for the plugin layer: sets and maps of ProcessItem entries and
 * name mappings keyed by string, the content provider URI that the handlers query, and a prepared
 * flag.
 */
package com.torrono.tv.lib.plugin.cache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 进程缓存管理
 * 
 * 
 * 
 *
 */
public class ProcessCache {
    
    public static Set<String> HOST_PERMISSIONS = new HashSet<>(10);
    public static Map<String,ProcessItem> STATIC_PROCESSES = new HashMap<>(10);
    public static Map<String,ProcessItem> RUNNING_PROCESSES = new HashMap<>(10);
    public static Map<String,ProcessItem> PLUGIN_PROCESSES = new HashMap<>(10);
    public static Map<String,String> RUNNING_ACTIVITIES_MAPPING = new HashMap<>(20);
    /**
     * Unlike the other maps, this one keeps insertion order when iterated.
     */
    public static Map<String,String> RUNNING_PROCESSES_MAPPING = new LinkedHashMap<>(10);
    
    /**
     * Every provider query in the handlers parses this, so it must be set before any handler runs.
     */
    public static String URI;
    public static boolean PREPARED;

}
