/*
 * Adds a separate set of names marked dynamic on top of the inherited key/value table. Marking
 * records only names, so a name can be marked without any value. setDynamicProperty and
 * loadDynamic store values and mark them in one step, and getDynamicProperties gathers the marked
 * values into a fresh Properties.
 */
package org.ralsarix.util.application;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class DynamicAttributedProperties extends Properties {

	private static final long serialVersionUID = 2748939878526977770L;
	/**
	 * Holds names only, independent of the stored values.
	 */
	private Set<String> dynamicProperties = new HashSet<String>();

	public DynamicAttributedProperties() {
		super();
	}

	public DynamicAttributedProperties(Properties parent) {
		super(parent);
	}

	public boolean isPropertyDynamic(String property) {
		return dynamicProperties.contains(property);
	}

	/**
	 * A read-only view over the live set, so it shows marks made later.
	 */
	public Set<String> getDynamicPropertyName() {
		return Collections.unmodifiableSet(dynamicProperties);
	}

	public Properties getDynamicProperties() {
		Properties properties = new Properties();
		for (String name : getDynamicPropertyName()) {
			// getProperty also falls back to parent defaults, so the copy is flat; marked names
			// without a value are skipped, as Properties rejects null.
			String value = getProperty(name);
			if (value != null) {
				properties.setProperty(name, value);
			}
		}
		return properties;
	}

	public void setDynamicProperty(String name, String value) {
		setProperty(name, value);
		markPropertyDynamic(name);
	}

	public void markPropertyDynamic(String property) {
		dynamicProperties.add(property);
	}

	public void unmarkPropertyDynamic(String property) {
		dynamicProperties.remove(property);
	}

	/**
	 * Parses into a scratch Properties first, so only keys from the stream get marked. Each value
	 * overwrites any existing one.
	 */
	public void loadDynamic(InputStream inputStream) throws IOException {
		Properties properties = new Properties();
		properties.load(inputStream);
		Enumeration<?> en = properties.propertyNames();
		while (en.hasMoreElements()) {
			String next = en.nextElement().toString();
			setProperty(next, properties.getProperty(next));
			markPropertyDynamic(next);
		}
	}
}
