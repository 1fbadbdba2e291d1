package com.vallenix.android.gaokao.data.protal;

/**
 * 首页通知；id 相同且内容相同视为同一条
 */
public class Notification {
    private int id;
    private String content;
    private String url;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Notification)) {
            return false;
        }
        Notification n = (Notification) o;
        return id == n.id && same(content, n.content) && same(url, n.url);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return id;
    }
}
