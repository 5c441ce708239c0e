/*
 * Sends log output to Logcat, standard output or a file. showlog filters by level code and by the
 * builder's master and debug switches. println prints only in debug mode. exceptionToString
 * renders a stack trace as text, and input2File appends text to a file on a shared thread pool
 * while the caller waits.
 */
package com.torrono.ott.lib.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Printer {

    public static ExecutorService sExecutor;

    /**
     * 展示log
     */
    public static void showlog(int type, String tag, String text) {
        // An empty or null tag or text prints a warning to standard output and logs nothing.
        // VERBOSE and unknown codes are dropped. DEBUG and INFO need debug mode, while WARN and
        // ERROR need only the master switch. E.g. showlog(LogConfig.INFO, "Net", "ok") with debug
        // mode off prints nothing.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(text)) {
            text = "xm " + text;
            if (LogConfig.getBuilder().getMasterSwitch()) {
                switch (type) {
                    case LogConfig.VERBOSE:
                        break;
                    case LogConfig.DEBUG:
                        if (LogConfig.getBuilder().getLogDebugMode())
                            Log.d(tag, text);
                        break;
                    case LogConfig.INFO:
                        if (LogConfig.getBuilder().getLogDebugMode())
                            Log.i(tag, text);
                        break;
                    case LogConfig.WARN:
                        Log.w(tag, text);
                        break;
                    case LogConfig.ERROR:
                        Log.e(tag, text);
                        break;
                }
            }
        } else {
            System.out.println(" >>> LTLog tag or messge is null");
        }
    }

    /**
     * exception转string
     */
    public static String exceptionToString(Exception e) {
        // The stack trace is captured in an in-memory buffer and decoded with the platform default
        // charset.
        ByteArrayOutputStream ba = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(ba);
        e.printStackTrace(ps);
        return ba.toString();
    }


    /**
     * 打印结果回传，带点标识变量lutong，增加分辨力
     */
    public static void println(String data) {
        // Relies on LogConfig.init having set the builder; earlier calls throw
        // NullPointerException.
        if (LogConfig.getBuilder().getLogDebugMode())
            System.out.println("lorreren [moudle.log] >>> " + data);
    }

    static boolean input2File(final String msg, final String fileName) {
        // Created on first use and kept in the static field for later calls.
        if (sExecutor == null) {
            sExecutor = Executors.newScheduledThreadPool(5);
        }
        Future<Boolean> future = sExecutor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                BufferedWriter writer = null;
                try {
                    // Append mode, so each call adds to the end of the file; closing the
                    // BufferedWriter in finally flushes the text.
                    FileWriter fw = new FileWriter(fileName, true);
                    writer = new BufferedWriter(fw);
                    writer.write(msg);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        try {
            // Blocks until the write ends; interruption or a failure inside the task returns
            // false.
            boolean result = future.get();
            return result;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

}
