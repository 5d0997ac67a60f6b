// Stand-in for the app's backend server: the endpoints of sign-up, login, find id/password, referral
// (login/ and the start screen).
// Each is registered here with server.web(n, handler) or server.ad(n, handler); handlers compute
// their replies from the request, r.state and the data files.
// State kept here (r.state.extra): "minVersion" (Number; a request whose version code is lower gets
// E4; default 1), "mails" (List of {to, id, password, path}: the temporary-password mails sent),
// "rewardedDevices" (Set of device ids that received a referral bonus).
package kr.norsavex.peraswipe.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class LoginEndpoints {

    /** The profile fields of a member, in the order of the app's userInfo list (0-11). */
    static final String[] PROFILE = {"firstName", "mi", "lastName", "birthday", "sex", "phone", "email",
            "marital", "province", "city", "barangay", "grade"};
    /** Profile fields the app sends and reads encrypted. */
    static final Set<String> ENCRYPTED = Set.of("birthday", "sex", "phone", "marital", "grade");
    /** The document files of getWebURL(1) (terms, privacy policy, ...) in the data directory. */
    static final Pattern DOC = Pattern.compile("[A-Za-z0-9_]+\\.(json|txt)");

    private LoginEndpoints() {
    }

    static void register(BackendServer server) {
        server.web(1, LoginEndpoints::document);
        server.web(2, r -> login(r, "devId", true));
        server.web(3, r -> login(r, "devId", true));
        server.web(5, r -> login(r, "devID", false));
        server.web(55, LoginEndpoints::deviceCheck);
        server.web(12, LoginEndpoints::findId);
        server.web(13, LoginEndpoints::checkIdEmail);
        server.web(14, LoginEndpoints::temporaryPassword);
        server.web(20, LoginEndpoints::newPassword);
        server.web(18, LoginEndpoints::phoneCheck);
        server.web(19, LoginEndpoints::formCheck);
        server.web(16, LoginEndpoints::referrerCheck);
        server.web(4, LoginEndpoints::register);
    }

    /** The parameter decrypted when it is encrypted, else as sent (the app sends some fields plain). */
    static String val(Request r, String name) {
        String d = r.dec(name);
        return d != null ? d : r.param(name);
    }

    /** True when the request's version code is below the server's minimum (state extra "minVersion"). */
    public static boolean oldVersion(Request r) {
        Object min = r.state.extra.get("minVersion");
        try {
            return Integer.parseInt(val(r, "version").trim()) < (min == null ? 1 : ((Number) min).intValue());
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The member with this phone number, null when none. */
    static Member byPhone(State s, String phone) {
        for (Member m : s.members.values()) if (phone != null && phone.equals(m.profile.get("phone"))) return m;
        return null;
    }

    /**
     * URLs 2 (auto-login: id, devId, version, model, manufacturer plain or encrypted, pw encrypted),
     * 3 (login: all encrypted) and 5 (take over the session: id, pw, devID, version encrypted).
     * Reply [{result, si, li, bonus, count?, profile...}]: ok; E4 old version; E401 unknown id or
     * wrong password; E3 (URLs 2, 3) when the account is on another device. URL 5 moves the account
     * to the requesting device.
     */
    static Object login(Request r, String devField, boolean checkDevice) {
        if (oldVersion(r)) return Json.row("result", "E4");
        Member m = r.state.member(val(r, "id"));
        String devId = val(r, devField);
        if (m == null || !m.password.equals(val(r, "pw"))) return Json.row("result", "E401");
        if (checkDevice && m.devId != null && !m.devId.equals(devId)) return Json.row("result", "E3");
        m.devId = devId;
        if (checkDevice) {
            r.state.issueOtpIndex(m);
        } else {
            // The app does not read si/li from this reply (login/AutoLoginResultCallback): it keeps
            // the native library's defaults, so the server uses them too.
            m.si = 0;
            m.li = 6;
        }
        Map<String, Object> o = Json.obj("result", "ok", "si", String.valueOf(m.si), "li", String.valueOf(m.li),
                "bonus", m.extra.getOrDefault("bonus", "ON"));
        if (m.extra.containsKey("count")) o.put("count", String.valueOf(m.extra.get("count")));
        for (String f : PROFILE) {
            String v = m.profile.getOrDefault(f, "");
            o.put(f, ENCRYPTED.contains(f) ? Crypto.encrypt(v) : v);
        }
        o.put("devID", Crypto.encrypt(m.devId));
        return Json.arr(o);
    }

    /** URL 55, sign-up eligibility (devId, version encrypted): {result: ok, or E11 when the device has an account}. */
    static Object deviceCheck(Request r) {
        String devId = val(r, "devId");
        for (Member m : r.state.members.values()) {
            if (devId != null && devId.equals(m.devId)) return Json.obj("result", "E11");
        }
        return Json.obj("result", "ok");
    }

    /** URL 12, find the ID (phone encrypted, email plain): [{result:ok, id:encrypted}] or [{result:E401}]. */
    static Object findId(Request r) {
        Member m = byPhone(r.state, val(r, "phone"));
        if (m == null || !m.profile.getOrDefault("email", "").equalsIgnoreCase(val(r, "email"))) {
            return Json.row("result", "E401");
        }
        return Json.row("result", "ok", "id", Crypto.encrypt(m.id));
    }

    static Member byIdAndEmail(Request r) {
        Member m = r.state.member(val(r, "id"));
        String email = val(r, "email");
        return m != null && email != null && email.equalsIgnoreCase(m.profile.get("email")) ? m : null;
    }

    /** URL 13, ID and email check before a password reset (id encrypted, email plain). */
    static Object checkIdEmail(Request r) {
        return Json.row("result", byIdAndEmail(r) == null ? "E401" : "ok");
    }

    /**
     * URL 14, temporary password by email (id, devId, version encrypted; email, path plain): the
     * member's password becomes a new random one, the mail is recorded in state extra "mails";
     * reply [{result:ok, newpw:encrypted}] or [{result:E401}].
     */
    @SuppressWarnings("unchecked")
    static Object temporaryPassword(Request r) {
        Member m = byIdAndEmail(r);
        if (m == null) return Json.row("result", "E401");
        String letters = "abcdefghjkmnpqrstuvwxyz";
        StringBuilder pw = new StringBuilder();
        for (int k = 0; k < 4; k++) pw.append(letters.charAt(r.state.random.nextInt(letters.length())));
        for (int k = 0; k < 4; k++) pw.append(r.state.random.nextInt(10));
        m.password = pw.toString();
        ((List<Object>) r.state.extra.computeIfAbsent("mails", k -> new ArrayList<>()))
                .add(Json.obj("to", m.profile.get("email"), "id", m.id, "password", m.password, "path", r.param("path")));
        return Json.row("result", "ok", "newpw", Crypto.encrypt(m.password));
    }

    /** URL 20, new password (id, devId, newpw, version encrypted): ok; E3 from another device; E401 unknown id. */
    static Object newPassword(Request r) {
        Member m = r.state.member(val(r, "id"));
        String newPw = val(r, "newpw");
        if (m == null || newPw == null || newPw.isEmpty()) return Json.row("result", "E401");
        if (m.devId != null && !m.devId.equals(val(r, "devId"))) return Json.row("result", "E3");
        m.password = newPw;
        return Json.row("result", "ok");
    }

    /** URL 1, a document file of the data directory by name (TERMS_OF_USE.json/.txt, PRIVACY_POLICY.json/.txt). */
    static Object document(Request r) throws Exception {
        if (r.sub == null || !DOC.matcher(r.sub).matches()) return Reply.notFound();
        if (!java.nio.file.Files.isRegularFile(r.state.dataDir().resolve(r.sub))) return Reply.notFound();
        String text = r.state.dataText(r.sub);
        return r.sub.endsWith(".json") ? Reply.json(text) : Reply.text(text);
    }

    /** URL 18, phone check after verification (phone plain, version encrypted): ok, E4, E104 not a mobile number, E103 registered. */
    static Object phoneCheck(Request r) {
        if (oldVersion(r)) return Json.row("result", "E4");
        String phone = val(r, "phone");
        if (phone == null || !phone.matches("0[89][0-9]{9}")) return Json.row("result", "E104");
        return Json.row("result", byPhone(r.state, phone) != null ? "E103" : "ok");
    }

    /** URL 19, sign-up form check: E509 a field missing, E102 the ID exists, E103 the phone is registered, else ok. */
    static Object formCheck(Request r) {
        for (String f : PROFILE) {
            if (!f.equals("grade") && (val(r, f) == null || val(r, f).isEmpty())) return Json.row("result", "E509");
        }
        if (val(r, "id") == null || val(r, "pw") == null) return Json.row("result", "E509");
        if (r.state.member(val(r, "id")) != null) return Json.row("result", "E102");
        if (byPhone(r.state, val(r, "phone")) != null) return Json.row("result", "E103");
        return Json.row("result", "ok");
    }

    @SuppressWarnings("unchecked")
    static Set<String> rewardedDevices(State s) {
        return (Set<String>) s.extra.computeIfAbsent("rewardedDevices", k -> new HashSet<String>());
    }

    /**
     * URL 16, referrer check (id, devId, version encrypted; refId plain): [{result:E401}] for an
     * unknown referrer, else [{result:ok, check: ok or "Already received points" for a device that
     * was already rewarded}].
     */
    static Object referrerCheck(Request r) {
        String ref = val(r, "refId");
        if (ref == null || r.state.member(ref) == null) return Json.row("result", "E401");
        boolean rewarded = rewardedDevices(r.state).contains(val(r, "devId"));
        return Json.row("result", "ok", "check", rewarded ? "Already received points" : "ok");
    }

    /**
     * URL 4, registration (the userInfo list: profile, id, pw, devID, refID; see common/MembershipRequest):
     * stores the member (a known referrer is recorded and the device counts as rewarded);
     * [{result:ok, si, li, bonus}], or E4, E8_<cause> for a missing field, E102, E103.
     */
    static Object register(Request r) {
        if (oldVersion(r)) return Json.row("result", "E4");
        String id = val(r, "id");
        String pw = val(r, "pw");
        if (id == null || id.isEmpty() || pw == null || pw.isEmpty()) return Json.row("result", "E8_Missing ID or password");
        if (r.state.member(id) != null) return Json.row("result", "E102");
        if (byPhone(r.state, val(r, "phone")) != null) return Json.row("result", "E103");
        Member m = new Member(id, pw);
        m.devId = val(r, "devID");
        for (String f : PROFILE) m.profile.put(f, val(r, f) == null ? "" : val(r, f));
        String ref = val(r, "refID");
        if (ref != null && r.state.member(ref) != null && !ref.equals(id)) {
            m.referrer = ref;
            rewardedDevices(r.state).add(m.devId);
        }
        r.state.addMember(m);
        r.state.issueOtpIndex(m);
        return Json.row("result", "ok", "si", String.valueOf(m.si), "li", String.valueOf(m.li),
                "bonus", m.extra.getOrDefault("bonus", "ON"));
    }
}
