/*
 * Holds the full postcode list, a filtered view of it that forms the table rows, and a set of
 * selected postcodes, and serves the first column as each row's membership in that set and the
 * second as its name. applyFilter rebuilds the filtered view from a wildcard pattern, and
 * setPostcodes and addPostcodes force that rebuild. The selection methods take row indices into
 * the filtered view, so callers holding a sorted view must convert rows first.
 */
package de.alrevio.peppergis.client.gui.postcode;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.objection.type.PostCodeComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

import org.ralsarix.util.StringUtil;

public class PostcodeSelectionTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private List<PostcodeModel> postcodes;
	/**
	 * Membership and duplicates are decided by PostCodeComparator rather than equals, and
	 * selections survive refiltering because they are kept apart from the rows.
	 */
	private TreeSet<PostcodeModel> selected;

	/**
	 * The rows actually shown; every row index this model receives refers to this list.
	 */
	private List<PostcodeModel> filtered;
	private String pattern = "";

	public PostcodeSelectionTableModel() {
		postcodes = new ArrayList<PostcodeModel>();
		selected = new TreeSet<PostcodeModel>(new PostCodeComparator());
		filtered = new ArrayList<PostcodeModel>();
	}

	@Override
	public int getRowCount() {
		return filtered.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		PostcodeModel model = filtered.get(rowIndex);
		if (model != null) {
			if (columnIndex == 0)
				return selected.contains(model);
			else
				return model.getName();
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex == 0)
			return Boolean.class;
		else
			return String.class;
	}

	@Override
	public String getColumnName(int column) {
		if (column == 0)
			return ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.selection");
		else if (column == 1)
			return ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.parcel.postcode");

		return super.getColumnName(column);
	}

	public void applyFilter(final String pattern) {
		applyFilter(pattern, false);
	}

	/**
	 * Skips work when the pattern is unchanged unless forced. Builds a regex: '*' becomes ".*",
	 * letters and digits are lowercased, and every other character is backslash-escaped. Names are
	 * lowercased and must match whole, so "12*" keeps "12345" but not "a12". An empty pattern
	 * keeps every postcode, and a null name is compared as an empty string.
	 */
	public void applyFilter(final String pattern, boolean force) {
		if (!this.pattern.equals(pattern) || force) {
			this.pattern = pattern;

			final StringBuilder sb = new StringBuilder();

			for (int i = 0; i < pattern.length(); i++) {
				final char c = pattern.charAt(i);
				if (c == '*')
					sb.append(".*");
				else if (Character.isLetter(c) || Character.isDigit(c))
					sb.append(Character.toLowerCase(c));
				else
					sb.append("\\").append(c);
			}

			final String mPattern = sb.toString();

			filtered.clear();

			for (final PostcodeModel postcode : postcodes) {

				if (StringUtil.isBlank(mPattern)
						|| StringUtil.nullToEmpty(postcode.getName())
								.toLowerCase().matches(mPattern))
					filtered.add(postcode);
			}

			fireTableDataChanged();
		}
	}

	/**
	 * Indices point into the filtered list; firstIndex and lastIndex only bound the update event.
	 */
	public void removeSelection(Collection<Integer> indices, int firstIndex,
			int lastIndex) {

		for (Integer index : indices)
			selected.remove(filtered.get(index));
		fireTableRowsUpdated(firstIndex, lastIndex);
	}

	public void addSelection(Collection<Integer> indices, int firstIndex,
			int lastIndex) {

		for (Integer index : indices)
			selected.add(filtered.get(index));
		fireTableRowsUpdated(firstIndex, lastIndex);
	}

	public void toggleSelection(final int rowIndex) {
		PostcodeModel model = filtered.get(rowIndex);

		// remove returns false when the postcode was not selected, in which case it is added, so
		// each call flips its state.
		if (!selected.remove(model))
			selected.add(model);

		fireTableRowsUpdated(rowIndex, rowIndex);
	}

	public List<PostcodeModel> getPostcodes() {
		return postcodes;
	}

	public void setPostcodes(List<PostcodeModel> postcodes) {
		// The list is kept by reference, and the refilter is forced because the pattern may be
		// unchanged while the rows are new.
		this.postcodes = postcodes;
		applyFilter(pattern, true);
	}

	public void addPostcodes(List<PostcodeModel> postcodes) {
		if (this.postcodes == null)
			this.postcodes = new ArrayList<>();
		// Appends into whatever list is held, which may be the one passed to setPostcodes.
		this.postcodes.addAll(postcodes);
		applyFilter(pattern, true);
	}

	public TreeSet<PostcodeModel> getSelected() {
		return selected;
	}

	public void setSelected(TreeSet<PostcodeModel> selected) {
		this.selected = selected;
		fireTableDataChanged();
	}

	/**
	 * Selecting all replaces the selection with only the currently filtered rows; deselecting
	 * clears it entirely.
	 */
	public void setSelectAll(boolean selected) {
		setSelectedPostcodes(selected ? filtered : Collections.<PostcodeModel> emptyList());
	}

	public Collection<PostcodeModel> getSelectedPostcodes() {
		return selected;
	}

	public void setSelectedPostcodes(Collection<PostcodeModel> selected) {
		this.selected.clear();
		this.selected.addAll(selected);
		fireTableDataChanged();
	}
}
