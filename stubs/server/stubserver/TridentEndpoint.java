// Stand-in for the Trident analytics collector of the app's backend: POST /trident/api/v1/submit
// takes a batch of events, counts what arrived and answers {"meta":{"code":200}}.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TridentEndpoint {
    /** Every request body received, in order. */
    public final List<JsonObject> requests = Collections.synchronizedList(new ArrayList<JsonObject>());
    private int eventCount;

    TridentEndpoint(StubServer server) {
        server.route("POST", "/trident/api/v1/submit", this::submit);
    }

    private Object submit(StubServer.Request request) {
        JsonArray events = request.body.has("events") ? request.body.getAsJsonArray("events") : new JsonArray();
        synchronized (this) {
            requests.add(request.body);
            eventCount += events.size();
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("code", 200);
        JsonObject reply = new JsonObject();
        reply.add("meta", meta);
        return new StubServer.Raw(200, reply);
    }

    /** Events received so far, over all requests. */
    public synchronized int eventCount() {
        return eventCount;
    }

    /** The names of all events received, in order. */
    public synchronized List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (JsonObject body : requests) {
            for (com.google.gson.JsonElement event : body.getAsJsonArray("events")) {
                names.add(event.getAsJsonObject().getAsJsonObject("event").get("name").getAsString());
            }
        }
        return names;
    }
}
