/*
 * Stand-in for the app's backend server (see Backend): one parsed API request. ApiInterface sends
 * plain maps as a JSON body and uploads as multipart/form-data; both end up here as text
 * parameters plus file parts.
 */
package com.tallevio.motor.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Request {

    /** One uploaded file. */
    static final class FilePart {
        String fileName;
        String contentType;
        byte[] bytes;
    }

    final HttpExchange exchange;
    final Map<String, String> params = new HashMap<>();
    final Map<String, List<FilePart>> files = new HashMap<>();

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find())
                parseMultipart(body, m.group(1));
        } else if (body.length > 0) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject())
                for (Entry<String, JsonElement> e : json.getAsJsonObject().entrySet())
                    if (!e.getValue().isJsonNull())
                        params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
    }

    /** A text parameter; the app's multipart code sends a missing value as the text "null". */
    String get(String key) {
        String v = params.get(key);
        return v == null || v.equals("null") ? null : v;
    }

    /** A whole number parameter ("12", 12 or "12.0"), or null when absent or not a number. */
    Integer integer(String key) {
        String v = get(key);
        if (v == null)
            return null;
        try {
            return (int) Math.round(Double.parseDouble(v.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    Double decimal(String key) {
        String v = get(key);
        try {
            return v == null ? null : Double.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    boolean has(String key) {
        return get(key) != null;
    }

    FilePart file(String name) {
        List<FilePart> list = files.get(name);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-'))
                break;
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next)
                break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = find(headers, "[;\\s]name=\"([^\"]*)\"");
            String fileName = find(headers, "filename=\"([^\"]*)\"");
            if (name != null && fileName != null) {
                FilePart part = new FilePart();
                part.fileName = fileName;
                part.contentType = find(headers, "(?im)^content-type:\\s*(\\S+)");
                part.bytes = data;
                files.computeIfAbsent(name, k -> new ArrayList<>()).add(part);
            } else if (name != null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
