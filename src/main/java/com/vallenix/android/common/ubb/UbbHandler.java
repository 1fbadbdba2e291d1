package com.vallenix.android.common.ubb;

/**
 * Receives UBB events: from UbbScanner as written, from UbbTagBalancer balanced.
 */
public interface UbbHandler {
    /**
     * @param value the part after '=' in [name=value], or null
     */
    void startTag(String name, String value);

    void endTag(String name);

    void text(String text);

    void endDocument();
}
