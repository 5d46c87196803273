package de.alrevio.pdf.engine;

import javax.xml.bind.annotation.XmlEnum;

/**
 * Horizontal alignment of content; UNDEFINED leaves it to the surrounding element.
 */
@XmlEnum
public enum HorizontalAlign {

	UNDEFINED,
	LEFT,
	CENTER,
	RIGHT,
	JUSTIFIED;

	public String value() {
		return name();
	}

	public static HorizontalAlign fromValue(String v) {
		return valueOf(v);
	}

}
