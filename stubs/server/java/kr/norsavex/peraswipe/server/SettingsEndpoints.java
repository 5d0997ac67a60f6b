// Stand-in for the app's backend server: the endpoints of settings and account (notices, account
// deletion, profile change, phone change check). The FAQ, terms and privacy files of URL 1 and the
// password URLs 14 and 20 are served by LoginEndpoints (documents in the data directory, the same
// temporary-password and new-password handlers).
// Each is registered here with server.web(n, handler) or server.ad(n, handler); handlers compute
// their replies from the request, r.state and the data files (notices.json).
// State kept here: member extra "readNotices" (Set of notice seq read, URL 22) and "phoneChanged"
// (the day the phone was changed; it can be changed once); state extra "deleted" (List of
// {id, reason, date}: the accounts deleted through URL 15).
package kr.norsavex.peraswipe.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class SettingsEndpoints {

    public static final String NOTICES_FILE = "notices.json";

    private SettingsEndpoints() {
    }

    static void register(BackendServer server) {
        server.web(15, SettingsEndpoints::deleteAccount);
        server.web(17, SettingsEndpoints::changeProfile);
        server.web(21, SettingsEndpoints::notices);
        server.web(22, SettingsEndpoints::noticeRead);
        server.web(36, SettingsEndpoints::phoneChangeCheck);
    }

    @SuppressWarnings("unchecked")
    public static Set<String> readNotices(Member m) {
        return (Set<String>) m.extra.computeIfAbsent("readNotices", k -> new TreeSet<String>());
    }

    /** URL 15 (id, devId, version encrypted; reason plain): removes the member; [{result}] ok, E3 or null. */
    @SuppressWarnings("unchecked")
    static Object deleteAccount(Request r) {
        Object s = r.session("id", true);
        if (!(s instanceof Member)) return Json.row("result", s);
        Member m = (Member) s;
        r.state.members.remove(m.id);
        ((List<Object>) r.state.extra.computeIfAbsent("deleted", k -> new ArrayList<>()))
                .add(Json.obj("id", m.id, "reason", r.param("reason"), "date", r.state.now()));
        return Json.row("result", "ok");
    }

    /**
     * URL 17, profile change (id, devId, phone, marital, version encrypted; email, province, city,
     * barangay plain "name,code"): [{result}] ok (stored), E3, null, E104 not a mobile number,
     * E103 a number another member has, E403 the number was already changed once.
     */
    static Object changeProfile(Request r) {
        Object s = r.session("id", true);
        if (!(s instanceof Member)) return Json.row("result", s);
        Member m = (Member) s;
        String phone = r.dec("phone");
        String email = r.param("email");
        if (phone == null || !phone.matches("09[0-9]{9}")) return Json.row("result", "E104");
        if (!phone.equals(m.profile.get("phone"))) {
            if (LoginEndpoints.byPhone(r.state, phone) != null) return Json.row("result", "E103");
            if (m.extra.containsKey("phoneChanged")) return Json.row("result", "E403");
            m.extra.put("phoneChanged", r.state.todayText());
            m.profile.put("phone", phone);
        }
        m.profile.put("email", email);
        m.profile.put("marital", r.dec("marital"));
        for (String f : new String[] {"province", "city", "barangay"}) m.profile.put(f, r.param(f));
        return Json.row("result", "ok");
    }

    /**
     * URL 21, the notice list (id, devId, version encrypted): {result:[{result}], list:[{seq, title,
     * date yyyyMMdd, content}]} newest first, from the data file; result ok, E3, E4 or null.
     */
    @SuppressWarnings("unchecked")
    static Object notices(Request r) throws Exception {
        Object s = LoginEndpoints.oldVersion(r) ? "E4" : r.session("id", true);
        if (!(s instanceof Member)) return Json.status(s);
        List<Object> list = new ArrayList<>();
        for (Object o : r.state.dataList(NOTICES_FILE, "notices")) {
            Map<String, Object> n = (Map<String, Object>) o;
            list.add(0, Json.obj("seq", String.valueOf(n.get("seq")), "title", n.get("title"),
                    "date", n.get("date"), "content", n.get("content")));
        }
        return Json.obj("result", Json.row("result", "ok"), "list", list);
    }

    /** URL 22, a notice read (id, devId, seq, version encrypted): marks it read; [{result}]. */
    static Object noticeRead(Request r) {
        Object s = r.session("id", true);
        if (!(s instanceof Member)) return Json.row("result", s);
        String seq = r.dec("seq");
        if (seq == null) return Json.row("result", "E509");
        readNotices((Member) s).add(seq);
        return Json.row("result", "ok");
    }

    /** URL 36, may the phone be changed (id, devId, version encrypted): [{result, isChange}]. */
    static Object phoneChangeCheck(Request r) {
        Object s = r.session("id", true);
        if (!(s instanceof Member)) return Json.row("result", s);
        return Json.row("result", "ok", "isChange", String.valueOf(!((Member) s).extra.containsKey("phoneChanged")));
    }
}
