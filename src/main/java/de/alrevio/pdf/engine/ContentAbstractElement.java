/*
 * Adds content-layout settings on top of the shared styling base: hyphenation child elements,
 * alignment, left and right indentation and a hyphenation flag. JAXB writes hyphenation before
 * hyphenationAuto, as propOrder sets, and maps the rest to attributes. Both alignment getters fall
 * back to an UNDEFINED constant and the flag falls back to false, so callers can test them without
 * null checks. The indentation values and their unit stay null when absent.
 */
package de.alrevio.pdf.engine;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContentAbstractElement", propOrder = {
    "hyphenation",
    "hyphenationAuto"
})
public class ContentAbstractElement
    extends AbstractElement
{

    protected Hyphenation hyphenation;
    protected HyphenationAuto hyphenationAuto;
    @XmlAttribute
    protected HorizontalAlign horizontalAlign;
    @XmlAttribute
    protected Float identationLeft;
    @XmlAttribute
    protected Float identationRight;
    @XmlAttribute
    protected String identationUnitType;
    @XmlAttribute
    protected Boolean isHyphenated;
    @XmlAttribute
    protected VerticalAlign verticalAlign;


    public Hyphenation getHyphenation() {
        return hyphenation;
    }




    public void setHyphenation(Hyphenation value) {
        this.hyphenation = value;
    }




    public HyphenationAuto getHyphenationAuto() {
        return hyphenationAuto;
    }




    public void setHyphenationAuto(HyphenationAuto value) {
        this.hyphenationAuto = value;
    }




    // Returns UNDEFINED rather than null, so a switch over the result does not throw on a missing
    // attribute; getVerticalAlign does the same.
    public HorizontalAlign getHorizontalAlign() {
        if (horizontalAlign == null) {
            return HorizontalAlign.UNDEFINED;
        } else {
            return horizontalAlign;
        }
    }




    public void setHorizontalAlign(HorizontalAlign value) {
        this.horizontalAlign = value;
    }




    // Boxed and without a default: an unset indentation is null, and its unit from
    // getIdentationUnitType is null too, so callers supply both fallbacks.
    public Float getIdentationLeft() {
        return identationLeft;
    }




    public void setIdentationLeft(Float value) {
        this.identationLeft = value;
    }




    public Float getIdentationRight() {
        return identationRight;
    }




    public void setIdentationRight(Float value) {
        this.identationRight = value;
    }




    public String getIdentationUnitType() {
        return identationUnitType;
    }




    public void setIdentationUnitType(String value) {
        this.identationUnitType = value;
    }



    public boolean isIsHyphenated() {
        if (isHyphenated == null) {
            return false;
        } else {
            return isHyphenated;
        }
    }




    public void setIsHyphenated(Boolean value) {
        this.isHyphenated = value;
    }




    public VerticalAlign getVerticalAlign() {
        if (verticalAlign == null) {
            return VerticalAlign.UNDEFINED;
        } else {
            return verticalAlign;
        }
    }




    public void setVerticalAlign(VerticalAlign value) {
        this.verticalAlign = value;
    }

}
