package io.realm.cache;

import io.realm.z;

/**
 * Gives each thread its own counter, created on the first get() from that thread.
 */
class ObjectCacheLocalZ extends ThreadLocal<CacheHolder.IdentityCounter<z>> {

    final CacheHolder owner;

    ObjectCacheLocalZ(CacheHolder owner) {
        this.owner = owner;
    }

    @Override
    protected CacheHolder.IdentityCounter<z> initialValue() {
        return new CacheHolder.IdentityCounter<z>();
    }
}
