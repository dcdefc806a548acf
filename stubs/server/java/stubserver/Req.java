// Stand-in backend (stubs/server): one request, with query, form, multipart and JSON parameters merged.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parameters from the query string, a form body, a multipart body and a JSON body all land in one
 * map. JSON objects are flattened to Rails-style keys, so {"session": {"phone_number": "1"}} gives
 * session[phone_number], and an array gives key[] with one value per element.
 */
public class Req {
    public final String method;
    /** Path without the leading "/" and without the query, e.g. "users/1.json". */
    public final String path;
    public final byte[] body;
    public final Map<String, String> pathParams = new LinkedHashMap<>();
    public final Map<String, List<String>> params = new LinkedHashMap<>();
    /** Files of a multipart body by field name. */
    public final Map<String, List<byte[]>> files = new LinkedHashMap<>();
    /** The JSON body, or null. */
    public JsonElement json;
    private final HttpExchange exchange;
    private final Store store;

    Req(HttpExchange exchange, Store store) throws IOException {
        this.exchange = exchange;
        this.store = store;
        this.method = exchange.getRequestMethod().toUpperCase();
        String p = exchange.getRequestURI().getRawPath();
        this.path = URLDecoder.decode(p.startsWith("/") ? p.substring(1) : p, "UTF-8");
        this.body = readAll(exchange.getRequestBody());
        parseForm(exchange.getRequestURI().getRawQuery());
        parseBody(header("Content-Type"));
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** A path parameter ({name} in the route) or else a request parameter. */
    public String param(String name) {
        String v = pathParams.get(name);
        if (v != null) {
            return v;
        }
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String param(String name, String fallback) {
        String v = param(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** A parameter the answer cannot be made without: 422 when absent or blank. */
    public String required(String name) {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) {
            throw ApiError.invalid("missing_param", "缺少参数 " + name);
        }
        return v.trim();
    }

    public List<String> params(String name) {
        List<String> values = params.get(name);
        return values == null ? new ArrayList<>() : values;
    }

    /** The token of "Authorization: Token token=..." (quotes allowed), or null. */
    public String token() {
        String auth = header("Authorization");
        if (auth == null) {
            return null;
        }
        Matcher m = Pattern.compile("token=\"?([^\",\\s]+)\"?").matcher(auth);
        return m.find() ? m.group(1) : null;
    }

    /** The logged-in user, or null. */
    public Store.User user() {
        return store.userByToken(token());
    }

    /** The logged-in user; answers 401 when the token is missing or invalid. */
    public Store.User requireUser() {
        Store.User user = user();
        if (user == null) {
            throw ApiError.unauthorized();
        }
        return user;
    }

    private void add(String key, String value) {
        params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    private void parseForm(String raw) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void parseBody(String contentType) throws IOException {
        if (body.length == 0) {
            return;
        }
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (m.find()) {
                parseMultipart(m.group(1));
            }
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        // Callers send "Content-Type: application/json" on form bodies too, so the body decides.
        if (text.startsWith("{") || text.startsWith("[")) {
            try {
                json = new JsonParser().parse(text);
                flatten("", json);
                return;
            } catch (RuntimeException notJson) {
                json = null;
            }
        }
        if (type.isEmpty() || type.contains("form-urlencoded") || type.contains("json") || type.startsWith("text/")) {
            if (text.contains("=")) {
                parseForm(text);
            }
        }
    }

    private void flatten(String prefix, JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return;
        }
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
                flatten(prefix.isEmpty() ? entry.getKey() : prefix + "[" + entry.getKey() + "]", entry.getValue());
            }
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                flatten(prefix + "[]", item);
            }
        } else if (!prefix.isEmpty()) {
            add(prefix, e.getAsString());
        }
    }

    private void parseMultipart(String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int headerEnd = indexOf(body, crlf2, start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataEnd = next - 2; // the CRLF before the delimiter
                byte[] data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    if (headers.contains("filename=")) {
                        files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(data);
                    } else {
                        add(name.group(1), new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
