// Stand-in for the Ju HTTP library's address pool answer, which can't be had here.
package com.ju.lib.datacommunication.network.http.address;

import java.util.List;

public class AddressResponse {
    public int resultCode;
    public String domainVersion;
    public long timeStampRet;
    public List<AddressInfo> appServiceList;
}
