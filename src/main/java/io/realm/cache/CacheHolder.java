/*
 * Keeps three per-thread identity counters, one for each element type. Each thread gets its own
 * empty counter on first access through the matching ObjectCacheLocal subclass. All CacheHolder
 * instances compare equal and share one hash code.
 */
package io.realm.cache;

import io.realm.E;
import io.realm.cache.e;
import io.realm.x;
import io.realm.RealmModel;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Any other CacheHolder counts as equal, and the constant hash 37 matches that rule.
 */
public class CacheHolder implements e {

    ThreadLocal<IdentityCounter<E>> entityCache = new ObjectCacheLocalE(this);
    ThreadLocal<IdentityCounter<x>> xCache = new ObjectCacheLocalX(this);
    ThreadLocal<IdentityCounter<RealmModel>> zCache = new ObjectCacheLocalZ(this);

    @Override
    public boolean equals(Object other) {
        return other instanceof CacheHolder;
    }

    @Override
    public int hashCode() {
        return 37;
    }

    static class IdentityCounter<K> {
        /**
         * Keys are compared by reference, so two equal but distinct objects get separate counts.
         */
        private final Map<K, Integer> counts = new IdentityHashMap<K, Integer>();
    }
}
