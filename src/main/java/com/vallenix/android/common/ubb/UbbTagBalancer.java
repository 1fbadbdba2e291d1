package com.vallenix.android.common.ubb;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands on events so that every start tag gets its end tag in the right order:
 * <ul>
 * <li>[br] has no end tag; an end tag with no open start tag, such as [/br], is dropped.</li>
 * <li>An end tag closes the tags opened inside it first and opens them again after it:
 * [b][color=red]x[/b]y[/color] goes on as [b][color=red]x[/color][/b][color=red]y[/color].</li>
 * <li>[p] inside an open [p] ends that paragraph and every tag opened in it.</li>
 * <li>At the end of the document the open tags are closed, innermost first.</li>
 * </ul>
 */
public class UbbTagBalancer implements UbbHandler {
    private UbbHandler handler;
    /** Open tags as {name, value}, innermost last. */
    private List<String[]> open = new ArrayList<String[]>();

    public void setHandler(UbbHandler handler) {
        this.handler = handler;
    }

    @Override
    public void startTag(String name, String value) {
        if (!"br".equals(name)) {
            if ("p".equals(name)) {
                closeFrom(indexOf(name));
            }
            open.add(new String[] {name, value});
        }
        handler.startTag(name, value);
    }

    @Override
    public void endTag(String name) {
        int index = indexOf(name);
        if (index >= 0) {
            List<String[]> inner = closeFrom(index);
            for (String[] tag : inner.subList(1, inner.size())) {
                open.add(tag);
                handler.startTag(tag[0], tag[1]);
            }
        }
    }

    @Override
    public void text(String text) {
        handler.text(text);
    }

    @Override
    public void endDocument() {
        closeFrom(0);
        handler.endDocument();
    }

    private int indexOf(String name) {
        for (int i = open.size() - 1; i >= 0; i--) {
            if (open.get(i)[0].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Ends the open tags from index on, innermost first, and returns them outermost first. A
     * negative index closes nothing.
     */
    private List<String[]> closeFrom(int index) {
        List<String[]> closed = new ArrayList<String[]>();
        while (index >= 0 && open.size() > index) {
            String[] tag = open.remove(open.size() - 1);
            handler.endTag(tag[0]);
            closed.add(0, tag);
        }
        return closed;
    }
}
