package de.alrevio.pdf.engine;

import java.math.BigInteger;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java-Klasse für MultiColumnText complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="MultiColumnText">
 *   &lt;complexContent>
 *     &lt;extension base="{}ContentAbstractElement">
 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
 *         &lt;element name="simpleColumn" type="{}SimpleColumn"/>
 *         &lt;element name="element" type="{}Element"/>
 *       &lt;/choice>
 *       &lt;attribute name="currentColumn" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="desiredHeight" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;attribute name="simple" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="top" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;attribute name="totalHeight" type="{http://www.w3.org/2001/XMLSchema}float" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MultiColumnText", propOrder = { "elementOrSimpleColumn" })
public class MultiColumnText extends ContentAbstractElement {

	// The choice keeps simpleColumn and element children in one list, in document order. When
	// marshalling, JAXB picks each element name from the entry's runtime class, so only
	// SimpleColumn and Element entries have a name to be written under.
	@XmlElements({
			@XmlElement(name = "simpleColumn", type = SimpleColumn.class),
			@XmlElement(name = "element", type = Element.class) })
	protected java.util.List<Object> elementOrSimpleColumn;
	// All attributes are wrapper types that stay null when absent. Unlike NewPage, no getter here
	// substitutes a default, so every getter below may return null.
	@XmlAttribute
	protected BigInteger currentColumn;
	@XmlAttribute
	protected Float desiredHeight;
	@XmlAttribute
	protected Boolean simple;
	@XmlAttribute
	protected Float top;
	@XmlAttribute
	protected Float totalHeight;

	/**
	 * Gets the value of the elementOrSimpleColumn property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the elementOrSimpleColumn property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getElementOrSimpleColumn().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link SimpleColumn } {@link Element }
	 * 
	 * 
	 */
	public java.util.List<Object> getElementOrSimpleColumn() {
		// The list is created on first access. After unmarshalling a document with no children,
		// the field stays null until this getter runs, so subclass code that reads the field
		// directly must expect null. Returning the live list is what lets callers add entries
		// without a setter.
		if (elementOrSimpleColumn == null) {
			elementOrSimpleColumn = new ArrayList<Object>();
		}
		return this.elementOrSimpleColumn;
	}

	/**
	 * Ruft den Wert der currentColumn-Eigenschaft ab.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getCurrentColumn() {
		return currentColumn;
	}

	/**
	 * Legt den Wert der currentColumn-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setCurrentColumn(BigInteger value) {
		this.currentColumn = value;
	}

	/**
	 * Ruft den Wert der desiredHeight-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Float }
	 * 
	 */
	public Float getDesiredHeight() {
		return desiredHeight;
	}

	/**
	 * Legt den Wert der desiredHeight-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setDesiredHeight(Float value) {
		this.desiredHeight = value;
	}

	/**
	 * Ruft den Wert der simple-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isSimple() {
		// Returns Boolean, not boolean, so unboxing it in a condition throws NullPointerException
		// when the attribute was absent.
		return simple;
	}

	/**
	 * Legt den Wert der simple-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setSimple(Boolean value) {
		this.simple = value;
	}

	/**
	 * Ruft den Wert der top-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Float }
	 * 
	 */
	public Float getTop() {
		return top;
	}

	/**
	 * Legt den Wert der top-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setTop(Float value) {
		this.top = value;
	}

	/**
	 * Ruft den Wert der totalHeight-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Float }
	 * 
	 */
	public Float getTotalHeight() {
		return totalHeight;
	}

	/**
	 * Legt den Wert der totalHeight-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setTotalHeight(Float value) {
		this.totalHeight = value;
	}

}
