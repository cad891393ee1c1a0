package com.syviza.as.http;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class AdHostResolver implements Runnable {
    @Override
    public void run() {
        String host = ServerConnector.getAdHost();
        InetAddress inet;
        try {
            inet = InetAddress.getByName(host);
            ServerConnector.sIp = inet.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }
}
