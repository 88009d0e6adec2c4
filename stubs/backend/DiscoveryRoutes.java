// Part of the backend stand-in (see BackendServer): the endpoints for the discovery card list.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DiscoveryRoutes {
    static void install(BackendServer server) {
        final List<Map<String, Object>> cards = server.discoveryCards;
        // GET ?page=&size= : one page (number from 0) of the cards with "last" set on the final one
        server.route("GET", "/api/v1/discovery/creditcards/inuse", request -> {
            int page;
            int size;
            try {
                page = Integer.parseInt(request.param("page") == null ? "0" : request.param("page"));
                size = Integer.parseInt(request.param("size") == null ? "20" : request.param("size"));
            } catch (NumberFormatException e) {
                return BackendServer.Response.error(400, 400, "bad page or size");
            }
            if (page < 0 || size <= 0) {
                return BackendServer.Response.error(400, 400, "bad page or size");
            }
            int from = (int) Math.min((long) page * size, cards.size());
            int to = Math.min(from + size, cards.size());
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("content", new ArrayList<>(cards.subList(from, to)));
            body.put("number", page);
            body.put("size", size);
            body.put("last", to >= cards.size());
            return BackendServer.Response.json(200, body);
        });
    }
}
