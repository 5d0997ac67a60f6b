// Stand-in for io.realm.RealmObject, Realm's model base class.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
