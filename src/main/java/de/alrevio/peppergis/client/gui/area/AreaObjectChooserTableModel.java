/*
 * Backs a three-column Swing table of areas with a checkbox per row: column 0 is the selected
 * flag, column 1 the shortcut and column 2 the display name. Each id maps to a mutable (shortcut,
 * name, selected) triple in all, while searched and searchIds hold the rows currently shown, in
 * order. Those two normally share the triple objects of all, so ticking a shown row changes the
 * flag the selection getters read. setElements or insertElements load data, searchShortcut filters
 * it, and the bulk changes notify registered listeners with a whole-table event.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public class AreaObjectChooserTableModel implements TableModel {

	/**
	 * Every loaded area by id, in load order; its Boolean is the selected flag that
	 * getSelectedIds, getSelection and getNotSelectedIds read.
	 */
	private Map<Long, Tripel<String, String, Boolean>> all;
	private Map<Long, Tripel<String, String, Boolean>> searched;
	private long[] ids;
	/**
	 * Row-to-id index for the shown rows; getIdAt relies on it following the same order as
	 * searched.
	 */
	private List<Long> searchIds;
	private List<TableModelListener> tableModelListeners = new LinkedList<TableModelListener>();

	/**
	 * Last filter text, reapplied by refreshSearched and insertElements; the empty default shows
	 * every area.
	 */
	private String pattern = "";
	private String shortcutKey;
	private boolean singleSelection;
	/**
	 * Upper bound on ticked areas, or null for no limit; null also makes newly loaded areas start
	 * ticked.
	 */
	private Integer maxSelection;
	private Component parent;

	public AreaObjectChooserTableModel(String shortcutKey,
			boolean singleSelection, Integer maxSelection, Component parent) {
		super();
		this.shortcutKey = shortcutKey;
		this.singleSelection = singleSelection;
		this.maxSelection = maxSelection;
		this.parent = parent;
	}

	/**
	 * Orders the input by display name when the area.choose.sort property equals name (ignoring
	 * case and surrounding spaces, nulls sorting as empty), otherwise keeps the caller's order,
	 * then loads it and resets the shown rows to every area without reapplying pattern.
	 */
	private void orgTable(Collection<Tripel<Long, String, String>> areas) {
		String sortProperty = ModelEnviroment.getProperties().getProperty(
				"area.choose.sort");
		if (StringUtil.nullToEmpty(sortProperty).trim()
				.equalsIgnoreCase("name")) {
			List<Tripel<Long, String, String>> list = new ArrayList<Tripel<Long, String, String>>(
					areas);
			Collections.sort(list,
					new Comparator<Tripel<Long, String, String>>() {

						@Override
						public int compare(Tripel<Long, String, String> tripel1,
								Tripel<Long, String, String> tripel2) {
							return StringUtil.nullToEmpty(
									tripel1.getElement3()).compareTo(
									StringUtil
											.nullToEmpty(tripel2.getElement3()));
						}
					});
			areas = list;
		}

		this.setAll(areas);
		// Copies the map but not the triples, so both maps share the selection flags.
		searched = new LinkedHashMap<Long, Tripel<String, String, Boolean>>(
				all);

		this.fireModelChangedInternal();
	}

	/**
	 * A repeated id keeps its first position in all but takes the later strings; each flag starts
	 * as maxSelection == null, so earlier tick marks are not carried over.
	 */
	public void setAll(Collection<Tripel<Long, String, String>> areas) {
		all = new LinkedHashMap<Long, Tripel<String, String, Boolean>>();
		int size = areas.size();
		ids = new long[size];
		searchIds = new ArrayList<Long>(size);
		int counter = 0;
		for (Tripel<Long, String, String> area : areas) {
			Long id = area.getElement1();
			all.put(id, new Tripel<String, String, Boolean>(area.getElement2(),
					area.getElement3(), maxSelection == null));
			ids[counter] = id;
			searchIds.add(id);
			counter++;
		}
	}

	@Override
	public int getRowCount() {
		return this.searched == null ? 0 : this.searched.size();
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(int columnIndex) {
		String value = "";
		switch (columnIndex) {
		// Column 0, the checkbox column, keeps the empty default header.
		case 1:
			value = ModelEnviroment.getMessageResolver().resolveMessage(
					this.shortcutKey);
			break;
		case 2:
			value = ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.area.displayName");
			break;

		}
		return value;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return Boolean.class;
		default:
			return String.class;
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return columnIndex == 0;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Long id = getIdAt(rowIndex);
		Tripel<String, String, Boolean> tripel = this.searched.get(id);
		switch (columnIndex) {
		case 0:
			return tripel.getElement3();
		case 1:
			return tripel.getElement1();
		case 2:
			return tripel.getElement2();
		}
		return null;
	}

	protected Long getIdAt(int rowIndex) {
		return searchIds.get(rowIndex);
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		final Long id = getIdAt(rowIndex);
		boolean selected = (Boolean) aValue;
		switch (columnIndex) {
		case 0:
			Tripel<String, String, Boolean> tripel;
			// The limit counts ticked areas across all, hidden ones included: with maxSelection 3
			// and three ticked, ticking a fourth shows the warning and returns, leaving the flag
			// unchanged.
			if (selected
					&& maxSelection != null
					&& this.getSelectedIds().size() >= maxSelection.intValue()) {
				JOptionPane.showMessageDialog(parent,
						ModelEnviroment.getMessageResolver().resolveMessage(
								"gui.area.calculation.maxSize", maxSelection),
						"", JOptionPane.WARNING_MESSAGE);
				return;
			} else {
				tripel = this.searched.get(id);
				tripel.setElement3(selected);
			}
		}
		// In single-selection mode every other area in all is cleared, hidden ones included; a
		// plain toggle without this path fires no event.
		if (this.singleSelection && selected) {
			this.all.forEach((i, t) -> {
				if (!new EqualsBuilder().append(i, id).isEquals()) {
					t.setElement3(false);
				}
			});

			this.fireModelChangedInternal();
		}

	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		tableModelListeners.add(l);
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		tableModelListeners.remove(l);
	}

	/**
	 * Turns the pattern into a regex: '*' becomes '.*', letters and digits are lowercased and any
	 * other character is backslash-escaped, so AB* becomes ab.*. String.matches needs the whole
	 * text to match, so ab alone hits only a shortcut or name equal to ab ignoring case. Returns
	 * whether every shown row is ticked, which is true when nothing matches.
	 */
	public boolean searchShortcut(String pattern) {
		this.pattern = pattern;
		boolean allSelected = true;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c == '*') {
				sb.append(".*");
			} else if (Character.isLetter(c) || Character.isDigit(c)) {
				sb.append(Character.toLowerCase(c));
			} else {
				sb.append('\\').append(c);
			}
		}
		String mPattern = sb.toString();
		this.searchIds.clear();
		this.searched.clear();
		Set<Entry<Long, Tripel<String, String, Boolean>>> entrySet = all
				.entrySet();
		Tripel<String, String, Boolean> value;
		for (Entry<Long, Tripel<String, String, Boolean>> entry : entrySet) {
			value = entry.getValue();
			// A blank pattern keeps every area; otherwise a match on either the shortcut or the
			// display name is enough.
			if (StringUtil.isBlank(mPattern)
					|| StringUtil.nullToEmpty(value.getElement1()).toLowerCase()
							.matches(mPattern)
					|| StringUtil.nullToEmpty(value.getElement2()).toLowerCase()
							.matches(mPattern)) {
				Long key = entry.getKey();
				this.searchIds.add(key);
				this.searched.put(key, value);
				allSelected &= value.getElement3().booleanValue();
			}
		}
		this.fireModelChangedInternal();
		return allSelected;
	}

	public void refreshSearched() {
		this.searchShortcut(pattern);
	}

	protected void fireTableChanged(TableModelEvent e) {
		for (TableModelListener tableModelListener : tableModelListeners) {
			tableModelListener.tableChanged(e);
		}
	}

	private void fireModelChangedInternal() {
		TableModelEvent e = new TableModelEvent(this);
		fireTableChanged(e);
	}

	/**
	 * Reads all rather than searched, so areas hidden by the filter still count; with nothing
	 * loaded the result is empty.
	 */
	public Set<Long> getSelectedIds() {
		Set<Long> selected = new HashSet<Long>();
		Set<Entry<Long, Tripel<String, String, Boolean>>> entrySet = all == null ? Collections
				.<Entry<Long, Tripel<String, String, Boolean>>> emptySet() : all
				.entrySet();
		for (Entry<Long, Tripel<String, String, Boolean>> entry : entrySet) {
			Tripel<String, String, Boolean> value = entry.getValue();
			if (value.getElement3().booleanValue()) {
				selected.add(entry.getKey());
			}
		}
		return selected;
	}

	public Set<Tripel<Long, String, String>> getSelection() {
		Set<Tripel<Long, String, String>> selected = new HashSet<Tripel<Long, String, String>>();
		Set<Entry<Long, Tripel<String, String, Boolean>>> entrySet = all
				.entrySet();
		for (Entry<Long, Tripel<String, String, Boolean>> entry : entrySet) {
			Tripel<String, String, Boolean> value = entry.getValue();
			if (value.getElement3().booleanValue()) {
				selected.add(new Tripel<Long, String, String>(entry.getKey(),
						value.getElement1(), value.getElement2()));
			}
		}
		return selected;
	}

	public Set<Long> getNotSelectedIds() {
		Set<Long> selected = new HashSet<Long>();
		Set<Entry<Long, Tripel<String, String, Boolean>>> entrySet = all
				.entrySet();
		for (Entry<Long, Tripel<String, String, Boolean>> entry : entrySet) {
			Tripel<String, String, Boolean> value = entry.getValue();
			if (!value.getElement3().booleanValue()) {
				selected.add(entry.getKey());
			}
		}
		return selected;
	}

	public Map<Long, Tripel<String, String, Boolean>> getAll() {
		return all;
	}

	/**
	 * Puts the new areas before the existing ones, reloads through orgTable and reapplies the
	 * filter; each triple is rebuilt, so tick marks fall back to the maxSelection default, and an
	 * existing id repeating a new one keeps the new position but the existing strings.
	 */
	public void insertElements(Collection<Tripel<Long, String, String>> areas) {
		List<Tripel<Long, String, String>> newAll = new ArrayList<Tripel<Long, String, String>>(
				areas.size() + this.all.size());
		newAll.addAll(areas);
		for (Entry<Long, Tripel<String, String, Boolean>> entry : all
				.entrySet()) {
			Tripel<String, String, Boolean> value = entry.getValue();
			Long key = entry.getKey();
			newAll.add(new Tripel(key, value.getElement1(), value.getElement2()));
		}
		this.orgTable(newAll);
		this.searchShortcut(pattern);
	}

	public void setElements(Collection<Tripel<Long, String, String>> areas) {
		this.orgTable(areas);
	}

	public void setSelectedValues(Collection<String> shortCuts) {
		for (Tripel<String, String, Boolean> tripel : all.values()) {
			tripel.setElement3(shortCuts.contains(tripel.getElement1()));
		}
		// Reaches triples held only by searched, such as those built in setSearched; shared ones
		// are just set twice.
		for (Tripel<String, String, Boolean> tripel : searched.values()) {
			tripel.setElement3(shortCuts.contains(tripel.getElement1()));
		}
		this.fireModelChangedInternal();

	}

	public void setSelectedIds(Collection<Long> areaObjectIds) {
		Set<Long> set = new HashSet<Long>(areaObjectIds);
		Tripel<String, String, Boolean> tripel;
		for (Entry<Long, Tripel<String, String, Boolean>> entry : all
				.entrySet()) {
			tripel = entry.getValue();
			tripel.setElement3(set.contains(entry.getKey()));
		}
		this.fireModelChangedInternal();
	}

	/**
	 * Ticks or clears only the shown rows, without checking maxSelection or singleSelection.
	 */
	public void setShownAreasSelected(boolean selected) {
		if (this.searched != null) {
			for (Tripel<String, String, Boolean> tripel : this.searched
					.values()) {
				tripel.setElement3(selected);
			}
			this.fireModelChangedInternal();
		}
	}

	public void clearSelection() {
		for (Tripel<String, String, Boolean> tripel : all.values()) {
			tripel.setElement3(false);
		}
		this.fireModelChangedInternal();
	}

	public Map<Long, Tripel<String, String, Boolean>> getSearched() {
		return searched;
	}

	/**
	 * Replaces the shown rows with the given areas as fresh unticked triples and drops the filter
	 * text, then clears every flag in all.
	 */
	public void setSearched(Collection<Tripel<Long, String, String>> areas) {
		this.pattern = "";
		this.searchIds.clear();
		this.searched.clear();
		areas.forEach(e -> {
			Long key = e.getElement1();
			Tripel<String, String, Boolean> value = new Tripel<String, String, Boolean>(
					e.getElement2(), e.getElement3(), false);
			this.searchIds.add(key);
			this.searched.put(key, value);
		});
		this.clearSelection();

	}

}
