/*
 * Is the root of the XML model: JAXB maps the element named Document onto this class. Its header,
 * footer and body elements hold the content, and its attributes set page count, margins and
 * metadata. The body list is created on first access and returned live for adding elements. Margin
 * getters fall back to 2 on each side with "cm" as the unit, the mirroring flags fall back to
 * false, and author and creator fall back to an empty string. Keywords, subject, title and
 * pageCount stay null when absent. Child elements are written as header, footer, then the body
 * entries.
 */
package de.alrevio.pdf.engine;

import java.math.BigInteger;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access plus the empty XmlType name make this an anonymous type inside the Document root
 * element, and JAXB reads the fields directly rather than through the defaulting getters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "header",
    "footer",
    "element"
})
@XmlRootElement(name = "Document")
public class Document extends Rectangle {

    // Header and footer are single elements, each null when the XML has none.
    protected Element header;
    protected Element footer;
    protected java.util.List<Element> element;
    @XmlAttribute
    protected BigInteger pageCount;
    @XmlAttribute
    protected Float marginBottom;
    @XmlAttribute
    protected Float marginLeft;
    @XmlAttribute
    protected Boolean marginMirroring;
    @XmlAttribute
    protected Boolean marginMirroringTopBottom;
    @XmlAttribute
    protected Float marginRight;
    @XmlAttribute
    protected Float marginTop;
    @XmlAttribute
    protected String marginUnit;
    @XmlAttribute
    protected String author;
    @XmlAttribute
    protected String creator;

    @XmlAttribute
    protected String keywords;
    @XmlAttribute
    protected String subject;
    @XmlAttribute
    protected String title;


    public Element getHeader() {
        return header;
    }

    public void setHeader(Element value) {
        this.header = value;
    }

    public Element getFooter() {
        return footer;
    }

    public void setFooter(Element value) {
        this.footer = value;
    }

    // Creates the body list lazily, so an empty document yields an empty list and never null; the
    // elements added to the returned list are the ones marshalled.
    public java.util.List<Element> getElement() {
        if (element == null) {
            element = new ArrayList<Element>();
        }
        return this.element;
    }

    public BigInteger getPageCount() {
        return pageCount;
    }

    public void setPageCount(BigInteger value) {
        this.pageCount = value;
    }

    // Example: with no margin attributes, getMarginBottom returns 2 and getMarginUnit returns
    // "cm", giving 2 cm; setting only marginUnit="mm" turns the same 2 into 2 mm, since the number
    // and the unit default independently.
    public float getMarginBottom() {
        if (marginBottom == null) {
            return 2F;
        } else {
            return marginBottom;
        }
    }

    public void setMarginBottom(Float value) {
        this.marginBottom = value;
    }

    public float getMarginLeft() {
        if (marginLeft == null) {
            return 2F;
        } else {
            return marginLeft;
        }
    }

    public void setMarginLeft(Float value) {
        this.marginLeft = value;
    }

    public boolean isMarginMirroring() {
        if (marginMirroring == null) {
            return false;
        } else {
            return marginMirroring;
        }
    }

    public void setMarginMirroring(Boolean value) {
        this.marginMirroring = value;
    }

    public boolean isMarginMirroringTopBottom() {
        if (marginMirroringTopBottom == null) {
            return false;
        } else {
            return marginMirroringTopBottom;
        }
    }

    public void setMarginMirroringTopBottom(Boolean value) {
        this.marginMirroringTopBottom = value;
    }

    public float getMarginRight() {
        if (marginRight == null) {
            return 2F;
        } else {
            return marginRight;
        }
    }

    public void setMarginRight(Float value) {
        this.marginRight = value;
    }

    public float getMarginTop() {
        if (marginTop == null) {
            return 2F;
        } else {
            return marginTop;
        }
    }

    public void setMarginTop(Float value) {
        this.marginTop = value;
    }

    public String getMarginUnit() {
        if (marginUnit == null) {
            return "cm";
        } else {
            return marginUnit;
        }
    }

    public void setMarginUnit(String value) {
        this.marginUnit = value;
    }

    // Returns "" when unset, whereas getTitle, getSubject and getKeywords return null, so the two
    // groups need different checks when metadata is read.
    public String getAuthor() {
        if (author == null) {
            return "";
        } else {
            return author;
        }
    }

    public void setAuthor(String value) {
        this.author = value;
    }

    public String getCreator() {
        if (creator == null) {
            return "";
        } else {
            return creator;
        }
    }

    public void setCreator(String value) {
        this.creator = value;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String value) {
        this.keywords = value;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String value) {
        this.subject = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

}
