package com.jaldelor.android.libraries;

/**
 * Builds the track renderers for an {@link ExoPlayerManager}.
 */
public interface RendererBuilder {

    /**
     * Builds renderers.
     *
     * @param player The player for which renderers are being built.
     */
    void buildRenderers(ExoPlayerManager player);
}
