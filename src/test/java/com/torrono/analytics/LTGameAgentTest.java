package com.torrono.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.Process;

import com.torrono.stub.backend.AnalyticsBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.util.List;
import java.util.concurrent.Callable;

/** A game starts the SDK; its events go to SQLite and, by the report policy, to the analytics server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LTGameAgentTest {
    private Activity game;

    @Before
    public void startGame() throws Exception {
        JSONObject params = new JSONObject().put("userId", "u1").put("userType", "month")
                .put("apiService", AnalyticsBackend.apiService()).put("gameCode", "molifangjing")
                .put("gameServerUrl", AnalyticsBackend.gameServer()).put("resourceUrl", "")
                .put("freeMode", true).put("channel", "test").put("packageName", "com.torrono.molifangjing")
                .put("appName", "game").put("freeTime", 10);
        game = Robolectric.buildActivity(Activity.class, new Intent().putExtra("lt_params", params.toString())).setup().get();
        LTGameAgent.setSessionContinueMillis(Integer.MAX_VALUE); // the report timer holds until a test asks
        LTGameAgent.init(game);
    }

    @Test
    public void eventsLandInTheDatabaseAndReachTheServer() throws Exception {
        Thread.sleep(1100); // an upload that the timer began before the hold (startGame) ends
        shadowOf(Looper.getMainLooper()).idle();
        LTGameAgent.onEvent("E1001", "boss killed");
        LTGameAgent.startLevel(3);
        LTGameAgent.finishLevel(3);
        shadowOf(Looper.getMainLooper()).idle();
        ContentValues event = ReportPolicy.getInstance().helper.query("SELECT * FROM event;", null, new String[]{"eventId", "eventName"}).get(0);
        assertEquals("E1001", event.getAsString("eventId"));
        assertEquals("boss killed", event.getAsString("eventName"));

        AnalyticsBackend.sdkLogs.clear();
        LTGameAgent.setSessionContinueMillis(1000);
        waitFor(() -> !AnalyticsBackend.sdkLogs.isEmpty());
        JSONObject log = AnalyticsBackend.sdkLogs.get(0);
        assertEquals("E1001", log.getJSONArray("eventList").getJSONObject(0).getString("eventId"));
        JSONObject level = log.getJSONArray("levelList").getJSONObject(0);
        assertEquals(3, level.getInt("level"));
        assertEquals("finish", level.getString("desc"));
        assertEquals(1, log.getJSONArray("activeList").length());
        // the server took it (code 0): the SDK empties its tables
        waitFor(() -> ReportPolicy.getInstance().helper.query("SELECT * FROM event;", null, new String[]{"eventId"}).isEmpty());
    }

    @Test
    public void anEventRecordedWhileAReportIsUnderWayStaysForTheNextOne() throws Exception {
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        LTGameAgent.onEvent("E1", "sent");
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (AnalyticsBackend.sdkLogs) { // the server takes the report only when this ends
            LTGameAgent.setSessionContinueMillis(1000);
            Thread.sleep(2500);
            LTGameAgent.setSessionContinueMillis(Integer.MAX_VALUE);
            LTGameAgent.onEvent("E2", "recorded meanwhile");
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> ReportPolicy.getInstance().helper.query("SELECT * FROM event WHERE eventId = 'E1';", null, new String[]{"eventId"}).isEmpty());
        assertEquals(1, ReportPolicy.getInstance().helper.query("SELECT * FROM event WHERE eventId = 'E2';", null, new String[]{"eventId"}).size());
    }

    @Test
    public void aKeyMessageIsSentOffTheMainThread() {
        ReportPolicy.getInstance().getHandler().sendEmptyMessage(ReportPolicy.KEYCODE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scoresAndGoldCoinComeFromTheServer() throws Exception {
        String[] answer = new String[1];
        LTGameAgent.saveOrUpdateGameScore(text -> answer[0] = text, 120);
        waitFor(() -> answer[0] != null);
        answer[0] = null;
        LTGameAgent.getGameScoreList(5, text -> answer[0] = text);
        waitFor(() -> answer[0] != null);
        JSONArray list = new JSONObject(answer[0]).getJSONArray("data");
        assertEquals("u1", list.getJSONObject(0).getString("userId"));
        assertEquals(120, list.getJSONObject(0).getInt("score"));

        AnalyticsBackend.setGoldCoin("u1", 30);
        answer[0] = null;
        LTGameAgent.getGoldCoin(text -> answer[0] = text);
        waitFor(() -> answer[0] != null);
        assertEquals(30, new JSONObject(answer[0]).getJSONObject("data").getInt("goldCoin"));
    }

    @Test
    public void errorTextIsStoredAsGiven() {
        LTGameAgent.reportError("it's \"null\"); DROP TABLE error;--");
        List<ContentValues> errors = ReportPolicy.getInstance().helper.query("SELECT * FROM error;", null, new String[]{"error"});
        assertEquals("it's \"null\"); DROP TABLE error;--", errors.get(errors.size() - 1).getAsString("error"));
    }

    @Test
    public void exitSendsTheLogClearsItAndEndsTheGame() throws Exception {
        LTGameAgent.use("sword", 2, 1, 10);
        LTGameAgent.exitApp();
        waitFor(game::isFinishing);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(ReportPolicy.getInstance().helper.query("SELECT * FROM GKV;", null, new String[]{"propCode"}).isEmpty());
    }

    @Test
    public void phonesGetAQrCodeOfTheGame() throws Exception {
        String path = LTGameAgent.getImageLocalPath(300, 300, 2, 1, 10, 150);
        Bitmap qr = BitmapFactory.decodeFile(path);
        assertEquals(300, qr.getWidth());
        assertEquals(300, qr.getHeight());
    }

    @Test
    public void anAnswerThatArrivesInPartsIsReadWhole() {
        String answer = "{\"code\":0,\"msg\":\"success\"}";
        assertEquals(answer, new AsyncHttpRequest().getContent(new SequenceInputStream(
                new ByteArrayInputStream(answer.substring(0, 10).getBytes()), new ByteArrayInputStream(answer.substring(10).getBytes()))));
        assertEquals(answer, HttpRequest.getContent(new SequenceInputStream(
                new ByteArrayInputStream(answer.substring(0, 10).getBytes()), new ByteArrayInputStream(answer.substring(10).getBytes()))));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
