package de.alrevio.pdf.engine;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * This class shares its name with java.util.List, so the standard interface has to be written out
 * in full inside this package.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "List", propOrder = { "listSymbolAndListItem" })
public class List extends ContentAbstractElement {

	// Symbols and items share one list so their order from the input is kept. A Chunk is written
	// as listSymbol and a ListItem as listItem, chosen by runtime type. Any other AbstractElement
	// subtype fits the Java type but has no element name here.
	@XmlElements({
		@XmlElement(name = "listSymbol", required = true, type = Chunk.class),
			@XmlElement(name = "listItem", required = true, type = ListItem.class) })
	protected java.util.List<AbstractElement> listSymbolAndListItem;
	@XmlAttribute
	protected Boolean alignindent;
	@XmlAttribute
	protected Boolean autoindent;
	@XmlAttribute
	protected Integer first;
	@XmlAttribute
	protected String letteredOrNumerical;
	@XmlAttribute
	protected String numbered;
	@XmlAttribute
	protected String postSymbol;
	@XmlAttribute
	protected String preSymbol;
	@XmlAttribute
	protected Integer size;
	@XmlAttribute
	protected String symbol;
	@XmlAttribute
	protected Float symbolIndent;

	/**
	 * Gets the value of the listSymbolAndListItem property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the listSymbolAndListItem property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getListSymbolAndListItem().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ListItem } {@link Chunk }
	 * 
	 * 
	 */
	public java.util.List<AbstractElement> getListSymbolAndListItem() {
		// Created on first access, so the getter never returns null. Callers change the content
		// through the returned list, which is why there is no setter.
		if (this.listSymbolAndListItem == null) {
			this.listSymbolAndListItem = new ArrayList<AbstractElement>();
		}
		return this.listSymbolAndListItem;
	}

	/**
	 * @return the alignindent
	 */
	public Boolean isAlignindent() {
		// Returns Boolean rather than boolean, so an absent attribute reads as null. Unlike
		// GreekList, there is no default of false.
		return this.alignindent;
	}

	/**
	 * @param value
	 *            the alignindent to set
	 */
	public void setAlignindent(Boolean value) {
		this.alignindent = value;
	}

	/**
	 * @return the autoindent
	 */
	public Boolean isAutoindent() {
		return this.autoindent;
	}

	/**
	 * @param value
	 *            the autoindent to set
	 */
	public void setAutoindent(Boolean value) {
		this.autoindent = value;
	}

	/**
	 * @return the first
	 */
	public Integer getFirst() {
		// first and size are returned as Integer and may be null when the attribute is absent.
		return this.first;
	}

	/**
	 * @param value
	 *            the first to set
	 */
	public void setFirst(Integer value) {
		this.first = value;
	}

	/**
	 * @return the letteredOrNumerical
	 */
	public String getLetteredOrNumerical() {
		// Free text, not checked against any set of values here.
		return this.letteredOrNumerical;
	}

	/**
	 * @param value
	 *            the letteredOrNumerical to set
	 */
	public void setLetteredOrNumerical(String value) {
		this.letteredOrNumerical = value;
	}

	/**
	 * @return the numbered
	 */
	public String getNumbered() {
		return this.numbered;
	}

	/**
	 * @param value
	 *            the numbered to set
	 */
	public void setNumbered(String value) {
		this.numbered = value;
	}

	/**
	 * @return the postSymbol
	 */
	public String getPostSymbol() {
		return this.postSymbol;
	}

	/**
	 * @param value
	 *            the postSymbol to set
	 */
	public void setPostSymbol(String value) {
		this.postSymbol = value;
	}

	/**
	 * @return the preSymbol
	 */
	public String getPreSymbol() {
		return this.preSymbol;
	}

	/**
	 * @param value
	 *            the preSymbol to set
	 */
	public void setPreSymbol(String value) {
		this.preSymbol = value;
	}

	/**
	 * @return the size
	 */
	public Integer getSize() {
		return this.size;
	}

	/**
	 * @param value
	 *            the size to set
	 */
	public void setSize(Integer value) {
		this.size = value;
	}

	/**
	 * @return the symbol
	 */
	public String getSymbol() {
		return this.symbol;
	}

	/**
	 * @param value
	 *            the symbol to set
	 */
	public void setSymbol(String value) {
		this.symbol = value;
	}

	/**
	 * @return the symbolIndent
	 */
	public Float getSymbolIndent() {
		return this.symbolIndent;
	}

	/**
	 * @param value
	 *            the symbolIndent to set
	 */
	public void setSymbolIndent(Float value) {
		this.symbolIndent = value;
	}

}
