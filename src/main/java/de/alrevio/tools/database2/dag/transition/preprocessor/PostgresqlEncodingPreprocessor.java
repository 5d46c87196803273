package de.alrevio.tools.database2.dag.transition.preprocessor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The position in the dump has an influence on the correct encoding of the iso-stuff
 */
public class PostgresqlEncodingPreprocessor extends  AbstractDefaultEncodingPreprocessor{
	
	private static final Pattern PATTERN; 
	
	static{
		// Matches statements such as SET client_encoding = 'LATIN1'; in any letter case.
		PATTERN = Pattern.compile("SET\\s*CLIENT_ENCODING\\s*=\\s*\\'.*\\'\\s*;", Pattern.CASE_INSENSITIVE);
	}
	
	@Override
	protected String extractEncoding(Matcher matcher) {
		String encoder = matcher.group();
		// Takes the text between the first and last quote, so 'LATIN1' gives LATIN1.
		int index = encoder.indexOf('\'');
		int lastIndex = encoder.lastIndexOf('\'');
		return encoder.substring(index + 1, lastIndex);
	}

	@Override
	protected Pattern getPattern() {
		return PATTERN;
	}
}
