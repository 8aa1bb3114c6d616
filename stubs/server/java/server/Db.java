// Stand-in for the app's backend: the in-memory tables, loaded from the seed files.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Db {
    private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();
    private long lastId = 1000;

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    public synchronized long nextId() {
        return ++lastId;
    }

    public Map<String, Object> find(String table, String key, Object value) {
        String v = str(value);
        synchronized (table(table)) {
            for (Map<String, Object> r : table(table)) {
                if (v != null && v.equals(str(r.get(key)))) return r;
            }
        }
        return null;
    }

    /** Adds the rows of one seed file ({"table":[rows]}) and keeps nextId above every id seen. */
    @SuppressWarnings("unchecked")
    void load(Map<String, Object> seed) {
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (!(e.getValue() instanceof List)) continue;
            for (Object o : (List<Object>) e.getValue()) {
                if (!(o instanceof Map)) continue;
                Map<String, Object> row = new LinkedHashMap<>((Map<String, Object>) o);
                table(e.getKey()).add(row);
                for (Map.Entry<String, Object> f : row.entrySet()) {
                    if (f.getValue() instanceof Number && (f.getKey().equals("id") || f.getKey().endsWith("Id") || f.getKey().endsWith("id"))) {
                        synchronized (this) { lastId = Math.max(lastId, ((Number) f.getValue()).longValue()); }
                    }
                }
            }
        }
    }

    /** Whole numbers without ".0"; null stays null. */
    public static String str(Object o) {
        if (o == null) return null;
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o) && !((Double) o).isInfinite()) return String.valueOf(((Double) o).longValue());
        if (o instanceof Float && ((Float) o) == Math.rint((Float) o)) return String.valueOf(((Float) o).longValue());
        return String.valueOf(o);
    }
}
