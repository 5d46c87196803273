/*
 * Checked exception that carries the set of mapped tags that matched no CSV header column, and
 * lists them comma-separated in its message.
 */
package de.alrevio.util.csv;

import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class CsvInvalidMappingException extends Exception {

	private static final long serialVersionUID = -6782144488467261022L;
	
	private Set<String> tags;
	
	public CsvInvalidMappingException(final Set<String> tags) {
		super("Unused tags: " + StringUtils.join(tags, ", "));
		this.tags = tags; 
	}
	
	public Set<String> getTags() {
		return this.tags;
	}
}
