/*
 * Immutable record pairing an ad provider and a placement with the ad unit identifier that
 * Identifiers returns for them.
 */
package com.galvenor.ads.networks;

import com.galvenor.ads.networks.types.Placements;
import com.galvenor.ads.networks.types.Providers;

public class ProviderInfo {
    private final Providers provider;
    private final Placements placement;
    private final String identifier;

    /**
     * The constructor is package-private, so only classes in this package create entries.
     */
    ProviderInfo(Providers provider, Placements placement, String identifier) {
        this.provider = provider;
        this.placement = placement;
        this.identifier = identifier;
    }

    public Providers getProvider() {
        return provider;
    }
    public Placements getPlacement() {
        return placement;
    }
    public String getIdentifier() {
        return identifier;
    }
}
