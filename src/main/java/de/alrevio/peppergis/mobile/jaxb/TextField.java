package de.alrevio.peppergis.mobile.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Same binding as TextArea. Fields are accessed directly, toggles are child elements, and
 * everything else is attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TextField", propOrder = {
		"toggle"
})
public class TextField {

    // Stays null until getToggle() is called or toggle elements are unmarshalled. Always go
    // through the getter for a non-null list.
    protected List<Toggle> toggle;
    // Boolean rather than boolean, so "not given" (null) survives next to true and false.
    @XmlAttribute
    protected Boolean enabled;
    @XmlAttribute(required = true)
    protected String key;
    @XmlAttribute
    protected String name;
    // The required flag is not enforced when unmarshalling without schema validation. A missing
    // attribute then reads as 0.
    @XmlAttribute(required = true)
    protected int number;
    @XmlAttribute
    protected String visibility;

    /**
     * Gets the value of the toggle property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the toggle property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <p/>
     * <pre>
     *    getToggle().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link Toggle }
     */
    public List<Toggle> getToggle() {
        // Once created, the same list instance is returned on every call. Additions through it are
        // what gets marshalled.
        if (toggle == null) {
            toggle = new ArrayList<Toggle>();
        }
        return this.toggle;
    }

    /**
     * Gets the value of the enabled property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the value of the enabled property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setEnabled(Boolean value) {
        this.enabled = value;
    }

    /**
     * Gets the value of the key property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets the value of the key property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setKey(String value) {
        this.key = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the number property.
     */
    public int getNumber() {
        return number;
    }

    /**
     * Sets the value of the number property.
     */
    public void setNumber(int value) {
        this.number = value;
    }

    /**
     * Gets the value of the visibility property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getVisibility() {
        return visibility;
    }

    /**
     * Sets the value of the visibility property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setVisibility(String value) {
        this.visibility = value;
    }

}
