// Stand-in for the app's backend server: the endpoints of events, point history, the station ad list
// and sharing.
// Each is registered here with server.web(n, handler) or server.ad(n, handler); handlers compute
// their replies from the request, r.state and the data files (events.json, station_ads.json).
// Point records (Member.pointHistory) are maps with date "yyyy-MM-dd HH:mm:ss", type (the app's
// history codes, e.g. "x" share), point, advertiser and, for ads, adId and adUrl; earn() adds one.
package kr.norsavex.peraswipe.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EventEndpoints {

    public static final String EVENTS_FILE = "events.json";
    public static final String STATION_FILE = "station_ads.json";
    /** The event list's first page and each further page, as CPSHome_Event counts them (count - 15, then - 5 per page). */
    static final int FIRST_PAGE = 15;
    static final int NEXT_PAGE = 5;

    private EventEndpoints() {
    }

    static void register(BackendServer server) {
        server.web(7, EventEndpoints::history);
        server.web(8, EventEndpoints::userPoints);
        server.web(27, EventEndpoints::followPage);
        server.web(29, EventEndpoints::eventPage);
        server.web(30, EventEndpoints::eventList);
        server.web(31, EventEndpoints::eventList);
        server.web(32, EventEndpoints::shareInfo);
        server.web(33, EventEndpoints::shareDone);
        server.web(34, EventEndpoints::sharePoints);
        server.ad(2, EventEndpoints::engageCount);
        server.ad(3, EventEndpoints::stationAds);
    }

    /** Adds points to the member with a history record. */
    public static void earn(State s, Member m, String type, long point, String advertiser, String adId, String adUrl) {
        Map<String, Object> rec = Json.obj("date", s.now(), "type", type, "point", point, "advertiser", advertiser);
        if (adId != null) rec.put("adId", adId);
        if (adUrl != null) rec.put("adUrl", adUrl);
        m.accumulate += point;
        m.pointHistory.add(rec);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> events(State s) throws Exception {
        return (List<Map<String, Object>>) (List<?>) s.dataList(EVENTS_FILE, "events");
    }

    static Map<String, Object> event(State s, String no) throws Exception {
        for (Map<String, Object> e : events(s)) if (String.valueOf(e.get("event_no")).equals(no)) return e;
        return null;
    }

    static boolean closed(State s, Map<String, Object> e) {
        return s.today().isAfter(LocalDate.parse(String.valueOf(e.get("until"))));
    }

    /** URL 7: totals and the member's point records (earned and redeemed), newest first. */
    static Object history(Request r) throws Exception {
        Object who = r.session("id", true);
        if (!(who instanceof Member)) return Json.status(who);
        Member m = (Member) who;
        List<Object[]> rows = new ArrayList<>();
        for (Map<String, Object> p : m.pointHistory) {
            rows.add(new Object[]{p.get("date"), p.get("type"), p.get("point"), p.get("advertiser")});
        }
        for (Map<String, Object> p : m.redemptions) {
            rows.add(new Object[]{p.get("date"), redeemCode(String.valueOf(p.get("menu"))), p.get("point"), p.get("menu")});
        }
        rows.sort((a, b) -> String.valueOf(b[0]).compareTo(String.valueOf(a[0])));
        List<Object> list = new ArrayList<>();
        for (Object[] row : rows) {
            LocalDateTime t = LocalDateTime.parse(String.valueOf(row[0]).replace(' ', 'T'));
            list.add(Json.obj("type", String.valueOf(row[1]),
                    "time", t.format(DateTimeFormatter.ofPattern("HH:mm")),
                    "date", t.format(DateTimeFormatter.ofPattern("M/d/yyyy")),
                    "point", String.valueOf(row[2]),
                    "advertiser", row[3] == null ? "" : String.valueOf(row[3])));
        }
        Map<String, Object> reply = Json.status("ok");
        reply.put("info", Json.row("expiring", "0", "current", String.valueOf(m.balance()),
                "accumulate", String.valueOf(m.accumulate), "redeem", String.valueOf(m.redeem)));
        reply.put("list", list);
        return reply;
    }

    /** The history code of a store service (CPSHome_History.toTypeName). */
    private static String redeemCode(String menu) {
        switch (menu) {
            case "SODEXO": return "sx";
            case "SEVENELEVEN": return "sv";
            case "STEAM": return "st";
            case "GARENA": return "ga";
            case "IFLIX": return "if";
            case "LAZADA": return "lz";
            case "LAZADALOADSAVER": case "LOAD": return "ld";
            default: return "tx";
        }
    }

    /** URL 8: the member's totals and the ads they were already paid for (SNSInfo), in a one-element array. */
    static Object userPoints(Request r) {
        Object who = r.session("id", true);
        if (!(who instanceof Member)) return Json.row("result", who);
        Member m = (Member) who;
        List<Object> sns = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Map<String, Object> p : m.pointHistory) {
            Object id = p.get("adId"), url = p.get("adUrl");
            if (id != null && url != null && seen.add(id.toString())) {
                sns.add(Json.obj("adId", id.toString(), "adUrl", url.toString()));
            }
        }
        return Json.row("result", "ok", "accumulate", String.valueOf(m.accumulate),
                "redeem", String.valueOf(m.redeem), "SNSInfo", sns);
    }

    /** URL 27 (GET from a browser): the follow page of an ad for the member in the query. */
    static Object followPage(Request r) {
        Member m = r.state.member(r.param("id"));
        String name = r.param("ad_nm");
        if (m == null || name == null) return Reply.notFound();
        String url = r.param("ad_url");
        return Reply.html("Follow " + name, "<p>Signed in as " + Reply.esc(m.id) + ".</p>"
                + (url == null ? "" : "<p><a href=\"" + Reply.esc(url) + "\">Follow " + Reply.esc(name) + "</a></p>"));
    }

    /** URL 29 (GET in the event web view): /web/29/<event_no>?id=E(user id). */
    static Object eventPage(Request r) throws Exception {
        Map<String, Object> e = r.sub == null ? null : event(r.state, r.sub);
        Member m = r.member("id");
        if (e == null || m == null) return Reply.notFound();
        boolean closed = closed(r.state, e);
        return Reply.html(String.valueOf(e.get("title")), "<p>" + Reply.esc(String.valueOf(e.get("sub_title"))) + "</p>"
                + "<p>" + (closed ? "This event is closed." : "Open until " + e.get("until") + ".") + "</p>"
                + (e.get("share") == null ? "" : "<p>Share this event on Facebook, then tap the points button.</p>"));
    }

    /** URL 30 (first page, with the total count) and URL 31 (page "next", from 1). */
    static Object eventList(Request r) throws Exception {
        Object who = r.session("id", true);
        if (!(who instanceof Member)) return Json.status(who);
        List<Map<String, Object>> all = events(r.state);
        int from = 0, size = FIRST_PAGE;
        if (r.index == 31) {
            String next = r.dec("next");
            int page = next == null ? 0 : Integer.parseInt(next.trim());
            if (page < 1) return Json.status("E1");
            from = FIRST_PAGE + (page - 1) * NEXT_PAGE;
            size = NEXT_PAGE;
        }
        List<Object> list = new ArrayList<>();
        for (int k = from; k < Math.min(all.size(), from + size); k++) {
            Map<String, Object> e = all.get(k);
            list.add(Json.obj("event_no", e.get("event_no"), "image_url", LockEndpoints.imageUrl(r, e.get("color")),
                    "title", e.get("title"), "sub_title", e.get("sub_title"),
                    "closed", closed(r.state, e) ? "Y" : "N", "priority", e.get("priority")));
        }
        Map<String, Object> reply = Json.status("ok");
        if (r.index == 30) reply.put("count", Json.row("count", String.valueOf(all.size())));
        reply.put("list", list);
        return reply;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> shares(Member m) {
        return (Map<String, Object>) m.extra.computeIfAbsent("eventShares", k -> new HashMap<String, Object>());
    }

    /** URL 32: the event's share offer and whether this member shared or was paid already. */
    @SuppressWarnings("unchecked")
    static Object shareInfo(Request r) throws Exception {
        Object who = r.session("user_id", true);
        if (!(who instanceof Member)) return Json.status(who);
        String no = r.dec("event_no");
        Map<String, Object> e = no == null ? null : event(r.state, no);
        if (e == null) return Json.status("E10");
        Map<String, Object> share = (Map<String, Object>) e.get("share");
        Map<String, Object> reply = Json.status("ok");
        reply.put("list", Json.row(
                "shared_yn", share == null ? "N" : "Y",
                "shared_url", share == null ? "" : share.get("url"),
                "ad_id", share == null ? "" : share.get("ad_id"),
                "com_name", share == null ? "" : share.get("com_name"),
                "shared_user_yn", shares((Member) who).containsKey(no) ? "Y" : "N",
                "shared_point", share == null ? "0" : share.get("point"),
                "shared_expire", closed(r.state, e) ? "Y" : "N"));
        return reply;
    }

    /** URL 33: the member shared the event's link (kept once; the points are claimed with URL 34). */
    static Object shareDone(Request r) throws Exception {
        Object who = r.session("user_id", true);
        if (!(who instanceof Member)) return Json.obj("result", who);
        String no = r.dec("event_no");
        Map<String, Object> e = no == null ? null : event(r.state, no);
        if (e == null || e.get("share") == null) return Json.obj("result", "E9");
        if (closed(r.state, e)) return Json.obj("result", "E13");
        shares((Member) who).putIfAbsent(no, "shared");
        return Json.obj("result", "ok");
    }

    /** URL 34: pays the event's share points once, after the share (URL 33). */
    @SuppressWarnings("unchecked")
    static Object sharePoints(Request r) throws Exception {
        Object who = r.session("user_id", true);
        if (!(who instanceof Member)) return Json.obj("result", who);
        Member m = (Member) who;
        String no = r.dec("event_no");
        Map<String, Object> e = no == null ? null : event(r.state, no);
        if (e == null || e.get("share") == null) return Json.obj("result", "E9");
        if (closed(r.state, e)) return Json.obj("result", "E13");
        Map<String, Object> share = (Map<String, Object>) e.get("share");
        Object done = shares(m).get(no);
        if ("paid".equals(done)) return Json.obj("result", "E502");
        if (done == null) return Json.obj("result", "E504");
        if (!String.valueOf(share.get("point")).equals(r.dec("shared_point"))) return Json.obj("result", "E506");
        shares(m).put(no, "paid");
        earn(r.state, m, "x", Long.parseLong(String.valueOf(share.get("point"))), String.valueOf(share.get("com_name")), null, null);
        return Json.obj("result", "ok");
    }

    /** getAdURL(2): counts one engagement (plain id, user_id, ad_type, user_email, user_phone). */
    @SuppressWarnings("unchecked")
    static Object engageCount(Request r) {
        if (r.param("id") == null || r.state.member(r.param("user_id")) == null) return Json.obj("result", "E1");
        Map<String, Integer> counts = (Map<String, Integer>) r.state.extra.computeIfAbsent("engageCount", k -> new HashMap<String, Integer>());
        counts.merge(r.param("ad_type") + ":" + r.param("id"), 1, Integer::sum);
        return Json.obj("result", "ok");
    }

    /** getAdURL(3): the station ads for the member's profile (plain fields); answer "false" when none fits. */
    @SuppressWarnings("unchecked")
    static Object stationAds(Request r) throws Exception {
        List<Object> data = new ArrayList<>();
        if (r.state.member(r.param("user_id")) != null) {
            for (Object o : r.state.dataList(STATION_FILE, "ads")) {
                Map<String, Object> ad = new java.util.LinkedHashMap<>((Map<String, Object>) o);
                Object sex = ad.remove("sex");
                if (sex != null && !sex.equals(r.param("user_sex"))) continue;
                ad.put("ad_thumbnail", LockEndpoints.imageUrl(r, ad.remove("color")));
                data.add(ad);
            }
        }
        return Json.obj("answer", data.isEmpty() ? "false" : "true", "data", data);
    }
}
