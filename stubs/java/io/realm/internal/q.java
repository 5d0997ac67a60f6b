// Stand-in for io.realm.internal.q, Realm's proxy mediator base class known only by its short name; the
// project's io.realm.internal.schema modules extend it.
package io.realm.internal;

import io.realm.C;
import io.realm.F;
import io.realm.RealmModel;

import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class q {
    public abstract C a(Class<? extends RealmModel> clazz, F info);

    public abstract boolean b();

    public abstract String c(Class<? extends RealmModel> clazz);

    public abstract c_2 a(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean writable);

    public abstract <E extends RealmModel> E a(Class<E> clazz, Object json, r row, c_2 table, boolean update,
                                      List<String> excludeFields);

    public abstract Set<Class<? extends RealmModel>> a();

    public abstract <E extends RealmModel> E a(io.realm.r realm, E object, boolean metadata, Map<RealmModel, p> cache);
}
