/*
 * A selection list with a search field on top that narrows the shown entries as the user types.
 * The given values are copied into a private list, sorted by the text that subclasses supply via
 * getString, and put into the list model. Each edit of the search text rebuilds the model from
 * that copy, keeping only entries whose text contains the typed text, with '*' acting as a
 * wildcard. When emptyItem is set, a null entry heads the list, is rendered as a blank, and is
 * dropped from a selection of more than one entry.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.util.StringComparator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class FilteredListSelectorPane<T> extends JPanel {

	private static final long serialVersionUID = -2532929086847103346L;

	/**
	 * The filter input; every document change in it triggers filter().
	 */
	private JTextField search;
	private JList list;
	/**
	 * Sorted copy of all values, with a leading null when emptyItem is set; the list model only
	 * ever holds a subset of it.
	 */
	private List<T> data;
	private boolean emptyItem;

	public FilteredListSelectorPane(Collection<T> data, boolean emptyItem, int visibleRowCount, int selectionMode) {
		super(new BorderLayout());
		buildLayout(visibleRowCount);
		list.setSelectionMode(selectionMode);
		this.emptyItem = emptyItem;
		setValues(data);
	}

	public FilteredListSelectorPane(Collection<T> data, boolean emptyItem, int visibleRowCount) {
		this(data, emptyItem, visibleRowCount, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	public FilteredListSelectorPane(int selectionMode) {
		this(new ArrayList<T>(), false, 10, selectionMode);
	}

	/**
	 * Text for an entry, used for display, sorting and matching.
	 */
	protected abstract String getString(T t);

	private void buildLayout(int visibleRowCount) {
		search = new JTextField(10);
		search.getDocument().addDocumentListener(new SearchListener());
		add(search, BorderLayout.NORTH);

		list = new JList(new DefaultListModel());
		list.setVisibleRowCount(visibleRowCount);
		list.setCellRenderer(new AbstractListCellRenderer<T>() {

			// The blank text keeps the null entry's row at a normal height instead of rendering an
			// empty string.
			@Override
			protected String getStringFromValue(T value, Date date) {
				if (emptyItem && value == null) {
					return " ";
				}
				return FilteredListSelectorPane.this.getString(value);
			}

			@Override
			protected Color getColorOfBg(T value, Date date, boolean isSelected) {
				if (isSelected) {
					return PeppergisConstants.SELECTION_COLOR;
				} else {
					return super.getColorOfBg(value, date, isSelected);
				}
			}
		});
		add(new JScrollPane(list));
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The search field is made read-only rather than disabled, so its text stays readable.
		super.setEnabled(enabled);
		search.setEditable(enabled);
		list.setEnabled(enabled);
	}

	@Override
	public synchronized void addFocusListener(FocusListener l) {
		super.addFocusListener(l);
		search.addFocusListener(l);
	}

	@Override
	public synchronized void removeFocusListener(FocusListener l) {
		super.removeFocusListener(l);
		search.removeFocusListener(l);
	}

	private class SearchListener implements DocumentListener {

		@Override
		public void insertUpdate(DocumentEvent e) {
			filter();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			filter();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			filter();
		}

	}

	/**
	 * Clears the model and re-adds, in sorted order, each entry of data that passes isToAdd; a
	 * blank search text yields the pattern ".*.*", which keeps everything.
	 */
	private void filter() {
		String f = search.getText();
		Pattern pattern = createrPattern(f);
		DefaultListModel dlm = (DefaultListModel) list.getModel();
		dlm.clear();
		for (T t : data) {
			if (isToAdd(t, pattern)) {
				dlm.addElement(t);
			}

		}

		afterFilter();
	}

	/**
	 * Hook called after every refilter; does nothing here.
	 */
	protected void afterFilter() {
	}

	/**
	 * The whole lowercased text must match, which works as a contains-test because the pattern is
	 * wrapped in ".*".
	 */
	protected boolean isToAdd(T t, Pattern pattern) {
		Matcher matcher = pattern.matcher(getString(t).toLowerCase());
		return matcher.matches();
	}

	/**
	 * Builds a regex from the search text: '*' becomes ".*", letters and digits are lowercased,
	 * and any other character is escaped with a backslash. For example, "Ab-1" becomes ".*ab\-1.*"
	 * and "a*c" becomes ".*a.*c.*".
	 */
	private Pattern createrPattern(String f) {
		String text = "*" + f + "*";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '*') {
				sb.append(".*");
			} else {
				if (Character.isLetter(c) || Character.isDigit(c)) {
					sb.append(Character.toLowerCase(c));
				} else {
					sb.append("\\").append(c);
				}
			}
		}
		return Pattern.compile(sb.toString());
	}

	public List<T> getSelectedValues(boolean clear) {
		Object[] s = list.getSelectedValues();
		List<T> selected = new ArrayList<T>(s.length);
		for (Object o : s) {
			selected.add((T) o);
		}
		// With several entries chosen, the blank entry is dropped; selected alone, it is returned
		// as a single null.
		if (emptyItem && selected.size() > 1) {
			selected.remove(null);
		}
		if (clear) {
			list.clearSelection();
		}
		return selected;
	}

	/**
	 * Replaces all values and clears the selection; the model is filled with every value, whatever
	 * is still in the search field.
	 */
	public synchronized void setValues(Collection<T> ts) {
		data = new ArrayList<T>(ts);
		Collections.sort(data, new StringComparator<T>(true) {

			@Override
			protected String getString(T o) {
				return FilteredListSelectorPane.this.getString(o);
			}
		});
		if (emptyItem) {
			data.add(0, null);
		}
		list.clearSelection();
		DefaultListModel dlm = (DefaultListModel) list.getModel();
		dlm.clear();
		for (T t : data) {
			dlm.addElement(t);
		}
	}

	public void clearSelection() {
		// Emptying a non-empty search text fires removeUpdate, which refilters the list to show
		// everything.
		search.setText(null);
		list.clearSelection();
	}
}
