// Stand-in for the app's backend server: the endpoints of the lock screen, ads and point earning
// (lock/, ads/, fcm/; the /ad/<n> URLs).
// Each is registered here with server.web(n, handler) or server.ad(n, handler); handlers compute
// their replies from the request, r.state and the data files (lock_ads.json: the default unlock
// point, the five point limits and the lock-screen ads with their hours). The ad images are small
// PNGs of one colour made on request under /img/<rrggbb>.png.
// State kept here: member.extra "periodKey"/"periodPoints" (the member's unlock points in the
// current 20-minute period), r.state.extra "lockCounts" (impressions and unlocks per ad id).
package kr.norsavex.peraswipe.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class LockEndpoints {

    public static final String ADS_FILE = "lock_ads.json";

    private LockEndpoints() {
    }

    static void register(BackendServer server) {
        server.ad(0, LockEndpoints::schedule);
        server.ad(5, LockEndpoints::unlockCounts);
        server.web(6, LockEndpoints::savePoints);
        server.web(24, LockEndpoints::time);
        server.web(35, LockEndpoints::limits);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> config(State s) throws Exception {
        return (Map<String, Object>) s.dataJson(ADS_FILE);
    }

    /**
     * getAdURL(0), the day's ad schedule. Request: the member's plain profile fields (user_id, ...).
     * Reply: {data:[one entry per ad and hour, ad_timeslot = hour + 1], date:[{date: yyyyMMdd}]}.
     */
    @SuppressWarnings("unchecked")
    static Object schedule(Request r) throws Exception {
        Map<String, Object> config = config(r.state);
        List<Object> data = new ArrayList<>();
        for (Object o : (List<Object>) config.get("ads")) {
            Map<String, Object> ad = (Map<String, Object>) o;
            List<Object> hours = (List<Object>) ad.get("hours");
            for (int h = 0; h < 24; h++) {
                if (hours != null && !hours.contains((long) h)) continue;
                Map<String, Object> e = Json.obj("id", str(ad.get("id")), "ad_type", ad.get("type"),
                        "ad_timeslot", String.valueOf(h + 1), "page_no", "1",
                        "ad_file", imageUrl(r, ad.get("color")),
                        "ad_popup_message", ad.containsKey("popup") ? ad.get("popup") : "",
                        "ad_url", ad.containsKey("url") ? ad.get("url") : "",
                        "pack_name", ad.containsKey("package") ? ad.get("package") : "-",
                        "pt_addition", str(ad.get("points")), "pt_default", str(config.get("defaultPoint")),
                        "com_name", ad.get("name"), "ad_end", str(ad.get("end")), "star_color", ad.get("star"));
                data.add(e);
            }
        }
        String date = r.state.today().format(DateTimeFormatter.BASIC_ISO_DATE);
        return Json.obj("data", data, "date", Json.row("date", date));
    }

    /** getWebURL(24): the server's day of month, hour and minute, and the default unlock point. */
    static Object time(Request r) throws Exception {
        LocalDateTime now = LocalDateTime.now(r.state.clock);
        return Json.row("result", now.getDayOfMonth() + ":" + now.getHour() + ":" + now.getMinute(),
                "default", str(config(r.state).get("defaultPoint")));
    }

    /** getWebURL(35): the five point limits, "P:D:W:M:Y". */
    static Object limits(Request r) throws Exception {
        List<String> l = new ArrayList<>();
        for (Object o : r.state.dataList(ADS_FILE, "limits")) l.add(str(o));
        return Json.row("result", String.join(":", l));
    }

    /**
     * getWebURL(6), points earned on the lock screen and by ads: header "Apps: android-<version>"
     * and key = getSavePtsEncrypt(id as sent) encrypted, else E201; unknown member E201, other
     * device E3. Type u (unlock) pays point + bonus (the bonus pages seen) up to the member's limit
     * for the current 20-minute period (the limit of the member's grade), else E202; any other type
     * pays point. Reply [{result}].
     */
    @SuppressWarnings("unchecked")
    static Object savePoints(Request r) throws Exception {
        String header = r.header(Crypto.headerName());
        if (header == null || !header.startsWith(Crypto.headerValuePrefix()) || !StoreEndpoints.keyMatches(r)) {
            return Json.row("result", "E201");
        }
        Object who = r.session("id", true);
        if (!(who instanceof Member)) return Json.row("result", who == null ? "E201" : who);
        Member m = (Member) who;

        String type = r.dec("type");
        long point = number(r.dec("point"));
        if ("u".equals(type)) {
            point += number(r.dec("bonus"));
            String period = period(r.state);
            if (!period.equals(m.extra.get("periodKey"))) {
                m.extra.put("periodKey", period);
                m.extra.put("periodPoints", 0L);
            }
            long earned = (Long) m.extra.get("periodPoints");
            if (earned + point > periodLimit(r.state, m)) return Json.row("result", "E202");
            m.extra.put("periodPoints", earned + point);
        }
        if (point > 0) {
            EventEndpoints.earn(r.state, m, type, point, r.dec("advertiser"), r.dec("adId"), r.dec("url"));
        }
        return Json.row("result", "ok");
    }

    /** The current 20-minute period (the member.extra "periodKey" of the points earned in it). */
    public static String period(State s) {
        LocalDateTime now = LocalDateTime.now(s.clock);
        return now.toLocalDate() + " " + now.getHour() + ":" + (now.getMinute() / 20);
    }

    /** The limit the app uses for the member: the n-th of the five limits for grade n (else the first). */
    static long periodLimit(State s, Member m) throws Exception {
        List<Object> limits = s.dataList(ADS_FILE, "limits");
        int grade = (int) number(m.profile.get("grade"));
        return ((Number) limits.get(grade >= 1 && grade <= 5 ? grade - 1 : 0)).longValue();
    }

    /**
     * getAdURL(5), the impressions and the unlock of one lock screen: JSON {user_id,
     * impression_counts:[{regist_date, ad_id}], unlock_counts:{regist_date, ad_id}}. Counts them
     * per ad; reply {result, impressions}.
     */
    @SuppressWarnings("unchecked")
    static Object unlockCounts(Request r) {
        Map<String, Object> body = Json.parseObject(r.body);
        if (r.state.member(str(body.get("user_id"))) == null) return Json.obj("result", "E1");
        Map<String, Long> counts = (Map<String, Long>) r.state.extra.computeIfAbsent("lockCounts", k -> new HashMap<String, Long>());
        List<Object> impressions = (List<Object>) body.get("impression_counts");
        for (Object o : impressions) counts.merge("impression:" + ((Map<String, Object>) o).get("ad_id"), 1L, Long::sum);
        counts.merge("unlock:" + ((Map<String, Object>) body.get("unlock_counts")).get("ad_id"), 1L, Long::sum);
        return Json.obj("result", "ok", "impressions", String.valueOf(impressions.size()));
    }

    /** The address of image(...) for the colour rrggbb on this server, as the replies name the images. */
    static String imageUrl(Request r, Object color) {
        return "https://" + r.header("Host") + "/img/" + color + ".png";
    }

    /** /img/<rrggbb>.png: a 90 x 160 PNG of that colour. */
    static Reply image(String name) throws Exception {
        if (!name.matches("[0-9a-fA-F]{6}\\.png")) return Reply.notFound();
        int rgb = Integer.parseInt(name.substring(0, 6), 16);
        BufferedImage img = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 160; y++) for (int x = 0; x < 90; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Reply.bytes("image/png", out.toByteArray());
    }

    private static String str(Object o) {
        if (o instanceof Double && ((Double) o) == Math.floor((Double) o)) return String.valueOf(((Double) o).longValue());
        return o == null ? null : String.valueOf(o);
    }

    private static long number(Object o) {
        try {
            return Long.parseLong(String.valueOf(o).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
