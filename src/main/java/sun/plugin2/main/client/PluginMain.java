/*
 * Entry point of the plug-in process. start creates the applet with Plugin2Manager and wraps it in
 * a PluginEmbeddedFrame whose layer is served by the named process. It then attaches a
 * DetachedAppletController and shows the frame at (100, 100), 300 by 150. The PluginMain instance
 * given to the frame is its ModalityInterface, which only traces modal pushes and pops.
 */
package sun.plugin2.main.client;

import com.sun.deploy.trace.Trace;
import com.sun.deploy.trace.TraceLevel;
import com.sun.deploy.uitoolkit.impl.awt.ui.AWTDialog;

import java.awt.Component;

import sun.plugin2.applet.Plugin2Manager;

/**
 * The process the browser launches: it creates the applet and the frame it lives in.
 * Arguments: the applet's class name, and the name of the process serving the frame's layer.
 */
public class PluginMain implements ModalityInterface {
    public static void main(String[] args) throws Exception {
        // Needs both arguments; with fewer, indexing throws ArrayIndexOutOfBoundsException.
        start(args[0], args[1]);
    }

    public static PluginEmbeddedFrame start(String appletClassName, String servedBy) throws ReflectiveOperationException {
        Plugin2Manager manager = new Plugin2Manager(appletClassName);
        PluginEmbeddedFrame frame = new PluginEmbeddedFrame(0, servedBy, true, new PluginMain(), null,
                                                            (int) ProcessHandle.current().pid());
        // Set before setVisible, so a Command key event that arrives once the frame shows finds a
        // controller for Plugin2EventListener to call.
        frame.detachedAppletController = new DetachedAppletController(frame, manager);
        // Plugin2Manager only ensures Applet2, so an applet that is not also a Component fails
        // here with ClassCastException.
        frame.add((Component) manager.getApplet2Adapter().getApplet2());
        frame.setBounds(100, 100, 300, 150);
        frame.setVisible(true);
        return frame;
    }

    public void modalityPushed(AWTDialog dialog) {
        Trace.println("Modal dialog pushed: " + dialog, TraceLevel.UI);
    }

    public void modalityPopped(AWTDialog dialog) {
        Trace.println("Modal dialog popped: " + dialog, TraceLevel.UI);
    }
}
