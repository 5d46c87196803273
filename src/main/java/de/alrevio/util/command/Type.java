/*
 * Column types ShpDbfWriter maps to xBaseJ dBASE field classes.
 */
package de.alrevio.util.command;

public enum Type {
			CHAR,
			DATE, 
			LOGICAL,
			MEMO, 
			NUM, 
			FLOAT, 
			PICTURE;
		}
