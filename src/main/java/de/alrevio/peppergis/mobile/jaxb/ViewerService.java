package de.alrevio.peppergis.mobile.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ViewerService complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ViewerService">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="formId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="serviceEntry" type="{http://www.alrevio.de/peppergis/mobile}ViewerServiceEntry" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewerService", namespace = "http://www.alrevio.de/peppergis/mobile", propOrder = {
    "formId",
    "serviceEntry"
})
public class ViewerService {

    // Primitive long, so a missing formId element reads as 0, and a value is always written on
    // marshal. As a result, 0 cannot serve as a marker for "no form".
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected long formId;
    // Each entry becomes one serviceEntry element in list order. Entries with the same key are
    // kept as separate elements; nothing here merges them.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected List<ViewerServiceEntry> serviceEntry;

    /**
     * Gets the value of the formId property.
     *
     */
    public long getFormId() {
        return formId;
    }

    /**
     * Sets the value of the formId property.
     *
     */
    public void setFormId(long value) {
        this.formId = value;
    }

    /**
     * Gets the value of the serviceEntry property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the serviceEntry property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getServiceEntry().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link ViewerServiceEntry }
     *
     *
     */
    public List<ViewerServiceEntry> getServiceEntry() {
        // Never returns null. The empty list it creates stays attached, and it is the only way to
        // add entries.
        if (serviceEntry == null) {
            serviceEntry = new ArrayList<ViewerServiceEntry>();
        }
        return this.serviceEntry;
    }

}
