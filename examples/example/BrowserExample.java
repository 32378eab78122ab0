/*
 * Drives one applet through PluginMain.start as a browser would. It feeds the PluginEmbeddedFrame
 * Cocoa-style event maps, stacks a dialog over the applet, reports a modal dialog, holds Command
 * to bring up the title strip, and runs the strip's move handler to detach the applet. It then
 * resizes the frame and queries the proxy and credential answers. Each step that posts events is
 * followed by flush or waitFor, so that what was queued on the AWT event queue has run before the
 * next print. The helpers are public static so the tests reuse them.
 */
package example;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Robot;
import java.util.Map;

import javax.swing.JFrame;

import sun.plugin2.main.client.MacOSXMozillaServiceDelegate;
import sun.plugin2.main.client.PluginEmbeddedFrame;
import sun.plugin2.main.client.PluginMain;

/**
 * Plays the browser: starts SampleApplet through PluginMain, then sends it what a browser would.
 */
public class BrowserExample {
    /**
     * Cocoa's Command modifier flag, 1 << 20 = 1048576: both MacOSXKeyHandler and CEmbeddedFrame
     * pair this bit with InputEvent.META_DOWN_MASK.
     */
    public static final int COMMAND = 1 << 20;

    public static void main(String[] args) throws Exception {
        PluginEmbeddedFrame frame = PluginMain.start("example.SampleApplet", "WebKitPluginHost");
        // Events must not go in before the frame shows; waitFor throws IllegalStateException if it
        // does not within about 10 seconds.
        waitFor("the frame to show", () -> frame.isShowing());

        System.out.println("-- mouse click, key, text input and an unknown event type");
        // Types 2 and 3 are a press and a release at plugin point (50, 40); CEmbeddedFrame picks
        // MOUSE_PRESSED and MOUSE_RELEASED as MOUSE_IDS[type - 2].
        frame.synthesizeEvent(mouse(2, 50, 40));
        frame.synthesizeEvent(mouse(3, 50, 40));
        // Type 8 is key down, and key() sets needsKeyTyped for it, so a KEY_TYPED for "a" follows
        // the KEY_PRESSED; type 9 gives only KEY_RELEASED.
        frame.synthesizeEvent(key(8, 0, "a", 0));
        frame.synthesizeEvent(key(9, 0, "a", 0));
        // Type 14 carries text, which PluginEmbeddedFrameTest expects as one KEY_TYPED per
        // character; type 99 is expected to give the applet nothing and not throw.
        frame.synthesizeEvent(Map.of("type", 14, "text", "hi"));
        frame.synthesizeEvent(Map.of("type", 99));
        // Lets SampleApplet print the queued events before the next section's heading.
        flush();

        System.out.println("-- a dialog over the applet");
        // push shows only the pushed label in place of the applet, and pop brings the applet back,
        // as the prints around it show.
        frame.push(new Label("Dialog"));
        System.out.println("shown: " + frame.getComponent(0).getClass().getName());
        System.out.println("popped: " + frame.pop().getClass().getName());
        System.out.println("shown: " + frame.getComponent(0).getClass().getName());
        System.out.println("-- a modal dialog blocks the frame, then closes");
        // The dialog is owned by the frame; notifyModalBlocked true, then false, reaches
        // PluginMain's modalityPushed and modalityPopped, which trace the dialog's title.
        Dialog modal = new Dialog(frame, "Save changes?");
        frame.notifyModalBlocked(modal, true);
        frame.notifyModalBlocked(modal, false);

        System.out.println("-- Command held over the applet shows the title strip");
        Point p = frame.getLocationOnScreen();
        // The real pointer goes to the centre of the 300 by 150 frame that PluginMain.start
        // placed.
        new Robot().mouseMove(p.x + 150, p.y + 75);
        frame.synthesizeWindowActivation(true);
        waitFor("the frame to be active", () -> frame.isActive());
        // Type 10 with Mac key code 55 and the COMMAND flag set becomes KEY_PRESSED for VK_META in
        // CEmbeddedFrame; Plugin2EventListener then sees Command down and asks the frame's
        // DetachedAppletController to show the strip.
        frame.synthesizeEvent(key(10, COMMAND, "", 55));
        // Polls strip() until a visible JFrame exists.
        JFrame strip = waitFor("the title strip", BrowserExample::strip);
        System.out.println("strip \"" + strip.getTitle() + "\" at " + strip.getBounds() + ", applet at " + frame.getBounds());
        System.out.println("-- the strip is dragged: the applet is detached");
        // Runs the handler stored in the strip's window-will-move client property on the dispatch
        // thread, as the start of a window drag would; afterwards the applet sits in the strip, as
        // the next print shows.
        EventQueue.invokeAndWait((Runnable) strip.getRootPane().getClientProperty("apple.awt._windowWillMoveHandler"));
        // Same key code 55 with no flags: CEmbeddedFrame posts KEY_RELEASED for VK_META, and
        // Command counts as up again.
        frame.synthesizeEvent(key(10, 0, "", 55));
        System.out.println("page holds " + frame.getComponentCount() + " components; detached window holds "
                           + strip.getContentPane().getComponent(0).getClass().getName()
                           + ", focusable " + strip.getFocusableWindowState() + ", on top " + strip.isAlwaysOnTop());

        System.out.println("-- resize");
        frame.setBounds(100, 100, 400, 200);
        System.out.println("bounds " + frame.getBounds());
        System.out.println("layer id " + frame.getLayerID());

        System.out.println("-- proxy and credentials");
        MacOSXMozillaServiceDelegate delegate = new MacOSXMozillaServiceDelegate();
        System.out.println("proxy config " + delegate.getProxyConfig());
        System.out.println("system proxy handler " + delegate.getSystemProxyHandler());
        System.out.println("auto proxy handler " + delegate.getAutoProxyHandler());
        System.out.println("browser proxy handler " + delegate.getBrowserProxyHandler());
        System.out.println("credential manager " + delegate.getCredentialManager());

        frame.dispose();
        System.out.println("disposed");
        // System.exit is needed because AWT's threads and the strip window would otherwise keep
        // the JVM running.
        System.exit(0);
    }

    /**
     * Returns the first visible JFrame among all frames of the process, or null if there is none.
     */
    public static JFrame strip() {
        for (Frame f : Frame.getFrames()) {
            if (f instanceof JFrame && f.isVisible()) {
                return (JFrame) f;
            }
        }
        return null;
    }

    /**
     * Cocoa mouse event map with no modifiers and one click; buttonNumber 0 is mapped by
     * CEmbeddedFrame to BUTTON1, and x and y are in frame coordinates.
     */
    public static Map<String, Object> mouse(int type, double x, double y) {
        return Map.of("type", type, "modifierFlags", 0, "pluginX", x, "pluginY", y,
                      "buttonNumber", 0, "clickCount", 1);
    }

    /**
     * Cocoa key event map in which characters and charactersIgnoringModifiers are the same string;
     * needsKeyTyped is true only for type 8, so only key downs also produce KEY_TYPED.
     */
    public static Map<String, Object> key(int type, int flags, String chars, int keyCode) {
        return Map.of("type", type, "modifierFlags", flags, "characters", chars, "charactersIgnoringModifiers", chars,
                      "isARepeat", false, "keyCode", keyCode, "needsKeyTyped", type == 8);
    }

    /**
     * Queues an empty task behind all pending events and blocks until it runs, so everything
     * posted before the call has been dispatched; invokeAndWait throws if called on the dispatch
     * thread itself.
     */
    public static void flush() throws Exception {
        EventQueue.invokeAndWait(() -> { });
    }

    /**
     * Polls every 20 ms for at most 10 seconds, flushing the event queue before each try. A value
     * counts as ready when it is non-null and not Boolean.FALSE, so the same helper serves boolean
     * checks and lookups such as strip(). For example, a condition that gives null three times
     * returns its fourth value after about 60 ms plus the flushes.
     */
    public static <T> T waitFor(String what, java.util.function.Supplier<T> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            flush();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
        }
        throw new IllegalStateException("timed out waiting for " + what);
    }
}
