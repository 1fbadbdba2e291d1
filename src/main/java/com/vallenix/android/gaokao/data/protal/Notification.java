/*
 * Home-page notification whose equality needs both the same id and the same content, with null
 * content matching only null content.
 */
package com.vallenix.android.gaokao.data.protal;

/**
 * 首页通知；id 相同且内容相同视为同一条
 */
public class Notification {
    private int id;
    private String content;

    public String getContent() {
        return content;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Notification)) {
            return false;
        }
        Notification n = (Notification) o;
        return id == n.id && (content == null ? n.content == null : content.equals(n.content));
    }

    @Override
    public int hashCode() {
        // Hashing on id alone keeps equal notifications in the same bucket; same-id entries with
        // different content only collide.
        return id;
    }
}
