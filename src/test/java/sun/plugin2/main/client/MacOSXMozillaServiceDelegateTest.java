/*
 * Checks that MacOSXMozillaServiceDelegate gives the platform's answers. The proxy config follows
 * http.proxyHost and http.proxyPort as read at call time. Each proxy handler and the credential
 * manager is one fixed object per kind, and the three proxy handlers are distinct.
 */
package sun.plugin2.main.client;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MacOSXMozillaServiceDelegateTest {
    @Test
    void answersComeFromThePlatformService() {
        MacOSXMozillaServiceDelegate delegate = new MacOSXMozillaServiceDelegate();
        System.setProperty("http.proxyHost", "proxy.test");
        System.setProperty("http.proxyPort", "3128");
        try {
            assertEquals("PROXY proxy.test:3128", delegate.getProxyConfig().toString());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // With no host the answer reads DIRECT, which shows getProxyConfig reads the properties
        // again on each call.
        assertEquals("DIRECT", delegate.getProxyConfig().toString());

        assertSame(delegate.getSystemProxyHandler(), delegate.getSystemProxyHandler());
        assertSame(delegate.getAutoProxyHandler(), delegate.getAutoProxyHandler());
        assertSame(delegate.getBrowserProxyHandler(), delegate.getBrowserProxyHandler());
        assertNotSame(delegate.getSystemProxyHandler(), delegate.getAutoProxyHandler());
        assertNotSame(delegate.getAutoProxyHandler(), delegate.getBrowserProxyHandler());
        assertNotSame(delegate.getSystemProxyHandler(), delegate.getBrowserProxyHandler());
        assertSame(delegate.getCredentialManager(), delegate.getCredentialManager());
    }
}
