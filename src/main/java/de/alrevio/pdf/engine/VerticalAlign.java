package de.alrevio.pdf.engine;

import javax.xml.bind.annotation.XmlEnum;

/**
 * Vertical alignment of content; UNDEFINED leaves it to the surrounding element.
 */
@XmlEnum
public enum VerticalAlign {

	UNDEFINED,
	TOP,
	MIDDLE,
	BOTTOM;

	public String value() {
		return name();
	}

	public static VerticalAlign fromValue(String v) {
		return valueOf(v);
	}

}
