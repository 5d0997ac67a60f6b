// Stand-in for the app's backend server: one member account in the stand-in's in-memory state.
// Fields are plain and public so that the per-area endpoint classes read and change them directly;
// a value an area needs that has no field here goes into extra.
package kr.norsavex.peraswipe.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Member {

    /** The login id (userInfo[12] on the app side) and the password text (userInfo[13]). */
    public String id;
    public String password;
    /** The device id the member last logged in or signed up with (userInfo[14]). */
    public String devId;
    /** The referrer's id given at sign-up, "" when none (userInfo[15]). */
    public String referrer = "";

    /**
     * Profile fields by the names the login replies use: firstName, mi, lastName, birthday
     * (MM/dd/yyyy), sex (F/M), phone, email, marital, province, city, barangay, grade ("1".."5").
     */
    public final Map<String, String> profile = new LinkedHashMap<>();

    /** Where the one-time code starts in a seed and how long it is, as last sent at login or sign-up. */
    public int si = 0;
    public int li = 6;
    /** The last one-time seed sent (URL 37), null once used or before any. */
    public String otpSeed;

    /** Points earned in total and points spent in total; the balance is the difference. */
    public long accumulate;
    public long redeem;

    /** Point earnings, newest last (each a map such as date, type, point, ...). */
    public final List<Map<String, Object>> pointHistory = new ArrayList<>();
    /** Store redemptions, newest last (each a map such as date, menu, peso, point, ...). */
    public final List<Map<String, Object>> redemptions = new ArrayList<>();
    /**
     * Text messages sent through the store, newest last (each a map with incoming, outgoing,
     * outgoingName, contents and date "yyyy-MM-dd HH:mm:ss").
     */
    public final List<Map<String, Object>> smsHistory = new ArrayList<>();

    /** Anything else an area keeps per member. */
    public final Map<String, Object> extra = new HashMap<>();

    public Member(String id, String password) {
        this.id = id;
        this.password = password;
    }

    public long balance() {
        return accumulate - redeem;
    }

    /** Messages sent on the given day (date text yyyy-MM-dd). */
    public int smsSentOn(String day) {
        int n = 0;
        for (Map<String, Object> m : smsHistory) {
            Object d = m.get("date");
            if (d != null && d.toString().startsWith(day)) n++;
        }
        return n;
    }
}
