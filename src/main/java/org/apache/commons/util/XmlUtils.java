package org.apache.commons.util;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Helpers for writing XML text.
 */
public final class XmlUtils
{
    private XmlUtils()
    {
    }

    /**
     * The text with &amp;, &lt;, &gt;, &quot; and &apos; escaped; null stays null.
     */
    public static String escapeXml( String text )
    {
        return StringEscapeUtils.escapeXml( text );
    }
}
