// Stand-in for io.realm.A, Realm's model base class (RealmObject) known here only by its short name.
package io.realm;

public abstract class A implements z {
}
