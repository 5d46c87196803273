package org.ralsarix.util.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Read csv-files
 */
public class CsvReader {
	public static final Character DEFAULT_DELIM = ',';
	public static final Character DEFAULT_DELIM_MASK = 0;
	public static final Character DEFAULT_TEXT = '\"';
	public static final Character DEFAULT_TEXT_MASK = '\"';

	private BufferedReader reader;

	private Character delim = DEFAULT_DELIM;
	private Character delimMask = DEFAULT_DELIM_MASK;
	private Character text = DEFAULT_TEXT;
	private Character textMask = DEFAULT_TEXT_MASK;
	private int lineCount = 0;
	private boolean trim = false;

	public CsvReader(String file) throws FileNotFoundException, UnsupportedEncodingException {
		this(new FileInputStream(file), "UTF-8");
	}

	public CsvReader(File file) throws FileNotFoundException, UnsupportedEncodingException {
		this(new FileInputStream(file), "UTF-8");
	}

	public CsvReader(String file, String encoding) throws FileNotFoundException, UnsupportedEncodingException {
		this(new FileInputStream(file), encoding);
	}

	public CsvReader(File file, String encoding) throws FileNotFoundException, UnsupportedEncodingException {
		this(new FileInputStream(file), encoding);
	}

	public CsvReader(BufferedReader reader) {
		this.reader = reader;
	}

	public CsvReader(InputStream is) throws UnsupportedEncodingException {
		this(new BufferedReader(new InputStreamReader(is,"UTF-8")));
	}

	public CsvReader(InputStream is, String encoding) throws UnsupportedEncodingException {
		this(new BufferedReader(new InputStreamReader(is,encoding)));
	}

	public CsvReader(Reader reader) {
		this(new BufferedReader(reader));
	}

	public Character getDelim() {
		return this.delim;
	}

	public void setDelim(Character delim) {
		this.delim = delim;
	}

	public Character getDelimMask() {
		return this.delimMask;
	}

	public void setDelimMask(Character delimMask) {
		this.delimMask = delimMask;
	}

	public Character getText() {
		return this.text;
	}

	public void setText(Character text) {
		this.text = text;
	}

	public Character getTextMask() {
		return this.textMask;
	}

	public void setTextMask(Character textMask) {
		this.textMask = textMask;
	}

	/**
	 * reads the next line from file.
	 * 
	 * 
	 * @return the line as a list of all tokens found in the line. If the
	 *         end-of-stream is reached, null is returned.
	 * @throws IOException
	 *             when an I/O-error occurs
	 */
	public List<String> readLine() throws IOException {
		Tupel<List<String>, String> line = readLineWithSource();
		return line == null ? null : line.getElement1();
	}

	/**
	 * reads the next line with its source from file.
	 * 
	 * 
	 * @return a pair: first=the line as a list of all tokens found in the line,
	 *         second=the line as original String. If the end-of-stream is
	 *         reached, null is returned.
	 * @throws IOException
	 *             when an I/O-error occurs
	 */
	public Tupel<List<String>, String> readLineWithSource() throws IOException {
		String s = reader.readLine();
		if (s == null)
			return null;
		// Counts physical lines, including the extra lines a quoted field spans.
		lineCount++;
		char chars[] = s.toCharArray();
		int state = 0;
		List<String> list = new ArrayList<String>();
		StringBuilder token = new StringBuilder();
		StringBuilder sourceBuilder = new StringBuilder( s );

		int i = 0;
		while (state > -1) {
			// c is null once the current line is used up. State 0 then closes the last token, and
			// state 2 continues on the next line.
			Character c = i >= chars.length ? null : chars[i++];
			switch (state) {
				case 0:
					// An empty line yields a list with one empty token.
					if (c == null) {
						// Trimming applies to the whole token, including text that was inside
						// quotes.
						list.add( trim ? token.toString().trim() : token.toString());
						state = -1;
						break;
					}
					char cValue = c.charValue();
					// Example with defaults: a,"b,c",d gives [a, b,c, d].
					if (delim != null && cValue == delim) {
						list.add( trim ? token.toString().trim() : token.toString());
						token.setLength( 0 );
					}
					else if (text != null && cValue == text) {
						state = 2;
					}
					else if (delimMask != null && cValue == delimMask) {
						state = 1;
					}
					else {
						token.append( c );
					}
					break;

				case 1:
					// The character after delimMask is taken literally, even if it is the
					// delimiter or the text char.
					token.append( c );
					state = 0;
					break;

				case 2:
					// A quoted field can go past the line end. The break is kept as '\n' in both
					// the token and the source. End of stream inside quotes throws.
					if (c == null) {
						token.append( '\n' );
						sourceBuilder.append( "\n" );
						s = reader.readLine();
						lineCount++;
						if (s == null)
							throw new IOException( "Unexpected end of stream: " + token );
						sourceBuilder.append( s );
						chars = s.toCharArray();
						i = 0;
						break;
					}
					cValue = c.charValue();
					// When text and textMask are the same char (default '"'), a doubled quote
					// stands for one quote and a single quote closes the field. Example: "a""b"
					// gives a"b.
					if (text != null && textMask != null && text.charValue() == textMask.charValue() && cValue == text) {
						Character cNext = i >= chars.length ? null : chars[i];
						if (cNext == null || cNext.charValue() != text.charValue()) {
							state = 0;
						}
						else {
							state = 3;
						}
					}
					else if (text != null && cValue == text) {
						state = 0;
					}
					else if (textMask != null && cValue == textMask) {
						state = 3;
					}
					else {
						token.append( c );
					}
					break;

				case 3:
					token.append( c );
					state = 2;
					break;

				default:
					break;
			}
		}
		return new Tupel<List<String>,String>( list, sourceBuilder.toString() );
	}

	public void close() throws IOException {
		this.reader.close();
	}

	/**
	 * Liefert die Anzahl der bisher gelesenen Zeilen.
	 * 
	 * @return die Zeilennummer
	 */
	public int getCurrentLineCount() {
		return lineCount;
	}

	/**
	 * Returns a mapping for all headers from a csv-file.
	 * 
	 * @param headLine
	 *            the head-line from a csv-file
	 * @return a mapping for all headers from a csv-file. The key is the header
	 *         and the value is the zero-based position.
	 * @throws MultipleOccuranceOfHeadException
	 *             if there are multiple occurance of heads in the given head
	 *             line.
	 */
	public static Map<String, Integer> getHeaderMapping(List<String> headLine) throws IOException {
		// LinkedHashMap keeps the header order. All repeated names are gathered, sorted, before
		// the exception is thrown, so it lists every duplicate. For a duplicate, the map keeps the
		// last position.
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		int count = 0;
		SortedSet<String> multiHeads = new TreeSet<String>();
		for (String head : headLine) {
			if (map.containsKey( head ))
				multiHeads.add( head );
			map.put( head, count );
			count++;
		}
		if (!multiHeads.isEmpty())
			throw new MultipleOccuranceOfHeadException( multiHeads );

		return map;
	}

	/**
	 * checks if a given list of string, i.e when read via a
	 * {@link #readLine()}, is empty, i.e. all token are blank.
	 * 
	 * @param line
	 *            to check for emptiness
	 * @return <code>true</code> if the line is empty, <code>false</code> otherwise.
	 */
	public static boolean isLineEmpty(List<String> line) {
		// A line with no tokens counts as empty.
		for (String string : line) {
			if (!StringUtil.isBlank( string ))
				return false;
		}
		
		return true;
	}

	public boolean isTrim() {
		return trim;
	}

	public void setTrim(boolean trim) {
		this.trim = trim;
	}

	public static class MultipleOccuranceOfHeadException extends IOException {
		private static final long serialVersionUID = -1315865533038108466L;

		private Collection<String> heads;

		public MultipleOccuranceOfHeadException(Collection<String> heads) {
			super("Multiple occurance of heads in csv: " + StringUtil.implode( heads, ", " ));
			this.heads = heads;
		}

		public Collection<String> getHead() {
			return heads;
		}
	}

}
