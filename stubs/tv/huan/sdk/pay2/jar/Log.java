package tv.huan.sdk.pay2.jar;

/**
 * Stand-in for the Huan pay SDK's log helper (tv.huan.sdk.pay2.jar.Log): writes to android.util.Log.
 */
public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}
