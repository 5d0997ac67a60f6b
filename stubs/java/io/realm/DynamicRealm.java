// Stand-in for io.realm.DynamicRealm (Realm Java): handed to RealmMigration.migrate; the app's
// migrations change nothing, so it offers no members.
package io.realm;

public class DynamicRealm {
    DynamicRealm() {
    }
}
