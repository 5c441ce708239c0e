package com.torrono.ott.lib.universal.web.whitelist;

import java.util.ArrayList;
import java.util.List;

/**
 * A white list as the page hands it over (JSON): domain names and strings a url may contain.
 */
public class WhiteEnt {

    private List<String> whiteDomainName = new ArrayList<>();

    private List<String> whiteStr = new ArrayList<>();

    public List<String> getWhiteDomainName() {
        return whiteDomainName;
    }

    public void setWhiteDomainName(List<String> whiteDomainName) {
        this.whiteDomainName = whiteDomainName;
    }

    public List<String> getWhiteStr() {
        return whiteStr;
    }

    public void setWhiteStr(List<String> whiteStr) {
        this.whiteStr = whiteStr;
    }

    @Override
    public String toString() {
        return "WhiteEnt{whiteDomainName=" + whiteDomainName + ", whiteStr=" + whiteStr + "}";
    }
}
