// Stand-in for io.realm.internal.p, Realm's proxy interface (RealmObjectProxy) known only by its short
// name; a() readies a proxy's object context. This store creates no proxies.
package io.realm.internal;

public interface p {
    void a();
}
