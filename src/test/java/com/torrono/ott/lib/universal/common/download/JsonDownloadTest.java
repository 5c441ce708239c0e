package com.torrono.ott.lib.universal.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrono.stub.backend.UniversalBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The page's jsonDownload bridge: GET (with the page's request properties) and POST answers, and failures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonDownloadTest {

    private final BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);

    private final JsonDownload jsonDownload = new JsonDownload(new IJsonDownloadCallback() {
        @Override
        public void jsonPostDownloadResponse(String response) {
            answers.add("post " + response);
        }

        @Override
        public void jsonGetDownloadResponse(String response) {
            answers.add("get " + response);
        }

        @Override
        public void jsonDownloadException(String message) {
            answers.add("exception " + message);
        }
    });

    private final String url = UniversalBackend.install().baseUrl() + "universal/json?page=home";

    @Test
    public void getCarriesThePagesPropertiesAndPostAnswers() throws Exception {
        jsonDownload.setRequestProperty("token", "t-42");
        jsonDownload.getDownloadJson(url);
        String get = answers.poll(10, TimeUnit.SECONDS);
        assertTrue(get, get.startsWith("get "));
        JSONObject answer = new JSONObject(get.substring(4));
        assertEquals("GET", answer.getString("method"));
        assertEquals("home", answer.getJSONObject("query").getString("page"));
        assertEquals("t-42", answer.getString("token"));

        jsonDownload.postDownloadJson(url);
        String post = answers.poll(10, TimeUnit.SECONDS);
        assertTrue(post, post.startsWith("post "));
        assertEquals("POST", new JSONObject(post.substring(5)).getString("method"));
    }

    @Test
    public void anEmptyUrlOrAnErrorAnswerIsAnException() throws Exception {
        jsonDownload.getDownloadJson("");
        assertEquals("exception url is empty", answers.poll(10, TimeUnit.SECONDS));

        jsonDownload.getDownloadJson(UniversalBackend.install().baseUrl() + "universal/none");
        assertTrue(answers.poll(10, TimeUnit.SECONDS).startsWith("exception message:"));
    }
}
