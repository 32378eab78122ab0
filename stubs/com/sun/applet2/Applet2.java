/*
 * Stand-in for the applet runtime's type that every applet implements.
 */
package com.sun.applet2;

public interface Applet2 {
}
