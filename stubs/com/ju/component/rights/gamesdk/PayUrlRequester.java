// Stand-in for the Ju game SDK's pay URL requester, which can't be had here: the pay server can't
// be reached, so every request fails.
package com.ju.component.rights.gamesdk;

import com.ju.api.base.ICallback;
import com.ju.component.rights.gamesdk.util.GameSdkConfig;

public class PayUrlRequester {
    private static final PayUrlRequester INSTANCE = new PayUrlRequester();

    public static PayUrlRequester getInstance() {
        return INSTANCE;
    }

    public void request(GameSdkConfig.PayOrder order, ICallback callback) {
        callback.onFailure(-1, "pay server not reachable, trade " + order.tradeNum);
    }
}
