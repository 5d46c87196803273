package de.alrevio.pdf.engine;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java-Klasse für Paragraph complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="Paragraph">
 *   &lt;complexContent>
 *     &lt;extension base="{}Phrase">
 *       &lt;attribute name="extraParagraphSpace" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;attribute name="firstLineIndent" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;attribute name="horizontalAlign" type="{}HorizontalAlign" />
 *       &lt;attribute name="identationLeft" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;attribute name="identationRight" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;attribute name="indentationUnitType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="keeptogether" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="multipliedLeading" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;attribute name="serialVersionUID" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="spacingAfter" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;attribute name="spacingBefore" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;attribute name="spacingUnitType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="verticalAlign" type="{}VerticalAlign" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Paragraph")
public class Paragraph extends Phrase {

	/**
	 * Attribute fields use wrapper types so an absent attribute stays null. Only horizontalAlign
	 * and verticalAlign get a fallback in their getters; every other getter here may return null.
	 */
	@XmlAttribute
	protected Float extraParagraphSpace;
	@XmlAttribute
	protected Float firstLineIndent;
	@XmlAttribute
	protected HorizontalAlign horizontalAlign;
	@XmlAttribute
	protected Float identationLeft;
	@XmlAttribute
	protected Float identationRight;
	/**
	 * Unit types are plain strings with no default here, unlike NewPage's marginUnit, so a null
	 * unit is passed on unchanged to whoever reads it.
	 */
	@XmlAttribute
	protected String indentationUnitType;
	/**
	 * isKeeptogether returns Boolean, not boolean. Unboxing it in a condition throws
	 * NullPointerException when the attribute was absent.
	 */
	@XmlAttribute
	protected Boolean keeptogether;
	@XmlAttribute
	protected Float multipliedLeading;
	/**
	 * This is an ordinary instance field bound as an XML attribute. Because it is neither static
	 * nor final, Java serialization does not take it as the class's serial version; it only
	 * carries whatever value the XML supplies.
	 */
	@XmlAttribute
	protected Long serialVersionUID;
	@XmlAttribute
	protected Float spacingAfter;
	@XmlAttribute
	protected Float spacingBefore;
	@XmlAttribute
	protected String spacingUnitType;
	@XmlAttribute
	protected VerticalAlign verticalAlign;

	/**
	 * Ruft den Wert der extraParagraphSpace-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Float }
	 * 
	 */
	public Float getExtraParagraphSpace() {
		return extraParagraphSpace;
	}

	/**
	 * Legt den Wert der extraParagraphSpace-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setExtraParagraphSpace(Float value) {
		this.extraParagraphSpace = value;
	}

	/**
	 * Ruft den Wert der firstLineIndent-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Float }
	 * 
	 */
	public Float getFirstLineIndent() {
		return firstLineIndent;
	}

	/**
	 * Legt den Wert der firstLineIndent-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setFirstLineIndent(Float value) {
		this.firstLineIndent = value;
	}

	/**
	 * Ruft den Wert der horizontalAlign-Eigenschaft ab.
	 * 
	 * @return possible object is {@link HorizontalAlign }
	 * 
	 */
	public HorizontalAlign getHorizontalAlign() {
		// An absent alignment reads as UNDEFINED rather than null, so callers can switch on the
		// result without a null check. The field itself stays null, so marshalling still omits the
		// attribute.
		if (horizontalAlign == null) {
			return HorizontalAlign.UNDEFINED;
		} else {
			return horizontalAlign;
		}
	}

	/**
	 * Legt den Wert der horizontalAlign-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link HorizontalAlign }
	 * 
	 */
	public void setHorizontalAlign(HorizontalAlign value) {
		this.horizontalAlign = value;
	}

	/**
	 * Ruft den Wert der identationLeft-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Float }
	 * 
	 */
	public Float getIdentationLeft() {
		return identationLeft;
	}

	/**
	 * Legt den Wert der identationLeft-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setIdentationLeft(Float value) {
		this.identationLeft = value;
	}

	/**
	 * Ruft den Wert der identationRight-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Float }
	 * 
	 */
	public Float getIdentationRight() {
		return identationRight;
	}

	/**
	 * Legt den Wert der identationRight-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setIdentationRight(Float value) {
		this.identationRight = value;
	}

	/**
	 * Ruft den Wert der indentationUnitType-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIndentationUnitType() {
		return indentationUnitType;
	}

	/**
	 * Legt den Wert der indentationUnitType-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIndentationUnitType(String value) {
		this.indentationUnitType = value;
	}

	/**
	 * Ruft den Wert der keeptogether-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isKeeptogether() {
		return keeptogether;
	}

	/**
	 * Legt den Wert der keeptogether-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setKeeptogether(Boolean value) {
		this.keeptogether = value;
	}

	/**
	 * Ruft den Wert der multipliedLeading-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Float }
	 * 
	 */
	public Float getMultipliedLeading() {
		return multipliedLeading;
	}

	/**
	 * Legt den Wert der multipliedLeading-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setMultipliedLeading(Float value) {
		this.multipliedLeading = value;
	}

	/**
	 * Ruft den Wert der serialVersionUID-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Legt den Wert der serialVersionUID-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setSerialVersionUID(Long value) {
		this.serialVersionUID = value;
	}

	/**
	 * Ruft den Wert der spacingAfter-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Float }
	 * 
	 */
	public Float getSpacingAfter() {
		return spacingAfter;
	}

	/**
	 * Legt den Wert der spacingAfter-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setSpacingAfter(Float value) {
		this.spacingAfter = value;
	}

	/**
	 * Ruft den Wert der spacingBefore-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Float }
	 * 
	 */
	public Float getSpacingBefore() {
		return spacingBefore;
	}

	/**
	 * Legt den Wert der spacingBefore-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setSpacingBefore(Float value) {
		this.spacingBefore = value;
	}

	/**
	 * Ruft den Wert der spacingUnitType-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSpacingUnitType() {
		return spacingUnitType;
	}

	/**
	 * Legt den Wert der spacingUnitType-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSpacingUnitType(String value) {
		this.spacingUnitType = value;
	}

	/**
	 * Ruft den Wert der verticalAlign-Eigenschaft ab.
	 * 
	 * @return possible object is {@link VerticalAlign }
	 * 
	 */
	public VerticalAlign getVerticalAlign() {
		// Same fallback as horizontal alignment: UNDEFINED when the attribute is absent, with the
		// field left null.
		if (verticalAlign == null) {
			return VerticalAlign.UNDEFINED;
		} else {
			return verticalAlign;
		}
	}

	/**
	 * Legt den Wert der verticalAlign-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link VerticalAlign }
	 * 
	 */
	public void setVerticalAlign(VerticalAlign value) {
		this.verticalAlign = value;
	}

}
