/*
 * Extends List with an optional greeklower attribute; isGreeklower reports false when the
 * attribute is absent.
 */
package de.alrevio.pdf.engine;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GreekList")
public class GreekList extends List {

	@XmlAttribute
	protected Boolean greeklower;

	/**
	 * @return the greeklower
	 */
	public boolean isGreeklower() {
		// An attribute missing from the XML leaves the field null, which is read as false.
		if (this.greeklower == null) {
			return false;
		} else {
			return this.greeklower;
		}
	}

	/**
	 * @param value
	 *            the greeklower to set
	 */
	public void setGreeklower(Boolean value) {
		this.greeklower = value;
	}

}
