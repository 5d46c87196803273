/*
 * Supplies the regions in which encoding statements are ignored: SQL line comments from "--" to a
 * newline, and double- or single-quoted strings, where a backslash before the quote keeps the
 * string open.
 */
package de.alrevio.tools.database2.dag.transition.preprocessor;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract  class AbstractDefaultEncodingPreprocessor extends AbstractEncodingPreprocessor{
	private static final Set<DisablingDescriptor> DISABLERS;
	
	static{
		Set<DisablingDescriptor> tempDisablers = new LinkedHashSet<DisablingDescriptor>();
		tempDisablers.add(new DisablingDescriptor("--", "\n"));
		tempDisablers.add(new DisablingDescriptor("\"", "\"", "\\"));
		tempDisablers.add(new DisablingDescriptor("'", "'", "\\"));
		DISABLERS = Collections.unmodifiableSet(tempDisablers);
	}
	
	@Override
	protected Set<DisablingDescriptor> getDisablingDescriptors() {
		return DISABLERS;
	}
}
