package de.alrevio.peppergis.areamanager.action.gpxhack;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for extensionsType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "extensionsType", propOrder = {
    "distance",
    "duration",
    "streetDuration",
    "parcelDuration",
    "streetDistance",
    "parcelDistance",
    "poiDistance",
    "poiDuration",
    "message",
    "pdf",
    "idParcel",
    "idSubscription"
})
public class ExtensionsType {

    // With field access, JAXB fills these fields directly. An element missing from the XML leaves
    // its field null, so check for null before doing arithmetic. BigInteger has no overflow limit.
    protected BigInteger distance;
    protected BigInteger duration;
    protected BigInteger streetDuration;
    protected BigInteger parcelDuration;
    protected BigInteger streetDistance;
    protected BigInteger parcelDistance;
    protected BigInteger poiDistance;
    protected BigInteger poiDuration;
    protected String message;
    // JAXB maps byte[] to xs:base64Binary by default, so the PDF is carried as base64 text inside
    // its element.
    protected byte[] pdf;
    // Repeated elements are collected into these lists in document order. Only the getters below
    // create them.
    protected List<String> idParcel;
    protected List<String> idSubscription;

    /**
     * Gets the value of the distance property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getDistance() {
        return distance;
    }

    /**
     * Sets the value of the distance property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setDistance(BigInteger value) {
        this.distance = value;
    }

    /**
     * Gets the value of the duration property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getDuration() {
        return duration;
    }

    /**
     * Sets the value of the duration property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setDuration(BigInteger value) {
        this.duration = value;
    }

    /**
     * Gets the value of the streetDuration property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getStreetDuration() {
        return streetDuration;
    }

    /**
     * Sets the value of the streetDuration property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setStreetDuration(BigInteger value) {
        this.streetDuration = value;
    }

    /**
     * Gets the value of the parcelDuration property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getParcelDuration() {
        return parcelDuration;
    }

    /**
     * Sets the value of the parcelDuration property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setParcelDuration(BigInteger value) {
        this.parcelDuration = value;
    }

    /**
     * Gets the value of the streetDistance property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getStreetDistance() {
        return streetDistance;
    }

    /**
     * Sets the value of the streetDistance property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setStreetDistance(BigInteger value) {
        this.streetDistance = value;
    }

    /**
     * Gets the value of the parcelDistance property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getParcelDistance() {
        return parcelDistance;
    }

    /**
     * Sets the value of the parcelDistance property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setParcelDistance(BigInteger value) {
        this.parcelDistance = value;
    }

    /**
     * Gets the value of the poiDistance property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getPoiDistance() {
        return poiDistance;
    }

    /**
     * Sets the value of the poiDistance property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setPoiDistance(BigInteger value) {
        this.poiDistance = value;
    }

    /**
     * Gets the value of the poiDuration property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getPoiDuration() {
        return poiDuration;
    }

    /**
     * Sets the value of the poiDuration property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setPoiDuration(BigInteger value) {
        this.poiDuration = value;
    }

    /**
     * Gets the value of the message property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMessage(String value) {
        this.message = value;
    }

    /**
     * Gets the value of the pdf property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getPdf() {
        // Returns the stored array itself, so changes made by the caller alter this object.
        return pdf;
    }

    /**
     * Sets the value of the pdf property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setPdf(byte[] value) {
        // The caller's array is kept without copying it. Later writes to that array change what
        // gets marshalled.
        this.pdf = value;
    }

    /**
     * Gets the value of the idParcel property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the idParcel property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getIdParcel().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getIdParcel() {
        // This getter never returns null: it creates an empty list on the first call if none is
        // present, and later calls return that same list.
        if (idParcel == null) {
            idParcel = new ArrayList<String>();
        }
        return this.idParcel;
    }

    /**
     * Gets the value of the idSubscription property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the idSubscription property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getIdSubscription().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getIdSubscription() {
        // Same lazy creation as getIdParcel: never null, and always the same live list.
        if (idSubscription == null) {
            idSubscription = new ArrayList<String>();
        }
        return this.idSubscription;
    }

}
