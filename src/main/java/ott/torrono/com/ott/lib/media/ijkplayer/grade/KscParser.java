/*
 * Downloads a karaoke lyric file over HTTP on a background thread started by the constructor, and
 * turns each line containing "karaoke.add" into a KscLineInfo appended to a list. Callers can read
 * the list while it grows and use isLoading to tell whether more lines may still arrive. Parsing
 * works through the shared mLine and mKscLineInfo fields: the read loop sets mLine,
 * ParserLyricsLine creates a new KscLineInfo, and the time and word helpers fill it from mLine.
 */
package ott.torrono.com.ott.lib.media.ijkplayer.grade;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Ksc歌词文件解析
 */
public class KscParser {

    /**
     * Copy-on-write, so the grading thread can index and iterate the list while the download
     * thread appends to it.
     */
    private List<KscLineInfo> mLyricsList=new CopyOnWriteArrayList<>();

    /** True until the background thread has read the whole file or given up. */
    private volatile boolean mLoading = true;

    private KscLineInfo mKscLineInfo;

    public KscParser(String kscurl) {
        mKscLineInfo = null;

        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection mHttpURLConnection = null;
                try {
                    URL url = new URL(kscurl);
                    mHttpURLConnection = (HttpURLConnection) url.openConnection();
                    mHttpURLConnection.setRequestMethod("GET");
                    // The 5 s limit applies only to connecting, not to reading the response.
                    mHttpURLConnection.setConnectTimeout(5000);
                    InputStream  mInputStream = mHttpURLConnection.getInputStream();

                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(
                                    mInputStream,
                                    "UTF-8"));

                    //循环读取line
                    while ((mLine = bufferedReader.readLine()) != null) {
                        Log.i("info", "line:" + mLine);
                        // Only lines containing karaoke.add carry lyric data; every other line is
                        // logged and skipped.
                        if (mLine.contains("karaoke.add")) {
                            //解析行
                            ParserLyricsLine();
                        }
                        mLine = null;
                    }
                } catch (MalformedURLException e) {
                    Log.i("info", "解析歌词错误");
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.i("info", "解析歌词错误");
                    e.printStackTrace();
                }
                if(mHttpURLConnection != null){
                    mHttpURLConnection.disconnect();
                }
                // Reached after success or after a caught failure. Clearing the flag last lets
                // GradeRunnable stop waiting once no more lines can arrive.
                mLoading = false;

            }
        }).start();





    }

    // 解析一行歌词
    private void ParserLyricsLine() {

        // The line is filled completely before it is added, so readers of the list never see a
        // half-built entry.
        mKscLineInfo = new KscLineInfo();
        getTime();
        getWord();
        mLyricsList.add(mKscLineInfo);

    }

    /**
     * The line being parsed; only the download loop sets it, and the helper methods read it on
     * that same thread.
     */
    private String mLine = null;

    private void getTime() {
        beginAndoverTime();
        singleTime();
    }

    private void getWord() {

        // Matches a quote followed by Latin letters, spaces, '.', '*' or CJK ideographs. Spaces
        // and quotes are then stripped and each remaining character becomes its own word; for
        // example, 'ab c gives a, b and c.
        Pattern pattern = Pattern
                .compile("'[.a-z*A-Z *\\u4e00-\\u9fa5]+");
        Matcher ma = pattern.matcher(mLine);
        if (ma.find()) {
            String word = ma.group(0).replace(" ", "").replace("'", "");
            Log.i("info", "word:" + word);

            // 放入list
            for (int i = 0; i < word.length(); i++) {
                mKscLineInfo.getWords().add(word.charAt(i) + "");
            }
        } else {
            System.out.println("NO MATCH");
        }
    }

    /**
     * 此方法为了匹配抽取时间，
     * 先匹配整句的起始时间和结束时间算法，再匹配出每个字的时间
     */
    private void beginAndoverTime() {
        Pattern pattern = Pattern
                .compile("(\\d+:\\d+.\\d+.\\d+).+(\\d+:\\d+.\\d+.\\d+)");
        Matcher ma = pattern.matcher(mLine);
        if (ma.find()) {
            int starTime = timeStrParserInteger(ma.group(1));
            int endTime = timeStrParserInteger(ma.group(2));

            mKscLineInfo.setStarTime(starTime);
            mKscLineInfo.setEndTime(endTime);
        } else {
            System.out.println("NO MATCH");
        }
    }

    private void singleTime() {

        // Takes the first run of comma-ended numbers; for example, 120,300,250, splits into 120,
        // 300 and 250, because split drops the trailing empty field.
        Pattern pattern = Pattern.compile("(\\d+,)+");
        Matcher ma = pattern.matcher(mLine);
        if (ma.find()) {
            String singleTime = ma.group(0);
            String strings[] = singleTime.split(",");

            int time;
            for (int i = 0; i < strings.length; i++) {
                time = Integer.parseInt(strings[i]);
                mKscLineInfo.getSignlWordsTime().add(time);
            }

        } else {
            System.out.println("NO MATCH");
        }
    }

    /**
     * 00:67.67 转化为 毫秒
     *
     * @param timeForm
     *            00:67.67
     * @return 毫秒
     */
    private Integer timeStrParserInteger(String timeForm) {
        // Both ':' and '.' become '@'. For example, "01:23.456" splits into three fields and gives
        // (1*60+23)*1000+456 = 83456 ms; any other field count gives -1.
        timeForm = timeForm.replace(":", ".").replace(".", "@");
        String[] strings = timeForm.split("@");

        if (strings.length == 3) {
            int min = Integer.parseInt(strings[0]);
            int sen = Integer.parseInt(strings[1]);
            int haoMiao = Integer.parseInt(strings[2]);
            return (min * 60 + sen) * 1000 + haoMiao;
        }
        return -1;
    }

    /**
     * False once the download thread has finished, with or without lines; an empty list at that
     * point means no lines will come.
     */
    public boolean isLoading() {
        return mLoading;
    }

    public List<KscLineInfo> getLyricsList() {
        return mLyricsList;
    }

}
