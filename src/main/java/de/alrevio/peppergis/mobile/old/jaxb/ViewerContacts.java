package de.alrevio.peppergis.mobile.old.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewerContacts", propOrder = {
		"contact"
})
public class ViewerContacts {
	
	// There is no wrapper element, so each entry is written as its own contact element.
	protected List<ViewerContact> contact;
	
	/**
	 * Gets the value of the contact property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the contact property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getContact().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ViewerContact }
	 * 
	 * 
	 */
	public List<ViewerContact> getContact() {
		// The list is created on first access, so this getter never returns null. After the call,
		// an absent list looks the same as an empty one.
		if (contact == null) {
			contact = new ArrayList<ViewerContact>();
		}
		return this.contact;
	}
	
}
