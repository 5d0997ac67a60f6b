package kr.norsavex.peraswipe.login;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Realm calls migrate with the stored and the configured schema versions when the two differ.
 */
class ValueComparator implements RealmMigration {
    final CPSLogin_SignUp parent;

    ValueComparator(CPSLogin_SignUp activity) {
        this.parent = activity;
    }

    @Override // io.realm.RealmMigration
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // Only compares the old schema version with 42; no schema change is applied.
        int versionOrder = oldVersion < 42L ? -1 : oldVersion == 42L ? 0 : 1;
    }

    @Override
    public boolean equals(Object o) {
        return true;
    }
}
