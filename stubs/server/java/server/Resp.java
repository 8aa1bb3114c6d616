// Stand-in for the app's backend: the common response envelopes (BaseResponse and page objects).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Resp {
    private Resp() {}

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flag", 0);
        m.put("message", "操作成功");
        m.put("data", data);
        return m;
    }

    public static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flag", 1);
        m.put("message", msg);
        m.put("data", null);
        return m;
    }

    /** A page written as text/html (the slide viewer), not as JSON. */
    public static final class Html {
        final String text;

        Html(String text) { this.text = text; }
    }

    public static Html html(String text) { return new Html(text); }

    /** {"total":n,"pageTotal":n,"list":[slice]}, page 1-based; the app reads pageTotal as the item count. */
    public static Map<String, Object> page(List<?> all, int page, int limit) {
        if (page < 1) page = 1;
        if (limit < 1) limit = 10;
        int from = Math.min(all.size(), (page - 1) * limit);
        int to = Math.min(all.size(), from + limit);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", all.size());
        m.put("pageTotal", all.size());
        m.put("list", new ArrayList<>(all.subList(from, to)));
        return m;
    }
}
