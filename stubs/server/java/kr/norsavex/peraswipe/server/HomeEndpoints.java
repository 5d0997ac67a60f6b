// Stand-in for the app's backend server: the endpoints of the home screen (main page, attendance,
// popups, ad cells).
// Each is registered here with server.web(n, handler) or server.ad(n, handler); handlers compute
// their replies from the request, r.state and the data files (home_contents.json,
// home_attendance.json, home_popups.json). URL 8 (points) is EventEndpoints.userPoints.
// Per member (Member.extra): "attendance" (the stamped days of the current 28-day card, yyyy-MM-dd).
// Server-wide (State.extra): "popupViews" and "popupClicks" (counts per popup id).
package kr.norsavex.peraswipe.server;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HomeEndpoints {

    public static final String CONTENTS_FILE = "home_contents.json";
    public static final String ATTENDANCE_FILE = "home_attendance.json";
    public static final String POPUPS_FILE = "home_popups.json";
    /** The exp at which each grade ends (grade 8 has no end), as the account screen's gauge shows. */
    static final long[] GRADE_ENDS = {2000, 5000, 20000, 50000, 100000, 250000, 400000};
    static final int CARD_DAYS = 28;

    private HomeEndpoints() {
    }

    static void register(BackendServer server) {
        server.web(9, HomeEndpoints::profile);
        server.web(28, HomeEndpoints::contents);
        server.web(57, HomeEndpoints::balance);
        server.web(58, HomeEndpoints::attend);
        server.web(59, HomeEndpoints::popups);
        server.web(62, HomeEndpoints::popups);
        server.web(60, HomeEndpoints::popupSeen);
        server.web(61, HomeEndpoints::popupSeen);
    }

    /** https://<this server>/web/<n>/ for the paths the home data files give. */
    static String base(Request r, int n) {
        return "https://" + r.header("Host") + "/web/" + n + "/";
    }

    static String grade(long exp) {
        int g = 0;
        while (g < GRADE_ENDS.length && exp >= GRADE_ENDS[g]) g++;
        return String.valueOf(g + 1);
    }

    /** URL 9: exp (points earned in total) and the grade it reaches, in a one-element array. */
    static Object profile(Request r) {
        Object who = r.session("id", true);
        if (!(who instanceof Member)) return Json.row("result", who);
        Member m = (Member) who;
        String grade = grade(m.accumulate);
        m.profile.put("grade", grade);
        return Json.row("result", "ok", "exp", String.valueOf(m.accumulate), "grade", grade);
    }

    /**
     * URL 28: the event and notice counts and the content cells; GET /web/28/page/<n> is the page
     * of the cell whose url is page/<n>. A cell's image is the one-colour image of its color.
     */
    @SuppressWarnings("unchecked")
    static Object contents(Request r) throws Exception {
        if (r.sub != null) {
            for (Object o : r.state.dataList(CONTENTS_FILE, "cells")) {
                Map<String, Object> c = (Map<String, Object>) o;
                if (r.sub.equals(c.get("url")) && c.get("text") != null) {
                    return Reply.html(String.valueOf(c.get("title")), "<p>" + c.get("text") + "</p>");
                }
            }
            return Reply.notFound();
        }
        Object who = r.session("id", true);
        if (!(who instanceof Member)) return Json.status(who);
        List<Object> cells = new ArrayList<>();
        for (Object o : r.state.dataList(CONTENTS_FILE, "cells")) {
            Map<String, Object> c = (Map<String, Object>) o;
            String color = String.valueOf(c.get("color")), url = String.valueOf(c.get("url"));
            cells.add(Json.obj("type", c.get("type"), "platform", c.get("platform"), "unitId", c.get("unitId"),
                    "imageurl", color.isEmpty() ? "" : LockEndpoints.imageUrl(r, color), "title", c.get("title"),
                    "url", url.startsWith("page/") ? base(r, 28) + url : url,
                    "type_name", c.get("type_name"), "webview", c.get("webview")));
        }
        Map<String, Object> reply = Json.status("ok");
        reply.put("eventCnt", Json.row("eventCnt", String.valueOf(EventEndpoints.events(r.state).size())));
        reply.put("noticeCnt", Json.row("noticeCnt", String.valueOf(r.state.dataList(SettingsEndpoints.NOTICES_FILE, "notices").size())));
        reply.put("list", cells);
        return reply;
    }

    /** URL 57: the member's point balance as plain text ("" for an unknown member or another device). */
    static Object balance(Request r) {
        Object who = r.session("id", false);
        return Reply.text(who instanceof Member ? String.valueOf(((Member) who).balance()) : "");
    }

    /**
     * URL 58: stamps today on the member's attendance card. Reply: the stamped day count and the
     * card's 28 day rewards; "E600" when today is stamped already; on the stamp after a full card,
     * the completion notice (titleCnt/contentsCnt/bottomCnt, title/contents/bottom) and a new card.
     */
    @SuppressWarnings("unchecked")
    static Object attend(Request r) throws Exception {
        Object who = r.session("id", false);
        if (!(who instanceof Member)) return Json.status(who);
        Member m = (Member) who;
        List<String> days = (List<String>) m.extra.computeIfAbsent("attendance", k -> new ArrayList<String>());
        String today = r.state.todayText();
        if (days.contains(today)) return Json.status("E600");
        Map<String, Object> file = (Map<String, Object>) r.state.dataJson(ATTENDANCE_FILE);
        Map<String, Object> reply = Json.status("ok");
        if (days.size() >= CARD_DAYS) {
            days.clear();
            days.add(today);
            reply.put("count", Json.row("count", CARD_DAYS + 1));
            Map<String, Object> done = (Map<String, Object>) file.get("complete");
            for (String k : Arrays.asList("title", "contents", "bottom")) {
                String text = String.valueOf(done.get(k));
                reply.put(k + "Cnt", Json.row(k + "Cnt", text.split("\n").length));
                reply.put(k, Json.row(k, text));
            }
            return reply;
        }
        days.add(today);
        List<Object> setting = new ArrayList<>();
        List<Object> rewards = (List<Object>) file.get("rewards");
        for (int i = 0; i < rewards.size(); i++) setting.add(Json.obj(String.valueOf(i + 1), String.valueOf(rewards.get(i))));
        reply.put("count", Json.row("count", days.size()));
        reply.put("setting", Json.row("setting", setting));
        return reply;
    }

    /**
     * URL 59: the popups running today; URL 62: those of them named in dateList ("id,id,").
     * Reply: result [{result}, {hour}] and contents [{date (the popup id), linkUrl, image, finish (MM-dd)}].
     */
    @SuppressWarnings("unchecked")
    static Object popups(Request r) throws Exception {
        if (r.sub != null) return Reply.notFound();
        Object who = r.session("id", false);
        if (!(who instanceof Member)) return Json.status(who);
        List<String> wanted = r.index == 62 ? Arrays.asList(String.valueOf(r.param("dateList")).split(",")) : null;
        LocalDate today = r.state.today();
        List<Object> contents = new ArrayList<>();
        for (Object o : r.state.dataList(POPUPS_FILE, "popups")) {
            Map<String, Object> p = (Map<String, Object>) o;
            LocalDate until = LocalDate.parse(String.valueOf(p.get("until")));
            if (today.isBefore(LocalDate.parse(String.valueOf(p.get("from")))) || today.isAfter(until)) continue;
            if (wanted != null && !wanted.contains(String.valueOf(p.get("id")))) continue;
            String color = String.valueOf(p.get("color"));
            contents.add(Json.obj("date", p.get("id"), "linkUrl", p.get("link"),
                    "image", color.equals("-") ? "-" : LockEndpoints.imageUrl(r, color),
                    "finish", String.format("%02d-%02d", until.getMonthValue(), until.getDayOfMonth())));
        }
        int hour = LocalTime.now(r.state.clock).getHour();
        Map<String, Object> reply = Json.obj("result", Json.arr(Json.obj("result", "ok"), Json.obj("hour", String.valueOf(hour))));
        reply.put("contents", contents);
        return reply;
    }

    /** URL 60 (a popup was shown) and URL 61 (its link was opened): counted per popup id (field date). */
    @SuppressWarnings("unchecked")
    static Object popupSeen(Request r) {
        if (r.state.member(r.param("id")) == null || r.param("date") == null) return Json.status("E1");
        Map<String, Integer> counts = (Map<String, Integer>) r.state.extra.computeIfAbsent(
                r.index == 60 ? "popupViews" : "popupClicks", k -> new HashMap<String, Integer>());
        counts.merge(r.param("date"), 1, Integer::sum);
        return Json.status("ok");
    }
}
