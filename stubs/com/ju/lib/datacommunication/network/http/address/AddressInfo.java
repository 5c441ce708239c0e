// Stand-in for the Ju HTTP library's address pool entry, which can't be had here: the addresses
// for one address type.
package com.ju.lib.datacommunication.network.http.address;

import java.util.List;

public class AddressInfo {
    public String addresstype;
    public List<String> addressList;

    @Override
    public String toString() {
        return addresstype + "=" + addressList;
    }
}
