/*
 * Callback pair that PluginEmbeddedFrame calls when a modal dialog starts and stops blocking it,
 * as PluginEmbeddedFrameTest checks.
 */
package sun.plugin2.main.client;

import com.sun.deploy.uitoolkit.impl.awt.ui.AWTDialog;

/**
 * Hears when a modal dialog starts and stops blocking the applet's frame.
 */
public interface ModalityInterface {
    void modalityPushed(AWTDialog dialog);

    void modalityPopped(AWTDialog dialog);
}
