package com.torrono.ott.lib.universal.common.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Traceroute made of pings with a growing ttl ("ping -c 1 -t ttl host"): each ttl reports the hop
 * that answered (onTraceRoute) until the host itself answers or maxTtl is reached; the start, the
 * end and failures come as onPingInfo. Runs on its own thread.
 */
public class TracerouteWithPingUtil {

	private static final Pattern FROM = Pattern.compile("[Ff]rom ([^ :]+)(?: \\(([0-9a-fA-F.:]+)\\))?");
	private static final Pattern TIME = Pattern.compile("time[=<]([0-9.]+)");

	private Context mContext;
	private OnPingResultCallback mCallback;

	public interface OnPingResultCallback {
		void onTraceRoute(TracerouteContainer container);

		void onPingInfo(String pingInfo);
	}

	public TracerouteWithPingUtil(Context context, OnPingResultCallback callback) {
		mContext = context;
		mCallback = callback;
	}

	public void executeTraceroute(final String host, final int maxTtl) {
		new Thread() {
			@Override
			public void run() {
				for (int ttl = 1; ttl <= maxTtl; ttl++) {
					long start = System.currentTimeMillis();
					String output;
					try {
						output = ping(host, ttl);
					} catch (IOException e) {
						mCallback.onPingInfo("ping执行失败: " + e.getMessage());
						return;
					}
					float elapsed = System.currentTimeMillis() - start;
					Matcher from = FROM.matcher(output);
					boolean reached = output.contains("bytes from");
					if (from.find()) {
						String name = from.group(1);
						String ip = from.group(2) == null ? name : from.group(2);
						Matcher time = TIME.matcher(output);
						float ms = time.find() ? Float.parseFloat(time.group(1)) : elapsed;
						mCallback.onTraceRoute(new TracerouteContainer(name, ip, ms, true));
					} else {
						mCallback.onTraceRoute(new TracerouteContainer("*", "*", elapsed, false));
					}
					if (reached) {
						mCallback.onPingInfo("traceroute完成");
						return;
					}
				}
				mCallback.onPingInfo("超过最大跳数" + maxTtl);
			}
		}.start();
	}

	private String ping(String host, int ttl) throws IOException {
		Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), host});
		StringBuilder output = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		while ((line = reader.readLine()) != null) {
			output.append(line).append('\n');
		}
		reader.close();
		process.destroy();
		return output.toString();
	}
}
