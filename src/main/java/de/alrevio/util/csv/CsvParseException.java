/*
 * Checked exception that carries a CSV row number and also shows it in its message.
 */
package de.alrevio.util.csv;

public class CsvParseException extends Exception {

	private static final long serialVersionUID = 8578469537229708381L;
	
	private int line;
	
	public CsvParseException(int line) {
		super("Invalid line: " + line);
		this.line = line;
	}
	
	public int getLine() {
		return this.line;
	}

}
