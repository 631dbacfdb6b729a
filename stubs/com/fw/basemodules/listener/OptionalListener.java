package com.fw.basemodules.listener;

/**
 * Stand-in for the maker's SDK (com.fw.basemodules): an optional listener with no callbacks.
 */
public interface OptionalListener {
}
