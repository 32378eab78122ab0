/*
 * Stand-in for the deployment runtime's wrapper of an AWT dialog; it tells the dialog's title.
 */
package com.sun.deploy.uitoolkit.impl.awt.ui;

import java.awt.Dialog;

public class AWTDialog {
    private final Dialog dialog;

    private AWTDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public static AWTDialog getAWTDialog(Dialog dialog) {
        return new AWTDialog(dialog);
    }

    public String toString() {
        return dialog.getTitle();
    }
}
