// Stand-in for io.realm.b_2, the accessor interface Realm generates for the model
// kr.norsavex.peraswipe.common.CommonRealmObject (known here only by its short name). set() holds what
// the generated proxy knows: which setter stores which column of the address table.
package io.realm;

public interface b_2 {
    void a(String value);
    void b(String value);
    String c();
    void c(String value);
    String d();
    void d(String value);
    String e();
    void e(String value);
    String f();
    void f(String value);
    String g();
    void g(String value);
    String h();
    String i();

    static void set(b_2 object, String field, String value) {
        switch (field) {
            case "province": object.g(value); break;   // read back by d()
            case "city": object.b(value); break;       // read back by g()
            case "cityIndex": object.e(value); break;  // read back by h()
            case "barangay": object.f(value); break;   // read back by f()
            case "baraIndex": object.d(value); break;  // read back by c()
            default: throw new IllegalArgumentException("Field '" + field + "' does not exist.");
        }
    }
}
