/*
 * Abstract per-platform answers to proxy and credential queries; MacOSXMozillaServiceDelegateTest
 * expects the Mac subclass to give the same handler and credential manager objects on every call.
 */
package sun.plugin2.main.client;

import com.sun.deploy.net.proxy.BrowserProxyConfig;
import com.sun.deploy.net.proxy.ProxyHandler;
import com.sun.deploy.security.CredentialManager;

/**
 * Answers the browser's proxy and credential questions for the platform it runs on.
 */
public abstract class MozillaServiceDelegate {
    public abstract BrowserProxyConfig getProxyConfig();

    public abstract ProxyHandler getSystemProxyHandler();

    public abstract ProxyHandler getAutoProxyHandler();

    public abstract ProxyHandler getBrowserProxyHandler();

    public abstract CredentialManager getCredentialManager();
}
