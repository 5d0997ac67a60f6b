/*
 * Combines several q modules into one by routing each model class to the module that lists it. The
 * constructor builds a class-to-module map once. Every class-based call looks up the owning module
 * through findModule and passes the call on unchanged, or throws if no module claims the class.
 * The class set and b() are answered from the same map.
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

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CompositeModule extends q {

    private final Map<Class<? extends RealmModel>, q> modulesByClass;

    public CompositeModule(q... modules) {
        // A null varargs array leaves the map empty, so every class-based call then throws.
        Map<Class<? extends RealmModel>, q> modulesByClass = new HashMap<>();
        if (modules != null) {
            for (q module : modules) {
                for (Class<? extends RealmModel> modelClass : module.a()) {
                    // If two modules list the same class, the later module in the argument order
                    // overwrites the earlier entry and receives the calls.
                    modulesByClass.put(modelClass, module);
                }
            }
        }
        // Wrapping the map keeps routing fixed after construction, and a() returns this map's key
        // set, so callers cannot change it.
        this.modulesByClass = Collections.unmodifiableMap(modulesByClass);
    }

    private q findModule(Class<? extends RealmModel> clazz) {
        // Lookup uses Class equality, so only the exact model classes registered by the modules
        // are found, not their subclasses.
        q module = modulesByClass.get(clazz);
        if (module == null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
        return module;
    }

    @Override
    public C a(Class<? extends RealmModel> clazz, F schemaInfo) {
        return this.findModule(clazz).a(clazz, schemaInfo);
    }

    @Override
    public boolean b() {
        // A module that owns several classes is asked once per class. An empty map returns true.
        for (Map.Entry<Class<? extends RealmModel>, q> entry : modulesByClass.entrySet()) {
            if (!entry.getValue().b()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String c(Class<? extends RealmModel> clazz) {
        return this.findModule(clazz).c(clazz);
    }

    @Override
    public c_2 a(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean writable) {
        return this.findModule(clazz).a(clazz, sharedRealm, writable);
    }

    @Override
    public <E extends RealmModel> E a(Class<E> clazz, Object json, r tx,
                             c_2 table, boolean update, List<String> excludeFields) {
        return this.findModule(clazz).a(clazz, json, tx, table, update, excludeFields);
    }

    @Override
    public Set<Class<? extends RealmModel>> a() {
        return modulesByClass.keySet();
    }

    @Override
    public <E extends RealmModel> E a(io.realm.r realm, E object, boolean metadata, Map<RealmModel,
            p> cache) {
        // The lookup key is Util.a applied to the object's runtime class rather than a class
        // argument, so the object's own type chooses the module.
        return this.findModule(Util.a(object.getClass())).a(realm, object, metadata, cache);
    }
}
