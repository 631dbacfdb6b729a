package com.google.android.gms.ads.formats;

/**
 * Stand-in for a Google mobile ads native ad format (shortened name), named by
 * com.google.android.gms.ads.mediation.e_2. No ads are served.
 */
public interface i {
}
