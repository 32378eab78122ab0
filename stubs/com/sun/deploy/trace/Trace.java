/*
 * Stand-in for the deployment runtime's trace facility, which the host supplies: it prints each
 * message with its level on stderr.
 */
package com.sun.deploy.trace;

public class Trace {
    public static void println(String msg, TraceLevel level) {
        System.err.println(level + ": " + msg);
    }
}
