/*
 * Gives each thread its own empty IdentityCounter of x the first time xCache is read there.
 */
package io.realm.cache;

import io.realm.x;

class ObjectCacheLocalX extends ThreadLocal<CacheHolder.IdentityCounter<x>> {

    final CacheHolder owner;

    ObjectCacheLocalX(CacheHolder owner) {
        this.owner = owner;
    }

    @Override
    protected CacheHolder.IdentityCounter<x> initialValue() {
        return new CacheHolder.IdentityCounter<x>();
    }
}
