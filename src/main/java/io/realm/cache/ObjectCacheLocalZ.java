/*
 * Gives each thread its own empty IdentityCounter of RealmModel the first time zCache is read
 * there.
 */
package io.realm.cache;

import io.realm.RealmModel;

class ObjectCacheLocalZ extends ThreadLocal<CacheHolder.IdentityCounter<RealmModel>> {

    final CacheHolder owner;

    ObjectCacheLocalZ(CacheHolder owner) {
        this.owner = owner;
    }

    @Override
    protected CacheHolder.IdentityCounter<RealmModel> initialValue() {
        return new CacheHolder.IdentityCounter<RealmModel>();
    }
}
