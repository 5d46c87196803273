package de.alrevio.peppergis.mobile.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DoneConditionBlock complex types.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="DoneConditionBlock">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="doneCondition" type="{}DoneCondition" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DoneConditionBlock", propOrder = {
    "doneCondition"
})
public class DoneConditionBlock {

    // Zero or more doneCondition elements, bound through FIELD access. The field stays null until
    // the getter first runs.
    protected List<DoneCondition> doneCondition;

    /**
     * Gets the value of the doneCondition property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the doneCondition property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDoneCondition().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DoneCondition }
     *
     *
     */
    public List<DoneCondition> getDoneCondition() {
        // Lazily creates the list so this never returns null. An empty block marshals as an
        // element with no doneCondition children.
        if (doneCondition == null) {
            doneCondition = new ArrayList<>();
        }
        return this.doneCondition;
    }

}
