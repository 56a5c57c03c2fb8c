/*
 * Stand-in for the ad service's Ad type (com.google.ads), not the real library: an ad
 * service is not rebuilt here. Only what Main uses.
 */
package com.google.ads;

public interface Ad {
}
