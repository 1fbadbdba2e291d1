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
 * Builds an FDocument from balanced UBB events (UbbScanner, then UbbTagBalancer). Syntax:
 * <pre>
 * [p]...[/p]               paragraph; text outside [p] forms one up to the next [p]
 *                          (whitespace-only text there is dropped)
 * [br]                     line break (no end tag)
 * [b]...[/b]               bold
 * [color=C]...[/color]     colour: a colour resource name (themed), else a Color.parseColor string
 * [url=U]...[/url]         link to U; [url]U[/url] links to its own text
 * [img=W,H]ID[/img]        image ID, W x H dp scaled down to the width; no size: the bitmap's
 * [formula]LATEX[/formula] formula image
 * [label=R]TEXT[/label]    label on drawable resource id R (decimal; 0 or none: no background)
 * </pre>
 * b, color and url nest and style the text inside; img, formula and label hold plain text (tags
 * inside are dropped). Newlines and tabs count as spaces. No escape: other bracket text stays text.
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
