/*
 * Runnable that looks up the app server host and writes its IP into ServerConnector.sIp, the field
 * AdHostResolver also writes.
 */
package com.syviza.as.http;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class ServerHostResolver implements Runnable {
    @Override
    public void run() {
        String server = ServerConnector.getHost();
        try {
            ServerConnector.sIp = InetAddress.getByName(server).getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }
}
