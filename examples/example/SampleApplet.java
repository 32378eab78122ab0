/*
 * An orange, focusable Swing panel used as the applet. Enabling mouse, wheel and key events makes
 * processEvent receive them even though no listener is added, and it prints each event's
 * paramString before normal processing.
 */
package example;

import com.sun.applet2.Applet2;

import java.awt.AWTEvent;
import java.awt.Color;

import javax.swing.JPanel;

/**
 * A small applet for the example: it prints the mouse and key events it gets.
 */
public class SampleApplet extends JPanel implements Applet2 {
    public SampleApplet() {
        setBackground(Color.ORANGE);
        setFocusable(true);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    }

    protected void processEvent(AWTEvent e) {
        System.out.println("applet got " + e.paramString());
        super.processEvent(e);
    }
}
