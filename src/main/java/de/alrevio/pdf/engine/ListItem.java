package de.alrevio.pdf.engine;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java-Klasse für ListItem complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="ListItem">
 *   &lt;complexContent>
 *     &lt;extension base="{}Paragraph">
 *       &lt;sequence>
 *         &lt;element name="listSymbol" type="{}Chunk"/>
 *       &lt;/sequence>
 *       &lt;attribute name="adjustListSymbolFont" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="alignindent" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="autoindent" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="enumerate" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="enumerateLevel" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="enumerateType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListItem", propOrder = { "listSymbol" })
public class ListItem extends Paragraph {

	// FIELD access binds the fields directly, so the getters and setters add no checks. Nothing in
	// this class enforces required: setListSymbol(null) is accepted, and the item then has no
	// symbol element.
	@XmlElement(required = true)
	protected Chunk listSymbol;
	// Every attribute uses a wrapper type, so an absent attribute stays null rather than false or
	// zero. The is-getters return Boolean, so unboxing one in a condition throws
	// NullPointerException when the attribute was not given.
	@XmlAttribute
	protected Boolean adjustListSymbolFont;
	@XmlAttribute
	protected Boolean alignindent;
	@XmlAttribute
	protected Boolean autoindent;
	@XmlAttribute
	protected Boolean enumerate;
	// BigInteger mirrors xs:integer, which has no size limit. Convert with intValueExact to get an
	// ArithmeticException instead of silent truncation when a level exceeds int range.
	@XmlAttribute
	protected BigInteger enumerateLevel;
	@XmlAttribute
	protected String enumerateType;

	/**
	 * Ruft den Wert der listSymbol-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Chunk }
	 * 
	 */
	public Chunk getListSymbol() {
		// Returns the stored reference, so changes made to the returned Chunk show up in this
		// item.
		return listSymbol;
	}

	/**
	 * Legt den Wert der listSymbol-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Chunk }
	 * 
	 */
	public void setListSymbol(Chunk value) {
		this.listSymbol = value;
	}

	/**
	 * Ruft den Wert der adjustListSymbolFont-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isAdjustListSymbolFont() {
		return adjustListSymbolFont;
	}

	/**
	 * Legt den Wert der adjustListSymbolFont-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setAdjustListSymbolFont(Boolean value) {
		this.adjustListSymbolFont = value;
	}

	/**
	 * Ruft den Wert der alignindent-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isAlignindent() {
		return alignindent;
	}

	/**
	 * Legt den Wert der alignindent-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setAlignindent(Boolean value) {
		this.alignindent = value;
	}

	/**
	 * Ruft den Wert der autoindent-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isAutoindent() {
		return autoindent;
	}

	/**
	 * Legt den Wert der autoindent-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setAutoindent(Boolean value) {
		this.autoindent = value;
	}

	/**
	 * Ruft den Wert der enumerate-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isEnumerate() {
		return enumerate;
	}

	/**
	 * Legt den Wert der enumerate-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setEnumerate(Boolean value) {
		this.enumerate = value;
	}

	/**
	 * Ruft den Wert der enumerateLevel-Eigenschaft ab.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getEnumerateLevel() {
		return enumerateLevel;
	}

	/**
	 * Legt den Wert der enumerateLevel-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setEnumerateLevel(BigInteger value) {
		this.enumerateLevel = value;
	}

	/**
	 * Ruft den Wert der enumerateType-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEnumerateType() {
		return enumerateType;
	}

	/**
	 * Legt den Wert der enumerateType-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEnumerateType(String value) {
		this.enumerateType = value;
	}

}
