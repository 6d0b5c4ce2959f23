package com.galvenor.ads.networks.settings;

import java.util.List;

/**
 * Provider settings read by Gson from the settings JSON that Unity hands to initializeServices.
 */
public class AdProviderSettings {
    public List<AdProvider> providers;
    /**
     * Provider names in the order they are tried; may name providers with no constant.
     */
    public List<String> order;
}
