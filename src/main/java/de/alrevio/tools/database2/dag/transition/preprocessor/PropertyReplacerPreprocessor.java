/*
 * Replaces each {key} placeholder in the input with a value from a map that setProperties fills by
 * reading its iterator as alternating keys and values. Text outside placeholders is copied
 * unchanged, and a placeholder whose key has no value is kept as written.
 */
package de.alrevio.tools.database2.dag.transition.preprocessor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Preprocessor for replacing property values. {property} will be replaced by the value set via
 * {@link #setProperties(Iterator)}. If there is no entry for the property, the placeholder stays unchanged.
 */
public class PropertyReplacerPreprocessor implements Preprocessor {
	
	private static final Pattern PATTERN;
	
	static{
		// The reluctant group makes "{a}x{b}" yield two placeholders, a and b, instead of one
		// spanning both.
		PATTERN = Pattern.compile("\\{(.*?)\\}");
	}

	private Map<String, String> replacements;
	
	public void setProperties(Iterator<String> propertyIterator){
		replacements = new HashMap<String, String>();
		while (propertyIterator.hasNext()){
			String key = propertyIterator.next();
			// A trailing key with no following value is dropped.
			if (propertyIterator.hasNext()){
				String value = propertyIterator.next();
				replacements.put(key, value);
			}
		}
	}
	
	@Override
	public String preprocess(String input) throws IOException {
		Matcher matcher = PATTERN.matcher(input);
		
		StringBuilder sb = new StringBuilder();
		
		int index = 0;
    while (matcher.find()) {
    		int start =	matcher.start();
    		sb.append(input.substring(index, start));
    		
    		String key = matcher.group(1);
    		// replacements stays null until setProperties has run, so that call has to come first.
    		String value = replacements.get(key);
    		if (value == null){
    			sb.append(matcher.group());
    		} else {
    			sb.append(value);
    		}
    		
    		index = matcher.end();
    }
    sb.append(input.substring(index, input.length()));
    return sb.toString();
	}

}
