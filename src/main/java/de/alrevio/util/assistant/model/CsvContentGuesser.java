/*
 * Swing action that guesses encoding, delimiter and text quote for the file in a FileField and
 * writes them into three StringFields; CsvColumnManager later reads the settings back through its
 * getters. The action is enabled only while the file field holds an existing regular file. A guess
 * reads up to 10000 bytes, takes the first of UTF-8, ISO-8859-1 and Cp1252 whose decoding contains
 * one of the listed umlaut characters, else the platform charset, then picks the earliest quote
 * and delimiter characters.
 */
package de.alrevio.util.assistant.model;

import de.alrevio.util.message.MessageResolver;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import javax.swing.AbstractAction;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;

public class CsvContentGuesser extends AbstractAction {

	private static final long serialVersionUID = -3617220554468651051L;

	private StringField encodingField, delimiterField, textQuoteField;

	private FileField fileField;

	private File file;

	private String encodingGuess;
	
	private Character delimiterGuess, textQuoteGuess;
	
	public CsvContentGuesser(FileField fileField, StringField encodingField, StringField delimiterField, StringField textQuoteField, MessageResolver messageResolver) {
		super(messageResolver.resolveMessage("buttons.guess"));
		this.fileField = fileField;
		this.encodingField = encodingField;
		this.delimiterField = delimiterField;
		this.textQuoteField = textQuoteField;
		
		// Runs once for the initial file and again on every file-field change, also refreshing the
		// cached file.
		setEnabledState();
		
		this.fileField.addValueChangeListener(new ValueChangeListener() {
			
			@Override
			public void valueChanged(ValueChangeEvent e) {
				setEnabledState();
			}
		});
	}
	
	private void setEnabledState() {
		// actionPerformed works on this cached reference, not on the field directly.
		this.file = fileField.getValue();
		
		setEnabled(this.file != null && this.file.isFile());
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if(file != null) {
			boolean foundIso = false, foundUtf8 = false;
			try {
				FileInputStream input = new FileInputStream(file);
				byte[] bytes = new byte[10000];
				int bytesRead = input.read(bytes);
				input.close();
				
				char[] delims = new char[]{',', ';', '|'};
				char[] quotes = new char[]{'"', '\''};
				
				String content = null;

				char[] special = new char[]{'ä', 'ö', 'ü', 'Ä', 'Ö', 'Ü', 'ß'};

				// Invalid UTF-8 sequences decode to replacement characters, so this check succeeds
				// only for umlauts actually encoded as UTF-8.
				String decoded = new String(bytes, 0, bytesRead, "UTF-8");

				for (char c : special) {
					if (decoded.indexOf(c) >= 0) {
						content = decoded;
						encodingGuess = "UTF-8";
						break;
					}
				}

				if (content == null) {
					decoded = new String(bytes, 0, bytesRead, "ISO-8859-1");
					for (char c : special) {
						if (decoded.indexOf(c) >= 0) {
							content = decoded;
							encodingGuess = "ISO-8859-1";
							break;
						}
					}
				}

				if (content == null) {
					decoded = new String(bytes, 0, bytesRead, "Cp1252");
					for (char c : special) {
						if (decoded.indexOf(c) >= 0) {
							content = decoded;
							encodingGuess = "Cp1252";
							break;
						}
					}
				}

				if(content == null) {
					content = new String(bytes, 0, bytesRead, Charset.defaultCharset());
					encodingGuess = Charset.defaultCharset().name();
				}
				
				// The earliest quote character in the sample wins.
				Integer minIndex = null;
				for(char c : quotes) {
					int index = content.indexOf(c);
					if(index >= 0 && (minIndex == null || index < minIndex)) {
						textQuoteGuess = c;
						minIndex = index;
					}
				}
				
				minIndex = null;
				// Earliest delimiter wins: for the sample id;"a,b" the semicolon at index 2 beats
				// the comma at 5.
				for(char c : delims) {
					int index = content.indexOf(c);
					if(index >= 0 && (minIndex == null || index < minIndex)) {
						delimiterGuess = c;
						minIndex = index;
					}
				}
				
				// These defaults apply when the sample holds none of the candidates.
				if(delimiterGuess == null) {
					delimiterGuess = ';';
				}
				
				if(textQuoteGuess == null) {
					textQuoteGuess = '"';
				}
			} catch(IOException e1) {
			}
			// With the cache cleared, a repeated click just rewrites the stored guesses until the
			// file field changes again.
			file = null;
		} 
		delimiterField.setValue(String.valueOf(delimiterGuess));
		textQuoteField.setValue(String.valueOf(textQuoteGuess));
		encodingField.setValue(encodingGuess);
	}
	
	public File getFile() {
		return fileField.getValue();
	}
	
	public String getEncoding() {
		return encodingField.getValue();
	}
	
	public char getDelim() {
		String value = delimiterField.getValue();
		// The delimiter must be exactly one character; empty or longer input throws, which
		// CsvColumnManager.execute reports as false.
		if(StringUtil.isEmpty(value) || value.length() > 1) {
			throw new RuntimeException("Csv Trennzeichen muss genau ein Zeichen sein");
		}
		return value.charAt(0);
	}

	public char getTextQuote() {
		String value = textQuoteField.getValue();
		// An empty text quote is allowed and is returned as the NUL character.
		if(StringUtil.isEmpty(value)) {
			return '\0';
		}
		if(value.length() > 1) {
			throw new RuntimeException("Csv Textmaske muss genau ein Zeichen sein");
		}
		return value.charAt(0);
	}
}
