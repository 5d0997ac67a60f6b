// Stand-in for io.realm.RealmModel, Realm's model marker interface.
package io.realm;

public interface RealmModel {
}
