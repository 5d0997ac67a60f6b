// Stand-in for io.realm.internal.c_2, a Realm table type known only by its short name; the project's
// io.realm.internal.schema modules only pass it through.
package io.realm.internal;

public class c_2 {
}
