package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics endpoint (analytics.example/collect): records each point it is sent;
 * /__stub/analytics lists them.
 */
class AnalyticsService implements StubServer.Service {
    private final List<Map<String, String>> points = new ArrayList<>();

    @Override
    public void register(StubServer server) {
        server.route("/collect", request -> {
            synchronized (points) {
                points.add(new LinkedHashMap<>(request.params));
            }
            return StubServer.Response.json(StubServer.map("code", "0"));
        });
        server.route("/__stub/analytics", request -> {
            synchronized (points) {
                return StubServer.Response.json(points);
            }
        });
    }

    @Override
    public void reset() {
        synchronized (points) {
            points.clear();
        }
    }
}
