/*
 * Extends Phrase with four link-related XML attributes, name, reference, size and url, each stored
 * as a string and returned unchanged, or null when the attribute was absent.
 */
package de.alrevio.pdf.engine;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Anchor")
public class Anchor extends Phrase {

    @XmlAttribute
    protected String name;
    @XmlAttribute
    protected String reference;
    /**
     * Kept as free text rather than a number, so any parsing of the size is left to the caller.
     */
    @XmlAttribute
    protected String size;
    @XmlAttribute
    protected String url;


    public String getName() {
        return name;
    }


    public void setName(String value) {
        this.name = value;
    }


    public String getReference() {
        return reference;
    }


    public void setReference(String value) {
        this.reference = value;
    }


    public String getSize() {
        return size;
    }

    public void setSize(String value) {
        this.size = value;
    }


    public String getUrl() {
        return url;
    }


    public void setUrl(String value) {
        this.url = value;
    }

}
