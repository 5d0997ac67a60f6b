// Stand-in for the app's backend server: the endpoints of the reward store (home/store/, and the
// store menu that the start, login and sign-up preload).
// Each is registered here with server.web(n, handler) or server.ad(n, handler); handlers compute
// their replies from the request, r.state and the data files.
package kr.norsavex.peraswipe.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StoreEndpoints {

    /** The catalogue data file: maxSms and the services with their notices and peso/point items. */
    public static final String MENU_FILE = "store_menu.json";

    private StoreEndpoints() {
    }

    static void register(BackendServer server) {
        server.web(45, StoreEndpoints::storeMenu);
        server.web(46, r -> limitedRedeem(r, "SODEXO"));
        server.web(52, r -> limitedRedeem(r, "SEVENELEVEN"));
        server.web(50, r -> limitedRedeem(r, "STEAM"));
        server.web(37, StoreEndpoints::otpSeed);
        server.web(38, r -> {
            String card = r.dec("cardNumber"), pin = r.dec("cardPin");
            if (card == null || card.trim().isEmpty() || pin == null || pin.trim().isEmpty()) {
                return Json.row("result", "E306");
            }
            return redeem(r, "SODEXO", r.dec("amt"), r.dec("point"), Json.obj("cardNumber", card, "email", r.param("soEmail")));
        });
        server.web(44, r -> redeem(r, "SEVENELEVEN", r.dec("amt"), r.dec("point"), Json.obj("phone", r.dec("rPhone"), "email", r.param("soEmail"))));
        server.web(41, r -> redeem(r, "STEAM", r.dec("amt"), r.dec("point"), Json.obj("phone", r.dec("rPhone"), "email", r.param("soEmail"))));
    }

    /** A one-element array whose object has no result: the app then wipes its stored account. */
    public static List<Object> noResult() {
        return Json.arr(new HashMap<String, Object>());
    }

    /** The menu file's entry of a service (menu code such as "SODEXO"), null when none. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> service(State state, String menu) throws Exception {
        for (Object o : services(state)) {
            if (menu.equals(((Map<String, Object>) o).get("menu"))) return (Map<String, Object>) o;
        }
        return null;
    }

    /** The points of the service's item with this peso label, -1 when it has none. */
    @SuppressWarnings("unchecked")
    public static int itemPoints(Map<String, Object> svc, String peso) {
        for (Object i : (List<Object>) svc.get("items")) {
            Map<String, Object> item = (Map<String, Object>) i;
            if (String.valueOf(item.get("peso")).equals(peso)) return ((Number) item.get("points")).intValue();
        }
        return -1;
    }

    /** The points a member may redeem from one service per day (menu file: dailyPointLimit). */
    @SuppressWarnings("unchecked")
    public static int dailyLimit(State state) throws Exception {
        return ((Number) ((Map<String, Object>) state.dataJson(MENU_FILE)).get("dailyPointLimit")).intValue();
    }

    /** The points the member redeemed from the service today. */
    public static long redeemedToday(State state, Member m, String menu) {
        long sum = 0;
        for (Map<String, Object> p : m.redemptions) {
            if (menu.equals(p.get("menu")) && String.valueOf(p.get("date")).startsWith(state.todayText())) {
                sum += Long.parseLong(String.valueOf(p.get("point")));
            }
        }
        return sum;
    }

    /**
     * The first step of a redeem (limited-redeem check; URLs 46, 50, 52 here). Request: id, devId,
     * redeem (the peso label), version. Reply [{result}]: ok; E309 service switched off; E1 unknown
     * member or item; E301 too few points; E302 with max when the daily limit would be passed.
     */
    public static Object limitedRedeem(Request r, String menu) throws Exception {
        Member m = r.member("id");
        Map<String, Object> svc = service(r.state, menu);
        if (m == null || svc == null) return Json.row("result", "E1");
        Object refusal = refusal(r.state, m, menu, svc, itemPoints(svc, r.dec("redeem")), "E301", "E302");
        return refusal != null ? refusal : Json.row("result", "ok");
    }

    /**
     * The item checks both redeem steps make: null when the member may spend points on the service's
     * item, else the reply [{result}]: E309 service switched off; E1 no such item (points < 0);
     * tooFew when the balance is too small; overLimit, with max, when the service's daily limit
     * would be passed.
     */
    static List<Object> refusal(State state, Member m, String menu, Map<String, Object> svc, int points,
            String tooFew, String overLimit) throws Exception {
        if (!"Y".equals(svc.get("switch"))) return Json.row("result", "E309");
        if (points < 0) return Json.row("result", "E1");
        if (m.balance() < points) return Json.row("result", tooFew);
        int limit = dailyLimit(state);
        if (redeemedToday(state, m, menu) + points > limit) return Json.row("result", overLimit, "max", String.valueOf(limit));
        return null;
    }

    /** True when the request's key is the digest of its id as the app computes it (getSavePtsEncrypt). */
    public static boolean keyMatches(Request r) {
        String id = r.param("id");
        return id != null && Crypto.savePtsKey(id).equals(r.dec("key"));
    }

    /**
     * URL 37, the one-time seed before a final redeem request. Request: id, devId, version, key.
     * Reply [{result:"ok", otp:seed}] (the seed is kept for the member), [{}] for an unknown member,
     * E1 for a wrong key.
     */
    static Object otpSeed(Request r) {
        Member m = r.member("id");
        if (m == null) return noResult();
        if (!keyMatches(r)) return Json.row("result", "E1");
        return Json.row("result", "ok", "otp", r.state.issueOtpSeed(m));
    }

    /**
     * A final, OTP-signed redeem request (URLs 38, 41, 44 here): the member and the password (pw),
     * then as spend. [{}] for an unknown member, E1 for a wrong password.
     */
    public static Object redeem(Request r, String menu, String peso, String pointText, Map<String, Object> record)
            throws Exception {
        Member m = r.member("id");
        if (m == null) return noResult();
        if (!m.password.equals(r.dec("pw"))) return Json.row("result", "E1");
        return spend(r, m, menu, peso, pointText, record);
    }

    /**
     * The rest of a final redeem request for the member (Load, which sends no password, starts here).
     * Checks the key and the otp against the member's last seed, the peso label against the menu's
     * points, the balance and the daily limit; then deducts the points and records the redemption
     * (record: the service's own fields, completed with date, menu, peso and point).
     * Reply [{result:"ok", remainder}] or [{result:code}]: E1 wrong key or item, E5 wrong or used
     * otp, E309 service off, E302 too few points, E308 daily limit reached.
     */
    public static Object spend(Request r, Member m, String menu, String peso, String pointText, Map<String, Object> record)
            throws Exception {
        if (!keyMatches(r)) return Json.row("result", "E1");
        if (!r.state.checkOtp(m, r.param("otp"))) return Json.row("result", "E5");
        Map<String, Object> svc = service(r.state, menu);
        if (svc == null || peso == null) return Json.row("result", "E1");
        int points = itemPoints(svc, peso);
        if (pointText != null && !pointText.equals(String.valueOf(points))) points = -1;
        Object refusal = refusal(r.state, m, menu, svc, points, "E302", "E308");
        if (refusal != null) return refusal;
        m.redeem += points;
        record.put("date", r.state.now());
        record.put("menu", menu);
        record.put("peso", peso);
        record.put("point", points);
        m.redemptions.add(record);
        return Json.row("result", "ok", "remainder", String.valueOf(m.balance()));
    }

    /** The catalogue's services (maps with menu, switch, optional link_url and notices, items). */
    public static List<Object> services(State state) throws Exception {
        return state.dataList(MENU_FILE, "services");
    }

    /** The daily number of store text messages per member. */
    @SuppressWarnings("unchecked")
    public static int maxSms(State state) throws Exception {
        return ((Number) ((Map<String, Object>) state.dataJson(MENU_FILE)).get("maxSms")).intValue();
    }

    /** Messages the member may still send today. */
    public static int remainingSms(State state, Member m) throws Exception {
        return Math.max(0, maxSms(state) - m.smsSentOn(state.todayText()));
    }

    /**
     * URL 45, the store menu. Request: id, devId, version (encrypted). Reply: one object
     * {result, maxSms, remainingSms, data:[{menu, switch, link_url?, contents?:[{string}],
     * peso:[{type}], points:[{type}]}]}, or {result:"E6"} for an unknown member.
     */
    @SuppressWarnings("unchecked")
    public static Object storeMenu(Request r) throws Exception {
        Member m = r.member("id");
        if (m == null) return Json.obj("result", "E6");

        List<Object> data = new ArrayList<>();
        for (Object o : services(r.state)) {
            Map<String, Object> svc = (Map<String, Object>) o;
            Map<String, Object> entry = Json.obj("menu", svc.get("menu"), "switch", svc.get("switch"));
            if (svc.containsKey("link_url")) entry.put("link_url", svc.get("link_url"));
            if (svc.containsKey("notices")) {
                List<Object> contents = new ArrayList<>();
                for (Object n : (List<Object>) svc.get("notices")) contents.add(Json.obj("string", n));
                entry.put("contents", contents);
            }
            List<Object> peso = new ArrayList<>();
            List<Object> points = new ArrayList<>();
            for (Object i : (List<Object>) svc.get("items")) {
                Map<String, Object> item = (Map<String, Object>) i;
                peso.add(Json.obj("type", String.valueOf(item.get("peso"))));
                points.add(Json.obj("type", String.valueOf(item.get("points"))));
            }
            entry.put("peso", peso);
            entry.put("points", points);
            data.add(entry);
        }
        return Json.obj("result", "ok", "maxSms", String.valueOf(maxSms(r.state)),
                "remainingSms", String.valueOf(remainingSms(r.state, m)), "data", data);
    }
}
