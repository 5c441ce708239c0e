// Stand-in for the Ju HTTP library's address pool interface, which can't be had here.
package com.ju.lib.datacommunication.network.http.address;

import java.util.List;

public interface DynamicAddressUseCase {
    void start();

    List<String> getHost(String addressType);

    String getRandomHost(String addressType);

    void destroy();
}
