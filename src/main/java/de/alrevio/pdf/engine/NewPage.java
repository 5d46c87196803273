package de.alrevio.pdf.engine;

import java.math.BigInteger;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java-Klasse für NewPage complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="NewPage">
 *   &lt;complexContent>
 *     &lt;extension base="{}Rectangle">
 *       &lt;sequence>
 *         &lt;element name="header" type="{}Element"/>
 *         &lt;element name="footer" type="{}Element"/>
 *         &lt;element name="elements" type="{}Element" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="orientation" type="{http://www.w3.org/2001/XMLSchema}string" default="portrait" />
 *       &lt;attribute name="pageNumber" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="marginBottom" type="{http://www.w3.org/2001/XMLSchema}float" default="2" />
 *       &lt;attribute name="marginLeft" type="{http://www.w3.org/2001/XMLSchema}float" default="2" />
 *       &lt;attribute name="marginMirroring" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       &lt;attribute name="marginMirroringTopBottom" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       &lt;attribute name="marginRight" type="{http://www.w3.org/2001/XMLSchema}float" default="2" />
 *       &lt;attribute name="marginTop" type="{http://www.w3.org/2001/XMLSchema}float" default="2" />
 *       &lt;attribute name="marginUnit" type="{http://www.w3.org/2001/XMLSchema}string" default="cm" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NewPage", propOrder = { "header", "footer", "elements" })
public class NewPage extends Rectangle {

	// FIELD access binds these unannotated fields as child elements named after the field, in
	// propOrder order. Neither header nor footer carries a required flag, so either may be null
	// after unmarshalling or when built in code.
	protected Element header;
	protected Element footer;
	protected java.util.List<Element> elements;
	// Schema defaults are applied only in the getters, and the fields themselves stay null. A page
	// built in code and then marshalled therefore omits these attributes rather than writing the
	// default values.
	@XmlAttribute
	protected String orientation;
	@XmlAttribute
	protected BigInteger pageNumber;
	@XmlAttribute
	protected Float marginBottom;
	@XmlAttribute
	protected Float marginLeft;
	@XmlAttribute
	protected Boolean marginMirroring;
	@XmlAttribute
	protected Boolean marginMirroringTopBottom;
	@XmlAttribute
	protected Float marginRight;
	@XmlAttribute
	protected Float marginTop;
	@XmlAttribute
	protected String marginUnit;

	/**
	 * Ruft den Wert der header-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Element }
	 * 
	 */
	public Element getHeader() {
		return header;
	}

	/**
	 * Legt den Wert der header-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Element }
	 * 
	 */
	public void setHeader(Element value) {
		this.header = value;
	}

	/**
	 * Ruft den Wert der footer-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Element }
	 * 
	 */
	public Element getFooter() {
		return footer;
	}

	/**
	 * Legt den Wert der footer-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Element }
	 * 
	 */
	public void setFooter(Element value) {
		this.footer = value;
	}

	/**
	 * Gets the value of the elements property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the elements property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getElements().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Element }
	 * 
	 * 
	 */
	public java.util.List<Element> getElements() {
		// Created lazily like the other list getters, so the field is null until this is called.
		// Callers add pages' elements through the returned live list.
		if (elements == null) {
			elements = new ArrayList<Element>();
		}
		return this.elements;
	}

	/**
	 * Ruft den Wert der orientation-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOrientation() {
		// An absent attribute reads as "portrait", the schema default. Any other stored string is
		// returned unchanged; nothing here checks its spelling.
		if (orientation == null) {
			return "portrait";
		} else {
			return orientation;
		}
	}

	/**
	 * Legt den Wert der orientation-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setOrientation(String value) {
		this.orientation = value;
	}

	/**
	 * Ruft den Wert der pageNumber-Eigenschaft ab.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getPageNumber() {
		return pageNumber;
	}

	/**
	 * Legt den Wert der pageNumber-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setPageNumber(BigInteger value) {
		this.pageNumber = value;
	}

	/**
	 * Ruft den Wert der marginBottom-Eigenschaft ab.
	 * 
	 */
	public float getMarginBottom() {
		// Returns a primitive float, so callers always get a number. A missing or cleared value
		// reads as 2.0F: setMarginBottom(null) followed by getMarginBottom() yields 2.0F. The same
		// fallback applies to the other three margins.
		if (marginBottom == null) {
			return 2.0F;
		} else {
			return marginBottom;
		}
	}

	/**
	 * Legt den Wert der marginBottom-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setMarginBottom(Float value) {
		this.marginBottom = value;
	}

	/**
	 * Ruft den Wert der marginLeft-Eigenschaft ab.
	 * 
	 */
	public float getMarginLeft() {
		if (marginLeft == null) {
			return 2.0F;
		} else {
			return marginLeft;
		}
	}

	/**
	 * Legt den Wert der marginLeft-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setMarginLeft(Float value) {
		this.marginLeft = value;
	}

	/**
	 * Ruft den Wert der marginMirroring-Eigenschaft ab.
	 * 
	 */
	public boolean isMarginMirroring() {
		// Null reads as false, so callers cannot tell a cleared flag from an explicit false.
		if (marginMirroring == null) {
			return false;
		} else {
			return marginMirroring;
		}
	}

	/**
	 * Legt den Wert der marginMirroring-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setMarginMirroring(Boolean value) {
		this.marginMirroring = value;
	}

	/**
	 * Ruft den Wert der marginMirroringTopBottom-Eigenschaft ab.
	 * 
	 */
	public boolean isMarginMirroringTopBottom() {
		if (marginMirroringTopBottom == null) {
			return false;
		} else {
			return marginMirroringTopBottom;
		}
	}

	/**
	 * Legt den Wert der marginMirroringTopBottom-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setMarginMirroringTopBottom(Boolean value) {
		this.marginMirroringTopBottom = value;
	}

	/**
	 * Ruft den Wert der marginRight-Eigenschaft ab.
	 * 
	 */
	public float getMarginRight() {
		if (marginRight == null) {
			return 2.0F;
		} else {
			return marginRight;
		}
	}

	/**
	 * Legt den Wert der marginRight-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setMarginRight(Float value) {
		this.marginRight = value;
	}

	/**
	 * Ruft den Wert der marginTop-Eigenschaft ab.
	 * 
	 */
	public float getMarginTop() {
		if (marginTop == null) {
			return 2.0F;
		} else {
			return marginTop;
		}
	}

	/**
	 * Legt den Wert der marginTop-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setMarginTop(Float value) {
		this.marginTop = value;
	}

	/**
	 * Ruft den Wert der marginUnit-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMarginUnit() {
		// Null reads as "cm". Any other string set here is returned as is; no check that the unit
		// is one the renderer knows.
		if (marginUnit == null) {
			return "cm";
		} else {
			return marginUnit;
		}
	}

	/**
	 * Legt den Wert der marginUnit-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setMarginUnit(String value) {
		this.marginUnit = value;
	}

}
