// Stand-in for io.realm.z, Realm's model marker interface (RealmModel) known here only by its short name.
package io.realm;

public interface z {
}
