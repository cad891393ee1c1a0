/*
 * Runnable that looks up the ad host name and stores its IP address in the shared
 * ServerConnector.sIp; a failed lookup is only printed.
 */
package com.syviza.as.http;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class AdHostResolver implements Runnable {
    @Override
    public void run() {
        String host = ServerConnector.getAdHost();
        try {
            ServerConnector.sIp = InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }
}
