package com.galvenor.ads.networks.types;

/**
 * Outcome states: completion, error, or an unknown value beside them.
 */
public enum Status {
    Unknown,
    Complete,
    Error,
}
