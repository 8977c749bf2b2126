/*
 * Part of the TapTap service stand-in (see TapTapServer): sign-in. The authorize page signs in the
 * browser's user (kept in a cookie; a new user when there is none) and redirects to the
 * redirect uri with a one-time code and the state; the token endpoint trades the code for a MAC
 * token after checking the PKCE verifier (S256); the profile answers a request signed with that
 * token with the user's open id (per client) and union id. Users, codes and tokens are in memory.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class TapSignInPart {

    private static final String COOKIE = "tap_user=";
    private static final Pattern MAC_FIELD = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** union id → nickname */
    private final Map<String, String> users = new ConcurrentHashMap<>();
    /** code → {union id, client id, redirect uri, code challenge, scope} */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** kid → {union id, client id, mac key} */
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();

    static void register(TapTapServer server) {
        TapSignInPart part = new TapSignInPart();
        server.route("/oauth2/v1/authorize", part::authorize);
        server.route("/oauth2/v1/token", part::token);
        server.route("/account/profile/v1", part::profile);
    }

    private Object authorize(HttpExchange exchange, Map<String, String> query, String body) throws Exception {
        String clientId = query.get("client_id");
        String redirectUri = query.get("redirect_uri");
        if (isEmpty(clientId) || isEmpty(redirectUri)) {
            throw new TapTapServer.Refusal(400, "invalid_request", "client_id and redirect_uri are required");
        }
        String location = redirectUri + "?state=" + encode(query.getOrDefault("state", ""));
        if (!"code".equals(query.get("response_type")) || !"S256".equals(query.get("code_challenge_method"))
                || isEmpty(query.get("code_challenge"))) {
            location += "&error=invalid_request&error_description=" + encode("code with an S256 challenge is required");
        } else {
            String unionId = signedInUser(exchange);
            String code = randomString();
            codes.put(code, new String[]{unionId, clientId, redirectUri, query.get("code_challenge"),
                    query.getOrDefault("scope", "")});
            location += "&code=" + code;
        }
        return new TapTapServer.RawPage(302, "text/html", "", location);
    }

    private Object token(HttpExchange exchange, Map<String, String> query, String body) throws Exception {
        JSONObject request = new JSONObject(body);
        String[] grant = codes.remove(request.optString("code"));
        if (!"authorization_code".equals(request.optString("grant_type")) || grant == null
                || !grant[1].equals(request.optString("client_id"))
                || !grant[2].equals(request.optString("redirect_uri"))
                || !grant[3].equals(sha256(request.optString("code_verifier")))) {
            throw new TapTapServer.Refusal(400, "invalid_grant", "the code or its verifier is not valid");
        }
        String kid = randomString();
        String macKey = randomString();
        tokens.put(kid, new String[]{grant[0], grant[1], macKey});
        return new JSONObject().put("kid", kid).put("token_type", "mac").put("mac_key", macKey)
                .put("mac_algorithm", "hmac-sha-1").put("scope", grant[4]);
    }

    private Object profile(HttpExchange exchange, Map<String, String> query, String body) throws Exception {
        Map<String, String> auth = new ConcurrentHashMap<>();
        Matcher m = MAC_FIELD.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
        while (m.find()) {
            auth.put(m.group(1), m.group(2));
        }
        String[] token = tokens.get(auth.getOrDefault("id", ""));
        // The text signed here holds only ts, nonce, method and raw path, each followed by a
        // newline, and leaves out the query. The MAC token scheme behind the "mac" type and
        // "hmac-sha-1" also puts the host, the port and the ext value into that text, and signs
        // the request URI together with its query. A client that signs the full form therefore
        // gets a 401 from this stub.
        String text = auth.get("ts") + "\n" + auth.get("nonce") + "\n" + exchange.getRequestMethod() + "\n"
                + exchange.getRequestURI().getRawPath() + "\n";
        if (token == null || !hmacSha1(token[2], text).equals(auth.get("mac"))) {
            throw new TapTapServer.Refusal(401, "invalid_token", "the request is not signed with a valid token");
        }
        return new JSONObject().put("openid", sha256(token[0] + "/" + token[1]).substring(0, 22))
                .put("unionid", token[0]).put("name", users.get(token[0]));
    }

    /** The user named by the browser's cookie, or a new user, whose cookie is then set. */
    private String signedInUser(HttpExchange exchange) {
        String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
        int i = cookie.indexOf(COOKIE);
        String unionId = i < 0 ? "" : cookie.substring(i + COOKIE.length()).split(";")[0].trim();
        if (!users.containsKey(unionId)) {
            unionId = randomString();
            users.put(unionId, "player " + (users.size() + 1));
        }
        exchange.getResponseHeaders().add("Set-Cookie", COOKIE + unionId + "; Path=/; HttpOnly");
        return unionId;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String randomString() {
        byte[] bytes = new byte[18];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String sha256(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.US_ASCII));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
    }

    private static String hmacSha1(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
