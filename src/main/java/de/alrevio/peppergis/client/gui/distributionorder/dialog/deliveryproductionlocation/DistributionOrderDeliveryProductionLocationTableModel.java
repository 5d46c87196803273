/*
 * Serves as the Swing table model for a dialog that edits delivery and production locations of a
 * distribution order, with one row per pair of POI and delivery/production type. setRels must be
 * called first: it groups each POI's area-POI relations by type into rows, sorts them, and works
 * out which fine blocks become extra select columns after the eleven fixed ones. Reads show the
 * first relation of a row. Writes go to every relation of the row, to every row of the POI, or to
 * the order's fines. A change to the target count is spread over the POI's types by handleAmount,
 * and the edit mode decides which cells accept input.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.deliveryproductionlocation;

import de.alrevio.peppergis.client.gui.common.EnumItem;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaPoiAttachmentModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaPoiRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaPoiRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockProductRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineSelectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderFineModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.poi.DistributionOrderPoiSettings;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderDeliveryProductionPoiType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineConditionType;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;

public class DistributionOrderDeliveryProductionLocationTableModel implements TableModel {
	
	/**
	 * Columns 0 to 10 are fixed; every column from 11 on maps to selectBlocks at index column
	 * minus this count.
	 */
	protected static final int REGULAR_COL_COUNT = 11;
	
	
	protected static final int ADDRESS_COLUMN = 0;
	protected static final int STATUS_COLUMN = 1;
	protected static final int TARGET_DELIVERYCOUNT_COLUMN = 2;
	protected static final int ACTUAL_DELIVERYCOUNT_COLUMN = 3;
	protected static final int TARGET_WEIGHT_COLUMN = 4;
	protected static final int ACTUAL_WEIGHT_COLUMN = 5;
	protected static final int PALETTE_COUNT_COLUMN = 6;
	protected static final int LENGTH_COLUMN = 7;
	protected static final int WIDTH_COLUMN = 8;
	protected static final int HEIGHT_COLUMN = 9;
	protected static final int ATTACHMENT_COLUMN = 10;
	
	/**
	 * Each row holds a POI, a type and the relations of that POI with that type; null until
	 * setRels runs, and getRowCount reports 0 meanwhile.
	 */
	private List<Tripel<PoiModel, DistributionOrderDeliveryProductionPoiType, Collection<DistributionOrderAreaPoiRelationModel>>> rels;
	private DistributionOrderModel distributionOrderModel;

	private List<TableModelListener> listeners = new LinkedList<>();
	private DistributionOrderDeliveryProductionLocationPane.EditMode editMode = DistributionOrderDeliveryProductionLocationPane.EditMode.EDITABLE;
	
	private ModelEnviroment modelEnviroment;
	/**
	 * Passed unchanged to the delivery count calculation in handleAmount.
	 */
	private DistributionOrderModelUtil.CountCache countCache;
	/**
	 * Null until the first setRels and then never null again; its size adds to the column count.
	 */
	private List<DistributionOrderFineBlockModel> selectBlocks;

	/**
	 * Null means not yet asked; after the first check the answer is kept, and setRels does not
	 * clear it.
	 */
	private Boolean deliveryTourCreated;

	public DistributionOrderDeliveryProductionLocationTableModel(ModelEnviroment modelEnviroment, DistributionOrderModelUtil.CountCache countCache) {
		this.modelEnviroment = modelEnviroment;
		this.countCache = countCache;
	}
	
	@Override
	public int getRowCount() {
		return rels == null ? 0 : rels.size();
	}
	
	@Override
	public int getColumnCount() {
		// With two select blocks the table has 13 columns, and columns 11 and 12 show those
		// blocks.
		return REGULAR_COL_COUNT + (selectBlocks == null ? 0 : selectBlocks.size());
	}
	
	@Override
	public String getColumnName(int columnIndex) {
		String message = "";
		if (columnIndex < REGULAR_COL_COUNT) {
			switch (columnIndex) {
			case ADDRESS_COLUMN:
				message = ModelEnviroment.getMessageResolver().resolveMessage("address.address");
				break;
			case STATUS_COLUMN:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.status");
				break;
			case TARGET_DELIVERYCOUNT_COLUMN:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.soldDeliveryCount");
				break;
			case ACTUAL_DELIVERYCOUNT_COLUMN:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.delivererdDeliveryCount");
				break;
			case TARGET_WEIGHT_COLUMN:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.weightHeadline") + " " +  ModelEnviroment.getMessageResolver().resolveMessage("messages.default.finance.target");
				break;
			case ACTUAL_WEIGHT_COLUMN:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.weightHeadline") + " " +  ModelEnviroment.getMessageResolver().resolveMessage("messages.default.finance.actual");
				break;
			case PALETTE_COUNT_COLUMN:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.palettes");
				break;
			case LENGTH_COLUMN:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.length");
				break;
			case WIDTH_COLUMN:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.width");
				break;
			case HEIGHT_COLUMN:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.height");
				break;
			case ATTACHMENT_COLUMN:
				message = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.attachments");
				break;
			}
		} else {
			// Column 12 maps to selectBlocks index 1, and its header is that block's name.
			int index = columnIndex - REGULAR_COL_COUNT;
			DistributionOrderFineBlockModel block = selectBlocks.get(index);
			message = block.getName();
		}
		return message;
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Columns 2 to 9 fall to the default and are Integer; every column past the fixed ones
		// holds a DistributionOrderFineSelectModel.
		if (columnIndex < REGULAR_COL_COUNT) {
			switch (columnIndex) {
			case ADDRESS_COLUMN:
				return PoiModel.class;
			case STATUS_COLUMN:
				return EnumItem.class;
			case ATTACHMENT_COLUMN:
				return List.class;
			default:
				return Integer.class;
			}
		}
		return DistributionOrderFineSelectModel.class;
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Rows outside the current list are never editable, whatever the mode.
		if (rowIndex < 0 || rowIndex >= this.getRowCount()) {
			return false;
		}
		switch (editMode) {
		case EDITABLE:
		{
			Boolean sizesEditable = isSizesEditable(rowIndex, columnIndex);
			// Length, width and height follow the POI settings; other fixed columns are editable
			// except address and target weight, and select columns are not editable in this mode.
			return sizesEditable == null ? columnIndex < REGULAR_COL_COUNT && !ArrayUtils.contains(new int[] {ADDRESS_COLUMN, TARGET_WEIGHT_COLUMN}, columnIndex) : sizesEditable.booleanValue();
		}
		case UNEDITABLE:
			return false;
		case ACTUAL_ONLY:
		{
			// Size columns again follow the POI settings; otherwise a select column is editable
			// only for rows of the block's own POI, and among fixed columns only actual count,
			// actual weight and pallets.
			Boolean sizesEditable = isSizesEditable(rowIndex, columnIndex);
			if (sizesEditable == null) {
				return isFineEditable(rowIndex, columnIndex) || (columnIndex < REGULAR_COL_COUNT && ArrayUtils.contains(new int[] {ACTUAL_DELIVERYCOUNT_COLUMN, ACTUAL_WEIGHT_COLUMN, PALETTE_COUNT_COLUMN}, columnIndex));
			} else {
				return sizesEditable;
			}
		}
		case ACTUAL_WEIGHT_ONLY_IF_NO_DELIVERY_TOUR:
			// Only actual weight is editable, and only while no delivery tour exists for the
			// order; the first call here triggers a server query.
			return columnIndex == ACTUAL_WEIGHT_COLUMN && !checkDeliveryTourCreated();
		}
		return false;

	}

	private boolean checkDeliveryTourCreated()
	{
		if (deliveryTourCreated == null) {
			// Queried at most once per model instance, with the order set by the latest setRels at
			// that moment.
			deliveryTourCreated = modelEnviroment.getAllCaller().getDistributionOrderCaller().checkDeliveryTourCreated(distributionOrderModel);
		}
		return deliveryTourCreated;
	}
	
	/**
	 * True only for a select column whose block's POI equals the row's POI; EqualsBuilder compares
	 * with equals and treats two nulls as equal.
	 */
	private boolean isFineEditable(int rowIndex, int columnIndex) {
		if (columnIndex < REGULAR_COL_COUNT) {
			return false;
		}
		int index = columnIndex - REGULAR_COL_COUNT;
		DistributionOrderFineBlockModel block = selectBlocks.get(index);
		Tripel<PoiModel, DistributionOrderDeliveryProductionPoiType, Collection<DistributionOrderAreaPoiRelationModel>> rel = rels.get(rowIndex);
		return new EqualsBuilder().append(rel.getElement1(), block.getPoi()).isEquals();
	}
	
	/**
	 * Returns null for columns other than length, width and height so callers fall back to their
	 * mode rule; for size columns the POI's settings decide, and a row without POI gives false.
	 */
	public Boolean isSizesEditable(int rowIndex, int columnIndex) {
		if (ArrayUtils.contains(new int[] {LENGTH_COLUMN, WIDTH_COLUMN, HEIGHT_COLUMN}, columnIndex)) {
			Tripel<PoiModel, DistributionOrderDeliveryProductionPoiType, Collection<DistributionOrderAreaPoiRelationModel>> rel = rels.get(rowIndex);
			if (rel != null) {
				PoiModel poi = rel.getElement1();
				if (poi != null) {
					// Settings are parsed from the POI special data on every call, so changes
					// there show at once.
					DistributionOrderPoiSettings s = new DistributionOrderPoiSettings(poi.getSpecialData());
					switch (columnIndex) {
					case LENGTH_COLUMN:
						return s.isRequestLength();
					case WIDTH_COLUMN:
						return s.isRequestWidth();
					case HEIGHT_COLUMN:
						return s.isRequestHeight();
					}
				}
			}
			return false;
		}
		return null;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Tripel<PoiModel, DistributionOrderDeliveryProductionPoiType, Collection<DistributionOrderAreaPoiRelationModel>> rel = rels.get(rowIndex);
		if (columnIndex < REGULAR_COL_COUNT) {
			switch (columnIndex) {
			case ADDRESS_COLUMN:
				return rel.getElement1();
			case STATUS_COLUMN:
				return new EnumItem<>(rel.getElement2());
			case TARGET_DELIVERYCOUNT_COLUMN:
				// A fresh Holder per cell read is handed to getAmount, so nothing it stores
				// survives to the next read.
				Holder<Map<DistributionOrderAreaPoiRelationModel, Integer>> amountMapHolder = new Holder<>();
				return sum(rel.getElement3(), r -> DistributionOrderFineModelUtil.getAmount(r, distributionOrderModel, amountMapHolder));
			case ACTUAL_DELIVERYCOUNT_COLUMN:
				return sum(rel.getElement3(), r -> r.getDeliveryAmount());
			case TARGET_WEIGHT_COLUMN:
				// The target weight comes from the order itself, so every row shows the same
				// value.
				return distributionOrderModel == null ? null : distributionOrderModel.getWeight();
			case ACTUAL_WEIGHT_COLUMN:
				return sum(rel.getElement3(), r -> r.getWeight());
			case PALETTE_COUNT_COLUMN:
				return sum(rel.getElement3(), r -> r.getPaletteAmount());
			case LENGTH_COLUMN:
				return sum(rel.getElement3(), r -> r.getLength());
			case WIDTH_COLUMN:
				return sum(rel.getElement3(), r -> r.getWidth());
			case HEIGHT_COLUMN:
				return sum(rel.getElement3(), r -> r.getHeight());
			case ATTACHMENT_COLUMN:
				List<DistributionOrderAreaPoiAttachmentModel> apss = new ArrayList<>();
				// Collects the attachments of all relations in the row into a new list; setRels
				// attaches them beforehand.
				rel.getElement3().forEach(o -> o.iterableAttachments().forEach(a -> apss.add(a)));
				return apss;
			}
		} else {
			int index = columnIndex - REGULAR_COL_COUNT;
			DistributionOrderFineBlockModel block = selectBlocks.get(index);
			// Finds the first regular fine of the order whose block equals the column's block; the
			// row is not part of the match, so all rows show the same select for a block.
			if (distributionOrderModel != null) {
				for (DistributionOrderFineModel fine : distributionOrderModel.iterableRegularFines()) {
					if (new EqualsBuilder().append(fine.getFineBlock(), block).isEquals()) {
						return fine.getSelect();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Despite the name it returns the function's value for the first relation only, or null for an
	 * empty row; the setters write the same value into each relation of a row, so the first stands
	 * for all.
	 */
	private Integer sum(Collection<DistributionOrderAreaPoiRelationModel> col, Function<DistributionOrderAreaPoiRelationModel, Integer> function) {
		Integer result = null;
		if (!col.isEmpty()) {
			result = function.apply(col.iterator().next());
		}
		return result;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Throws IndexOutOfBounds for a row outside the list; the value is cast to the type
		// getColumnClass reports.
		Tripel<PoiModel, DistributionOrderDeliveryProductionPoiType, Collection<DistributionOrderAreaPoiRelationModel>> rel = rels.get(rowIndex);
		if (columnIndex < REGULAR_COL_COUNT) {
			switch (columnIndex) {
			case STATUS_COLUMN:
			{
				@SuppressWarnings("unchecked")
				EnumItem<DistributionOrderDeliveryProductionPoiType> distributionOrderDeliveryProductionPoiType = (EnumItem<DistributionOrderDeliveryProductionPoiType>) aValue;
				DistributionOrderDeliveryProductionPoiType type = distributionOrderDeliveryProductionPoiType.getT();
				rel.setElement2(type);
				// The row's triple and each of its relations take the new type, but rows are not
				// regrouped or re-sorted until the next setRels.
				rel.getElement3().forEach(r -> r.setType(type));
			}
				break;
			case TARGET_DELIVERYCOUNT_COLUMN:
				Integer amount = (Integer) aValue;
				// The target count is not stored directly; handleAmount recalculates the amounts
				// of every type of this POI.
				handleAmount(rel.getElement1(), rel.getElement2(), rel.getElement3(), amount);
				break;
			case ACTUAL_DELIVERYCOUNT_COLUMN:
				Integer deliveryAmount = (Integer) aValue;
				rel.getElement3().forEach(r -> r.setDeliveryAmount(deliveryAmount));
				break;
			case ACTUAL_WEIGHT_COLUMN:
				Integer deliveryWeight = (Integer) aValue;
				rel.getElement3().forEach(r -> r.setWeight(deliveryWeight));
				break;
			case PALETTE_COUNT_COLUMN:
				Integer paletteCount = (Integer) aValue;
				rel.getElement3().forEach(r -> r.setPaletteAmount(paletteCount));
				break;
			case LENGTH_COLUMN:
				Integer length = (Integer) aValue;
				// Sizes are written to all rows of the same POI, across all types, not just the
				// edited row.
				setStaticValue(rel.getElement1(), rel2 -> rel2.setLength(length));
				break;
			case WIDTH_COLUMN:
				Integer width = (Integer) aValue;
				setStaticValue(rel.getElement1(), rel2 -> rel2.setWidth(width));
				break;
			case HEIGHT_COLUMN:
				Integer height = (Integer) aValue;
				setStaticValue(rel.getElement1(), rel2 -> rel2.setHeight(height));
				break;
			}
		} else {
			int index = columnIndex - REGULAR_COL_COUNT;
			DistributionOrderFineBlockModel block = selectBlocks.get(index);
			if (distributionOrderModel != null) {
				DistributionOrderFineModel found = null;
				for (DistributionOrderFineModel fine : distributionOrderModel.iterableRegularFines()) {
					// Unlike getValueAt, the fine must match both the column's block and the row's
					// delivery/production type.
					if (new EqualsBuilder().append(fine.getFineBlock(), block).append(fine.getDeliveryProductionPoiType(), rel.getElement2()).isEquals()) {
						found = fine;
						break;
					}
				}
				DistributionOrderFineSelectModel select = (DistributionOrderFineSelectModel) aValue;
				// Clearing the cell detaches the matching fine from order, block and select before
				// deleting it; without a match nothing happens.
				if (select == null) {
					if (found != null) {
						found.setDistributionOrder(null);
						found.setFineBlock(null);
						found.setSelect(null);
						found.delete();
					}
				} else {
					if (found == null) {
						// A new fine copies fine type and limit type from the block and is bound
						// to the row's type; new and existing fines then get the select and its
						// fine value.
						found = new DistributionOrderFineModelImpl();
						found.setDistributionOrder(distributionOrderModel);
						found.setFineBlock(block);
						found.setFineType(block.getFineType());
						found.setLimitType(block.getLimitType());
						found.setDeliveryProductionPoiType(rel.getElement2());
					}
					found.setFineValue(select.getFineValue());
					found.setSelect(select);
				}
			}
		}
		// Only the edited cell is reported, although size edits and amount redistribution also
		// change other rows of the POI.
		fireTableModelChanged(new TableModelEvent(this, rowIndex, rowIndex, columnIndex));
	}

	// Verteilt die Gesamtmenge der Flaechen des Pois auf den geaenderten Typ und die uebrigen Typen
	private void handleAmount(PoiModel poi, DistributionOrderDeliveryProductionPoiType type, Collection<DistributionOrderAreaPoiRelationModel> rels, Integer aAmount) {
		// Gathers, for every row of the same POI, the relations per type and the distinct areas
		// they point to; the order must be set, since its product, date and counting type are read
		// below.
		Set<AreaObjectModel> areas = new HashSet<>();
		Map<DistributionOrderDeliveryProductionPoiType, Collection<DistributionOrderAreaPoiRelationModel>> typeMap = new EnumMap<>(DistributionOrderDeliveryProductionPoiType.class);
		this.rels.forEach(r -> {
			if (new EqualsBuilder().append(poi, r.getElement1()).isEquals()) {
				Collection<DistributionOrderAreaPoiRelationModel> col = r.getElement3();
				typeMap.put(r.getElement2(), col);
				col.forEach(rel -> {
					DistributionOrderAreaRelationModel iRel = rel.getDistributionOrderAreaRelation();
					if (iRel != null) {
						AreaObjectModel area = iRel.getArea();
						if (area != null) {
							areas.add(area);
						}
					}
				});
			}
		});
		// A null or negative request counts as 0.
		int rAmount = PrimitiveUtil.nullToZero(aAmount);
		if (rAmount < 0) {
			rAmount = 0;
		}
		// The total delivery count of all the POI's areas, taken with the CALCULATION use type, is
		// the amount to split among the types.
		int tAmount = DistributionOrderModelUtil.getDeliveryCount(areas, distributionOrderModel.getProduct(), distributionOrderModel.getDeliveryDate(), distributionOrderModel.getDistributionOrderCountingType(), new DistributionOrderCountingUseType[] {DistributionOrderCountingUseType.CALCULATION}, modelEnviroment.getAllCaller().getAreaCaller(), countCache);
		boolean oFound = false;
		// Checks whether any other type of this POI has relations; if none, the edited type simply
		// gets the whole total and the request is ignored.
		for (DistributionOrderDeliveryProductionPoiType type2 : DistributionOrderDeliveryProductionPoiType.values()) {
			if (type2 != type) {
				Collection<DistributionOrderAreaPoiRelationModel> col = typeMap.get(type2);
				if (col != null && !col.isEmpty()) {
					oFound = true;
					break;
				}
			}
		}
		int nOAmount = 0;
		int nRAmount = rAmount;
		// The other types together get the remainder, floored at 0, and the edited type is capped
		// by the total: total 100 and request 30 give 30 and 70, while request 120 gives 100 and
		// 0.
		if (oFound) {
			nOAmount = tAmount - rAmount;
			if (nOAmount < 0) {
				nOAmount = 0;
			}
			nRAmount = Math.min(rAmount, tAmount - nOAmount);
		} else {
			nRAmount = tAmount;
		}
		int sRAmount = nRAmount;
		int usedOAmount = 0;
		// Walks the types in enum order; other types keep their current amount as far as the
		// remainder allows, so with remainder 70 and current amounts 50 and 40, the first keeps 50
		// and the second is cut to 20.
		for (DistributionOrderDeliveryProductionPoiType type2 : DistributionOrderDeliveryProductionPoiType.values()) {
			if (type2 == type) {
				typeMap.get(type2).forEach(r -> r.setAmount(sRAmount));
			} else {
				Collection<DistributionOrderAreaPoiRelationModel> col = typeMap.get(type2);
				if (col != null && !col.isEmpty()) {
					int cAmount = PrimitiveUtil.nullToZero(col.iterator().next().getAmount());
					int nUsedAmount = cAmount + usedOAmount;
					if (nUsedAmount > nOAmount) {
						cAmount = nOAmount - usedOAmount;
					}
					int fCAmount = cAmount;
					typeMap.get(type2).forEach(r -> r.setAmount(fCAmount));
					usedOAmount += cAmount;
				}
			}
		}
		// Any remainder left over goes to the first other type in enum order; with remainder 70
		// and a single other type at 10, that type ends at 70.
		if (usedOAmount < nOAmount) {
			int diff = nOAmount - usedOAmount;
			for (DistributionOrderDeliveryProductionPoiType type2 : DistributionOrderDeliveryProductionPoiType.values()) {
				if (type2 != type) {
					Collection<DistributionOrderAreaPoiRelationModel> col = typeMap.get(type2);
					if (col != null && !col.isEmpty()) {
						int cAmount = PrimitiveUtil.nullToZero(col.iterator().next().getAmount());
						int fCAmount = cAmount + diff;
						typeMap.get(type2).forEach(r -> r.setAmount(fCAmount));
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Applies the setter to every relation of every row whose POI equals the given one.
	 */
	private void setStaticValue(PoiModel poi, Consumer<DistributionOrderAreaPoiRelationModel> setter) {
		rels.forEach(rel -> {
			if (new EqualsBuilder().append(poi, rel.getElement1()).isEquals()) {
				rel.getElement3().forEach(r -> setter.accept(r));
			}
		});
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		listeners.add(l);
	}
	
	@Override
	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);
	}
	
	/**
	 * Listeners are notified in the order they were added.
	 */
	protected void fireTableModelChanged(TableModelEvent e) {
		listeners.forEach(l -> l.tableChanged(e));
	}
	
	/**
	 * Rebuilds all rows and stores the order; it must run before any cell is read or edited.
	 */
	public void setRels(Map<PoiModel, Collection<DistributionOrderAreaPoiRelationModel>> rels, DistributionOrderModel distributionOrderModel) {
		this.distributionOrderModel = distributionOrderModel;
		List<Tripel<PoiModel, DistributionOrderDeliveryProductionPoiType, Collection<DistributionOrderAreaPoiRelationModel>>> nList = new LinkedList<>();
		rels.forEach((p, col) -> {
			// EnumMap keys make one row per type present and keep types in enum order; a relation
			// with a null type would make EnumMap.put throw.
			Map<DistributionOrderDeliveryProductionPoiType, Collection<DistributionOrderAreaPoiRelationModel>> tMap = new EnumMap<>(DistributionOrderDeliveryProductionPoiType.class);
			col.forEach(rel -> {
				DistributionOrderDeliveryProductionPoiType type = rel.getType();
				Collection<DistributionOrderAreaPoiRelationModel> sCol = tMap.get(type);
				if (sCol == null) {
					sCol = new LinkedList<>();
					tMap.put(type, sCol);
				}
				sCol.add(rel);
			});
			tMap.forEach((t, sCol) -> nList.add(new Tripel<>(p, t, sCol)));
		});
		// Copied into an ArrayList so the row lookups by index in the table methods are cheap.
		this.rels = new ArrayList<>(nList);
		Collections.sort(this.rels, new Comparator<Tripel<PoiModel,DistributionOrderDeliveryProductionPoiType,Collection<DistributionOrderAreaPoiRelationModel>>>() {
			@Override
			public int compare(Tripel<PoiModel, DistributionOrderDeliveryProductionPoiType, Collection<DistributionOrderAreaPoiRelationModel>> o1,
					Tripel<PoiModel, DistributionOrderDeliveryProductionPoiType, Collection<DistributionOrderAreaPoiRelationModel>> o2) {
				// Rows are ordered by POI number, then by type ordinal, so the rows of one POI
				// stay together.
				return new ComparatorBuilder()
						.append(o1.getElement1().getPoiNumber(), o2.getElement1().getPoiNumber())
						.append(o1.getElement2().ordinal(), o2.getElement2().ordinal())
						.compare();
			}
		});
		// Attachments are loaded once for the de-duplicated set of all relations, before the
		// attachment column reads them.
		Collection<DistributionOrderAreaPoiRelationModel> poiRels = this.rels.stream()
				.flatMap(r -> r.getElement3().stream())
			.collect(Collectors.toSet());
		DistributionOrderAreaPoiRelationModelImpl.attachAttachments(poiRels);
		
		DistributionOrderProductModel product = distributionOrderModel == null ? null : distributionOrderModel.getProduct();
		Date deliveryDate = distributionOrderModel == null ? null : distributionOrderModel.getDeliveryDate();
		// Select columns come from the fine blocks of the distinct POIs that use SELECTION limits,
		// are valid on the delivery day and are linked to the order's product.
		List<DistributionOrderFineBlockModel> nBlocks = this.rels.stream()
				.map(t -> t.getElement1())
				.distinct()
				.flatMap(p -> StreamSupport.stream(p.iterableDistributionOrderFineBlocks().spliterator(), false))
				.filter(b -> {
					if (b.getLimitType() == DistributionOrderFineConditionType.SELECTION && TimeUtil.isInDayInterval(deliveryDate, b.getValidFrom(), b.getValidTill())) {
						for (DistributionOrderFineBlockProductRelationModel r : b.iterableProductRelations()) {
							if (new EqualsBuilder().append(r.getProduct(), product).isEquals()) {
								return true;
							}
						}
					}
					return false;
				}).collect(Collectors.toList());
		// An empty start list lets the first comparison below treat any found blocks as a change.
		if (selectBlocks == null) {
			selectBlocks = Collections.emptyList();
		}

		// Spalten nur neu aufbauen, wenn sich die Blocks oder ihre Reihenfolge geaendert haben
		boolean fineSelectsEqual = nBlocks.size() == selectBlocks.size();
		// Compares old and new blocks pair by pair with equals; a different size or any mismatch
		// counts as a change.
		if (fineSelectsEqual) {
			Iterator<DistributionOrderFineBlockModel> oldIter = selectBlocks.iterator();
			Iterator<DistributionOrderFineBlockModel> newIter = nBlocks.iterator();
			while (oldIter.hasNext()) {
				DistributionOrderFineBlockModel oldBlock = oldIter.next();
				DistributionOrderFineBlockModel newBlock = newIter.next();
				if (!new EqualsBuilder().append(oldBlock,  newBlock).isEquals()) {
					fineSelectsEqual = false;
					break;
				}
			}
		}
		if (!fineSelectsEqual) {
			selectBlocks = nBlocks;
			// A header event makes the table rebuild its columns; the full data event after it is
			// sent on every call.
			fireTableModelChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
		}
		fireTableModelChanged(new TableModelEvent(this));
	}
	
	/**
	 * Sends no event, so the table picks up the new editability only on its next editing attempt.
	 */
	public void setEditMode(DistributionOrderDeliveryProductionLocationPane.EditMode editMode) {
		this.editMode = editMode;
	}

	public Tripel<PoiModel, DistributionOrderDeliveryProductionPoiType, Collection<DistributionOrderAreaPoiRelationModel>> getRelAt(int row) {
		return rels.get(row);
	}
	
	/**
	 * Returns the live row list, so changes by callers alter the table without an event.
	 */
	public List<Tripel<PoiModel, DistributionOrderDeliveryProductionPoiType, Collection<DistributionOrderAreaPoiRelationModel>>> getRels() {
		return rels;
	}
	
	public List<DistributionOrderFineBlockModel> getSelectBlocks() {
		// Returns a copy, so callers cannot alter the column set.
		return selectBlocks == null ? Collections.emptyList() : new ArrayList<>(selectBlocks);
	}
}
