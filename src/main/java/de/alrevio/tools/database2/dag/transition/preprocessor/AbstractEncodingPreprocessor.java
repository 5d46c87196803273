/*
 * Re-decodes SQL text so that encoding statements, found by the subclass pattern, switch the
 * charset for the text after them. preprocess scans left to right, alternating between the next
 * statement and the next region opened by a disabling descriptor. Each copied chunk is turned into
 * bytes with the platform default charset and decoded with the encoding in force. Honoured
 * statements are left out of the output.
 */
package de.alrevio.tools.database2.dag.transition.preprocessor;

import java.io.UnsupportedEncodingException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Re-decodes the input according to encoding statements found by the concrete pattern,
 * skipping regions enclosed by disabling descriptors
 */
public abstract class AbstractEncodingPreprocessor implements Preprocessor {

	public String preprocess(String input) throws UnsupportedEncodingException  {
		StringBuilder sb = new StringBuilder();
		
		Matcher matcher = getPattern().matcher(input);

		// Encoding in force until the first honoured statement; it also applies to quoted and
		// commented chunks.
		String encoding = "UTF-8";
		
		int index = 0;
		int inputLength = input.length();
		
		Set<DisablingDescriptor> disablingDescriptors = getDisablingDescriptors();
		
		while (true){
			matcher.region(index, inputLength);
			int nextMatch = matcher.find() ? matcher.start() : inputLength;
			
			int nextDisabling = inputLength;
			DisablingDescriptor disablingDescriptor = null;
			
			// The earliest opener wins; on a tie the descriptor met first in iteration order is
			// kept, because the comparison is strict.
			for (DisablingDescriptor iterDisablingDescriptor : disablingDescriptors){
				int nextOpen = input.indexOf(iterDisablingDescriptor.getOpener(), index);
				if (nextOpen >= 0 && nextOpen < nextDisabling){
					nextDisabling = nextOpen;
					disablingDescriptor = iterDisablingDescriptor;
				}
			}
			
			// An opener at or before the statement wins, so "-- SET CLIENT_ENCODING = 'LATIN1';"
			// is copied as comment text and does not change the encoding.
			if (nextMatch < nextDisabling){
				// encoding operator
				sb.append(new String(input.substring(
						index, nextMatch).getBytes(), encoding));
				// The new encoding affects only text after the statement; text before it has
				// already been decoded with the old one.
				encoding = extractEncoding(matcher);
				index = nextMatch + matcher.group().length();
			} else {
				// opening disabling descriptor
				if (disablingDescriptor != null){
					// The closer search starts after the opener, so an opening quote cannot close
					// its own region.
					int currentIndex = index + disablingDescriptor.getOpener().length();
					while (true){
						int cIndex = input.indexOf(disablingDescriptor.getCloser(), currentIndex);
						if (cIndex < 0){
							// end of file
							sb.append(new String(input.substring(
									index, inputLength).getBytes(), encoding));
							return sb.toString();
						} else {
							// found closer
							if (disablingDescriptor.getEscaper() != null){
								// check for "\"
								String possibleEscaper = input.substring(Math.max(cIndex - disablingDescriptor.getEscaper().length(), 0), cIndex);
								// A closer directly preceded by the escaper, as in \" inside a
								// double-quoted string, is skipped, and the search resumes one
								// character later.
								if (possibleEscaper.equals(disablingDescriptor.getEscaper())){
									// escaper before -> continue to next closer
									currentIndex = cIndex + 1;
									continue;
								}
							}
							// The chunk runs from index, so any text before the opener is decoded
							// together with the region.
							int nIndex = cIndex + disablingDescriptor.getCloser().length();
							sb.append(new String(input.substring(
									index, nIndex).getBytes(), encoding));
							index = nIndex;
							break;
						}
					}
				} else {
					// end of file
					sb.append(new String(input.substring(
							index, inputLength).getBytes(), encoding));
					break;
				}
			}
		}
		
		return sb.toString();
	}

	protected abstract Pattern getPattern();

	protected abstract String extractEncoding(Matcher matcher);

	protected abstract Set<DisablingDescriptor> getDisablingDescriptors();

	protected static class DisablingDescriptor{
		private String opener;
		private String closer;
		private String escaper;
		
		public DisablingDescriptor(String opener, String closer, String escaper) {
			this.opener = opener;
			this.closer = closer;
			this.escaper = escaper;
		}
		
		public DisablingDescriptor(String opener, String closer) {
			this(opener, closer, null);
		}
		
		public DisablingDescriptor(String openerCloser) {
			this(openerCloser, openerCloser);
		}

		public String getOpener() {
			return opener;
		}
		
		public String getCloser() {
			return closer;
		}
		
		public String getEscaper() {
			return escaper;
		}
	}
	
}
