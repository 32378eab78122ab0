/*
 * Hosts applet content in an embedded frame backed by a remote layer from a provider looked up by
 * name, and accepts input delivered as maps of event fields. synthesizeEvent reads the integer
 * "type" entry and hands the map to a handler that unpacks the named fields and calls the
 * inherited handle methods. A stack of dialog components sits in front of the normally added
 * component: while the stack is non-empty only its top is shown, and adds and removals only update
 * the remembered base component. Size changes are also passed to native code, and dispose releases
 * the remote layer before the frame.
 */
package sun.plugin2.main.client;

import com.sun.deploy.trace.Trace;
import com.sun.deploy.trace.TraceLevel;
import com.sun.deploy.ui.DeployEmbeddedFrameIf;
import com.sun.deploy.uitoolkit.SynthesizedEventListener;
import com.sun.deploy.uitoolkit.impl.awt.ui.AWTDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.util.Map;
import java.util.Stack;

import sun.lwawt.macosx.CEmbeddedFrame;
import sun.plugin2.message.Pipe;
import sun.plugin2.util.NativeLibLoader;
import sun.plugin2.util.SystemUtil;

public class PluginEmbeddedFrame extends CEmbeddedFrame
    implements DeployEmbeddedFrameIf, SynthesizedEventListener {

    /**
     * True when the JPI_PLUGIN2_VERBOSE environment variable is set to any value; it turns on
     * console traces for each synthesized event.
     */
    private static final boolean VERBOSE = (SystemUtil.getenv("JPI_PLUGIN2_VERBOSE") != null);

    static {
        // Runs once when the class loads: creates the Plugin2EventListener instance and loads the
        // npjp2 native library that nativeSetBounds needs.
        Plugin2EventListener.getInstance();
        NativeLibLoader.load(new String[] { "npjp2" });
    }

    /**
     * dispose, setBounds and getLayerID all check it for null before use.
     */
    RemoteCALayer remoteLayer;
    ModalityInterface modality;
    DetachedAppletController detachedAppletController;
    /**
     * Components pushed in front of the base component; its monitor also guards baseComponent.
     */
    final Stack dialogStack = new Stack();
    /**
     * The last component added normally; it is shown again once the dialog stack is empty.
     */
    Component baseComponent = null;

    //Create with pointer to layer
    public PluginEmbeddedFrame(long layerPtr, String servedBy, boolean requiresSynthesizedEvents, ModalityInterface modality,
                               Pipe eventsChannel, int pid) {
        super();
        this.modality = modality;
        Trace.println("Creating PluginEmbeddedFrame served by " + servedBy, TraceLevel.BASIC);

        // Without a provider for servedBy, construction fails with a RuntimeException.
        CALayerProvider remoteLayerProvider = CALayerProvider.getInstanceForName(servedBy);
        if (remoteLayerProvider == null) {
            throw new RuntimeException("Failed to create CALayerProvider");
        }

        // The remote layer wraps this frame's own layer pointer.
        this.remoteLayer = remoteLayerProvider.createRemoteLayerForLayer(getLayerPtr());
        Trace.println("Done creating PluginEmbeddedFrame", TraceLevel.BASIC);
    }

    public void dispose() {
        // The remote layer is released before the frame itself is disposed.
        if (remoteLayer != null) remoteLayer.dispose();
        super.dispose();
    }

    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        // Only width and height reach native code, and only once a remote layer exists.
        if (remoteLayer != null) {
            nativeSetBounds(getLayerPtr(), w, h);
        }
    }

    private native void nativeSetBounds(long layerPtr, int w, int h);

    public void notifyModalBlocked(Dialog dialog, boolean isPush) {
        // With no modality interface the notice is ignored; otherwise isPush chooses between
        // pushed and popped, with the dialog wrapped by AWTDialog.
        if (modality != null) {
            if (isPush) {
                modality.modalityPushed(AWTDialog.getAWTDialog(dialog));
            } else {
                modality.modalityPopped(AWTDialog.getAWTDialog(dialog));
            }
        }
    }

    private void synthesizeKeyEvent(Map dict) {
        // Each Integer and Boolean entry must be present, or unboxing throws NullPointerException;
        // keyCode is narrowed to short.
        if(VERBOSE)System.out.println("KeyEvent");
        handleKeyEvent(((Integer)dict.get("type")).intValue(),
                       ((Integer)dict.get("modifierFlags")).intValue(),
                       (String)dict.get("characters"),
                       (String)dict.get("charactersIgnoringModifiers"),
                       ((Boolean)dict.get("isARepeat")).booleanValue(),
                       (short)((Integer)dict.get("keyCode")).intValue(),
                       ((Boolean)dict.get("needsKeyTyped")).booleanValue());
    }

    private void synthesizeMouseEvent(Map dict) {
        if(VERBOSE)System.out.println("MouseEvent");
        // The type is passed on, so one handler can tell the mouse event kinds apart.
        int type = ((Integer)dict.get("type")).intValue();
        double pluginX = ((Double)dict.get("pluginX")).doubleValue();
        double pluginY = ((Double)dict.get("pluginY")).doubleValue();
        handleMouseEvent(type,
                         ((Integer)dict.get("modifierFlags")).intValue(),
                         pluginX,
                         pluginY,
                         ((Integer)dict.get("buttonNumber")).intValue(),
                         ((Integer)dict.get("clickCount")).intValue());
    }

    private void synthesizeScrollEvent(final Map dict) {
        if(VERBOSE)System.out.println("ScrollEvent");
        handleScrollEvent(((Double)dict.get("pluginX")).doubleValue(),
                          ((Double)dict.get("pluginY")).doubleValue(),
                          ((Integer)dict.get("modifierFlags")).intValue(),
                          ((Double)dict.get("deltaX")).doubleValue(),
                          ((Double)dict.get("deltaY")).doubleValue(),
                          ((Double)dict.get("deltaZ")).doubleValue());
    }

    private void synthesizeTextEvent(final Map dict) {
        if(VERBOSE)System.out.println("TextEvent");
        handleInputEvent((String)dict.get("text"));
    }

    private void synthesizeOverlayWindowMoveEvent(final Map dict) {
        final double x = ((Double)dict.get("x")).doubleValue();
        final double y = ((Double)dict.get("y")).doubleValue();
        if(VERBOSE)System.out.println("Moving window to " + x + ", " + y);
        // Casting truncates toward zero, e.g. 10.9 becomes 10.
        setLocation((int)x, (int)y);
    }

    private void synthesizeWindowActivationEvent(final Map dict) {
        boolean hasFocus = ((Boolean)dict.get("hasFocus")).booleanValue();
        if(VERBOSE)System.out.println("Setting window active state to " + hasFocus);
        handleWindowFocusEvent(hasFocus);
    }

    /**
     * Same effect as the map-based activation handler, for callers that have a plain boolean.
     */
    public void synthesizeWindowActivation(boolean hasFocus) {
        if(VERBOSE)System.out.println("Setting window active state to " + hasFocus);
        handleWindowFocusEvent(hasFocus);
    }

    private void synthesizeFocusEvent(final Map dict) {
        boolean hasFocus = ((Boolean)dict.get("hasFocus")).booleanValue();
        if(VERBOSE)System.out.println("Setting focus to " + hasFocus);
        handleFocusEvent(hasFocus);
    }

    public void synthesizeEvent(Map dict) {
        // The key and mouse handlers read "type" again and pass it on; any type outside the listed
        // cases is traced at UI level and dropped.
        final int type = ((Integer)dict.get("type")).intValue();
        switch (type) {
            // mouse events
            case  2:
            case  3:
            case  4:
            case  5:
            case  6:
            case  7:
                synthesizeMouseEvent(dict);
                break;
            // key events
            case  8:
            case  9:
            case  10:
                synthesizeKeyEvent(dict);
                break;
            case  11:
                synthesizeFocusEvent(dict);
                break;
            case  12:
                synthesizeWindowActivationEvent(dict);
                break;
            case  13:
                synthesizeScrollEvent(dict);
                break;
            case  14:
                synthesizeTextEvent(dict);
                break;
            default:
                Trace.println("No such event type!! " + type, TraceLevel.UI);
                return;
        }
    }

    //----------------------------------------------------------------------
    // DetachedAppletController
    //

    DetachedAppletController getDetachedAppletController() {
        // Created on the first call and then reused, with this frame as its parent window and no
        // manager.
        if (detachedAppletController != null)
            return detachedAppletController;

        detachedAppletController = new DetachedAppletController(this, null);
        return detachedAppletController;
    }

    //----------------------------------------------------------------------
    // Dialog stack handling
    //

    // The added component is kept as the base component; it is only
    // shown while no dialog is pushed.
    protected void addImpl(Component comp, Object constraints, int index) {
        synchronized (dialogStack) {
            baseComponent = comp;
            // While a dialog is pushed the component is only remembered; pop adds it once the
            // stack empties.
            if (dialogStack.empty()) {
                super.addImpl(comp, constraints, index);
            }
        }
    }

    public void removeAll() {
        synchronized (dialogStack) {
            // Forgets the base component; the shown children are removed only when no dialog is
            // up, so an open dialog stays on screen.
            baseComponent = null;
            if (dialogStack.empty()) {
                super.removeAll();
            }
        }
    }

    // Only index 0 is handled; it removes everything.
    public void remove(int index) {
        if (index == 0) {
            removeAll();
        }
    }

    public void push(Component comp) {
        // Whatever is shown is replaced by comp in the center; the base component and earlier
        // dialogs stay remembered.
        synchronized (dialogStack) {
            dialogStack.push(comp);
            super.removeAll();
            super.addImpl(comp, BorderLayout.CENTER, 0);
        }
    }

    public Component pop() {
        Component res = null;
        synchronized (dialogStack) {
            // Example: with stack [A, B] and base C, the first pop returns B and shows A, and the
            // next returns A and shows C; on an empty stack it returns null but still shows the
            // base component.
            if (!dialogStack.empty()) {
                res = (Component) dialogStack.pop();
            }
            Component next = (dialogStack.empty() ? null : (Component) dialogStack.peek());
            super.removeAll();
            if (next != null) {
                super.addImpl(next, BorderLayout.CENTER, 0);
            } else if (baseComponent != null) {
                super.addImpl(baseComponent, BorderLayout.CENTER, 0);
            }
        }
        return res;
    }

    public int getLayerID() {
        // Returns -1 when there is no remote layer.
        if(remoteLayer != null){
            return remoteLayer.getLayerId();
        }
        return -1;
    }
}
