/*
 * Dropdown that maps a CSV header column to a named slot, found through case-insensitive patterns.
 * setColumns fills the choices from a header line and preselects the first column a pattern
 * matches; an optional field puts a placeholder at index 0, and getRealValue returns null while
 * that entry or nothing is selected. createRegex builds an anchored alternation from plain names,
 * and the coordinate helpers supply one for X and Y titles.
 */
package de.alrevio.util.assistant.model;

import de.alrevio.util.assistant.editor.DropdownEditor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.ToStringNameGenerator;

public class CsvColumnChoiceField extends ChoiceField<String> {

	private Serializable canonicalName;

	private List<Pattern> regex;

	private boolean optional;

	private boolean showAsterix;

	public CsvColumnChoiceField(String title, Serializable canonicalName, String regex, boolean optional) {
		this(title, canonicalName, Collections.singletonList(regex), optional);
	}

	public CsvColumnChoiceField(String title, Serializable canonicalName, List<String> regex, boolean optional) {
		this(title, canonicalName, regex, optional, !optional);
	}

	public CsvColumnChoiceField(String title, Serializable canonicalName, String regex, boolean optional, boolean showAsterix) {
		this(title, canonicalName, Collections.singletonList(regex), optional, showAsterix);
	}

	public CsvColumnChoiceField(String title, Serializable canonicalName, List<String> regex, boolean optional, boolean showAsterix) {
		// Until setColumns runs, the only choice is a single null entry, labelled through the
		// given ToStringNameGenerator.
		super(title, new String[]{null}, new ToStringNameGenerator("_nicht verfügbar"));
		this.canonicalName = canonicalName;
		// With no patterns, the canonical name itself becomes an anchored pattern, so
		// canonicalName must then be non-null.
		List<String> toParse = regex == null ? Collections.singletonList("^" + canonicalName.toString() + "$") : regex;
		// Patterns that fail to compile are dropped; an empty list means setColumns never
		// preselects anything.
		this.regex = toParse.stream().map(s -> {
			try {
				return Pattern.compile(s, Pattern.CASE_INSENSITIVE);
			} catch(Exception ex) {
				return null;
			}
		}).filter(p -> p != null).collect(Collectors.toList());
		this.optional = optional;
		this.showAsterix = showAsterix;
	}

	public void setColumns(List<String> line) {

		// opt shifts columns by one for the placeholder: header [id, x, y] on an optional field
		// gives [placeholder, id, x, y].
		int opt = optional ? 1 : 0;

		String[] choices = new String[line.size() + opt];

		if(opt == 1) {
			choices[0] = "_nicht verwendet";
		}

		int i = opt;
		String matched = null;

		for(String column : line) {
			choices[i++] = column;
		}

		// Patterns are tried in order and the first with any match wins; within a pattern the null
		// check skips later columns, so the leftmost match is kept.
		for(Pattern reg : regex) {
			for(String column : line) {

				if (matched == null) {
					Matcher matcher = reg.matcher(column);

					if (matcher.matches()) {
						matched = column;
					}

					// The normalized form is only used for matching; the original column text is
					// what gets selected.
					String normalized = StringUtil.normalize(column);

					matcher = reg.matcher(normalized);

					if (matcher.matches()) {
						matched = column;
					}
				}
			}
			if(matched != null)
				break;
		}

		// Choices are replaced first so the matched column is already an option when the value
		// event fires; with no match the previous value stays.
		setChoices(choices);
		if (matched != null) {
			setValue(matched);
		}
	}

	public Serializable getCanonicalName() {
		return canonicalName;
	}

	/**
	 * The cast holds because every constructor installs a DropdownEditor through ChoiceField.
	 */
	public Integer getSelectedIndex() {
		@SuppressWarnings("unchecked")
		DropdownEditor<String> editor = (DropdownEditor) getEditor();
		return editor.getSelectedIndex();
	}

	@Override
	public String getTitle() {
		String title = super.getTitle();
		if(showAsterix) {
			title = title + "*";
		}
		return title;
	}

	public String getRealValue() {
		// For an optional field, index 0 is the placeholder, so it and a null index both mean no
		// column.
		if(optional) {
			Integer selected = getSelectedIndex();
			if(selected == null || selected == 0) {
				return null;
			}
		}
		return getValue();
	}

	public static String createRegex(String ... regs) {
		// Null here makes the constructors fall back to the canonical name.
		if(regs.length == 0) {
			return null;
		}
		// Each name adds four quoted alternatives: itself, itself plus a literal asterisk, its
		// normalized form and that plus an asterisk, so "x" matches exactly x or x*.
		StringBuilder sb = new StringBuilder("^(?:");
		List<String> regList = new ArrayList<>(regs.length * 2);
		for(String reg : regs) {
			regList.add(reg);
			regList.add(reg + "*");

			String reg2 = StringUtil.normalize(reg);
			regList.add(reg2);
			regList.add(reg2 + "*");
		}
		String chain = StringUtil.implode(regList, "|", new NameGenerator<String>() {
			@Override
			public String getName(String text) {
				return Pattern.quote(text);
			}
		});
		sb.append(chain).append(")$");
		return sb.toString();
	}

	public static String createRegexForXCoordinate() {
		// Patterns are compiled case-insensitively, so these names also match X or LAT.
		return createRegex("x", "lon", "longitude", "wgsx", "xwgs", "Haus-Koordinate-X", "GCO X", "Koordinate x");
	}

	public static String createRegexForYCoordinate() {
		return createRegex("y", "lat", "latitude", "wgsy", "ywgs", "Haus-Koordinate-Y", "GCO Y", "Koordinate y");
	}
}
