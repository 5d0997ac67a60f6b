/*
 * Supplies the migration hook that BarangayPickerDialog passes to its address realm configuration
 * at schema version 42.
 */
package kr.norsavex.peraswipe.login;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import kr.norsavex.peraswipe.common.Logger;

class AddressRealmChangeListener implements RealmMigration {
    final BarangayPickerDialog dialog;

    AddressRealmChangeListener(BarangayPickerDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Logs a debug line and answers true for any argument, so any two of these objects compare
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        Logger.logDebug("CPSSignup_Baran_Dialog", "equals");
        return true;
    }

    /**
     * Realm calls this when the stored schema version differs from the configured one; neither
     * branch changes the schema.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        if (oldVersion < 42) {
            // db file version upgrade.
        } else if (oldVersion == 42) {
            // db file version unchanged.
        }
    }
}
