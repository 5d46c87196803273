package de.alrevio.peppergis.mobile.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Child elements are written in exactly this propOrder sequence. A field added to the class must
 * be listed here as well, or building the JAXB context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Toggle", propOrder = {
		"condition",
		"target",
		"property",
		"value",
		"staticChoiceElement"
})
public class Toggle {

    // Required only for schema validation. An unvalidated document lacking the element leaves this
    // null.
    @XmlElement(required = true)
    protected String condition;
    @XmlElement(required = true)
    protected String target;
    @XmlElement(required = true)
    protected String property;
    // Optional element, so null means it was absent.
    protected String value;
    // Repeated element. Null until first accessed or unmarshalled, so read it through
    // getStaticChoiceElement().
    protected List<StaticChoiceElement> staticChoiceElement;

    /**
     * Gets the value of the condition property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCondition() {
        return condition;
    }

    /**
     * Sets the value of the condition property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCondition(String value) {
        this.condition = value;
    }

    /**
     * Gets the value of the target property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getTarget() {
        return target;
    }

    /**
     * Sets the value of the target property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTarget(String value) {
        this.target = value;
    }

    /**
     * Gets the value of the property property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getProperty() {
        return property;
    }

    /**
     * Sets the value of the property property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setProperty(String value) {
        this.property = value;
    }

    /**
     * Gets the value of the value property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the staticChoiceElement property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the staticChoiceElement property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <p/>
     * <pre>
     *    getStaticChoiceElement().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link StaticChoiceElement }
     */
    public List<StaticChoiceElement> getStaticChoiceElement() {
        // Creating the list on first access lets callers add items without a null check.
        if (staticChoiceElement == null) {
            staticChoiceElement = new ArrayList<StaticChoiceElement>();
        }
        return this.staticChoiceElement;
    }

}
