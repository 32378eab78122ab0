/*
 * Stand-in for the deployment runtime's proxy settings: the HTTP proxy, if any.
 */
package com.sun.deploy.net.proxy;

public class BrowserProxyConfig {
    private final String host;
    private final int port;

    public BrowserProxyConfig(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String toString() {
        return host == null ? "DIRECT" : "PROXY " + host + ":" + port;
    }
}
