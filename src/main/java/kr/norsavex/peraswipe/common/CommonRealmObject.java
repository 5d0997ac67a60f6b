/*
 * Realm-stored record of seven strings (key, value, memo, address, phone, code, token) read and
 * written through single-letter accessors that override io.realm.b_2, plus named getters for four
 * of them.
 */
package kr.norsavex.peraswipe.common;

public class CommonRealmObject extends io.realm.RealmObject implements io.realm.b_2 {
    private String key;
    private String value;
    private String memo;
    private String address;
    private String phone;
    private String code;
    private String token;

    public CommonRealmObject() {
        if (this instanceof io.realm.internal.p) {
            ((io.realm.internal.p) this).a();
        }
    }

    /**
     * Each alias forwards to the letter getter that returns the same field, so getAddressAlias
     * reads address through c().
     */
    public String getAddressAlias(){return c();}
    public String getCodeAlias(){return f();}
    public String getMemoAlias(){return g();}
    public String getTokenAlias(){return h();}

    @Override
    public void a(String value) {
        this.value = value;
    }

    @Override
    public void b(String memo) {
        this.memo = memo;
    }

    @Override
    public String c() {
        return address;
    }

    /**
     * Getters and setters that share a letter touch different fields: c() returns address but
     * c(String) sets phone. Check the field, not the letter, before pairing a read with a write.
     */
    @Override
    public void c(String phone) {
        this.phone = phone;
    }

    @Override
    public String d() {
        return key;
    }

    @Override
    public void d(String address) {
        this.address = address;
    }

    @Override
    public String e() {
        return value;
    }

    @Override
    public void e(String token) {
        this.token = token;
    }

    @Override
    public String f() {
        return code;
    }

    @Override
    public void f(String code) {
        this.code = code;
    }

    @Override
    public String g() {
        return memo;
    }

    @Override
    public void g(String key) {
        this.key = key;
    }

    @Override
    public String h() {
        return token;
    }

    @Override
    public String i() {
        return phone;
    }
}
