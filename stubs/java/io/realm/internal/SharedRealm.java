// Stand-in for io.realm.internal.SharedRealm (Realm Java); the project's io.realm.internal.schema modules
// only pass it through.
package io.realm.internal;

public class SharedRealm {
}
