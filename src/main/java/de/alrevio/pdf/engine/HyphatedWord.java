package de.alrevio.pdf.engine;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One half of a hyphenated word with its own font settings. The getters fill in defaults for
 * absent attributes, but the fields stay null, so marshalling again leaves those attributes out.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HyphatedWord", propOrder = { "chunk" })
public class HyphatedWord {

	// Marked required for the schema, yet getChunk can still return null, for example on an object
	// built in code.
	@XmlElement(required = true)
	protected Chunk chunk;
	@XmlAttribute
	protected String hyphenSymbol;
	@XmlAttribute
	protected Float remainingWidth;
	@XmlAttribute
	protected String word;
	@XmlAttribute
	protected String fontColor;
	@XmlAttribute
	protected String fontFamily;
	@XmlAttribute
	protected Float fontSize;
	@XmlAttribute
	protected String fontSizeUnit;
	@XmlAttribute
	protected String fontStyle;
	@XmlAttribute
	protected Boolean strikethru;
	@XmlAttribute
	protected Boolean underlined;

	/**
	 * @return the chunk
	 */
	public Chunk getChunk() {
		return this.chunk;
	}

	/**
	 * @param value
	 *            the chunk to set
	 */
	public void setChunk(Chunk value) {
		this.chunk = value;
	}

	/**
	 * @return the hyphenSymbol
	 */
	public String getHyphenSymbol() {
		return this.hyphenSymbol;
	}

	/**
	 * @param value
	 *            the hyphenSymbol to set
	 */
	public void setHyphenSymbol(String value) {
		this.hyphenSymbol = value;
	}

	/**
	 * @return the remainingWidth
	 */
	public Float getRemainingWidth() {
		// No default here, so null must be handled before unboxing.
		return this.remainingWidth;
	}

	/**
	 * @param value
	 *            the remainingWidth to set
	 */
	public void setRemainingWidth(Float value) {
		this.remainingWidth = value;
	}

	/**
	 * @return the word
	 */
	public String getWord() {
		return this.word;
	}

	/**
	 * @param value
	 *            the word to set
	 */
	public void setWord(String value) {
		this.word = value;
	}

	/**
	 * @return the fontColor
	 */
	public String getFontColor() {
		// Absent colour defaults to black, family to helvetica, size to 12 and unit to pt.
		if (this.fontColor == null) {
			return "black";
		} else {
			return this.fontColor;
		}
	}

	/**
	 * @param value
	 *            the fontColor to set
	 */
	public void setFontColor(String value) {
		this.fontColor = value;
	}

	/**
	 * @return the fontFamily
	 */
	public String getFontFamily() {
		if (this.fontFamily == null) {
			return "helvetica";
		} else {
			return this.fontFamily;
		}
	}

	/**
	 * @param value
	 *            the fontFamily to set
	 */
	public void setFontFamily(String value) {
		this.fontFamily = value;
	}

	/**
	 * @return the fontSize
	 */
	public float getFontSize() {
		if (this.fontSize == null) {
			return 12.0F;
		} else {
			return this.fontSize;
		}
	}

	/**
	 * @param value
	 *            the fontSize to set
	 */
	public void setFontSize(Float value) {
		this.fontSize = value;
	}

	/**
	 * @return the fontSizeUnit
	 */
	public String getFontSizeUnit() {
		if (this.fontSizeUnit == null) {
			return "pt";
		} else {
			return this.fontSizeUnit;
		}
	}

	/**
	 * @param value
	 *            the fontSizeUnit to set
	 */
	public void setFontSizeUnit(String value) {
		this.fontSizeUnit = value;
	}

	/**
	 * @return the fontStyle
	 */
	public String getFontStyle() {
		// Unlike the other font attributes, fontStyle has no default and may be null.
		return this.fontStyle;
	}

	/**
	 * @param value
	 *            the fontStyle to set
	 */
	public void setFontStyle(String value) {
		this.fontStyle = value;
	}

	/**
	 * @return the strikethru
	 */
	public boolean isStrikethru() {
		if (this.strikethru == null) {
			return false;
		} else {
			return this.strikethru;
		}
	}

	/**
	 * @param value
	 *            the strikethru to set
	 */
	public void setStrikethru(Boolean value) {
		this.strikethru = value;
	}

	/**
	 * @return the underlined
	 */
	public boolean isUnderlined() {
		if (this.underlined == null) {
			return false;
		} else {
			return this.underlined;
		}
	}

	/**
	 * @param value
	 *            the underlined to set
	 */
	public void setUnderlined(Boolean value) {
		this.underlined = value;
	}

}
