/*
 * Swing table model for amount discounts of one format, product and area layer. Each row is a
 * minimum amount with one discount model for every price type. Column 0 edits the amount, and each
 * further column edits the discount of one price type; setDistributionOrderPriceTypes can limit
 * which types get a column. setElements groups incoming models into rows and adds zero-discount
 * models where a type is missing. Every mutator re-sorts as needed and notifies the table
 * listeners; when immediateChange is set, changes to the models are wrapped in undo manager
 * transactions.
 */
package de.alrevio.peppergis.client.gui.distributionorder.price.table.discount;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceAmountDiscountModelInterface;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public abstract class DiscountTableModel<T extends DistributionOrderPriceAmountDiscountModelInterface>
		implements TableModel {

	private List<TableModelListener> listeners = new LinkedList<>();
	/**
	 * Each row pairs a minimum amount with a map from price type to model; rows are ordered by
	 * Collections.sort, i.e. by Tupel's natural ordering.
	 */
	private List<Tupel<Integer, Map<DistributionOrderPriceType, T>>> discounts = new ArrayList<>();

	private ModelEnviroment modelEnviroment;
	private boolean immediateChange;
	/**
	 * Null means every price type gets a column; otherwise only the contained types do, in enum
	 * declaration order.
	 */
	private Set<DistributionOrderPriceType> allowedPriceTypes;

	public DiscountTableModel(ModelEnviroment modelEnviroment, boolean immediateChange) {
		this.modelEnviroment = modelEnviroment;
		this.immediateChange = immediateChange;
	}

	/**
	 * Drops only the row from the table; the discount models themselves are left unchanged and no
	 * undo transaction is opened.
	 */
	public void removeDiscountAt(int row) {
		discounts.remove(row);
		fireTableModelChanged(new TableModelEvent(this));
	}

	/**
	 * Requires a model for every price type whose min amount equals the amount, otherwise it
	 * throws; for example, amount 100 with one model at 50 fails. A row with an amount that is
	 * already present is not rejected.
	 */
	public void add(int amount, Map<DistributionOrderPriceType, T> discount) {
		for (DistributionOrderPriceType distributionOrderPriceType : DistributionOrderPriceType.values()) {
			T discountModel = discount.get(distributionOrderPriceType);
			if (discountModel == null || discountModel.getMinAmount().intValue() != amount) {
				throw new RuntimeException();
			}
		}
		discounts.add(new Tupel<>(amount, discount));
		Collections.sort(discounts);
		fireTableModelChanged(new TableModelEvent(this));
	}

	@Override
	public int getRowCount() {
		return discounts == null ? 0 : discounts.size();
	}

	@Override
	public int getColumnCount() {
		// One amount column plus one per shown type; for example, two allowed types give 3
		// columns.
		return 1 + (allowedPriceTypes == null ? DistributionOrderPriceType.values().length : allowedPriceTypes.size());
	}

	@Override
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.amount");
		default:
			// The discount columns start at index 1, so the index is shifted before the type
			// lookup.
			DistributionOrderPriceType distributionOrderPriceType = getPriceType(columnIndex - 1);
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.discount") + " ("
					+ ModelEnviroment.getMessageResolver().resolveMessageForEnum(distributionOrderPriceType) + ")";
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return Integer.class;
		default:
			return Double.class;
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Tupel<Integer, Map<DistributionOrderPriceType, T>> tupel = discounts.get(rowIndex);
		switch (columnIndex) {
		case 0:
			return tupel.getElement1();
		default:
			Map<DistributionOrderPriceType, T> map = tupel.getElement2();
			T discount = map.get(getPriceType(columnIndex - 1));
			return discount.getDiscount();
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Both branches cast the value directly, so the column classes above (Integer, Double)
		// must match what the editor delivers.
		Tupel<Integer, Map<DistributionOrderPriceType, T>> tupel = discounts.get(rowIndex);
		switch (columnIndex) {
		case 0:
			Integer iValue = (Integer) aValue;
			boolean found = false;
			int i = 0;
			for (Tupel<Integer, Map<DistributionOrderPriceType, T>> t : discounts) {
				// Skips the edited row itself, so re-entering the row's current amount counts as
				// no conflict; an amount used by any other row is ignored without an error.
				if (i != rowIndex && t.getElement1().intValue() == iValue.intValue()) {
					found = true;
					break;
				}
				i++;
			}
			if (!found) {
				tupel.setElement1(iValue);

				if (immediateChange) {
					modelEnviroment.getUndoManager().startTransaction();
				}
				// Writes the new amount into every model of the row, so the row key and the
				// models' min amount stay in step; with immediateChange this is one undo
				// transaction.
				tupel.getElement2().forEach((k, v) -> {
					v.setMinAmount(iValue);
				});
				if (immediateChange) {
					modelEnviroment.getUndoManager().finishTransaction("");
				}
				// Re-sorts because the edited amount can move the row; for example, changing 50 to
				// 500 moves it after a row of 200.
				Collections.sort(discounts);
			}
			break;
		default:
			Double dValue = (Double) aValue;
			Map<DistributionOrderPriceType, T> map = tupel.getElement2();
			T discount = map.get(getPriceType(columnIndex - 1));

			if (immediateChange) {
				modelEnviroment.getUndoManager().startTransaction();
			}
			discount.setDiscount(dValue);
			if (immediateChange) {
				modelEnviroment.getUndoManager().finishTransaction("");
			}
			break;
		}
		// Fires even when a duplicate amount was rejected, so the view always re-reads.
		fireTableModelChanged(new TableModelEvent(this));
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		listeners.add(l);
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);
	}

	protected void fireTableModelChanged(TableModelEvent e) {
		listeners.forEach(l -> l.tableChanged(e));
	}

	/**
	 * Groups the models by min amount and allows only one model per type per amount; all must
	 * share the same layer, format and product, else it throws. If the enum has two types and
	 * amount 20 has a model for only one of them, the row for 20 gets a created model for the
	 * other with discount 0.0.
	 */
	public void setElements(Collection<T> discounts) {
		// Cleared before validation, so a throw below leaves the table empty without notifying the
		// listeners.
		this.discounts.clear();

		Map<Integer, Map<DistributionOrderPriceType, T>> map = new HashMap<>();
		AreaLayerModel layer = null;
		DistributionOrderFormatModel format = null;
		DistributionOrderProductModel product = null;
		for (T discount : discounts) {
			Integer amount = discount.getMinAmount();
			Map<DistributionOrderPriceType, T> subMap = map.get(amount);
			if (subMap == null) {
				subMap = new EnumMap<>(DistributionOrderPriceType.class);
				map.put(amount, subMap);
			}
			DistributionOrderPriceType type = discount.getOrderPriceType();
			if (subMap.containsKey(type)) {
				throw new RuntimeException();
			}

			AreaLayerModel lLayer = discount.getAreaLayer();
			// A null value counts as not yet seen, so a null layer, format or product mixed with
			// non-null ones does not throw.
			if (layer == null) {
				layer = lLayer;
			} else if (!new EqualsBuilder().append(layer, lLayer).isEquals()) {
				throw new RuntimeException();
			}
			if (format == null) {
				format = discount.getFormat();
			} else if (!new EqualsBuilder().append(format, discount.getFormat()).isEquals()) {
				throw new RuntimeException();
			}

			if (product == null) {
				product = discount.getProduct();
			} else if (!new EqualsBuilder().append(product, discount.getProduct()).isEquals()) {
				throw new RuntimeException();
			}

			subMap.put(type, discount);
		}

		// The transaction covers only the setters on newly created filler models; the incoming
		// models are not modified.
		if (immediateChange) {
			modelEnviroment.getUndoManager().startTransaction();
		}

		for (Map.Entry<Integer, Map<DistributionOrderPriceType, T>> entry : map.entrySet()) {
			Map<DistributionOrderPriceType, T> value = entry.getValue();
			for (DistributionOrderPriceType type : DistributionOrderPriceType.values()) {
				if (!value.containsKey(type)) {
					T discount = createDistributionOrderPriceAmountDiscount();
					discount.setAreaLayer(layer);
					discount.setDiscount(0.0d);
					discount.setFormat(format);
					discount.setMinAmount(entry.getKey());
					discount.setOrderPriceType(type);
					discount.setProduct(product);
					value.put(type, discount);
				}
			}
			this.discounts.add(new Tupel<>(entry.getKey(), value));
		}

		if (immediateChange) {
			modelEnviroment.getUndoManager().finishTransaction("");
		}

		Collections.sort(this.discounts);
		fireTableModelChanged(new TableModelEvent(this));
	}

	public void clear() {
		discounts.clear();
		fireTableModelChanged(new TableModelEvent(this));
	}

	/**
	 * Returns a new list of all the models in the row, including the types that have no column, so
	 * the caller can change the list without affecting the table.
	 */
	public Collection<T> getDiscountAt(int row) {
		Tupel<Integer, Map<DistributionOrderPriceType, T>> tupel = discounts.get(row);
		return new ArrayList<>(tupel.getElement2().values());
	}

	/**
	 * Factory for the filler models; setElements calls it only for price types missing at an
	 * amount.
	 */
	protected abstract T createDistributionOrderPriceAmountDiscount();

	public void setDistributionOrderPriceTypes(Set<DistributionOrderPriceType> allowedPriceTypes) {
		this.allowedPriceTypes = allowedPriceTypes;
		// HEADER_ROW tells listeners that the column structure changed, not just the cell data.
		fireTableModelChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
	}

	/**
	 * Returns the n-th allowed type in enum order; for example, if the first and third constants
	 * are allowed, index 1 gives the third constant. An index past the allowed types gives null.
	 */
	private DistributionOrderPriceType getPriceType(int columnIndex) {
		DistributionOrderPriceType[] values = DistributionOrderPriceType.values();
		if (allowedPriceTypes == null) {
			return values[columnIndex];
		}
		int j = 0;
		for (int i = 0; i < values.length; i++) {
			DistributionOrderPriceType type = values[i];
			if (allowedPriceTypes.contains(type)) {
				if (j == columnIndex) {
					return type;
				} else {
					j++;
				}
			}
		}
		return null;
	}
}
