package de.alrevio.tools.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandLinePropertyParser {

	/**
	 * An argument starting with "-" opens a switch named without the dash; later plain arguments
	 * belong to it, and those before any switch are commands. Example: a -x 1 2 -y gives commands
	 * [a], x=[1, 2], y=[].
	 */
	public static CommandLineProperties parseProperties(String[] args) {
		List<String> commands = new ArrayList<String>();
		Map<String, List<String>> switches = new HashMap<String, List<String>>();
		String currentSwitch = null;
		for (String arg : args) {
			if (arg.startsWith("-")) {
				currentSwitch = arg.substring(1);
				// A repeated switch starts over with an empty list, dropping its earlier values.
				switches.put(currentSwitch, new ArrayList<String>());
			} else {
				if (currentSwitch == null) {
					commands.add(arg);
				} else {
					switches.get(currentSwitch).add(arg);
				}
			}
		}
		return new CommandLineProperties(commands, switches);
	}

	/**
	 * Splits on whitespace outside double quotes. An unquoted dash starts a switch, and the next
	 * token is its name. Example: run -f "a b" -v gives commands [run], f=[a b], v=[]. A dash
	 * inside a word also splits it: a-b gives command a and switch b.
	 */
	public static CommandLineProperties parseProperties(String propertyString) {
		List<String> commands = new ArrayList<String>();
		Map<String, List<String>> switches = new HashMap<String, List<String>>();

		// first tokens
		List<String> tokens = new ArrayList<String>();
		boolean quoteMode = false;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < propertyString.length(); i++) {
			char c = propertyString.charAt(i);
			if (!quoteMode && Character.isWhitespace(c)) {
				if (sb.length() > 0) {
					tokens.add(sb.toString());
					sb = new StringBuilder();
				}
				// whitespace outside quotes is dropped
			} else {
				switch (c) {
				case '"': {
					// quote mode
					if (quoteMode) {
						// closing quote, add the quoted token
						tokens.add(sb.toString());
						sb = new StringBuilder();
						quoteMode = false;
					} else {
						if (sb.length() > 0) {
							tokens.add(sb.toString());
							sb = new StringBuilder();
						}
						quoteMode = true;
					}
					break;
				}
				case '-': {
					// if quote mode, add -
					if (quoteMode) {
						sb.append(c);
					} else {
						// else add current buffered string and set generated
						// token to null
						if (sb.length() > 0) {
							tokens.add(sb.toString());
							sb = new StringBuilder();
						}
						// null marks a switch start, since no real token is ever null.
						tokens.add(null);
					}
					break;
				}
				default: {
					sb.append(c);
				}
				}
			}
		}
		// An unclosed quote still keeps its buffered text as the last token.
		if (sb.length() > 0) {
			tokens.add(sb.toString());
		}
		// Handle tokens
		boolean switchMode = false;
		String switchName = null;
		List<String> switchParams = null;
		for (String token : tokens) {
			if (token == null) {
				// a new switch starts
				if (switchMode) {
					// if switch is already created, add switch
					if (switchName != null) {
						if (switchParams == null) {
							// Switches without parameters map to an immutable empty list, which
							// getProperties turns into "true".
							switchParams = Collections.emptyList();
						}
						switches.put(switchName, switchParams);
						switchName = null;
						switchParams = null;
					}
				}
				// switching on switch mode
				switchMode = true;
				continue;
			} else {
				// token is not a new switch, can be name or parameter
				if (switchMode) {
					if (switchName == null) {
						// only name
						switchName = token;
						continue;
					}
					// is parameter
					if (switchParams == null) {
						switchParams = new ArrayList<String>();
					}
					switchParams.add(token);
					continue;
				}
				// is command
				commands.add(token);
			}

		}
		// add the last pending switch
		if (switchMode && switchName != null) {
			if (switchParams == null) {
				switchParams = Collections.emptyList();
			}
			switches.put(switchName, switchParams);
		}

		return new CommandLineProperties(commands, switches);
	}
}
