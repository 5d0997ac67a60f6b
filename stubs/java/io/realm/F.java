// Stand-in for io.realm.F, a Realm schema-info type known only by its short name; the project's
// io.realm.internal.schema modules only pass it through.
package io.realm;

public class F {
}
