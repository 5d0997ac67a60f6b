// Stand-in for io.realm.internal.Util (Realm Java), with the one member the project calls under its short name.
package io.realm.internal;

import io.realm.RealmModel;

public class Util {
    /** The model class behind clazz: a proxy class (implementing p) stands for its superclass. */
    @SuppressWarnings("unchecked")
    public static Class<? extends RealmModel> a(Class<? extends RealmModel> clazz) {
        if (p.class.isAssignableFrom(clazz) && RealmModel.class.isAssignableFrom(clazz.getSuperclass())) {
            return (Class<? extends RealmModel>) clazz.getSuperclass();
        }
        return clazz;
    }
}
