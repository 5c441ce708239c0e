/*
 * Launcher screen. In onCreate it puts a JSON parameter string in its Intent, initializes the
 * analytics agent and wires the buttons listed in EventID to open the download screen. It also
 * wires a QR button that fetches a bitmap on a worker thread, saves it as a PNG in internal
 * storage and then shows it on the main thread. The shared flag Config.StopBrocastPacket follows
 * this screen's visibility: it is true from resume until pause.
 */
package com.torrono.lrcsparkour;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import com.dangbei.edeviceid.R;
import com.torrono.analytics.Config;
import com.torrono.analytics.LTGameAgent;
import com.torrono.analytics.Matrix;
import com.torrono.analytics.ResUtil;
import com.torrono.lrcsparkour.download.DownloadActivity;
import com.torrono.lrcsparkour.download.LocalDownloadActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

public class LaunchActivity extends Activity {
    public Context context;
    /**
     * Static, so its entries outlive each activity instance; every onCreate puts the same keys
     * again, which replaces the existing entries instead of adding duplicates.
     */
    public static Map<String, Integer> EventID = new HashMap<String, Integer>();
    Vibrator vibrator;
    ImageView QRCodeImageView = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        QRCodeImageView = (ImageView) findViewById(R.layout.abc_popup_menu_header_item_layout);
        String packagename ="com.torrono.mxly";
        // Done before LTGameAgent.init, so the extra is already on the Intent when init is called.
        getIntent().putExtra("lt_params", parameters(packagename));
        LTGameAgent.init(LaunchActivity.this);
        // Must be set before any click, since downloadActivity and LocalDownloadActivity start
        // their screens through this field.
        context = this;
        EventID.put("com.torrono.dazzleparkour", R.layout.abc_alert_dialog_material);
        EventID.put("com.torrono.meirenyu", R.layout.abc_alert_dialog_title_material);
        EventID.put("com.torrono.shellshero", R.layout.abc_expanded_menu_layout);
        EventID.put("com.torrono.CorpsWarfare", com.torrono.lib.app.R.layout.abc_cascading_menu_item_layout);
        EventID.put("com.torrono.CorpsWarfare2", R.layout.abc_dialog_title_material);
        EventID.put("com.torrono.molifangjing", R.layout.abc_list_menu_item_checkbox);
        EventID.put("com.torrono.zimu", R.layout.abc_list_menu_item_radio);
        EventID.put("com.lorreren.peiqi", R.layout.abc_list_menu_item_icon);
        EventID.put("com.lorreren.wangwang", R.layout.abc_list_menu_item_layout);

        // HashMap key order is unspecified, but that does not matter here because each view gets
        // its own independent listener.
        for (String key : EventID.keySet()) {
            findViewById(EventID.get(key)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadActivity("com.torrono.molifangjing");
                }
            });
        }
        findViewById(ResUtil.getId(this, "btn_qr")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is fetched off the main thread, as QRCodeDialog fetches its own, and
                // shown on it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LTGameAgent.QRCodeDialog(2, 2);
                        // A null bitmap ends the thread quietly: nothing is saved and the image
                        // view keeps its previous content.
                        final Bitmap bitmap = Matrix.getHttpBitmap(LTGameAgent.getQRCodeURLPlayer(450, 450, 2, 2, 10, 150));
                        if (bitmap == null) {
                            return;
                        }
                        // Each tap overwrites the same QRCode.png in the app's internal files
                        // directory, so only the latest code is kept on disk.
                        String SaveFilePath = LTGameAgent.context.getFilesDir() + File.separator + "QRCode.png";
                        File file = new File(SaveFilePath);
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            // PNG is lossless, so the encoder ignores the quality value 100.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Views may only be touched on the main thread, and the bitmap is final so
                        // the posted Runnable can capture it. A failed save still reaches this
                        // step, so displaying the code does not depend on the file write.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                QRCodeImageView.setImageBitmap(bitmap);
                            }
                        });

                    }
                }).start();
            }
        });
    }

    /**
     * Builds a fixed map, prints its JSON to stdout and returns the same JSON text as a fresh
     * serialization of that map.
     */
    public static String parameters(String game) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("userId", "E11D665E10488AA4");
        parameters.put("userType", "month");
        parameters.put("apiService", "http://203.0.113.10:8787/mxly-province-api/");
        parameters.put("gameCode", "molifangjing");
        parameters.put("appName", "灵刃传说");
        parameters.put("packageName", "com.torrono.molifangjing");
        parameters.put("gameServerUrl", "203.0.113.11");
        parameters.put("resourceUrl", "http://xxx");
        parameters.put("channel", "mxly_jiangsu");

        parameters.put("freeMode", true);
        parameters.put("freeTime", 10);
        System.out.println(new JSONObject(parameters).toString());
        return new JSONObject(parameters).toString();
    }

    /**
     * Sets the static AppActivity.packageName before starting DownloadActivity and also passes the
     * name as the packageName extra, so the started screen can read either.
     */
    public void downloadActivity(String packageName) {
        System.out.println("------------" + packageName);
        Intent i = new Intent();
        AppActivity.packageName = packageName;
        i.putExtra("packageName", packageName);
        i.setClass(context, DownloadActivity.class);
        context.startActivity(i);
    }

    /**
     * Same steps as downloadActivity, but starts LocalDownloadActivity.
     */
    public void LocalDownloadActivity(String packageName) {
        System.out.println("------------" + packageName);
        Intent i = new Intent();
        AppActivity.packageName = packageName;
        i.putExtra("packageName", packageName);
        i.setClass(context, LocalDownloadActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shared static flag that follows visibility: it is set true on resume and set back to
        // false on pause.
        Config.StopBrocastPacket = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Config.StopBrocastPacket = false;
    }
}
