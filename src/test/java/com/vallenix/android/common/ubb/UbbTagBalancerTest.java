/*
 * Feeds UBB text through UbbScanner into UbbTagBalancer and records the balanced events as text,
 * with '$' marking the document end.
 */
package com.vallenix.android.common.ubb;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.StringReader;

public class UbbTagBalancerTest {
    private static String balance(String ubb) throws Exception {
        final StringBuilder out = new StringBuilder();
        UbbTagBalancer balancer = new UbbTagBalancer();
        balancer.setHandler(new UbbHandler() {
            @Override public void startTag(String name, String value) { out.append('[').append(name).append(value == null ? "" : "=" + value).append(']'); }
            @Override public void endTag(String name) { out.append("[/").append(name).append(']'); }
            @Override public void text(String text) { out.append(text); }
            @Override public void endDocument() { out.append('$'); }
        });
        UbbScanner scanner = new UbbScanner();
        scanner.setHandler(balancer);
        scanner.scan(new StringReader(ubb));
        return out.toString();
    }

    @Test
    public void closesUnclosedReordersMisnestedEndsParagraphsAndDropsStrayEnds() throws Exception {
        // Unclosed tags close in reverse order at the end, and names come out lowercase. A
        // misnested [/b] closes color first, and color is reopened for y. A new [p] closes the
        // open paragraph and its tags. Stray closing tags such as [/br] and [/url] are dropped,
        // and the unterminated "[b" stays text.
        assertEquals("[url=u][b]x[/b][/url]$", balance("[url=u][b]x"));
        assertEquals("[b][color=red]x[/color][/b][color=red]y[/color]$", balance("[B][color=red]x[/b]y[/color]"));
        assertEquals("[p][b]a[/b][/p][p]b[/p]$", balance("[p][b]a[p]b"));
        // unknown bracket text stays text
        assertEquals("a[i]b[br]c[b$", balance("a[i]b[br]c[/br][/url][b"));
    }
}
