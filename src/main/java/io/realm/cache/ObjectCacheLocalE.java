/*
 * Gives each thread its own empty IdentityCounter of E the first time entityCache is read there.
 */
package io.realm.cache;

import io.realm.E;

class ObjectCacheLocalE extends ThreadLocal<CacheHolder.IdentityCounter<E>> {

    final CacheHolder owner;

    ObjectCacheLocalE(CacheHolder owner) {
        this.owner = owner;
    }

    @Override
    protected CacheHolder.IdentityCounter<E> initialValue() {
        return new CacheHolder.IdentityCounter<E>();
    }
}
