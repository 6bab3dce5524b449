// Stand-in for the Umeng push SDK's UMessage (push SDK not rebuilt): a push message read from the
// push's JSON: {"display_type":"notification"|"custom","body":{"title","text","custom",
// "after_open"},"extra":{...}}.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public static final String DISPLAY_TYPE_CUSTOM = "custom";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String display_type;
    public String title;
    public String text;
    public String custom;
    public String after_open;
    public Map<String, String> extra = new HashMap<String, String>();

    public UMessage(JSONObject json) throws JSONException {
        display_type = json.getString("display_type");
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title");
        text = body.optString("text");
        custom = body.optString("custom");
        after_open = body.optString("after_open");
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            Iterator<String> keys = extraJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extraJson.getString(key));
            }
        }
    }
}
