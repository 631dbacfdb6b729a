package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookCallback: a(result) on success, a() on cancel, b() on
 * error.
 */
public interface FacebookCallback<RESULT> {
    void a(RESULT result);

    void a();

    void b();
}
