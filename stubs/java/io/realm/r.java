// Stand-in for io.realm.r, the Realm handle type known only by its short name in the project's
// io.realm.internal.schema modules, which only pass it through.
package io.realm;

public class r {
}
