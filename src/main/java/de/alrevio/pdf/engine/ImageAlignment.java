/*
 * Image alignment values bound to XML by constant name; fromValue throws IllegalArgumentException
 * for unknown text.
 */
package de.alrevio.pdf.engine;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum ImageAlignment {

	DEFAULT,
	LEFT,
	RIGHT,
	MIDDLE,
	TEXTWRAP,
	UNDERLYING;

	public String value() {
		return name();
	}

	public static ImageAlignment fromValue(String v) {
		return valueOf(v);
	}

}
