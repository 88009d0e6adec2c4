// Part of the backend stand-in (see BackendServer): the endpoints of issue 13 (the discovery card list).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DiscoveryRoutes {
    /** Cards in use, served in pages: 45 of them, so pages of 20 give 20, 20 and 5. */
    static final int CARD_COUNT = 45;
    private static final String[] BANKS = {"招商银行", "中信银行", "广发银行", "浦发银行", "交通银行"};

    static void install(BackendServer server) {
        final List<Map<String, Object>> cards = new ArrayList<>();
        for (int id = 1; id <= CARD_COUNT; id++) {
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("id", id);
            card.put("bankName", BANKS[id % BANKS.length]);
            card.put("cardName", BANKS[id % BANKS.length] + "信用卡" + id);
            card.put("displayType", 1);
            cards.add(card);
        }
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
