/*
 * Stand-in for the Mac OS X Java runtime's embedded frame, which the host supplies on the Mac. It is
 * a plain undecorated AWT frame that turns the browser's Cocoa events into AWT events on the event
 * dispatch thread. Cocoa types: 2-7 mouse, 8 key down, 9 key up, 10 modifier flags changed.
 */
package sun.lwawt.macosx;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.SwingUtilities;

/**
 * Extends Frame directly in this stub, unlike the JDK's CEmbeddedFrame, which is an EmbeddedFrame
 * with a native Cocoa peer.
 */
public class CEmbeddedFrame extends Frame {
    private static final AtomicLong lastLayerPtr = new AtomicLong();
    private static final int[] MOUSE_IDS = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED,
        MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_EXITED, MouseEvent.MOUSE_DRAGGED };
    private static final int[] BUTTONS = { MouseEvent.BUTTON1, MouseEvent.BUTTON3, MouseEvent.BUTTON2 };
    // Mac key code, AWT key code, Cocoa modifier flag, AWT extended modifier
    private static final int[][] MODIFIERS = {
        { 56, KeyEvent.VK_SHIFT, 1 << 17, InputEvent.SHIFT_DOWN_MASK },
        { 59, KeyEvent.VK_CONTROL, 1 << 18, InputEvent.CTRL_DOWN_MASK },
        { 58, KeyEvent.VK_ALT, 1 << 19, InputEvent.ALT_DOWN_MASK },
        { 55, KeyEvent.VK_META, 1 << 20, InputEvent.META_DOWN_MASK },
    };

    private final long layerPtr = lastLayerPtr.incrementAndGet();

    public CEmbeddedFrame() {
        setUndecorated(true);
    }

    /**
     * Returns a per-process counter value here, unlike the JDK class, which returns the layer
     * pointer of the frame's native peer.
     */
    public long getLayerPtr() {
        return layerPtr;
    }

    public void handleMouseEvent(int type, int modifierFlags, double x, double y, int buttonNumber, int clickCount) {
        Component target = componentAt(x, y);
        Point p = SwingUtilities.convertPoint(this, (int) x, (int) y, target);
        post(new MouseEvent(target, MOUSE_IDS[type - 2], System.currentTimeMillis(), modifiers(modifierFlags),
                            p.x, p.y, clickCount, false, BUTTONS[buttonNumber]));
    }

    public void handleKeyEvent(int type, int modifierFlags, String characters, String charactersIgnoringModifiers,
                               boolean isARepeat, short keyCode, boolean needsKeyTyped) {
        int id = (type == 9) ? KeyEvent.KEY_RELEASED : KeyEvent.KEY_PRESSED;
        char c = (charactersIgnoringModifiers == null || charactersIgnoringModifiers.isEmpty())
                 ? KeyEvent.CHAR_UNDEFINED : charactersIgnoringModifiers.charAt(0);
        int awtKeyCode = KeyEvent.getExtendedKeyCodeForChar(c);
        for (int[] m : MODIFIERS) {
            if (type == 10 && m[0] == keyCode) {
                awtKeyCode = m[1];
                id = ((modifierFlags & m[2]) != 0) ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED;
            }
        }
        Component target = keyTarget();
        int modifiers = modifiers(modifierFlags);
        post(new KeyEvent(target, id, System.currentTimeMillis(), modifiers, awtKeyCode, c));
        if (type == 8 && needsKeyTyped) {
            typeCharacters(target, characters, modifiers);
        }
    }

    /**
     * deltaX and deltaZ are ignored in this stub, while the JDK class also turns deltaX into
     * horizontal scrolling.
     */
    public void handleScrollEvent(double x, double y, int modifierFlags, double deltaX, double deltaY, double deltaZ) {
        Component target = componentAt(x, y);
        Point p = SwingUtilities.convertPoint(this, (int) x, (int) y, target);
        // Cocoa's positive deltaY scrolls up, AWT's negative rotation does.
        post(new MouseWheelEvent(target, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), modifiers(modifierFlags),
                                 p.x, p.y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, (int) -Math.signum(deltaY)));
    }

    public void handleInputEvent(String text) {
        typeCharacters(keyTarget(), text, 0);
    }

    public void handleFocusEvent(boolean focused) {
        if (focused) {
            requestFocus();
        }
    }

    public void handleWindowFocusEvent(boolean focused) {
        if (focused) {
            toFront();
        }
    }

    private static void typeCharacters(Component target, String characters, int modifiers) {
        for (char c : characters.toCharArray()) {
            post(new KeyEvent(target, KeyEvent.KEY_TYPED, System.currentTimeMillis(), modifiers,
                              KeyEvent.VK_UNDEFINED, c));
        }
    }

    private static int modifiers(int modifierFlags) {
        int modifiers = 0;
        for (int[] m : MODIFIERS) {
            if ((modifierFlags & m[2]) != 0) {
                modifiers |= m[3];
            }
        }
        return modifiers;
    }

    private Component componentAt(double x, double y) {
        Component c = SwingUtilities.getDeepestComponentAt(this, (int) x, (int) y);
        return (c != null) ? c : this;
    }

    private Component keyTarget() {
        Component c = getMostRecentFocusOwner();
        if (c == null) { // focus is still on its way into the frame
            c = getFocusTraversalPolicy().getInitialComponent(this);
        }
        return (c != null) ? c : this;
    }

    private static void post(final AWTEvent event) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // To the target itself: the browser, not the window system, says what has focus.
                KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent((Component) event.getSource(), event);
            }
        });
    }
}
