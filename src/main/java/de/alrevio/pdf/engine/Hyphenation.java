/*
 * Maps an XML element with two HyphatedWord children, hyphenatedWordPre followed by
 * hyphenatedWordPost in the order set by propOrder, plus an optional hyphenSymbol attribute. The
 * accessors only read and write the fields and supply no defaults, so an absent attribute or child
 * reads back as null.
 */
package de.alrevio.pdf.engine;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Hyphenation", propOrder = { "hyphenatedWordPre",
        "hyphenatedWordPost" })
public class Hyphenation {

    // required = true affects only the generated schema; without schema validation, JAXB still
    // unmarshals a document that lacks this element, leaving the field null.
    @XmlElement(required = true)
    protected HyphatedWord hyphenatedWordPre;
    @XmlElement(required = true)
    protected HyphatedWord hyphenatedWordPost;
    // Set on this element itself, separate from the hyphenSymbol attribute each HyphatedWord child
    // carries.
    @XmlAttribute
    protected String hyphenSymbol;

    /**
     * @return the hyphenatedWordPre
     */
    public HyphatedWord getHyphenatedWordPre() {
        return this.hyphenatedWordPre;
    }

    /**
     * @param value
     *            the hyphenatedWordPre to set
     */
    public void setHyphenatedWordPre(HyphatedWord value) {
        this.hyphenatedWordPre = value;
    }

    /**
     * @return the hyphenatedWordPost
     */
    public HyphatedWord getHyphenatedWordPost() {
        return this.hyphenatedWordPost;
    }

    /**
     * @param value
     *            the hyphenatedWordPost to set
     */
    public void setHyphenatedWordPost(HyphatedWord value) {
        this.hyphenatedWordPost = value;
    }

    /**
     * @return the hyphenSymbol
     */
    public String getHyphenSymbol() {
        return this.hyphenSymbol;
    }

    /**
     * @param value
     *            the hyphenSymbol to set
     */
    public void setHyphenSymbol(String value) {
        this.hyphenSymbol = value;
    }

}
