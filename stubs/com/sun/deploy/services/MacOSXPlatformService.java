/*
 * Stand-in for the Mac OS X platform service, which reads the system's network settings and
 * keychain. Here the proxy is the one this JVM is told to use (http.proxyHost, http.proxyPort).
 */
package com.sun.deploy.services;

import com.sun.deploy.net.proxy.BrowserProxyConfig;
import com.sun.deploy.net.proxy.ProxyHandler;
import com.sun.deploy.security.CredentialManager;

public class MacOSXPlatformService {
    private final ProxyHandler systemProxyHandler = new ProxyHandler();
    private final ProxyHandler autoProxyHandler = new ProxyHandler();
    private final ProxyHandler browserProxyHandler = new ProxyHandler();
    private final CredentialManager credentialManager = new CredentialManager();

    public BrowserProxyConfig getProxyConfig() {
        return new BrowserProxyConfig(System.getProperty("http.proxyHost"),
                                      Integer.getInteger("http.proxyPort", 80));
    }

    public ProxyHandler getSystemProxyHandler() {
        return systemProxyHandler;
    }

    public ProxyHandler getAutoProxyHandler() {
        return autoProxyHandler;
    }

    public ProxyHandler getBrowserProxyHandler() {
        return browserProxyHandler;
    }

    public CredentialManager getCredentialManager() {
        return credentialManager;
    }
}
