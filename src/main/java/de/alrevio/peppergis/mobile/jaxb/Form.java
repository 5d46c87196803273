package de.alrevio.peppergis.mobile.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="subForm" type="{}SubForm" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="doneConditionBlock" type="{}DoneConditionBlock" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}long" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "subForm",
    "doneConditionBlock"
})
@XmlRootElement(name = "Form")
public class Form {

    // This is the root element Form, with an anonymous type. All subForm elements are written
    // before all doneConditionBlock elements, as fixed by propOrder. Both lists may be empty.
    protected List<SubForm> subForm;
    // Zero or more blocks; the field is null until its getter first runs.
    protected List<DoneConditionBlock> doneConditionBlock;
    // Required in the schema only; a document without name still unmarshals, leaving null.
    @XmlAttribute(required = true)
    protected String name;
    // Boxed Long: null when the version attribute was absent, so unboxing needs a null check.
    @XmlAttribute
    protected Long version;

    /**
     * Gets the value of the subForm property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the subForm property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSubForm().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SubForm }
     *
     *
     */
    public List<SubForm> getSubForm() {
        // Never returns null; the list is created on first call. Code that reads the field
        // directly must handle null.
        if (subForm == null) {
            subForm = new ArrayList<>();
        }
        return this.subForm;
    }

    /**
     * Gets the value of the doneConditionBlock property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the doneConditionBlock property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDoneConditionBlock().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DoneConditionBlock }
     *
     *
     */
    public List<DoneConditionBlock> getDoneConditionBlock() {
        // Lazily creates the list. An empty list marshals with no doneConditionBlock elements.
        if (doneConditionBlock == null) {
            doneConditionBlock = new ArrayList<>();
        }
        return this.doneConditionBlock;
    }

    /**
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the version property.
     *
     * @return
     *     possible object is
     *     {@link Long }
     *
     */
    public Long getVersion() {
        // Null when the attribute was absent, which differs from version 0.
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value
     *     allowed object is
     *     {@link Long }
     *
     */
    public void setVersion(Long value) {
        this.version = value;
    }

}
