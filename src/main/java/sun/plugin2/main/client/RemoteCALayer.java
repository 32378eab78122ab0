/*
 * Pairs a layer id with the CALayerProvider that issued it; dispose hands it back so the provider
 * stops tracking it. Equality is by identity, so each instance is tracked on its own.
 */
package sun.plugin2.main.client;

/**
 * A layer of this process as its provider shows it in the serving process.
 */
class RemoteCALayer {
    private final CALayerProvider provider;
    private final int layerId;

    RemoteCALayer(CALayerProvider provider, int layerId) {
        this.provider = provider;
        this.layerId = layerId;
    }

    int getLayerId() {
        return layerId;
    }

    void dispose() {
        provider.release(this);
    }
}
