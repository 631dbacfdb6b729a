package me.onemobile.cache;

/**
 * Stand-in for the maker's network SDK (me.onemobile): a cached reply. The stand-in keeps no
 * cache, so an error comes with none.
 */
public class CacheEntry {
}
