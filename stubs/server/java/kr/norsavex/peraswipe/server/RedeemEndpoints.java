// Stand-in for the app's backend server: the redeem endpoints of Garena, SMS, Iflix, Buy link, Beep,
// Lazada and Load.
// Each is registered here with server.web(n, handler) or server.ad(n, handler); handlers compute
// their replies from the request, r.state and the data files.
package kr.norsavex.peraswipe.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class RedeemEndpoints {

    /** History entries per page of URL 54. */
    public static final int SMS_PAGE_SIZE = 10;

    private RedeemEndpoints() {
    }

    static void register(BackendServer server) {
        // first step: the limited-redeem checks (the Buy link needs no server call)
        server.web(47, r -> StoreEndpoints.limitedRedeem(r, "GARENA"));
        server.web(48, RedeemEndpoints::smsCheck);
        server.web(49, r -> StoreEndpoints.limitedRedeem(r, "IFLIX"));
        server.web(53, r -> StoreEndpoints.limitedRedeem(r, "BEEP"));
        server.web(51, r -> StoreEndpoints.limitedRedeem(r, "LAZADA"));
        server.web(11, r -> StoreEndpoints.limitedRedeem(r, "LOAD"));
        // final, otp-signed requests
        server.web(40, r -> StoreEndpoints.redeem(r, "GARENA", r.dec("amt"), r.dec("point"), destination(r)));
        server.web(42, r -> StoreEndpoints.redeem(r, "IFLIX", r.dec("amt"), r.dec("point"), destination(r)));
        server.web(43, r -> {
            Map<String, Object> record = destination(r);
            record.put("recipientEmail", r.param("rEmail"));
            return StoreEndpoints.redeem(r, "LAZADA", r.dec("amt"), r.dec("point"), record);
        });
        server.web(63, r -> {
            String card = r.dec("cardNum");
            if (card == null || !card.matches("[0-9]{16}")) return Json.row("result", "E306");
            Map<String, Object> record = destination(r);
            record.put("cardNumber", card);
            return StoreEndpoints.redeem(r, "BEEP", r.dec("amt"), r.dec("point"), record);
        });
        server.web(10, RedeemEndpoints::load);
        server.web(39, RedeemEndpoints::sms);
        server.web(54, RedeemEndpoints::smsHistory);
    }

    /** The redemption record of the usual final request: the member's phone (rPhone) and the order e-mail. */
    static Map<String, Object> destination(Request r) {
        return Json.obj("phone", r.dec("rPhone"), "email", r.param("soEmail"));
    }

    /** URL 48, the SMS limited-redeem check: E507 when no message is left today, else as the others. */
    static Object smsCheck(Request r) throws Exception {
        Member m = r.member("id");
        if (m != null && StoreEndpoints.remainingSms(r.state, m) <= 0) return Json.row("result", "E507");
        return StoreEndpoints.limitedRedeem(r, "BILIS");
    }

    /**
     * URL 39, send a store SMS. Request: id, devId, point, content, sName, sPhone, rPhone, version, pw,
     * key, manufacturer, model (encrypted) and otp. The item is the BILIS one of these points.
     * Reply as StoreEndpoints.redeem plus remainingSms; E508 when no message is left today. The sent
     * message joins the member's SMS history.
     */
    @SuppressWarnings("unchecked")
    static Object sms(Request r) throws Exception {
        Member m = r.member("id");
        if (m != null && StoreEndpoints.remainingSms(r.state, m) <= 0) return Json.row("result", "E508");
        String point = r.dec("point"), peso = null;
        Map<String, Object> svc = StoreEndpoints.service(r.state, "BILIS");
        for (Object i : svc == null ? new ArrayList<>() : (List<Object>) svc.get("items")) {
            Map<String, Object> item = (Map<String, Object>) i;
            if (String.valueOf(item.get("points")).equals(point)) peso = String.valueOf(item.get("peso"));
        }
        Map<String, Object> message = Json.obj("incoming", r.dec("rPhone"), "outgoing", r.dec("sPhone"),
                "outgoingName", r.dec("sName"), "contents", r.dec("content"));
        Object reply = StoreEndpoints.redeem(r, "BILIS", peso, point, Json.obj("phone", r.dec("rPhone")));
        Map<String, Object> first = (Map<String, Object>) ((List<Object>) reply).get(0);
        if ("ok".equals(first.get("result"))) {
            message.put("date", r.state.now());
            m.smsHistory.add(message);
            first.put("remainingSms", String.valueOf(StoreEndpoints.remainingSms(r.state, m)));
        }
        return reply;
    }

    /**
     * URL 54, one page of the member's sent messages, newest first. Request: id, devId, version, page
     * (1, 2, ...), phone. Reply {result:"ok", page: the page sent or "last" when no later page
     * follows, data:[{incoming, outgoing, outgoingName, contents, date}]}; {result:"E3"} for an
     * unknown member.
     */
    static Object smsHistory(Request r) {
        Member m = r.member("id");
        if (m == null) return Json.obj("result", "E3");
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.dec("page")));
        } catch (RuntimeException e) {
            page = 1;
        }
        List<Object> data = new ArrayList<>();
        int total = m.smsHistory.size();
        for (int k = (page - 1) * SMS_PAGE_SIZE; k < Math.min(total, page * SMS_PAGE_SIZE); k++) {
            data.add(m.smsHistory.get(total - 1 - k));
        }
        return Json.obj("result", "ok", "page", page * SMS_PAGE_SIZE >= total ? "last" : String.valueOf(page),
                "data", data);
    }

    /**
     * URL 10, mobile load to the member's registered number. Request: id, devId, redeem (the peso
     * label), chargeTel, version, key, manufacturer, model (encrypted) and otp; it carries no
     * password. Reply as StoreEndpoints.spend; E1 also when chargeTel is not the member's phone.
     */
    static Object load(Request r) throws Exception {
        Member m = r.member("id");
        if (m == null) return StoreEndpoints.noResult();
        String phone = r.dec("chargeTel");
        if (phone == null || !phone.equals(m.profile.get("phone"))) return Json.row("result", "E1");
        return StoreEndpoints.spend(r, m, "LOAD", r.dec("redeem"), null, Json.obj("phone", phone));
    }
}
