/*
 * A context whose only configuration is the given resource, wrapped in a PreprocessableResource
 * together with the replacement pairs.
 */
package org.ralsarix.ee.spring;

import java.util.List;

import org.ralsarix.util.datatypes.Tupel;
import org.springframework.beans.BeansException;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.Resource;

/**
 * A ClasspathXmlApplicationContext which preprocesses the Spring configuration file by
 * doing some replacements eg necessary before starting.
 * 
 */
public class PreprocessableClasspathXmlApplicationContext extends
		ClassPathXmlApplicationContext {
	
	private Resource resource;
	
	private List<Tupel<String, String>> replacements;

	/**
	 * Does not refresh, so the caller must call refresh() before any bean is available.
	 */
	public PreprocessableClasspathXmlApplicationContext(Resource resource, List<Tupel<String, String>> replacements) throws BeansException {
		this.resource = resource;
		this.replacements = replacements;
	}

	@Override
	protected Resource[] getConfigResources() {
		// Called during refresh; each call builds a new wrapper around the same resource.
		return new Resource[]{new PreprocessableResource(resource, replacements)};
	}

}
