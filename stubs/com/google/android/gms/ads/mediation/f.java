package com.google.android.gms.ads.mediation;

/**
 * Stand-in for a Google mobile ads mediation type (shortened name), named by e_2. No ads are served.
 */
public interface f {
}
