/*
 * Creates the applet when constructed: the class is loaded with Class.forName and its no-argument
 * constructor is called. A missing class or constructor surfaces as ReflectiveOperationException,
 * and a class that does not implement Applet2 fails with ClassCastException.
 */
package sun.plugin2.applet;

import com.sun.applet2.Applet2;

/**
 * Loads and creates one applet, named by its class.
 */
public class Plugin2Manager {
    private final String name;
    private final Applet2Adapter adapter;

    public Plugin2Manager(String appletClassName) throws ReflectiveOperationException {
        name = appletClassName;
        adapter = new Applet2Adapter((Applet2) Class.forName(appletClassName).getDeclaredConstructor().newInstance());
    }

    public String getName() {
        return name;
    }

    public Applet2Adapter getApplet2Adapter() {
        return adapter;
    }
}
