// Part of the backend stand-in (see BackendServer): WeChat's sign-in server (api.weixin.qq.com), which is not
// rebuilt, answering the app's two calls from the WeChat table of platform.PlatformUsers. Answers are 200 with
// JSON, and an unknown code or token gets WeChat's error JSON (errcode, errmsg).
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

import platform.PlatformUsers;

class WeChatRoutes {
    static void install(BackendServer server) {
        // GET ?code= : a new access token and the open id of the user the code belongs to
        server.route("GET", "/sns/oauth2/access_token", request -> {
            // WeChat's server also needs appid, secret and grant_type and answers expires_in and
            // refresh_token; this stub does neither.
            String token = PlatformUsers.WECHAT.accessToken(request.param("code"));
            if (token == null) {
                return error(40029, "invalid code");
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("access_token", token);
            body.put("openid", PlatformUsers.WECHAT.user(token).id);
            return BackendServer.Response.json(200, body);
        });
        // GET ?access_token=&openid= : the profile of the user the token belongs to
        server.route("GET", "/sns/userinfo", request -> {
            PlatformUsers.User user = PlatformUsers.WECHAT.user(request.param("access_token"), request.param("openid"));
            if (user == null) {
                return error(40001, "invalid credential");
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("openid", user.id);
            body.put("nickname", user.nickname);
            body.put("unionid", user.unionId);
            return BackendServer.Response.json(200, body);
        });
    }

    private static BackendServer.Response error(int code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("errcode", code);
        body.put("errmsg", message);
        return BackendServer.Response.json(200, body);
    }
}
