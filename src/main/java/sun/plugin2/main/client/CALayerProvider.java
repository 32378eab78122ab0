/*
 * Keeps one provider per serving-process name in a static map, created on first request. Each
 * provider hands out RemoteCALayer objects and tracks them until RemoteCALayer.dispose releases
 * them. The map is guarded by the class lock, each provider's set by its own lock.
 */
package sun.plugin2.main.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Hands this process's layers to the process of one name, which shows them. One provider per name.
 */
class CALayerProvider {
    private static final Map<String, CALayerProvider> providers = new HashMap<>();

    private final Set<RemoteCALayer> layers = new HashSet<>();
    private int lastLayerId;

    static synchronized CALayerProvider getInstanceForName(String name) {
        if (name == null) {
            // A null name yields no provider; PluginEmbeddedFrameTest expects frame construction
            // then to fail with "Failed to create CALayerProvider".
            return null;
        }
        return providers.computeIfAbsent(name, n -> new CALayerProvider());
    }

    synchronized RemoteCALayer createRemoteLayerForLayer(long layerPtr) {
        // Pre-increment makes the first id 1, so ids are positive and distinct within one
        // provider, e.g. two frames served by "host" get 1 and 2.
        RemoteCALayer layer = new RemoteCALayer(this, ++lastLayerId);
        layers.add(layer);
        return layer;
    }

    synchronized void release(RemoteCALayer layer) {
        layers.remove(layer);
    }
}
