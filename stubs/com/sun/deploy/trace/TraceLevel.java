/*
 * Stand-in for the deployment runtime's trace levels.
 */
package com.sun.deploy.trace;

public enum TraceLevel { BASIC, UI }
