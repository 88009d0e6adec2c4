// Stand-in for the users of the sign-in platforms (QQ, Weibo), kept on their open platform servers, which are
// not rebuilt: one in-memory table per platform of its signed-in users by access token. Tests and tries fill it
// with signIn and have the platform app answer the sign-in with the token it gives; the profile stand-ins
// (com.tencent.connect.UserInfo, com.sina.weibo.sdk.openapi.UsersAPI) look the user up in it.
package platform;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlatformUsers {
    public static final PlatformUsers QQ = new PlatformUsers();
    public static final PlatformUsers WEIBO = new PlatformUsers();

    public static class User {
        public final String id;
        public final String nickname;

        User(String id, String nickname) {
            this.id = id;
            this.nickname = nickname;
        }
    }

    private final Map<String, User> usersByToken = new HashMap<>();

    /** Signs the user in; returns the new access token that belongs to them. */
    public String signIn(String id, String nickname) {
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, new User(id, nickname));
        return token;
    }

    /** The user with this id that the token belongs to, or null. */
    public User user(String token, String id) {
        User user = usersByToken.get(token);
        return user != null && user.id.equals(id) ? user : null;
    }
}
