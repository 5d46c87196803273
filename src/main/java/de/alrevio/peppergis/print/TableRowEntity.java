/*
 * A table row as a list of cells that stays ordered by sort order, plus a list of extra info
 * strings. Cells come in through add or addCell, and getHeader and getRow read them out in that
 * sorted order.
 */
package de.alrevio.peppergis.print;

import de.alrevio.util.format.FormUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;

public class TableRowEntity extends ArrayList<TableCellEntity> {

	private static final long serialVersionUID = 6520338654977922140L;

	private List<String> infos = new ArrayList<>();

	/**
	 * Re-sorts the whole list after each successful add. The sort is stable, so cells with equal
	 * order keep their insertion order. A null order counts as Integer.MAX_VALUE, which puts it
	 * after non-negative orders. Only this add method re-sorts, not the other inherited insert
	 * methods.
	 */
	@Override
	public boolean add(TableCellEntity cell) {
		boolean b = super.add(cell);
		if (b)
			Collections.sort(this, new Comparator<TableCellEntity>() {
				@Override
				public int compare(TableCellEntity o1, TableCellEntity o2) {
					int i1 = o1.getSortOrder() == null ? Integer.MAX_VALUE : o1.getSortOrder().intValue();
					int i2 = o2.getSortOrder() == null ? Integer.MAX_VALUE : o2.getSortOrder().intValue();
					return i1 - i2;
				}
			});
		return b;
	}

	/**
	 * Fits the text to the width with FormUtil before storing it, then adds the cell through the
	 * sorting add.
	 */
	public void addCell(int width, String text, Color color, Integer sortOrder) {
		TableCellEntity cell = new TableCellEntity(width, FormUtil.getStringWithLength(text, width), color, sortOrder);
		add(cell);
	}

	public List<String> getInfos() {
		return infos;
	}

	/**
	 * One triple per cell, holding its width, text and color in the current sorted order.
	 */
	public List<Tripel<Integer, String, Color>> getHeader() {
		List<Tripel<Integer, String, Color>> list = new ArrayList<>();
		for (TableCellEntity cell : this) {
			list.add(new Tripel<Integer, String, Color>(cell.getWidth(), cell.getText(), cell.getColor()));
		}
		return list;
	}

	/**
	 * vipAddOn is put, followed by a space, before the first cell's text only. For example, "VIP"
	 * with cells "A" and "B" gives "VIP A" and "B", and an empty row drops it. The infos list is
	 * passed as is, not copied.
	 */
	public Quad<List<String>, List<String>, Color, String> getRow(Color color, String decoration, String vipAddOn) {
		List<String> list = new ArrayList<>();
		String insertFirst = vipAddOn;
		for (TableCellEntity cell : this) {
			String text = cell.getText();
			if (insertFirst != null) {
				text = insertFirst + " " + text;
				insertFirst = null;
			}
			list.add(text);
		}
		return new Quad<List<String>, List<String>, Color, String>(list, getInfos(), color, decoration);
	}

}
