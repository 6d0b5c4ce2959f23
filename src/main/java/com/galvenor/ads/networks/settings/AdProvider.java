package com.galvenor.ads.networks.settings;

import java.util.List;

/**
 * One provider entry of the settings: its name and the names of its placements.
 */
public class AdProvider {
    public String name;
    /**
     * Placement names as written in the JSON; no case is normalised here.
     */
    public List<String> placements;
}
