/*
 * A Properties layer that also consults JVM system properties named prefix plus key. Depending on
 * override, it checks them before its own entries and parent chain, or only after all of those
 * miss.
 */
package org.ralsarix.util.application;

import java.util.Properties;

public class LoadSystemDefaultProperties extends Properties {

	private static final long serialVersionUID = -4379168678331101615L;

	private boolean override;

	private String prefix;

	public LoadSystemDefaultProperties(Properties parent, boolean override) {
		this(parent, override, "");
	}

	public LoadSystemDefaultProperties(Properties parent, boolean override, String prefix) {
		super(parent);
		this.override = override;
		// A null prefix becomes empty, so keys are looked up under their plain names.
		this.prefix = prefix == null ? "" : prefix;
	}

	@Override
	public String getProperty(String key) {
		String value = null;
		if (this.override) {
			value = System.getProperty(this.prefix + key);
		}
		if (value == null) {
			value = super.getProperty(key);
		}
		if (value == null && !this.override) {
			value = System.getProperty(this.prefix + key);
		}
		return value;
	}

}
