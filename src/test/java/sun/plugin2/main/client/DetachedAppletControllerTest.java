/*
 * Tests the title strip. holdCommandOver starts an applet, puts the pointer over it, activates the
 * frame and sends a Command-down flags change, then waits until MacOSXKeyHandler reports Command.
 * The tests check that the strip shows and hides with Command, never appears for an applet that
 * drags itself, and takes the applet when its move handler runs. closeWindows sends Command up
 * first because MacOSXKeyHandler is process-wide and a flag left set would leak into the next
 * test.
 */
package sun.plugin2.main.client;

import static example.BrowserExample.COMMAND;
import static example.BrowserExample.flush;
import static example.BrowserExample.key;
import static example.BrowserExample.strip;
import static example.BrowserExample.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import com.sun.applet2.Applet2;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DetachedAppletControllerTest {
    /**
     * Set by holdCommandOver and used by closeWindows, so every test must call that helper first.
     */
    PluginEmbeddedFrame frame;

    @AfterEach
    void closeWindows() throws Exception {
        frame.synthesizeEvent(key(10, 0, "", 55));
        waitFor("Command up", () -> !MacOSXKeyHandler.getInstance().isKeyDown(COMMAND));
        for (Frame f : Frame.getFrames()) {
            f.dispose();
        }
    }

    void holdCommandOver(String appletClassName) throws Exception {
        frame = PluginMain.start(appletClassName, "host");
        waitFor("the frame", frame::isShowing);
        Point p = frame.getLocationOnScreen();
        new Robot().mouseMove(p.x + 150, p.y + 75);
        frame.synthesizeWindowActivation(true);
        waitFor("the frame to be active", frame::isActive);
        frame.synthesizeEvent(key(10, COMMAND, "", 55));
        waitFor("Command down", () -> MacOSXKeyHandler.getInstance().isKeyDown(COMMAND));
        // One more flush so that anything queued while Command down was handled runs before the
        // test looks.
        flush();
    }

    @Test
    void commandOverTheAppletShowsTheStripUntilReleased() throws Exception {
        holdCommandOver("example.SampleApplet");
        JFrame strip = waitFor("the strip", () -> strip());
        assertEquals("SampleApplet", strip.getTitle());
        // The strip sits 16 pixels above the frame, and its bounds enclose the frame's, forming a
        // title bar on top of the applet.
        assertEquals(frame.getY() - 16, strip.getY());
        assertTrue(strip.getBounds().contains(frame.getBounds()));

        frame.synthesizeEvent(key(10, 0, "", 55));
        // Without a drag, releasing Command hides the strip again.
        waitFor("the strip to hide", () -> !strip.isVisible());
    }

    @Test
    void appletThatDragsItselfGetsNoStrip() throws Exception {
        holdCommandOver(DraggingApplet.class.getName());
        // Checked right after the Command-down waits: with DraggingApplet, no visible JFrame may
        // exist.
        assertNull(strip());
    }

    public static class DraggingApplet extends JPanel implements Applet2 {
        /**
         * Answers true to every drag-start question, so the controller is expected to leave
         * dragging to the applet.
         */
        public boolean isAppletDragStart(MouseEvent e) {
            return true;
        }
    }

    @Test
    void draggingTheStripDetachesTheApplet() throws Exception {
        holdCommandOver("example.SampleApplet");
        Component applet = frame.getComponent(0);
        JFrame strip = waitFor("the strip", () -> strip());
        EventQueue.invokeAndWait(frame.getDetachedAppletController()::showFrame);
        // The move handler runs as the start of a window drag would, then Command is released.
        EventQueue.invokeAndWait((Runnable) strip.getRootPane().getClientProperty("apple.awt._windowWillMoveHandler"));
        frame.synthesizeEvent(key(10, 0, "", 55));
        flush();
        assertSame(applet, strip.getContentPane().getComponent(0));
        // Once detached, the applet fills the strip's content pane and the page frame is empty;
        // the strip becomes an ordinary window, focusable and not always on top.
        assertEquals(strip.getContentPane().getSize(), applet.getSize());
        assertEquals(0, frame.getComponentCount());
        assertTrue(strip.getFocusableWindowState());
        assertFalse(strip.isAlwaysOnTop());
        // Once the strip holds the applet, hideFrame must leave it showing.
        EventQueue.invokeAndWait(frame.getDetachedAppletController()::hideFrame);
        assertTrue(strip.isVisible());
    }
}
