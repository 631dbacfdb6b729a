package com.fw.basemodules;

/**
 * Stand-in for the maker's SDK constants (com.fw.basemodules): the name of the native library
 * that com.garrotia.fabric.compat.ExpJ loads. No such library ships with the app.
 */
public final class BaseConfig {
    public static final String LIB_NAME = "basemodules";
}
