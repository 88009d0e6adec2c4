// Part of the backend stand-in (see BackendServer): the endpoints for accounts, SMS codes, sign-up, sign-in, passwords, logout.
package backend;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

class AccountRoutes {
    private static final SecureRandom random = new SecureRandom();

    static void install(BackendServer server) {
        // "Sends" a 6-digit code to the phone: kept in smsCodes, where a test reads it as the user would.
        server.route("GET", "/api/v1/sms/(register|forgetpwd)/(\\d{11})", r -> {
            server.smsCodes.put(r.pathGroups.get(1), String.format("%06d", random.nextInt(1000000)));
            return BackendServer.Response.error(200, 0, "验证码已发送");
        });

        server.route("POST", "/api/v1/register", r -> {
            String phone = r.param("phone");
            if (phone == null || r.param("password") == null || r.param("password").length() < 6) {
                return BackendServer.Response.error(400, 4000, "手机号或密码不正确");
            }
            if (server.accountsByPhone.containsKey(phone)) {
                return BackendServer.Response.error(400, 2002, "该手机号已注册");
            }
            if (!checkCode(server, phone, r.param("identifyCode"))) {
                return BackendServer.Response.error(400, 5000, "验证码错误");
            }
            BackendServer.Account account = new BackendServer.Account();
            account.phone = phone;
            account.password = r.param("password");
            server.accountsByPhone.put(phone, account);
            return BackendServer.Response.json(201, session(server.newSession(account), true));
        });

        server.route("POST", "/api/v1/login", r -> {
            BackendServer.Account account = server.accountsByPhone.get(r.param("phone"));
            if (account == null) {
                return BackendServer.Response.error(401, 1000, "用户不存在");
            }
            if (!account.password.equals(r.param("password"))) {
                return BackendServer.Response.error(401, 1001, "密码错误");
            }
            return BackendServer.Response.json(200, session(server.newSession(account), false));
        });

        server.route("PUT", "/api/v1/forgetpwd", r -> {
            String phone = r.param("phone");
            BackendServer.Account account = server.accountsByPhone.get(phone);
            if (account == null) {
                return BackendServer.Response.error(400, 1000, "该手机号未注册");
            }
            if (!checkCode(server, phone, r.param("identifyCode"))) {
                return BackendServer.Response.error(400, 5000, "验证码错误");
            }
            if (r.param("password") == null || r.param("password").length() < 6) {
                return BackendServer.Response.error(400, 4000, "密码至少6位");
            }
            account.password = r.param("password");
            return BackendServer.Response.error(200, 0, "密码已重置");
        });

        server.route("PUT", "/api/v1/users/my/password", r -> {
            BackendServer.Account account = r.account(server);
            if (account == null) {
                return BackendServer.Response.error(401, 1001, "请重新登录");
            }
            if (!account.password.equals(r.param("originalPwd"))) {
                return BackendServer.Response.error(400, 1001, "原密码错误");
            }
            if (r.param("newPwd") == null || r.param("newPwd").length() < 6) {
                return BackendServer.Response.error(400, 4000, "新密码至少6位");
            }
            account.password = r.param("newPwd");
            return BackendServer.Response.error(200, 0, "密码已修改");
        });

        server.route("POST", "/api/v1/logout", r -> {
            BackendServer.Account account = r.account(server);
            if (account == null) {
                return BackendServer.Response.error(401, 1001, "请重新登录");
            }
            server.accountsByToken.remove(account.token);
            account.token = null;
            return BackendServer.Response.error(200, 0, "已退出");
        });
    }

    /** A code is good once: the last one sent to the phone. */
    private static boolean checkCode(BackendServer server, String phone, String code) {
        if (code == null || !code.equals(server.smsCodes.get(phone))) {
            return false;
        }
        server.smsCodes.remove(phone);
        return true;
    }

    /** The LoginResp body of a sign-up or sign-in. */
    private static Map<String, Object> session(BackendServer.Account account, boolean register) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("token", account.token);
        body.put("username", account.username);
        body.put("nickname", account.nickname);
        body.put("phone", account.phone);
        body.put("sex", account.sex);
        body.put("register", register);
        body.put("avatar", account.avatar);
        return body;
    }
}
