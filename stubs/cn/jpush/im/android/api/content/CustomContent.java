// Stand-in for JMessage's CustomContent: string values under keys.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.util.HashMap;
import java.util.Map;

public class CustomContent extends MessageContent {
    private final Map<String, String> values = new HashMap<String, String>();

    public CustomContent(Map<String, ?> values) {
        // Numbers and booleans become strings here; real JMessage keeps them apart.
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            this.values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public Map<String, String> getAllStringValues() {
        return values;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.custom;
    }
}
