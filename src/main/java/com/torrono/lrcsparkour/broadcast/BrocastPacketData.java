package com.torrono.lrcsparkour.broadcast;

import com.torrono.analytics.Matrix;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The packet that BrocastPacketThread broadcasts on the LAN so that phones find the game: its name
 * and where its MINA server listens.
 */
final class BrocastPacketData {
    private final String gameName;

    BrocastPacketData(String gameName) {
        this.gameName = gameName;
    }

    /** Built for each send, since the Wi-Fi address can change. */
    String getData() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("name", gameName);
        data.put("ip", Matrix.getWirelseeIp());
        data.put("port", MinaServer.PORT);
        return new JSONObject(data).toString();
    }
}
