// Stand-in for the app's backend: one request as the routes see it (body, params, parts, user).
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Call {
    private final HttpExchange ex;
    private final Map<String, Object> body = new LinkedHashMap<>();
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileNames = new HashMap<>();
    private final Map<String, java.util.List<String[]>> fileParts = new HashMap<>();
    private final Map<String, Object> user;

    @SuppressWarnings("unchecked")
    Call(HttpExchange ex, byte[] raw, Map<String, Object> user, Gson gson) {
        this.ex = ex;
        this.user = user;
        parseQuery(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (raw.length > 0) {
            if (type.contains("multipart/")) {
                parseMultipart(raw, ex.getRequestHeaders().getFirst("Content-Type"));
            } else if (type.contains("application/x-www-form-urlencoded")) {
                parseQuery(new String(raw, StandardCharsets.UTF_8));
                body.putAll(params);
            } else {
                String s = new String(raw, StandardCharsets.UTF_8).trim();
                if (s.startsWith("{")) {
                    Map<String, Object> m = gson.fromJson(s, Map.class);
                    if (m != null) body.putAll(m);
                }
            }
        }
    }

    private void parseQuery(String q) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            params.put(k, v);
        }
    }

    private void parseMultipart(byte[] raw, String contentType) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return;
        String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(raw, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) { pos = next; continue; }
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = Math.max(headEnd + 4, next - 2);
            byte[] data = java.util.Arrays.copyOfRange(raw, headEnd + 4, dataEnd);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, data);
                    fileNames.put(name, fileName);
                    fileParts.computeIfAbsent(name, k -> new java.util.ArrayList<>()).add(new String[]{fileName, String.valueOf(data.length)});
                } else {
                    String v = new String(data, StandardCharsets.UTF_8);
                    params.put(name, v);
                    body.put(name, v);
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    public String method() { return ex.getRequestMethod(); }

    public Map<String, Object> body() { return body; }

    public String param(String name) { return params.get(name); }

    public byte[] file(String partName) { return files.get(partName); }

    public String fileName(String partName) { return fileNames.get(partName); }

    /** Every file part sent under this name (a repeated part), each as {file name, size}. */
    public java.util.List<String[]> fileParts(String partName) { return fileParts.getOrDefault(partName, java.util.List.of()); }

    public Map<String, Object> user() { return user; }

    public void header(String name, String value) { ex.getResponseHeaders().add(name, value); }

    /** A request header, e.g. "Host" (the address the caller reached this server at). */
    public String requestHeader(String name) { return ex.getRequestHeaders().getFirst(name); }

    public int intArg(String name, int def) {
        String s = strArg(name);
        if (s == null || s.trim().isEmpty()) return def;
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String strArg(String name) {
        Object o = body.get(name);
        if (o == null) o = params.get(name);
        return Db.str(o);
    }
}
