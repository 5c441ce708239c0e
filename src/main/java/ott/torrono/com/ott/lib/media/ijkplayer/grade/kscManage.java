package ott.torrono.com.ott.lib.media.ijkplayer.grade;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one KscParser for each lyric file URL, so that a song scored again does not fetch and parse
 * its KSC file again.
 */
public class kscManage {

    private static final Map<String, KscParser> sParsers = new HashMap<>();

    public static synchronized KscParser getParser(String url) {
        KscParser parser = sParsers.get(url);
        // A parser whose download brought no line yet is replaced, so a failed fetch is tried again.
        if (parser == null || parser.getLyricsList().isEmpty()) {
            parser = new KscParser(url);
            sParsers.put(url, parser);
        }
        return parser;
    }
}
