/*
 * Game moments an ad can follow; DataManager builds its skip-count key from each name.
 */
package com.galvenor.ads.networks.types;

public enum AdLocation {
    OnWin,
    OnLose,
}
