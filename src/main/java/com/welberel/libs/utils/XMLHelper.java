package com.welberel.libs.utils;

public class XMLHelper {

    /**
     * Escapes text for an XML attribute, single- or double-quoted.
     */
    public static String escapeXml(String text) {
        // & goes first, or the & of entities already written would be escaped again: "<" would end
        // as "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
