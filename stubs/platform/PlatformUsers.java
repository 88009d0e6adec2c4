// Stand-in for the users of the sign-in platforms (QQ, Weibo, WeChat), kept on their open platform servers, which
// are not rebuilt: one in-memory table per platform of its signed-in users by access token. Tests and tries fill it
// with signIn (WeChat: authorize, whose code the WeChat app answers with) and have the platform app answer the
// sign-in with the token or code it gives; the profile stand-ins (com.tencent.connect.UserInfo,
// com.sina.weibo.sdk.openapi.UsersAPI) and the backend stand-in's WeChatRoutes look the user up in it.
package platform;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlatformUsers {
    public static final PlatformUsers QQ = new PlatformUsers();
    public static final PlatformUsers WEIBO = new PlatformUsers();
    public static final PlatformUsers WECHAT = new PlatformUsers();

    public static class User {
        public final String id;
        public final String nickname;
        public final String unionId;

        User(String id, String nickname, String unionId) {
            this.id = id;
            this.nickname = nickname;
            this.unionId = unionId;
        }
    }

    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, User> usersByCode = new HashMap<>();

    /** Signs the user in; returns the new access token that belongs to them. */
    public String signIn(String id, String nickname) {
        return signIn(new User(id, nickname, null));
    }

    private String signIn(User user) {
        // Tokens here never expire, unlike the platforms' access tokens.
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, user);
        return token;
    }

    /** The user lets the app sign them in; returns the code, good for one access token, that belongs to them. */
    public String authorize(String id, String nickname, String unionId) {
        // Codes here never expire and are only dropped when used; WeChat's expire after a few
        // minutes.
        String code = UUID.randomUUID().toString();
        usersByCode.put(code, new User(id, nickname, unionId));
        return code;
    }

    /** Uses up the code; returns a new access token of the user it belongs to, or null for an unknown code. */
    public String accessToken(String code) {
        User user = usersByCode.remove(code);
        return user == null ? null : signIn(user);
    }

    /** The user that the token belongs to, or null. */
    public User user(String token) {
        return usersByToken.get(token);
    }

    /** The user with this id that the token belongs to, or null. */
    public User user(String token, String id) {
        User user = user(token);
        return user != null && user.id.equals(id) ? user : null;
    }
}
