/*
 * Declares nine void callbacks; a is overloaded for an f, a formats.i, or a formats.i with a
 * String.
 */
package com.google.android.gms.ads.mediation;

public interface e_2 {
    void a(f value);

    void a(com.google.android.gms.ads.formats.i ad);

    void a(com.google.android.gms.ads.formats.i ad, String name);

    void c(int code);

    void k();

    void l();

    void m();

    void n();

    void o();
}
