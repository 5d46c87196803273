package de.alrevio.pdf.engine;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ZapfDingbatsNumberList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ZapfDingbatsNumberList")
public class ZapfDingbatsNumberList extends List {

    
    /**
     * With field access, this binds to the attribute "ListType", whose name differs in case from
     * the field. A null value leaves it out.
     */
    @XmlAttribute(name = "ListType")
    protected BigInteger listType;

    /**
     * Gets the value of the listType property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getListType() {
        return listType;
    }

    /**
     * Sets the value of the listType property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setListType(BigInteger value) {
        this.listType = value;
    }
}
