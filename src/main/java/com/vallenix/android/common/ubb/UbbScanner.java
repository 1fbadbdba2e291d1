package com.vallenix.android.common.ubb;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Splits UBB into tag and text events. Only [name], [name=value] and [/name] with a tag name
 * known to UbbParser are tags (names are case-insensitive and reported lower case); any other
 * bracket text, such as "a[i]" or an unclosed "[b", stays text. Nesting is not checked here.
 */
public class UbbScanner {
    private static final Set<String> TAGS = new HashSet<String>(Arrays.asList(
            "p", "br", "b", "color", "url", "img", "formula", "label"));

    private UbbHandler handler;

    public void setHandler(UbbHandler handler) {
        this.handler = handler;
    }

    public void scan(Reader reader) throws IOException {
        StringBuilder in = new StringBuilder();
        char[] buf = new char[1024];
        for (int n; (n = reader.read(buf)) > 0; ) {
            in.append(buf, 0, n);
        }
        StringBuilder text = new StringBuilder();
        int i = 0;
        while (i < in.length()) {
            int close = in.charAt(i) == '[' ? in.indexOf("]", i) : -1;
            if (close > i && TAGS.contains(name(in.substring(i + 1, close)))) {
                if (text.length() > 0) {
                    handler.text(text.toString());
                    text.setLength(0);
                }
                fireTag(in.substring(i + 1, close));
                i = close + 1;
            } else {
                text.append(in.charAt(i++));
            }
        }
        if (text.length() > 0) {
            handler.text(text.toString());
        }
        handler.endDocument();
    }

    private static String name(String body) {
        if (body.startsWith("/")) {
            return body.substring(1).toLowerCase(Locale.US);
        }
        int eq = body.indexOf('=');
        return (eq < 0 ? body : body.substring(0, eq)).toLowerCase(Locale.US);
    }

    private void fireTag(String body) {
        if (body.startsWith("/")) {
            handler.endTag(name(body));
        } else {
            int eq = body.indexOf('=');
            handler.startTag(name(body), eq < 0 ? null : body.substring(eq + 1));
        }
    }
}
