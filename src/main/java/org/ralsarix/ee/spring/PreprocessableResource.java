package org.ralsarix.ee.spring;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.ralsarix.util.datatypes.Tupel;
import org.springframework.core.io.AbstractResource;
import org.springframework.core.io.Resource;

/**
 * A resource that reads another one as UTF-8 text and replaces in it every occurrence of each
 * first element by its second element, in the order of the list.
 */
public class PreprocessableResource extends AbstractResource {

	private Resource resource;

	private List<Tupel<String, String>> replacements;

	public PreprocessableResource(Resource resource, List<Tupel<String, String>> replacements) {
		this.resource = resource;
		this.replacements = replacements;
	}

	@Override
	public String getDescription() {
		return "preprocessed " + resource.getDescription();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		String text;
		try (InputStream in = resource.getInputStream()) {
			text = IOUtils.toString(in, StandardCharsets.UTF_8);
		}
		for (Tupel<String, String> replacement : replacements) {
			text = text.replace(replacement.getElement1(), replacement.getElement2());
		}
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}
}
