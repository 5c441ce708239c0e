/*
 * Runs external commands and Android property queries as child processes and passes their text
 * output to callers line by line. execCmd does the work: it reads standard output on the calling
 * thread while a helper thread drains standard error, hands every line to a ResultCallback, and
 * ends with onExecCmdEnd. execCmdInThread and pingDnsWithJavaApi move work onto a new thread and
 * report through the same callback.
 */
package com.torrono.ott.lib.universal.common.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommandUtil {

    public static final String TAG = "CommandUtil";

    private CommandUtil() {
    }

    /**
     * Blocks until the output is consumed and the process exits. An empty or null command returns
     * at once without calling the callback, not even onExecCmdEnd.
     */
    public static void execCmd(String cmd, ResultCallback callback) {
        if (TextUtils.isEmpty(cmd)) {
            return;
        }
        Process process = null;
        BufferedReader successReader = null;
        BufferedReader errorReader = null;

        try {
            // Runtime.exec(String) splits the command on whitespace and starts it directly, so
            // pipes, redirects and quoting are not interpreted.
            process = Runtime.getRuntime().exec(cmd);
            successReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            final BufferedReader errorSource = errorReader;
            final List<String> errorLines = new ArrayList<>();
            // Standard error is read at the same time as standard output, so a process that writes
            // a lot to it cannot fill that pipe and stall while the main loop waits.
            Thread errorDrainer = new Thread() {

                @Override
                public void run() {
                    try {
                        String line;
                        while ((line = errorSource.readLine()) != null) {
                            errorLines.add(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            errorDrainer.start();
            String data;
            while ((data = successReader.readLine()) != null) {
                if (null != callback) {
                    callback.onResult(data);
                }
            }
            // Joining first makes errorLines complete and visible here. Error lines then go
            // through the same onResult after all output lines, so the callback cannot tell them
            // apart.
            errorDrainer.join();
            if (null != callback) {
                for (String line : errorLines) {
                    callback.onResult(line);
                }
            }
            if (process.waitFor() == 0) {
                Log.d(TAG, "cmd 【" + cmd + "】 exec success");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != process) {
                try {
                    process.getInputStream().close();
                    process.getErrorStream().close();
                    process.getOutputStream().close();
                    if (null != successReader) {
                        successReader.close();
                    }
                    if (null != errorReader) {
                        errorReader.close();
                    }
                    process.destroy();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // This runs in finally, so onExecCmdEnd fires even when starting or reading the
            // process failed.
            if (null != callback) {
                callback.onExecCmdEnd();
            }
        }
    }

    /**
     * Does nothing when callback is null.
     */
    public static void execCmdInThread(final String cmd, final ResultCallback callback) {
        if (null != callback) {
            new Thread() {

                @Override
                public void run() {
                    super.run();
                    CommandUtil.execCmd(cmd, callback);
                }
            }.start();
        }
    }

    /**
     * Only resolves the name through InetAddress and reports the address text; no packets are sent
     * to the host. On failure nothing is reported and onExecCmdEnd is never called.
     */
    public static void pingDnsWithJavaApi(final String dns, final ResultCallback callback) {
        new Thread() {

            @Override
            public void run() {
                super.run();
                try {
                    InetAddress address = InetAddress.getByName(dns);
                    if (null != callback) {
                        callback.onResult(address.getHostAddress());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public static HashMap<String, String> getPropFromKeyword(String... keywords) {
        HashMap<String, String> keyword2values = new HashMap<>();
        InputStream is = null;
        LineNumberReader lnrd = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop");
            is = process.getInputStream();
            lnrd = new LineNumberReader(new InputStreamReader(is));
            String line;
            while ((line = lnrd.readLine()) != null) {
                // getprop prints entries as [name]: [value]; lines without that separator are
                // skipped.
                int index = line.indexOf("]: [");
                if (index != -1) {
                    // Example: for [ro.build.type]: [user], index is 14, so the key is
                    // ro.build.type and the value, from 18 up to the closing bracket, is user.
                    String key = line.substring(1, index);
                    String value = line.substring(index + 4, line.length() - 1);
                    // A key is matched by substring, and the loop stops at the first keyword that
                    // matches.
                    for (String keyword : keywords) {
                        if (key.contains(keyword)) {
                            keyword2values.put(key, value);
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            FileUtil.closeQuietly(lnrd);
            if (null != process) {
                process.destroy();
            }
        }
        return keyword2values;
    }

    public interface ResultCallback {
        void onResult(String result);
        void onExecCmdEnd();
    }
}
