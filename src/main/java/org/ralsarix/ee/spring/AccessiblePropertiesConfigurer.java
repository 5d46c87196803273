/*
 * Overrides Spring placeholder resolution so every placeholder is looked up in one Properties
 * object, built lazily on the first lookup. The build concatenates each required resource, then
 * each existing optional resource, into one in-memory stream. It hands that stream to
 * ClientApplicationProperties.loadProperties, together with the encoding, the system-properties
 * mode and the properties Spring passes in. The result stays in a field that getProperties
 * exposes, so other code sees the same values Spring used.
 */
package org.ralsarix.ee.spring;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.ralsarix.util.application.ClientApplicationProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.core.Constants;
import org.springframework.core.io.Resource;

public class AccessiblePropertiesConfigurer extends PropertyPlaceholderConfigurer {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(AccessiblePropertiesConfigurer.class);
	/**
	 * Maps mode names of the superclass, such as SYSTEM_PROPERTIES_MODE_OVERRIDE, to their int
	 * values.
	 */
	private static final Constants constants = new Constants(PropertyPlaceholderConfigurer.class);
	
	/**
	 * Null until the first resolvePlaceholder call, so getProperties returns null before Spring
	 * has resolved anything.
	 */
	private Properties properties;
	
	private List<Resource> resources;
	
	private List<Resource> optionalLocation;
	
	private String applicationName;
	
	private String fileEncoding = "UTF-8";
	
	/**
	 * Mirrored by both mode setters so the value can be passed on to loadProperties.
	 */
	private int systemPropertiesMode = SYSTEM_PROPERTIES_MODE_FALLBACK;
	
	@Override
	public void setFileEncoding(String fileEncoding) {
		this.fileEncoding = fileEncoding;
	}
	
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setResources(List<Resource> resources) {
		this.resources = resources;
	}

	public void setOptionalLocation(List<Resource> optionalLocation) {
		this.optionalLocation = optionalLocation;
	}

	@Override
	public void setSystemPropertiesMode(int systemPropertiesMode) {
		super.setSystemPropertiesMode(systemPropertiesMode);
		this.systemPropertiesMode = systemPropertiesMode;
	}
	
	@Override
	public void setSystemPropertiesModeName(String systemPropertiesMode) {
		super.setSystemPropertiesModeName(systemPropertiesMode);
		// The name is translated with the same constants the superclass uses, so both copies hold
		// the same number.
		this.systemPropertiesMode = constants.asNumber(systemPropertiesMode).intValue();
	}
	
	@Override
	protected String resolvePlaceholder(String placeholder, Properties places) {
		// Only the first call builds; the Properties passed on later calls are not merged in.
		if (properties == null) {
			initProperties(places);
		}
		return properties.getProperty(placeholder);
	}
	
	protected void initProperties(Properties places) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The resources list must be set, since it is iterated without a null check.
			for (Resource resource : resources) {
				InputStream inputStream = resource.getInputStream();
				IOUtils.copy(inputStream, baos);
				// The newline stops a file whose last line has no line end from running into the
				// next file, e.g. "a=1" followed by "b=2" would otherwise read as "a=1b=2".
				baos.write('\n');					
				IOUtils.closeQuietly(inputStream);
			}
			
			if (optionalLocation != null) {
				for (Resource resource : optionalLocation) {
					if (resource.exists()) {
						InputStream inputStream = resource.getInputStream();
						IOUtils.copy(inputStream, baos);
						baos.write('\n');					
						IOUtils.closeQuietly(inputStream);
					} else {
						// A missing optional resource is only logged and does not stop loading.
						LOGGER.info("Optional resource " + resource.getFilename() + " does not exist");
					}
				}
			}
			
			baos.flush();
			baos.close();
			
			properties = ClientApplicationProperties.loadProperties(
							applicationName,
							new ByteArrayInputStream(baos.toByteArray()),
							fileEncoding,
							systemPropertiesMode,
							null,
							places);
						
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
			// After any read or load failure the properties are empty, so every later lookup finds
			// no value.
			properties = new Properties();
		}
		LOGGER.info("Using properties: " + properties.stringPropertyNames());
	}

	public Properties getProperties() {
		return properties;
	}
	
	public File getSpecificFile() {
		return ClientApplicationProperties.getSpecificFile(applicationName);
	}
	
	
	
}
