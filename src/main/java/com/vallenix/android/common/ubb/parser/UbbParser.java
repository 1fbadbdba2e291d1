package com.vallenix.android.common.ubb.parser;

import com.vallenix.android.common.ubb.UbbHandler;
import com.vallenix.android.common.ubb.renderer.FDocument;
import com.vallenix.android.common.ubb.renderer.FElement;
import com.vallenix.android.common.ubb.renderer.FFormula;
import com.vallenix.android.common.ubb.renderer.FImage;
import com.vallenix.android.common.ubb.renderer.FLabel;
import com.vallenix.android.common.ubb.renderer.FLineBreak;
import com.vallenix.android.common.ubb.renderer.FParagraph;
import com.vallenix.android.common.ubb.renderer.FText;
import com.vallenix.android.common.ubb.renderer.FUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an FDocument from balanced UBB events (UbbScanner, then UbbTagBalancer). The syntax:
 * <pre>
 * [p]...[/p]               a paragraph. Text outside [p] goes into a paragraph of its own that
 *                          lasts until the next [p]; whitespace-only text there is dropped.
 * [br]                     a line break (no end tag)
 * [b]...[/b]               bold text
 * [color=C]...[/color]     text colour: C is a colour resource name (recoloured with the theme),
 *                          else anything Color.parseColor takes ("#1abc9c", "red")
 * [url=U]...[/url]         a link to U; [url]U[/url] links to its own text
 * [img=W,H]ID[/img]        image ID, shown W x H dp (scaled down to the width); without a size it
 *                          takes the size of the loaded bitmap
 * [formula]LATEX[/formula] a formula image
 * [label=R]TEXT[/label]    a label drawn by the view on the drawable resource id R (decimal, 0 or
 *                          none for no background)
 * </pre>
 * Tags nest; b, color and url apply to the text inside them. The contents of img, formula and
 * label are plain text: tags inside them are dropped. Newlines and tabs count as spaces. There is
 * no escape: bracket text that is not one of these tags stays text.
 */
public class UbbParser implements UbbHandler {
    private FDocument document = new FDocument();
    private FParagraph paragraph;
    /** Open b, color and url tags as {name, value}. */
    private List<String[]> styles = new ArrayList<String[]>();
    /** The open img, formula or label tag as {name, value}, whose text is collected in raw. */
    private String[] rawTag;
    private StringBuilder raw = new StringBuilder();

    public FDocument getDocument() {
        return document;
    }

    @Override
    public void startTag(String name, String value) {
        if (rawTag != null) {
            return;
        }
        if ("p".equals(name)) {
            paragraph = null;
            paragraph();
        } else if ("br".equals(name)) {
            paragraph().addChild(new FLineBreak());
        } else if ("img".equals(name) || "formula".equals(name) || "label".equals(name)) {
            rawTag = new String[] {name, value};
            raw.setLength(0);
        } else {
            styles.add(new String[] {name, value});
        }
    }

    @Override
    public void endTag(String name) {
        if (rawTag != null) {
            if (rawTag[0].equals(name)) {
                paragraph().addChild(rawElement(rawTag[0], rawTag[1], raw.toString().trim()));
                rawTag = null;
            }
        } else if ("p".equals(name)) {
            paragraph = null;
        } else {
            // balanced events: the innermost open style is this one
            styles.remove(styles.size() - 1);
        }
    }

    @Override
    public void text(String text) {
        if (rawTag != null) {
            raw.append(text);
            return;
        }
        text = text.replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
        if (paragraph == null && text.trim().length() == 0) {
            return;
        }
        boolean bold = false;
        String color = null;
        String url = null;
        for (String[] style : styles) {
            if ("b".equals(style[0])) {
                bold = true;
            } else if ("color".equals(style[0])) {
                color = style[1];
            } else {
                url = style[1] == null ? text.trim() : style[1];
            }
        }
        paragraph().addChild(url == null ? new FText(text, bold, color) : new FUrl(text, bold, color, url));
    }

    @Override
    public void endDocument() {
    }

    private FParagraph paragraph() {
        if (paragraph == null) {
            paragraph = new FParagraph();
            document.getParagraphs().add(paragraph);
        }
        return paragraph;
    }

    private static FElement rawElement(String name, String value, String content) {
        if ("formula".equals(name)) {
            return new FFormula(content);
        } else if ("label".equals(name)) {
            return new FLabel(content, toInt(value));
        }
        int comma = value == null ? -1 : value.indexOf(',');
        return comma < 0 ? new FImage(content, 0, 0)
                : new FImage(content, toInt(value.substring(0, comma)), toInt(value.substring(comma + 1)));
    }

    private static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
