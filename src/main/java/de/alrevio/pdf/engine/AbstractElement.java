/*
 * Holds the text-styling attributes shared by the element classes, and JAXB binds each field to an
 * XML attribute of the same name. Several getters give a default when the attribute was absent, so
 * callers get a usable value without null checks. Setting one of those fields back to null
 * restores its default. Subclasses extend this base with their own attributes.
 */
package de.alrevio.pdf.engine;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access makes JAXB read and write the protected fields directly rather than through these
 * accessors, so the getter defaults reach only code that calls the getters and are not written
 * back when marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractElement")
public abstract class AbstractElement {

    @XmlAttribute
    protected String backgroundColor;
    @XmlAttribute
    protected String type;
    @XmlAttribute
    protected String fontColor;
    @XmlAttribute
    protected String fontFamily;
    /**
     * Boxed so that an absent attribute stays null and differs from an explicit value; getFontSize
     * turns null into 12.
     */
    @XmlAttribute
    protected Float fontSize;
    @XmlAttribute
    protected String fontSizeUnit;
    @XmlAttribute
    protected String fontStyle;
    @XmlAttribute
    protected Boolean strikethru;
    @XmlAttribute
    protected Boolean underlined;

    
    
    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String value) {
        this.backgroundColor = value;
    }  
    
    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }
    
    public String getFontColor() {
        if (fontColor == null) {
            return "black";
        } else {
            return fontColor;
        }
    }

    public void setFontColor(String value) {
        this.fontColor = value;
    }


    public String getFontFamily() {
        if (fontFamily == null) {
            return "helvetica";
        } else {
            return fontFamily;
        }
    }

    public void setFontFamily(String value) {
        this.fontFamily = value;
    }

    /**
     * Unboxes to a primitive, so an unset size reads as 12, with the unit from getFontSizeUnit,
     * "pt" unless set.
     */
    public float getFontSize() {
        if (fontSize == null) {
            return 12F;
        } else {
            return fontSize;
        }
    }

    public void setFontSize(Float value) {
        this.fontSize = value;
    }

    public String getFontSizeUnit() {
        if (fontSizeUnit == null) {
            return "pt";
        } else {
            return fontSizeUnit;
        }
    }

    public void setFontSizeUnit(String value) {
        this.fontSizeUnit = value;
    }

    /**
     * Unlike the colour and family getters, this returns null when no style was given.
     */
    public String getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(String value) {
        this.fontStyle = value;
    }

    public boolean isStrikethru() {
        if (strikethru == null) {
            return false;
        } else {
            return strikethru;
        }
    }

    public void setStrikethru(Boolean value) {
        this.strikethru = value;
    }

    public boolean isUnderlined() {
        if (underlined == null) {
            return false;
        } else {
            return underlined;
        }
    }

    public void setUnderlined(Boolean value) {
        this.underlined = value;
    }

}
