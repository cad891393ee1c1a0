package com.syviza.as.http;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class ServerHostResolver implements Runnable {
    @Override
    public void run() {
        String server = ServerConnector.getHost();
        InetAddress inet;
        try {
            inet = InetAddress.getByName(server);
            ServerConnector.sIp = inet.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }
}
