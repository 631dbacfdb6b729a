package com.a.a;

/**
 * Stand-in for the Crashlytics kit (shortened name) handed to Fabric's stand-in a.a.a.a.c_2.
 */
public class a_2 {
}
