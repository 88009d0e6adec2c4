// Stand-in for the Weibo SDK (3.x) user profile parsed from the open API's JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String id;
    public String screen_name;

    /** Returns null when the text is not a user's JSON. */
    public static User parse(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            User user = new User();
            user.id = jo.getString("id");
            user.screen_name = jo.optString("screen_name", null);
            return user;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
