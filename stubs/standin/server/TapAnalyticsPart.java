/* Part of the TapTap service stand-in (see TapTapServer). */
package standin.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class TapAnalyticsPart {

    static void register(TapTapServer server) {
        // gid: one id per device, made on the device's first request (platform + metadata).
        Map<String, String> gids = new ConcurrentHashMap<>();
        server.route("/gid/v1/device", (exchange, query, body) -> {
            JSONObject request = new JSONObject(body);
            String platform = request.optString("platform");
            String metadata = request.optString("metadata");
            if (platform.isEmpty() || metadata.isEmpty()) {
                throw new TapTapServer.Refusal(400, "invalid_request", "platform and metadata are required");
            }
            return new JSONObject().put("id", gids.computeIfAbsent(platform + "\n" + metadata,
                    key -> UUID.randomUUID().toString().replace("-", "")));
        });
    }
}
