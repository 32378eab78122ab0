/*
 * A process-wide singleton that records which of Shift, Control, Alt and Command are down,
 * translating each key event's AWT extended modifiers into Cocoa flag bits. Plugin2EventListener
 * feeds it every key event and asks it about Command.
 */
package sun.plugin2.main.client;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * Remembers which modifier keys are down, as Cocoa modifier flags.
 */
class MacOSXKeyHandler {
    private static final MacOSXKeyHandler instance = new MacOSXKeyHandler();
    // AWT extended modifier, Cocoa modifier flag
    private static final int[][] MODIFIERS = {
        { InputEvent.SHIFT_DOWN_MASK, 1 << 17 },
        { InputEvent.CTRL_DOWN_MASK, 1 << 18 },
        { InputEvent.ALT_DOWN_MASK, 1 << 19 },
        { InputEvent.META_DOWN_MASK, 1 << 20 },
    };

    /**
     * Volatile, so a reader on another thread, such as a test polling isKeyDown, sees the latest
     * state.
     */
    private volatile long modifierFlags;

    static MacOSXKeyHandler getInstance() {
        return instance;
    }

    void keyEvent(KeyEvent e) {
        long flags = 0;
        for (int[] m : MODIFIERS) {
            if ((e.getModifiersEx() & m[0]) != 0) {
                flags |= m[1];
            }
        }
        // Overwritten rather than or-ed in, because each event carries the full modifier state:
        // releasing Command while Shift is held leaves just 1 << 17.
        modifierFlags = flags;
    }

    /**
     * True if any bit of mask is down, so a mask of several flags asks about any one of them.
     */
    boolean isKeyDown(long mask) {
        return (modifierFlags & mask) != 0;
    }
}
