package de.alrevio.pdf.engine;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ZapfDingbatsList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ZapfDingbatsList")
public class ZapfDingbatsList extends List {

    /**
     * With FIELD access, JAXB binds this field directly as attribute "zn". A null value leaves the
     * attribute out.
     */
    @XmlAttribute
    protected BigInteger zn;

    /**
     * Gets the value of the zn property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getZn() {
      return zn;
    }

    /**
     * Sets the value of the zn property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setZn(BigInteger value) {
      this.zn = value;
    }
    
}
