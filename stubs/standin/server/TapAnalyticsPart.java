/* Part of the TapTap service stand-in (see TapTapServer). */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TapAnalyticsPart {

    private static final Map<TapTapServer, List<JSONObject>> EVENTS = Collections.synchronizedMap(new WeakHashMap<>());

    /** The events the intake has taken, in the order they came. */
    public static List<JSONObject> events(TapTapServer server) {
        return EVENTS.get(server);
    }

    static void register(TapTapServer server) {
        // Analytics intake: a batch {"data":[event..]}; each event needs a type and properties.
        List<JSONObject> events = new CopyOnWriteArrayList<>();
        EVENTS.put(server, events);
        server.route("/event/v1/track", (exchange, query, body) -> {
            JSONArray data = new JSONObject(body).optJSONArray("data");
            List<JSONObject> batch = new ArrayList<>();
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject event = data.optJSONObject(i);
                if (event == null || event.optString("type").isEmpty() || event.optJSONObject("properties") == null) {
                    throw new TapTapServer.Refusal(400, "invalid_request", "event " + i + " needs a type and properties");
                }
                batch.add(event);
            }
            if (batch.isEmpty()) {
                throw new TapTapServer.Refusal(400, "invalid_request", "no events");
            }
            events.addAll(batch);
            return new JSONObject().put("count", batch.size());
        });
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
