/*
 * Loads the batch Spring context from the classpath and checks three things. A system property
 * replaces the configured OSM path, the parser is wired to the same connector bean the context
 * holds, and the placeholder configurer exposes the schema setting for the PostDirekt import.
 */
package de.alrevio.osm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.ralsarix.ee.spring.AccessiblePropertiesConfigurer;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class OsmContextTest {

	@Test
	public void batchContextWiresTheParserToThePostgresConnectorWithSettingsOverriddenBySystemProperties() {
		// The property is set before the context is built because placeholders are resolved while
		// the beans are created.
		System.setProperty("osm.path", "/data/bayern.osm");
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("spring/osm-context.xml")) {
			OsmXmlFileParser parser = (OsmXmlFileParser) context.getBean("osmXmlFileParser");
			assertSame(context.getBean("databasisPostgres"), parser.getDatabasis());
			assertEquals("/data/bayern.osm", parser.getPath());
			AccessiblePropertiesConfigurer config = (AccessiblePropertiesConfigurer) context.getBean("placeholderConfig");
			assertEquals("street_postdirekt", config.getProperties().getProperty("postdirekt.schema"));
		} finally {
			// Cleared in finally so that a failed assertion still does not leave the path set for
			// later tests in the same JVM.
			System.clearProperty("osm.path");
		}
	}
}
