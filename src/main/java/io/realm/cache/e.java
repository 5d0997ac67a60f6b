package io.realm.cache;

/**
 * Marker type for the per-thread object caches (implemented by CacheHolder).
 */
public interface e {
}
