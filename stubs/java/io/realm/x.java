// Stand-in for io.realm.x, a Realm type known only by its short name; the project's io.realm.cache code
// uses it only as a type argument.
package io.realm;

public interface x {
}
