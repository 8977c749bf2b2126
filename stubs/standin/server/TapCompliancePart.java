/*
 * Part of the TapTap service stand-in (see TapTapServer): real-name verification and anti-addiction.
 * It keeps a real-name record per user (the id the game passes to startup). Manual verification
 * checks the ID card (18 characters, MOD 11-2 check digit, a real birth date that has passed) and
 * takes the age from the birth date; a name in Latin letters goes to review ("waiting"), a name that
 * is not 2-20 Chinese characters (with "·" between parts) fails. TapTap authorization copies the
 * record of the authorizing TapTap account. startup answers the state, the age, the game's age
 * limit and whether the user may play now (minors: Friday to Sunday 20:00-21:00 Beijing time;
 * public holidays are not known here). Payments are limited by age against the month's records:
 * under 8 none; 8-15 50 yuan each and 200 a month; 16-17 100 each and 400 a month.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class TapCompliancePart {

    static final int GAME_AGE_LIMIT = 8;
    private static final Map<TapTapServer, TapCompliancePart> PARTS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** user → {state, birth date} */
    private final Map<String, String[]> records = new ConcurrentHashMap<>();
    /** user/yyyy-MM → paid fen */
    private final Map<String, Long> monthPaid = new ConcurrentHashMap<>();
    private volatile Clock clock = Clock.system(ZoneId.of("Asia/Shanghai"));

    static void register(TapTapServer server) {
        TapCompliancePart part = new TapCompliancePart();
        PARTS.put(server, part);
        server.route("/anti-addiction/v1/startup", part::startup);
        server.route("/anti-addiction/v1/identity/manual", part::manual);
        server.route("/anti-addiction/v1/identity/tap", part::tap);
        server.route("/anti-addiction/v1/payment/check", part::checkPayment);
        server.route("/anti-addiction/v1/payment/submit", part::submitPayment);
    }

    /** Tests only: the time that the play-time rule and the monthly limits go by. */
    public static void setClock(TapTapServer server, Clock clock) {
        PARTS.get(server).clock = clock;
    }

    private Object startup(HttpExchange exchange, Map<String, String> query, String body) throws Exception {
        String user = user(body);
        String[] record = records.get(user);
        JSONObject answer = new JSONObject().put("identify_state", record == null ? "none" : record[0])
                .put("age_limit", GAME_AGE_LIMIT).put("real_name_config", realNameConfig());
        if (record != null) {
            int age = age(record);
            ZonedDateTime now = ZonedDateTime.now(clock);
            answer.put("age", age).put("can_play", age >= 18 || now.getHour() == 20
                    && now.getDayOfWeek().compareTo(DayOfWeek.FRIDAY) >= 0);
        }
        return answer;
    }

    private Object manual(HttpExchange exchange, Map<String, String> query, String body) throws Exception {
        String user = user(body);
        JSONObject request = new JSONObject(body);
        String idCard = request.optString("id_card").toUpperCase();
        LocalDate birth = birthDate(idCard);
        if (birth == null || birth.isAfter(LocalDate.now(clock))) {
            throw new TapTapServer.Refusal(400, "invalid_id_card", "身份证号码无效");
        }
        String name = request.optString("name");
        String state = name.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*") && name.length() >= 2
                && name.length() <= 20 ? "pass" : name.matches("[A-Za-z][A-Za-z .·]*") ? "waiting" : "fail";
        records.put(user, new String[]{state, birth.toString()});
        return new JSONObject().put("verify_state", state);
    }

    private Object tap(HttpExchange exchange, Map<String, String> query, String body) throws Exception {
        String user = user(body);
        JSONObject request = new JSONObject(body);
        if (request.optString("kid").isEmpty()) {
            throw new TapTapServer.Refusal(401, "invalid_token", "authorization needs a TapTap token");
        }
        String[] record = records.get(request.optString("union_id"));
        if (record != null && "pass".equals(record[0])) {
            records.put(user, record);
        }
        return new JSONObject().put("verify_state", record == null ? "none" : record[0]);
    }

    private Object checkPayment(HttpExchange exchange, Map<String, String> query, String body) throws Exception {
        String user = user(body);
        long amount = new JSONObject(body).optLong("amount");
        String[] record = records.get(user);
        String refusal = null;
        if (record == null || !"pass".equals(record[0])) {
            refusal = "未完成实名认证，不能充值";
        } else if (age(record) < GAME_AGE_LIMIT) {
            refusal = "未满8周岁的用户不能充值";
        } else if (age(record) < 18) {
            boolean under16 = age(record) < 16;
            long single = under16 ? 5000 : 10000;
            long month = under16 ? 20000 : 40000;
            if (amount > single) {
                refusal = "单次充值不能超过" + single / 100 + "元";
            } else if (monthPaid.getOrDefault(monthKey(user), 0L) + amount > month) {
                refusal = "本月充值不能超过" + month / 100 + "元";
            }
        }
        return new JSONObject().put("status", refusal == null).put("description", refusal == null ? "" : refusal);
    }

    private Object submitPayment(HttpExchange exchange, Map<String, String> query, String body) throws Exception {
        String user = user(body);
        long total = monthPaid.merge(monthKey(user), new JSONObject(body).optLong("amount"), Long::sum);
        return new JSONObject().put("month_total", total);
    }

    private static String user(String body) throws Exception {
        String user = new JSONObject(body).optString("user_id");
        if (user.isEmpty()) {
            throw new TapTapServer.Refusal(400, "invalid_request", "user_id is required");
        }
        return user;
    }

    /** The birth date of a valid ID card, or null. */
    private static LocalDate birthDate(String idCard) {
        if (!idCard.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        if ("10X98765432".charAt(sum % 11) != idCard.charAt(17)) {
            return null;
        }
        try {
            return LocalDate.parse(idCard.substring(6, 14), BIRTH);
        } catch (Exception e) {
            return null;
        }
    }

    private int age(String[] record) {
        return Period.between(LocalDate.parse(record[1]), LocalDate.now(clock)).getYears();
    }

    private String monthKey(String user) {
        return user + "/" + YearMonth.now(clock);
    }

    private static JSONObject realNameConfig() throws Exception {
        return new JSONObject().put("real_name_text", new JSONObject()
                .put("tap_auth", prompt("实名认证", "<p>根据国家防沉迷规定，进入游戏前需完成实名认证。"
                        + "可使用 TapTap 账号已认证的实名信息。</p>", "使用 TapTap 实名", "手动认证"))
                .put("manual_auth", prompt("实名认证", "请填写真实姓名和身份证号码。未成年人仅可在周五、周六、周日"
                        + " 20:00-21:00 进入游戏，充值金额受限。", "提交", null))
                .put("auth_failed", prompt("认证未通过", "之前提交的信息未通过认证，请填写真实信息。", "重新提交", null))
                .put("auth_waiting", prompt("认证审核中", "实名信息已提交，正在审核，审核通过后即可进入游戏。", "我知道了", null)));
    }

    private static JSONObject prompt(String title, String description, String positive, String negative)
            throws Exception {
        return new JSONObject().put("title", title).put("description", description)
                .put("positive_button_text", positive).putOpt("negative_button_text", negative);
    }
}
