/*
 * Answers the base delegate's proxy and credential queries by passing each one to a single
 * MacOSXPlatformService created in the constructor.
 */
package sun.plugin2.main.client;

import com.sun.deploy.net.proxy.BrowserProxyConfig;
import com.sun.deploy.net.proxy.ProxyHandler;
import com.sun.deploy.security.CredentialManager;
import com.sun.deploy.services.MacOSXPlatformService;

public class MacOSXMozillaServiceDelegate extends MozillaServiceDelegate {
    /**
     * Set once in the constructor and never replaced, so every getter uses the same service
     * object.
     */
    private MacOSXPlatformService service;

    // Create the platform service when the delegate is constructed
    public MacOSXMozillaServiceDelegate() {
        service = new MacOSXPlatformService();
    }

    /**
     * Each getter returns exactly what the platform service returns, with no caching here.
     */
    public BrowserProxyConfig getProxyConfig() {
        return service.getProxyConfig();
    }

    public ProxyHandler getSystemProxyHandler() {
        return service.getSystemProxyHandler();
    }

    public ProxyHandler getAutoProxyHandler() {
        return service.getAutoProxyHandler();
    }

    public ProxyHandler getBrowserProxyHandler() {
        return service.getBrowserProxyHandler();
    }

    public CredentialManager getCredentialManager() {
        return service.getCredentialManager();
    }
}
