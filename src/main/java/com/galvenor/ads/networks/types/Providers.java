/*
 * Ad networks that identifiers can be looked up for; Admob is the only one.
 */
package com.galvenor.ads.networks.types;

public enum Providers {
    Admob,
}
