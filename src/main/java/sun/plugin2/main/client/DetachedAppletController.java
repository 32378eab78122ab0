/*
 * Shows a small title-bar window over an embedded applet while the pointer is over it, and turns
 * that window into a separate window holding the applet when the user drags it. showFrame creates
 * the frame lazily, swaps in a transparent content pane, places the frame over the parent window
 * and starts a 100 ms timer. Each timer tick calls hideFrame unless the pointer is still inside
 * the applet with the checked key held. Dragging the frame runs detachApplet, which restores the
 * saved content pane, moves the parent window's first component into it and makes the frame an
 * ordinary focusable window. Once the frame holds the applet, showFrame and hideFrame leave it
 * alone, and closing it disposes it and clears the field so the next show builds a new one.
 */
package sun.plugin2.main.client;

import com.sun.applet2.Applet2;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.Timer;

import sun.plugin2.applet.Plugin2Manager;

class DetachedAppletController {
    /**
     * Height in pixels of the title strip; the hit area and the frame bounds are extended upward
     * by this amount, and it is also the frame's minimum width and height.
     */
    private static final int TITLE_BAR_SIZE = 16;

    /**
     * Null until showFrame first creates it, and null again after the window has been closed.
     */
    private JFrame frame;
    private final Window parentWindow;
    private final Plugin2Manager manager;
    /**
     * Cached result of appletImplementsDragging; null means not checked yet.
     */
    private Boolean appletHasDragMethod;
    /**
     * Replaced by a new Timer each time startHideTimer finds no timer running.
     */
    private Timer hideTimer;
    /**
     * The frame's own content pane, saved before the transparent panel replaces it and put back
     * when the applet is detached.
     */
    private Container oldContentPane;
    /**
     * Content pane used while the frame is only a title strip; its insets also widen the frame
     * bounds in positionDetachTitleBar.
     */
    private final TransparentPanel TRANSPARENT_PANEL = new TransparentPanel();
    /**
     * Alpha 0, used both for the frame background and for clearing the panel.
     */
    private final static Color TRANSPARENT = new Color (0, 0, 0, 0);

    DetachedAppletController(Window parentWindow, Plugin2Manager manager) {
        this.parentWindow = parentWindow;
        this.manager = manager;
    }

    /**
     * Runs the change inside a privileged block, so a security manager checks this code's own
     * permissions rather than those of its callers.
     */
    private void setAlwaysOnTop(final Frame frame, final boolean alwaysOnTop) {
        AccessController.doPrivileged(new PrivilegedAction() {
            @Override
            public Object run() {
                frame.setAlwaysOnTop(alwaysOnTop);
                return null;
            }
        });
    }

    /**
     * Synchronized so that the null check and the creation act as one step and the frame is built
     * at most once; creation itself runs privileged.
     */
    private synchronized void createFrameIfNeeded() {
        if (frame != null) {
            return;
        }

        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                createDetachFrame();
                return null;
            }
        });
    }

    /**
     * Builds the undecorated frame and sets look-and-feel client properties on its root pane;
     * addNotify creates the native peer now without showing the frame.
     */
    void createDetachFrame() {
        frame = new DetachFrame();
        final JRootPane rootPane = frame.getRootPane();
        rootPane.putClientProperty("Window.style", "small");
        rootPane.putClientProperty("Window.hidesOnDeactivate", Boolean.FALSE);
        rootPane.putClientProperty("Window.minimumSize", new Dimension(TITLE_BAR_SIZE, TITLE_BAR_SIZE));
        rootPane.putClientProperty("apple.awt.draggableWindowBackground", Boolean.FALSE);
        // After the window is closed the frame is disposed and the field cleared, so the next
        // showFrame builds a fresh frame.
        frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent evt) {
                    if (frame != null) {
                        frame.dispose();
                        frame = null;
                    }
                }
            });
        frame.setResizable(false);
        // Called without a privileged wrapper; through createFrameIfNeeded this already runs
        // privileged, unlike the later call in detachApplet.
        frame.setAlwaysOnTop(true);
        // dragging frame detaches applet
        frame.getRootPane().putClientProperty("apple.awt._windowWillMoveHandler", new Runnable() {
            public void run() {
                detachApplet();
            }
        });
        frame.addNotify();
    }

    private boolean isMouseInsideApplet() {
        // A window that is not showing has no location on screen, so the answer is simply false.
        if (!parentWindow.isShowing()) return false;
        Point topLeft = parentWindow.getLocationOnScreen();
        // Make a Rectangle that's bigger by TITLE_BAR_SIZE at the top
        topLeft.y -= TITLE_BAR_SIZE;
        Dimension d = parentWindow.getSize();
        d.height += TITLE_BAR_SIZE;
        // Example: a parent at (100, 200) of size 300x150 gives the rectangle (100, 184, 300,
        // 166), so a pointer on the title strip still counts as inside.
        Rectangle r = new Rectangle(topLeft, d);
        // Pointer location is read in a privileged block.
        final Point mousePoint = (Point) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return MouseInfo.getPointerInfo().getLocation();
            }
        });
        return r.contains(mousePoint);
    }

    // Checks whether the applet has a method
    // isAppletDragStart(MouseEvent)
    boolean appletImplementsDragging() {
        if (appletHasDragMethod != null) {
            return appletHasDragMethod.booleanValue();
        }

        try {
            Applet2 applet2 = manager.getApplet2Adapter().getApplet2();
            // No applet yet: returns false without caching, so the next call checks again.
            if (applet2 == null) return false;
            // getMethod sees only public methods, including inherited ones.
            applet2.getClass().getMethod("isAppletDragStart", MouseEvent.class);
            appletHasDragMethod = Boolean.TRUE;
            return true;
        } catch (SecurityException e) {
            appletHasDragMethod = Boolean.FALSE;
            return false;
        } catch (NoSuchMethodException e) {
            appletHasDragMethod = Boolean.FALSE;
            return false;
        }
    }

    /**
     * The transparent panel has no children, so a non-empty content pane means detachApplet has
     * moved the applet into the frame.
     */
    private boolean frameContainsApplet() {
        return frame.getContentPane().getComponentCount() > 0;
    }

    /**
     * Runs on the event dispatch thread at each timer tick; releasing the key or moving the
     * pointer out hides the strip within one tick.
     */
    class HideTitleBarMonitor implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            if (isMouseInsideApplet() &&
                MacOSXKeyHandler.getInstance().isKeyDown(1048576L))
                {
                    // mouse is inside the applet and the Command key is down
                    // don't hide the title bar
                    return;
                }

            // Hide the title bar
            hideFrame();
        }
    }

    /**
     * Does nothing while a timer is running, so repeated showFrame calls never start a second one;
     * otherwise starts a new timer that repeats every 100 ms.
     */
    private void startHideTimer() {
        if (hideTimer != null && hideTimer.isRunning()) {
            return;
        }
        hideTimer = new Timer(100, new HideTitleBarMonitor() );
        hideTimer.start();
    }

    private void stopHideTimer() {
        if (hideTimer != null && hideTimer.isRunning()) {
            hideTimer.stop();
        }
    }

    /**
     * Example: with parent bounds (100, 200, 300, 150) and panel insets of left 1, right 1, bottom
     * 1, top 0, the full bounds are (99, 184, 302, 167).
     */
    private void positionDetachTitleBar() {
        Rectangle appletBounds = parentWindow.getBounds();
        Insets titleInsets = TRANSPARENT_PANEL.getInsets();
        final Rectangle fullFrameBounds = new Rectangle(
                                                appletBounds.x-titleInsets.left,
                                                appletBounds.y-(TITLE_BAR_SIZE+titleInsets.top),
                                                parentWindow.getWidth()+titleInsets.left+titleInsets.right,
                                                parentWindow.getHeight()+TITLE_BAR_SIZE+titleInsets.top+titleInsets.bottom);
        Rectangle screenBounds = parentWindow.
                                    getGraphicsConfiguration().
                                    getBounds();
        // When the parent lies fully on this screen, the full bounds and the title are applied at
        // once.
        if ( screenBounds.contains( appletBounds)) {
            frame.setBounds(fullFrameBounds);
            setFrameTitle(frame);
            return;
        }

        // applet bounds are not inside the screen, minimize the title frame to fit the screen
        int minimizedTitleX = appletBounds.x-titleInsets.left;
        int minimizedTitleY = appletBounds.y-(TITLE_BAR_SIZE+titleInsets.top);
        // Only the title strip: same x, y and width as the full bounds, but TITLE_BAR_SIZE high.
        Rectangle minimizedRect = new Rectangle(
                                        minimizedTitleX,
                                        minimizedTitleY,
                                        parentWindow.getWidth()+titleInsets.left+titleInsets.right,
                                        TITLE_BAR_SIZE);
    // Calculate intersection of applets title bar with current graphics device.
        screenBounds = screenBounds.intersection(minimizedRect);
        frame.setBounds(screenBounds);
        frame.setTitle("");
        // restore full bounds and title later on the event queue
        EventQueue.invokeLater(new Runnable() {
                public void run() {
                frame.setBounds(fullFrameBounds);
                setFrameTitle(frame);
        } });
    }

    void showFrame() {
        // Shows nothing unless the parent window is active, the applet has no drag method of its
        // own and the pointer is over the applet or its title strip.
        if (!parentWindow.isActive() ||
            appletImplementsDragging() ||
            !isMouseInsideApplet()) {
            return;
        }

        createFrameIfNeeded();

        // An applet that is already detached, or a frame that is active, means the strip is not
        // rebuilt.
        if (frameContainsApplet() ||
            frame.isActive()) {
            return;
        }

        // Ensure the Aqua title bar doesn't draw a shadow
        JRootPane rootPane = frame.getRootPane();
        rootPane.putClientProperty("Window.shadow", Boolean.FALSE);
        // Fix the frame in place
        rootPane.putClientProperty("Window.minimizable", Boolean.FALSE);
        rootPane.putClientProperty("Window.closeable", Boolean.FALSE);
        rootPane.putClientProperty("apple.awt._windowFakeActive", Boolean.TRUE);
        // Fade the detach frame in and out
        rootPane.putClientProperty("apple.awt._windowFadeIn", new Integer(150));
        rootPane.putClientProperty("apple.awt._windowFadeOut", new Integer(150));
        rootPane.putClientProperty("apple.awt._windowFadeDelegate", rootPane);

        // Saved only once: on a repeated show the transparent panel is already in place.
        if (frame.getContentPane() != TRANSPARENT_PANEL) {
            oldContentPane = frame.getContentPane();
        }
        // A transparent background under the transparent panel leaves only the title strip visible
        // over the applet.
        frame.setBackground(TRANSPARENT);
        frame.setContentPane(TRANSPARENT_PANEL);
        // Not focusable, so showing the strip does not take focus away from the page.
        frame.setFocusableWindowState(false);

        positionDetachTitleBar();

        frame.setVisible(true);
        startHideTimer();
    }

    void hideFrame() {
        // Does nothing before the frame exists or after the applet has been detached, so the timer
        // never hides a detached window.
        if (frame == null || frameContainsApplet()) {
            return;
        }

        stopHideTimer();
        frame.setVisible(false);
    }

    /**
     * Uses the text after the last dot of the manager's name, e.g. "a.b.MyApplet" gives
     * "MyApplet"; a name with no dot, or whose only dot is at index 0, is used whole.
     */
    private void setFrameTitle(Frame frame) {
        String name = manager.getName();
        int pos = name.lastIndexOf(".");
        if (pos > 0)
            name = name.substring(pos + 1);
        frame.setTitle(name);
    }

    private void detachApplet() {
        // Runs from the frame's move handler when the title strip is dragged.
        if (frame == null || frameContainsApplet()) {
            return;
        }
        // applet not rendered, don't detach it
        if ( manager.getApplet2Adapter().getApplet2() == null) return;
        stopHideTimer();
        // The white background and the original content pane take the place of the transparent
        // setup.
        frame.setBackground(Color.WHITE);
        frame.setContentPane(oldContentPane);
        // The applet leaves the page for the detached window.
        oldContentPane.add(parentWindow.getComponent(0));
        // Validated after the move so the frame lays out the applet it now holds.
        frame.validate();
        frame.setResizable(false);
        // Wrapped in a privileged block because this runs from the move handler, outside the
        // privileged block used when the frame was created.
        setAlwaysOnTop(frame, false);
        frame.setFocusableWindowState(true);
        final JRootPane rootPane = frame.getRootPane();
        // Shadow, minimize and close come back, and the fade properties are cleared, so the frame
        // acts as a normal window.
        rootPane.putClientProperty("Window.shadow", Boolean.TRUE);
        rootPane.putClientProperty("Window.minimizable", Boolean.TRUE);
        rootPane.putClientProperty("Window.closeable", Boolean.TRUE);
        rootPane.putClientProperty("apple.awt._windowFadeIn", null);
        rootPane.putClientProperty("apple.awt._windowFadeOut", null);
        rootPane.putClientProperty("apple.awt._windowFadeDelegate", null);
        // Remove the fake active window property once the frame
        // has moved
        frame.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentMoved(ComponentEvent e) {
                    rootPane.putClientProperty("apple.awt._windowFakeActive", null);
                    // The listener removes itself, so only the first move clears the property.
                    frame.removeComponentListener(this);
                }
            });
        // The dock icon call is queued to run after the current event has finished.
        EventQueue.invokeLater(new Runnable() {
                public void run() {
                    Plugin2EventListener.inflateDockIcon();
                }
            });
    }

    /**
     * Clears its whole area to transparent and draws a half-grey 1-pixel line on its left, right
     * and bottom edges, matching its insets of 1 on those sides.
     */
    static class TransparentPanel extends JComponent {
        final Color HALF_GRAY = new Color( .5f, .5f, .5f, .5f);
        final static int FRAMEWIDTH = 1;

// JComponent overrides

@Override
        public void paintComponent(Graphics g) {
            // Without Graphics2D the composite can't be changed, so nothing is painted.
            if ( !( g instanceof Graphics2D)) {
                return;
            }
            Graphics2D g2 = (Graphics2D)g;

            Composite comp = g2.getComposite();
            // The Src rule replaces the destination pixels with the transparent colour; the
            // default SrcOver would leave them unchanged when painting alpha 0.
            g2.setComposite(AlphaComposite.Src);
            Color saveColor = g2.getColor();
            g2.setColor(TRANSPARENT);
            Dimension size = getSize();
            g2.fillRect( 0, 0, size.width, size.height);
            // Color and composite are restored so that later painting on the same Graphics is not
            // affected.
            g2.setColor(saveColor);
            g2.setComposite(comp);
        }

@Override
        public void paintBorder(Graphics g) {
            if ( !( g instanceof Graphics2D)) {
                return;
            }
            Graphics2D g2 = (Graphics2D)g;
                Color saveColor = g2.getColor();
                g2.setColor( HALF_GRAY);
                Stroke saveStroke = g2.getStroke();
                g2.setStroke( new BasicStroke( 1));
                Dimension size = getSize();
                // Right edge at x = width - 1, the bottom line from x = 1 to width - 2, and the
                // left edge at x = 0.
                g2.drawLine( size.width-FRAMEWIDTH, 0,
                             size.width-FRAMEWIDTH, size.height-1);
                g2.drawLine( 1, size.height-1, size.width-2, size.height-1);
                g2.drawLine( 0, 0, 0, size.height-1);
                g2.setColor( saveColor);
                g2.setStroke( saveStroke);
        }

@Override
        public Insets getInsets() {
            return new Insets( 0, 1, 1, 1);
        }
    }
    static class DetachFrame extends JFrame {
        // Undecorated, so it may take the transparent background; Swing draws its title bar.
        DetachFrame() {
            setUndecorated(true);
            getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
        }
    }
}
