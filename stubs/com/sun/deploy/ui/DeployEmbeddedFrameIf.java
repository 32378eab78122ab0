/*
 * Stand-in for the deployment runtime's interface of a frame that shows dialogs over its applet.
 */
package com.sun.deploy.ui;

import java.awt.Component;

public interface DeployEmbeddedFrameIf {
    void push(Component comp);

    Component pop();
}
