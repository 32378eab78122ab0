/*
 * A lazily created singleton registered with the default Toolkit for key events only, so it sees
 * every key event of the process. Each event first updates MacOSXKeyHandler. Then, while Command
 * is down, it asks the DetachedAppletController of the PluginEmbeddedFrame that owns the event's
 * component to show the strip.
 */
package sun.plugin2.main.client;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

/**
 * Watches every key event of the process: it keeps MacOSXKeyHandler up to date and shows the detach
 * title strip of a PluginEmbeddedFrame while Command is held over it.
 */
class Plugin2EventListener implements AWTEventListener {
    private static Plugin2EventListener instance;

    static synchronized Plugin2EventListener getInstance() {
        if (instance == null) {
            instance = new Plugin2EventListener();
            // Registering inside the synchronized creation means the listener is added once at
            // most.
            Toolkit.getDefaultToolkit().addAWTEventListener(instance, AWTEvent.KEY_EVENT_MASK);
        }
        return instance;
    }

    public void eventDispatched(AWTEvent event) {
        // The cast holds because only KEY_EVENT_MASK was registered.
        KeyEvent e = (KeyEvent) event;
        MacOSXKeyHandler.getInstance().keyEvent(e);
        Object window = SwingUtilities.getRoot(e.getComponent());
        // 1048576 is 1 << 20, the Command bit MacOSXKeyHandler records; showFrame is called on
        // every key event while Command stays down, and any other root window is skipped.
        if (MacOSXKeyHandler.getInstance().isKeyDown(1048576L) && window instanceof PluginEmbeddedFrame) {
            ((PluginEmbeddedFrame) window).getDetachedAppletController().showFrame();
        }
    }

    /**
     * Asks the host to give this process its Dock icon.
     */
    static native void inflateDockIcon();
}
