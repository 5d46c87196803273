/*
 * Three ordering modes: lexical, none and numerical.
 */
package de.alrevio.util.resolver;

public enum Order {
	LEXICAL,NONE,NUMERICAL;
}
