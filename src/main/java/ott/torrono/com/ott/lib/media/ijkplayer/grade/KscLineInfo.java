/*
 * Holds one parsed lyric line: its characters, one per list element, the per-character time
 * values, and the line's start and end in milliseconds. The start and end stay null when the time
 * pattern does not match, and GradeRunnable checks the end time for that.
 */
package ott.torrono.com.ott.lib.media.ijkplayer.grade;

import java.util.ArrayList;
import java.util.List;

/**
 * Ksc文件通过KscParser解析为KscLineInfo类的集合
 */
public class KscLineInfo {

    /**
     * 单个歌词文字
     */
    private List<String> Words = new ArrayList<String>();
    /**
     * 单个歌词文字时间
     */
    private List<Integer> SignlWordsTime = new ArrayList<Integer>();
    /**
     * 单句歌词起始时间
     */
    private Integer StarTime = null;
    /**
     * 单句歌词结束时间
     */
    private Integer EndTime = null;

    public void setEndTime(Integer endTime) {
        EndTime = endTime;
    }

    public void setStarTime(Integer starTime) {
        StarTime = starTime;
    }

    public List<String> getWords() {
        return Words;
    }

    public List<Integer> getSignlWordsTime() {
        return SignlWordsTime;
    }

    public Integer getEndTime() {
        return EndTime;
    }


}
