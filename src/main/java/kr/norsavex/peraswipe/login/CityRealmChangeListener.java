/*
 * Migration hook handed to the city dialog's realm configuration; it holds the dialog passed in.
 */
package kr.norsavex.peraswipe.login;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import kr.norsavex.peraswipe.common.Logger;

class CityRealmChangeListener implements RealmMigration {
    final CityDialog dialog;

    CityRealmChangeListener(CityDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Logs a debug line and answers true for any argument, so any two instances compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        Logger.logDebug("CPSSignup_City_Dialog", "equals");
        return true;
    }

    /**
     * Realm calls this when the stored schema version differs from the configured one; neither
     * branch alters the schema.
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
