// Part of the backend stand-in (see BackendServer): the endpoints for nickname, gender, avatar (upload and image), feedback, consume report.
package backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ProfileRoutes {
    static final String PATH = "/api/v1/users/my/";
    static final String AVATARS = "/avatars/";
    static final List<String> FEEDBACK_TYPES = List.of("LOGIN_ISSUE", "FUNCTION_ISSUE", "CARD_ISSUE", "SUGGESTION");

    /** What one server keeps for these endpoints, by account username. */
    public static class State {
        public final Map<String, byte[]> avatars = new HashMap<>();
        /** Each feedback: account username, type, content. */
        public final List<String[]> feedback = new ArrayList<>();
        /** Each account's consume report: item key → {description, summary}. */
        public final Map<String, Map<String, String[]>> consumeReports = new HashMap<>();
    }

    private static final Map<BackendServer, State> states = Collections.synchronizedMap(new WeakHashMap<>());

    public static State state(BackendServer server) {
        return states.get(server);
    }

    static void install(BackendServer server) {
        State state = new State();
        states.put(server, state);
        server.route("PUT", PATH + "nickname", r -> {
            BackendServer.Account account = r.account(server);
            if (account == null) return unauthorized();
            String nickname = r.param("nickname");
            if (nickname == null || !nickname.matches("[A-Za-z0-9_\\u4e00-\\u9fa5]{1,12}")) {
                return BackendServer.Response.error(400, 1, "invalid nickname");
            }
            account.nickname = nickname;
            return ok();
        });
        server.route("PUT", PATH + "gender", r -> {
            BackendServer.Account account = r.account(server);
            if (account == null) return unauthorized();
            String gender = r.param("gender");
            if (!"MALE".equals(gender) && !"FEMALE".equals(gender)) {
                return BackendServer.Response.error(400, 1, "invalid gender");
            }
            account.sex = (byte) ("MALE".equals(gender) ? 1 : 2);
            return ok();
        });
        server.route("POST", PATH + "avatar", r -> {
            BackendServer.Account account = r.account(server);
            if (account == null) return unauthorized();
            byte[] image;
            try {
                image = Base64.getDecoder().decode(r.param("avatar") == null ? "" : r.param("avatar"));
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            if (image.length == 0) {
                return BackendServer.Response.error(400, 1, "no image");
            }
            state.avatars.put(account.username, image);
            account.avatar = server.getBaseUrl() + AVATARS + account.username;
            return ok();
        });
        // The uploaded avatar, at the address the upload gave the account (the app uploads PNG)
        server.route("GET", AVATARS + "([^/]+)", r -> {
            byte[] image = state.avatars.get(r.pathGroups.get(0));
            return image == null ? new BackendServer.Response(404, "") : new BackendServer.Response(200, image, "image/png");
        });
        server.route("POST", PATH + "feedback", r -> {
            BackendServer.Account account = r.account(server);
            if (account == null) return unauthorized();
            String type = r.param("type");
            String content = r.param("content");
            if (!FEEDBACK_TYPES.contains(type) || content == null || content.isEmpty() || content.length() > 200) {
                return BackendServer.Response.error(400, 1, "invalid feedback");
            }
            state.feedback.add(new String[] { account.username, type, content });
            return ok();
        });
        server.route("GET", PATH + "consumereport", r -> {
            BackendServer.Account account = r.account(server);
            if (account == null) return unauthorized();
            Map<String, String[]> report = state.consumeReports.get(account.username);
            if (report == null) {
                return BackendServer.Response.error(404, 1, "no consume report");
            }
            Map<String, Object> body = new LinkedHashMap<>();
            for (Map.Entry<String, String[]> item : report.entrySet()) {
                Map<String, String> fields = new LinkedHashMap<>();
                fields.put("description", item.getValue()[0]);
                fields.put("summary", item.getValue()[1]);
                body.put(item.getKey(), fields);
            }
            return BackendServer.Response.json(200, body);
        });
    }

    private static BackendServer.Response ok() {
        return BackendServer.Response.error(200, 0, "ok");
    }

    private static BackendServer.Response unauthorized() {
        return BackendServer.Response.error(401, 401, "unauthorized");
    }
}
