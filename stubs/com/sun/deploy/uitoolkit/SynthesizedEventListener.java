/*
 * Stand-in for the deployment runtime's interface of a frame that takes the browser's events as maps.
 */
package com.sun.deploy.uitoolkit;

import java.util.Map;

public interface SynthesizedEventListener {
    void synthesizeEvent(Map dict);
}
