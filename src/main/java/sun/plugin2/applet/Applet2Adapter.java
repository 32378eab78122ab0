/*
 * Wraps the applet instance that Plugin2Manager creates; only this package can construct it, and
 * the applet cannot change afterwards.
 */
package sun.plugin2.applet;

import com.sun.applet2.Applet2;

/**
 * Holds the applet a Plugin2Manager created.
 */
public class Applet2Adapter {
    private final Applet2 applet2;

    Applet2Adapter(Applet2 applet2) {
        this.applet2 = applet2;
    }

    public Applet2 getApplet2() {
        return applet2;
    }
}
