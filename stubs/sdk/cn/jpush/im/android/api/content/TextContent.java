// Stand-in for JMessage's TextContent: a text body, as JSON {"text": ...}.
package cn.jpush.im.android.api.content;

import org.json.JSONObject;

public class TextContent extends MessageContent {
    private final String text;

    public TextContent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toJson() {
        return "{\"text\":" + JSONObject.quote(text) + "}";
    }
}
