// Stand-in for the app's backend server: the stand-in's in-memory state (members and what they did)
// and access to the plain catalogue data files under the data directory (system property
// peraswipe.data, default stubs/server/data). Handlers run one at a time (the server holds this
// object's lock while a handler runs).
package kr.norsavex.peraswipe.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class State {

    /** Members by id. */
    public final Map<String, Member> members = new LinkedHashMap<>();
    /** Anything else an area keeps server-wide. */
    public final Map<String, Object> extra = new HashMap<>();
    /** The server's clock; a test may replace it. */
    public Clock clock = Clock.systemDefaultZone();
    public final Random random = new SecureRandom();

    public Path dataDir() {
        return Paths.get(System.getProperty("peraswipe.data", "stubs/server/data"));
    }

    /** The text of a data file (UTF-8), read on each call. */
    public String dataText(String name) throws IOException {
        return new String(Files.readAllBytes(dataDir().resolve(name)), StandardCharsets.UTF_8);
    }

    /** A JSON data file, parsed (see Json for the types). */
    public Object dataJson(String name) throws IOException {
        return Json.parse(dataText(name));
    }

    /** The list under key in a JSON data file whose top is an object. */
    @SuppressWarnings("unchecked")
    public List<Object> dataList(String name, String key) throws IOException {
        return (List<Object>) ((Map<String, Object>) dataJson(name)).get(key);
    }

    public Member member(String id) {
        return id == null ? null : members.get(id);
    }

    public Member addMember(Member m) {
        members.put(m.id, m);
        return m;
    }

    public LocalDate today() {
        return LocalDate.now(clock);
    }

    /** yyyy-MM-dd */
    public String todayText() {
        return today().toString();
    }

    /** yyyy-MM-dd HH:mm:ss */
    public String now() {
        return LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** Picks where the member's one-time codes start and how long they are (sent at login and sign-up). */
    public void issueOtpIndex(Member m) {
        m.li = 6;
        m.si = random.nextInt(11);
    }

    /** A new one-time seed for the member (URL 37); the app answers with getOTP(seed). */
    public String issueOtpSeed(Member m) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < 20; k++) b.append(chars.charAt(random.nextInt(chars.length())));
        m.otpSeed = b.toString();
        return m.otpSeed;
    }

    /** True when otp is the code of the member's last seed; the seed is used up either way. */
    public boolean checkOtp(Member m, String otp) {
        String seed = m.otpSeed;
        m.otpSeed = null;
        return seed != null && otp != null && otp.equals(Crypto.otp(seed, m.si, m.li));
    }
}
