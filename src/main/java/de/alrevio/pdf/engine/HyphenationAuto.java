package de.alrevio.pdf.engine;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Adds settings for automatic hyphenation. An absent attribute reads as country D, language de and
 * a minimum of 2 for both leftMin and rightMin.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HyphenationAuto")
public class HyphenationAuto extends Hyphenation {

    @XmlAttribute
    protected String country;
    @XmlAttribute
    protected String language;
    @XmlAttribute
    protected Integer leftMin;
    @XmlAttribute
    protected Integer rightMin;

    /**
     * @return the country
     */
    public String getCountry() {
        if (this.country == null) {
            return "D";
        } else {
            return this.country;
        }
    }

    /**
     * @param value
     *            the country to set
     */
    public void setCountry(String value) {
        this.country = value;
    }

    /**
     * @return the language
     */
    public String getLanguage() {
        if (this.language == null) {
            return "de";
        } else {
            return this.language;
        }
    }

    /**
     * @param value
     *            the language to set
     */
    public void setLanguage(String value) {
        this.language = value;
    }

    /**
     * @return the leftMin
     */
    public int getLeftMin() {
        // The value is passed through without a range check, so zero or negative values reach the
        // caller as they are.
        if (this.leftMin == null) {
            return 2;
        } else {
            return this.leftMin;
        }
    }

    /**
     * @param value
     *            the leftMin to set
     */
    public void setLeftMin(Integer value) {
        this.leftMin = value;
    }

    /**
     * @return the rightMin
     */
    public int getRightMin() {
        if (this.rightMin == null) {
            return 2;
        } else {
            return this.rightMin;
        }
    }

    /**
     * @param value
     *            the rightMin to set
     */
    public void setRightMin(Integer value) {
        this.rightMin = value;
    }

}
