/*
 * Parsing moves one shared cursor, i, across the text. value() reads the first non-blank character
 * and recurses into objects and arrays, while skip, take and expect carry the cursor past
 * whitespace and punctuation. parse then throws unless only whitespace remains. Writing recurses
 * the other way, joining map entries and list items with commas.
 */
package apiserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The API server replacement's tiny JSON: a reader for the catalogue (objects become LinkedHashMaps,
 * arrays ArrayLists, numbers BigDecimals) and a writer for the answers (non-ASCII is escaped as
 * \\uXXXX, so the app reads it right whatever charset it decodes with).
 */
final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    static Object parse(String text) {
        Json j = new Json(text);
        Object value = j.value();
        if (j.skip() != text.length()) {
            throw new IllegalArgumentException("bad JSON at offset " + j.i);
        }
        return value;
    }

    private Object value() {
        char c = s.charAt(skip());
        if (c == '{' || c == '[') {
            i++;
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            char end = c == '{' ? '}' : ']';
            if (!take(end)) {
                do {
                    if (c == '[') {
                        list.add(value());
                    } else {
                        skip();
                        String key = string();
                        expect(':');
                        map.put(key, value());
                    }
                } while (take(','));
                expect(end);
            }
            return c == '{' ? map : list;
        }
        if (c == '"') {
            return string();
        }
        for (String word : new String[] {"true", "false", "null"}) {
            if (s.startsWith(word, i)) {
                i += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
            i++;
        }
        return new BigDecimal(s.substring(start, i));
    }

    private String string() {
        expect('"');
        StringBuilder b = new StringBuilder();
        for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
            if (c == '\\' && s.charAt(i) == 'u') {
                c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                i += 5;
            } else if (c == '\\') {
                c = "\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(s.charAt(i++)));
            }
            b.append(c);
        }
        return b.toString();
    }

    private int skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    private boolean take(char c) {
        boolean found = skip() < s.length() && s.charAt(i) == c;
        i += found ? 1 : 0;
        return found;
    }

    private void expect(char c) {
        if (!take(c)) {
            throw new IllegalArgumentException("bad JSON at offset " + i + ": " + c + " expected");
        }
    }

    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof Map || v instanceof List) {
            boolean map = v instanceof Map;
            b.append(map ? '{' : '[');
            for (Object o : map ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
                b.append(b.length() > 1 ? "," : "");
                Map.Entry<?, ?> e = map ? (Map.Entry<?, ?>) o : null;
                b.append(map ? write(String.valueOf(e.getKey())) + ":" + write(e.getValue()) : write(o));
            }
            return b.append(map ? '}' : ']').toString();
        }
        if (!(v instanceof String)) {
            return String.valueOf(v);
        }
        for (char c : ((String) v).toCharArray()) {
            boolean plain = c >= 0x20 && c <= 0x7e;
            b.append(c == '"' || c == '\\' ? "\\" + c : plain ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return "\"" + b + "\"";
    }
}
