// Stand-in for io.realm.internal.r, a Realm row type known only by its short name; the project's
// io.realm.internal.schema modules only pass it through.
package io.realm.internal;

public class r {
}
