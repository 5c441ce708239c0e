// Stand-in for the Ju game SDK's pay server client, which can't be had here. The pay and
// real-name server can't be reached: a pay request gets no answer (null), and the real-name query
// finds no verified user (null).
package com.ju.component.rights.gamesdk.http;

import com.ju.component.rights.gamesdk.entity.RealInfo;

import java.util.HashMap;

public class PayApiClient {
    private static final PayApiClient INSTANCE = new PayApiClient();

    public static PayApiClient getInstance() {
        return INSTANCE;
    }

    public String post(HashMap<String, String> params) {
        return null;
    }

    public RealInfo.RealBean queryRealInfo() {
        return null;
    }
}
