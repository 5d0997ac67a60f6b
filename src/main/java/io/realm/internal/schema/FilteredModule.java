/*
 * Restricts a delegate q module to a chosen subset of its model classes. The constructor keeps
 * only the requested classes that the delegate also lists. Each class-based call first passes
 * checkAllowed, then goes to the delegate with its arguments unchanged. a() reports only the
 * subset, and b() defers to the delegate.
 */
package io.realm.internal.schema;

import io.realm.C;
import io.realm.F;
import io.realm.internal.SharedRealm;
import io.realm.internal.Util;
import io.realm.internal.c_2;
import io.realm.internal.p;
import io.realm.internal.q;
import io.realm.internal.r;
import io.realm.RealmModel;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilteredModule extends q {

    private final q delegate;
    private final Set<Class<? extends RealmModel>> allowedClasses;

    public FilteredModule(q delegate, Collection<Class<? extends RealmModel>> classes) {
        this.delegate = delegate;
        // Requested classes that the delegate doesn't list are dropped without an error. A null
        // classes collection with a non-null delegate throws NullPointerException in the loop.
        Set<Class<? extends RealmModel>> allowedClasses = new HashSet<>();
        // With a null delegate the set stays empty, so every class-based call is rejected by
        // checkAllowed before the delegate would be touched.
        if (delegate != null) {
            Set<Class<? extends RealmModel>> delegateClasses = delegate.a();
            for (Class<? extends RealmModel> clazz : classes) {
                if (delegateClasses.contains(clazz)) {
                    allowedClasses.add(clazz);
                }
            }
        }
        this.allowedClasses = Collections.unmodifiableSet(allowedClasses);
    }

    private void checkAllowed(Class<? extends RealmModel> clazz) {
        // The message matches CompositeModule's, so callers see the same error whichever wrapper
        // rejects the class.
        if (!allowedClasses.contains(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
    }

    @Override
    public C a(Class<? extends RealmModel> clazz, F schemaInfo) {
        this.checkAllowed(clazz);
        return delegate.a(clazz, schemaInfo);
    }

    @Override
    public boolean b() {
        // A null delegate yields true here even though no classes are allowed.
        return (delegate == null) || delegate.b();
    }

    @Override
    public String c(Class<? extends RealmModel> clazz) {
        this.checkAllowed(clazz);
        return delegate.c(clazz);
    }

    @Override
    public c_2 a(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean writable) {
        this.checkAllowed(clazz);
        return delegate.a(clazz, sharedRealm, writable);
    }

    @Override
    public <E extends RealmModel> E a(Class<E> clazz, Object json, r tx,
                             c_2 table, boolean update, List<String> excludeFields) {
        this.checkAllowed(clazz);
        return delegate.a(clazz, json, tx, table, update, excludeFields);
    }

    @Override
    public Set<Class<? extends RealmModel>> a() {
        return allowedClasses;
    }

    @Override
    public <E extends RealmModel> E a(io.realm.r realm, E object, boolean metadata, Map<RealmModel, p> cache) {
        // The object's runtime class is mapped through Util.a before the check, so the check uses
        // the same key as the allowed set.
        this.checkAllowed(Util.a(object.getClass()));
        return delegate.a(realm, object, metadata, cache);
    }
}
