package de.alrevio.peppergis.mobile.old.jaxb;

import de.alrevio.peppergis.mobile.jaxb.ViewerServiceEntry;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewerService", propOrder = {
		"formId",
		"serviceEntry"
})
public class ViewerService {
	
	// formId is a primitive long, so a missing value reads as 0 and cannot be told apart from a
	// real id of 0.
	protected long formId;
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
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the serviceEntry property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getServiceEntry().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ViewerServiceEntry }
	 * 
	 * 
	 */
	public List<ViewerServiceEntry> getServiceEntry() {
		// The list is created on first access, so this getter never returns null. Entries are
		// added through the returned list because there is no setter.
		if (serviceEntry == null) {
			serviceEntry = new ArrayList<ViewerServiceEntry>();
		}
		return this.serviceEntry;
	}
	
}
