package org.ralsarix.util.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Collection;
import java.util.List;

import org.ralsarix.util.StringUtil;

/**
 * Writer für ein CSV-file.
 */
public class CsvWriter {
	private BufferedWriter writer;

	/**
	 * With delimMask 0, a field containing the delimiter is quoted instead of escaped.
	 */
	private char delim = ',';
	private char delimMask = 0;
	private Character text = '\"';
	private char textMask = '\"';
	/**
	 * Only used when textMask differs from text. With the defaults, quotes are doubled instead.
	 */
	private char textMaskMask = 0;
	private String lineSeparator = "\n";

	public CsvWriter(String file) throws FileNotFoundException, UnsupportedEncodingException {
		this( file, false );
	}

	public CsvWriter(String file, boolean append) throws FileNotFoundException, UnsupportedEncodingException {
		this( new FileOutputStream( file, append ), "UTF-8" );
	}

	public CsvWriter(File file) throws FileNotFoundException, UnsupportedEncodingException {
		this( new FileOutputStream( file ), "UTF-8" );
	}

	public CsvWriter(String file, String encoding) throws FileNotFoundException, UnsupportedEncodingException {
		this( new FileOutputStream( file ), encoding );
	}

	public CsvWriter(File file, String encoding) throws FileNotFoundException, UnsupportedEncodingException {
		this( new FileOutputStream( file ), encoding );
	}

	public CsvWriter(BufferedWriter writer) {
		this.writer = writer;
	}

	public CsvWriter(Writer writer) {
		this( new BufferedWriter( writer ) );
	}

	public CsvWriter(OutputStream os) throws UnsupportedEncodingException {
		this( new BufferedWriter( new OutputStreamWriter( os, "UTF-8" ) ) );
	}

	public CsvWriter(OutputStream os, String encoding) throws UnsupportedEncodingException {
		this( new BufferedWriter( new OutputStreamWriter( os, encoding ) ) );
	}

	/**
	 * @return the newline-symbol
	 */
	public String getLineSeparator() {
		return lineSeparator;
	}

	/**
	 * @param lineSeparator
	 *            the lineSeparator to set
	 */
	public void setLineSeparator(String lineSeparator) {
		this.lineSeparator = lineSeparator;
	}

	/**
	 * @return the delim
	 */
	public char getDelim() {
		return delim;
	}

	/**
	 * @param delim
	 *            the delim to set
	 */
	public void setDelim(char delim) {
		this.delim = delim;
	}

	/**
	 * @return the delimMask
	 */
	public char getDelimMask() {
		return delimMask;
	}

	/**
	 * @param delimMask
	 *            the delimMask to set
	 */
	public void setDelimMask(char delimMask) {
		this.delimMask = delimMask;
	}

	/**
	 * @return the text
	 */
	public char getText() {
		return text;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public void setText(Character text) {
		this.text = text;
	}

	/**
	 * @return the textMask
	 */
	public char getTextMask() {
		return textMask;
	}

	/**
	 * @param textMask
	 *            the textMask to set
	 */
	public void setTextMask(char textMask) {
		this.textMask = textMask;
	}

	/**
	 * @return the textMaskMask
	 */
	public char getTextMaskMask() {
		return textMaskMask;
	}

	/**
	 * @param textMaskMask
	 *            the textMaskMask to set
	 */
	public void setTextMaskMask(char textMaskMask) {
		this.textMaskMask = textMaskMask;
	}

	/**
	 * Synchronized so lines from several threads do not interleave. writeLines holds the lock for
	 * all of its lines.
	 */
	public synchronized void writeLine(List<String> list) throws IOException {
		boolean first = true;
		for (String string : list) {
			if (!first)
				writer.write( delim );
			else
				first = false;
			appendToken( writer, StringUtil.getNotNull( string ) );
		}
		// The default separator is "\n" on every platform.
		writer.write( lineSeparator );
	}

	private void appendToken(Writer writer, String string) throws IOException {
		// Quoting wins over delimiter escaping. A field needing both is only quoted.
		if (isMaskText( string ))
			writer.write( maskText( string ) );
		else if (isMaskDelims( string ))
			writer.write( maskDelims( string ) );
		else
			writer.write( string );
	}

	/**
	 * Checks if a string contains a delimiter which have to be masked
	 * 
	 * @param string
	 *            the string to check
	 * @return <code>true</code> if the string contains an unmasked delimiter
	 */
	protected boolean isMaskDelims(String string) {
		boolean maskdelims = false;
		char chars[] = string.toCharArray();
		for (int i = 0 ; i < chars.length ; i++) {
			char c = chars[i];
			if (c == delim && delimMask != 0) {
				maskdelims = true;
				break;
			}
		}
		return maskdelims;
	}

	/**
	 * Checks if a string has to be masked
	 * 
	 * @param string
	 *            the string to mask
	 * @return <code>true</code> if the string has to be masked or
	 *         <code>false</code> otherwise.
	 */
	protected boolean isMaskText(String string) {
		boolean masktext = false;
		char chars[] = string.toCharArray();
		for (int i = 0 ; i < chars.length ; i++) {
			char c = chars[i];
			switch (c) {
				case '\n':
				case '\r':
					masktext = true;
					// Pushing i past the end ends the for loop. The break only leaves the switch.
					i = chars.length + 1; // terminate loop
					break;

				default:
					if (c == delim) {
						if (delimMask == 0) {
							masktext = true;
							i = chars.length + 1; // terminate loop
						}
					}
					else if (text != null && c == text) {
						masktext = true;
						i = chars.length + 1; // terminate loop
					}
					else if (c == delimMask) {
						masktext = true;
						i = chars.length + 1; // terminate loop
					}
					break;
			}
		}
		return masktext;
	}

	/**
	 * Masks a string with text delimiter and escape any delimiter in the text
	 * 
	 * @param string
	 *            the string to mask
	 * @return the masked string
	 */
	private String maskText(String string) {
		char chars[] = string.toCharArray();
		StringBuffer sb = new StringBuffer( chars.length + 2 );
		sb.append( text );
		for (char c : chars) {
			// Example with defaults: say "hi" becomes "say ""hi""".
			if (c == text)
				sb.append( textMask );
			else if (c == textMask)
				sb.append( textMaskMask );
			sb.append( c );
		}
		sb.append( text );
		return sb.toString();
	}

	/**
	 * escapes all occurances of a delimiter
	 * 
	 * @param string
	 *            the string to escape all delimiters in
	 * @return the escaped string
	 */
	private String maskDelims(String string) {
		char chars[] = string.toCharArray();
		StringBuffer sb = new StringBuffer( chars.length + 2 );
		for (char c : chars) {
			// Example with delim ',' and delimMask '\\': a,b becomes a\,b.
			if (c == delim)
				sb.append( delimMask );
			sb.append( c );
		}
		return sb.toString();
	}

	public synchronized void flush() throws IOException {
		writer.flush();
	}

	public synchronized void close() throws IOException {
		this.writer.close();
	}

	public synchronized void writeLines(Collection<List<String>> lines) throws IOException {
		for (List<String> line : lines) {
			writeLine( line );
		}
	}
}
