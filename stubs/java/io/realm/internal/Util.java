// Stand-in for io.realm.internal.Util (Realm Java), with the one member the project calls under its short name.
package io.realm.internal;

import io.realm.z;

public class Util {
    /** The model class behind clazz: a proxy class (implementing p) stands for its superclass. */
    @SuppressWarnings("unchecked")
    public static Class<? extends z> a(Class<? extends z> clazz) {
        if (p.class.isAssignableFrom(clazz) && z.class.isAssignableFrom(clazz.getSuperclass())) {
            return (Class<? extends z>) clazz.getSuperclass();
        }
        return clazz;
    }
}
