/*
 * Exercises PluginEmbeddedFrame through PluginMain.start or its constructor. It covers layer ids
 * from the named CALayerProvider, translation of browser event maps into AWT events on the applet,
 * the push/pop stack of components, and modal-dialog notifications. Every test ends by disposing
 * all frames of the process, since each start opens a new visible frame.
 */
package sun.plugin2.main.client;

import static example.BrowserExample.COMMAND;
import static example.BrowserExample.key;
import static example.BrowserExample.mouse;
import static example.BrowserExample.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import com.sun.deploy.uitoolkit.impl.awt.ui.AWTDialog;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PluginEmbeddedFrameTest {
    @AfterEach
    void closeWindows() {
        for (Frame f : Frame.getFrames()) {
            f.dispose();
        }
    }

    @Test
    void layerComesFromTheNamedProvider() throws Exception {
        PluginEmbeddedFrame first = PluginMain.start("example.SampleApplet", "host");
        PluginEmbeddedFrame second = PluginMain.start("example.SampleApplet", "host");
        // Both frames are served by "host", so they share one provider and its counter: ids start
        // at 1 and differ.
        assertTrue(first.getLayerID() > 0);
        assertNotEquals(first.getLayerID(), second.getLayerID());
        assertDoesNotThrow(() -> second.setBounds(0, 0, 200, 100)); // nativeSetBounds links

        // A null served-by name gets no provider from CALayerProvider.getInstanceForName, and the
        // constructor turns that into this RuntimeException.
        RuntimeException e = assertThrows(RuntimeException.class,
                                          () -> new PluginEmbeddedFrame(0, null, true, null, null, 1));
        assertEquals("Failed to create CALayerProvider", e.getMessage());
    }

    @Test
    void browserEventsReachTheApplet() throws Exception {
        // Otherwise real pointer motion could add events whose source is the applet and break the
        // exact expected list.
        new Robot().mouseMove(0, 0); // the real pointer stays off the applet
        PluginEmbeddedFrame frame = PluginMain.start("example.SampleApplet", "host");
        Component applet = frame.getComponent(0);
        waitFor("the frame", frame::isShowing);
        // A copy-on-write list, because the listener adds from the dispatch thread while waitFor's
        // condition reads on the test thread.
        List<AWTEvent> events = new CopyOnWriteArrayList<>();
        AWTEventListener recorder = events::add;
        Toolkit.getDefaultToolkit().addAWTEventListener(recorder, AWTEvent.MOUSE_EVENT_MASK
            | AWTEvent.MOUSE_WHEEL_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
        try {
            frame.synthesizeEvent(mouse(2, 50, 40));
            // Key down with Command and Mac key code 8: the expected key code 67 comes from the
            // character 'c' through getExtendedKeyCodeForChar, and meta comes from the flag;
            // CEmbeddedFrame uses the given key code only for type 10.
            frame.synthesizeEvent(key(8, COMMAND, "c", 8));
            frame.synthesizeEvent(key(9, 0, "c", 8));
            // Text "hi" is expected as two KEY_TYPED events with no modifiers.
            frame.synthesizeEvent(Map.of("type", 14, "text", "hi"));
            // Type 13 is a scroll; deltaY 2.0 is expected as rotation -1, since only the sign of
            // deltaY counts, negated.
            frame.synthesizeEvent(Map.of("type", 13, "pluginX", 5.0, "pluginY", 5.0, "modifierFlags", 0,
                                         "deltaX", 0.0, "deltaY", 2.0, "deltaZ", 0.0));
            // Type 99 must add nothing and not throw.
            frame.synthesizeEvent(Map.of("type", 99));
            // No MOUSE_RELEASED is expected because no type 3 was sent; the KEY_TYPED after the
            // key down keeps meta because typed characters reuse the press's modifiers.
            assertEquals(List.of("MOUSE_PRESSED 50,40 button 1", "KEY_PRESSED 67 c meta", "KEY_TYPED 0 c meta",
                                 "KEY_RELEASED 67 c", "KEY_TYPED 0 h", "KEY_TYPED 0 i", "MOUSE_WHEEL -1"),
                         waitFor("the applet's events", () -> {
                             List<String> got = events.stream().filter(e -> e.getSource() == applet)
                                 .map(PluginEmbeddedFrameTest::describe).collect(Collectors.toList());
                             // Null until seven events arrive, which keeps waitFor polling; if
                             // more arrived the equality check would fail.
                             return got.size() >= 7 ? got : null;
                         }));
        } finally {
            Toolkit.getDefaultToolkit().removeAWTEventListener(recorder);
        }
    }

    /**
     * Reduces an event to its id name, the first comma-separated part of paramString, plus a few
     * fields: the wheel rotation, the mouse point and button, or the key code, char and meta.
     * MouseWheelEvent is checked before MouseEvent because it is a subclass; anything else is
     * taken as a KeyEvent.
     */
    static String describe(AWTEvent e) {
        String id = e.paramString().split(",")[0];
        if (e instanceof MouseWheelEvent) {
            return id + " " + ((MouseWheelEvent) e).getWheelRotation();
        }
        if (e instanceof MouseEvent) {
            MouseEvent m = (MouseEvent) e;
            return id + " " + m.getX() + "," + m.getY() + " button " + m.getButton();
        }
        KeyEvent k = (KeyEvent) e;
        return id + " " + k.getKeyCode() + " " + k.getKeyChar() + (k.isMetaDown() ? " meta" : "");
    }

    @Test
    void dialogsStackOverTheApplet() throws Exception {
        PluginEmbeddedFrame frame = PluginMain.start("example.SampleApplet", "host");
        Component applet = frame.getComponent(0);
        Label first = new Label("first");
        Label second = new Label("second");
        frame.push(first);
        frame.push(second);
        // Only the top of the stack is shown: pushing second hides first, and each pop brings back
        // the one below, down to the applet.
        assertArrayEquals(new Component[] { second }, frame.getComponents());
        assertSame(second, frame.pop());
        assertArrayEquals(new Component[] { first }, frame.getComponents());
        assertSame(first, frame.pop());
        assertArrayEquals(new Component[] { applet }, frame.getComponents());

        Label base = new Label("base");
        frame.push(first);
        // Adding while a component is pushed changes what pop restores: afterwards base shows, not
        // the applet.
        frame.add(base);
        assertArrayEquals(new Component[] { first }, frame.getComponents());
        frame.pop();
        assertArrayEquals(new Component[] { base }, frame.getComponents());
        // pop with nothing pushed returns null and leaves the frame's contents alone.
        assertNull(frame.pop());
        assertArrayEquals(new Component[] { base }, frame.getComponents());
        // remove(0) then removes base itself, leaving the frame empty.
        frame.remove(0);
        assertEquals(0, frame.getComponentCount());
    }

    @Test
    void modalDialogsAreReported() {
        List<String> heard = new ArrayList<>();
        ModalityInterface modality = new ModalityInterface() {
            public void modalityPushed(AWTDialog dialog) {
                heard.add("pushed " + dialog);
            }

            public void modalityPopped(AWTDialog dialog) {
                heard.add("popped " + dialog);
            }
        };
        // Built directly rather than through start, so it is never shown, and notifyModalBlocked
        // is called by hand.
        PluginEmbeddedFrame frame = new PluginEmbeddedFrame(0, "host", true, modality, null, 1);
        Dialog dialog = new Dialog(frame, "Save?");
        frame.notifyModalBlocked(dialog, true);
        frame.notifyModalBlocked(dialog, false);
        // The AWTDialog handed to the listener prints as the dialog's title.
        assertEquals(List.of("pushed Save?", "popped Save?"), heard);

        // With a null ModalityInterface, notifying must not throw; no other outcome is checked.
        new PluginEmbeddedFrame(0, "host", true, null, null, 1).notifyModalBlocked(dialog, true);
    }
}
