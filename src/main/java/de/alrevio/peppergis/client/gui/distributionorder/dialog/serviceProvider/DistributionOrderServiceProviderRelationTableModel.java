/*
 * Backs a read-only Swing table listing the area relations of distribution orders: area, service
 * provider, delivery count, price, sum, priority, reliability and provider type.
 * setDistributionOrderAreaRelations must run first; until then the table reports no rows. It
 * copies the rows, loads each provider's settings for a date into settingsMap, sorts and notifies
 * listeners. getValueAt and the comparator read the same settingsMap, so cell values and sort keys
 * come from one snapshot. setSort changes the sort state and re-sorts, and when setTableHeader
 * supplied a header it rewrites the labels with a direction arrow.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.serviceProvider;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderAreaRelationProviderType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class DistributionOrderServiceProviderRelationTableModel implements TableModel {
	/**
	 * Appended after a space to the label of the sort column: the up arrow for ascending, the down
	 * arrow for descending.
	 */
	private static final String ARROW_UP = "\u25B2";
	private static final String ARROW_DOWN = "\u25BC";

	/**
	 * Index of the column that rows are sorted by. It is null until setSort is first called, and
	 * then only the default area order applies.
	 */
	private Integer sortColumn;
	private boolean sortDesc = false;

	private List<DistributionOrderAreaRelationModel> rels;
	/**
	 * Provider settings keyed by service provider, then by provider type.
	 * setDistributionOrderAreaRelations rebuilds it for the date passed there. Each inner map has
	 * an entry for every provider type, though the value may be null.
	 */
	private Map<CustomerModel, Map<DistributionOrderAreaRelationProviderType, DistributionOrderServiceProviderSettingsRelationModel>> settingsMap = new HashMap<>();

	private List<TableModelListener> listeners = new LinkedList<>();

	private ModelEnviroment modelEnviroment;

	/**
	 * Optional. Only when it is set does setSort push new header labels, because a plain
	 * data-change event does not make JTable rebuild its columns or reread their names.
	 */
	private JTableHeader tableHeader;

	/**
	 * Passed to every delivery count calculation for columns 5 and 7.
	 */
	private DistributionOrderModelUtil.CountCache countCache;

	public DistributionOrderServiceProviderRelationTableModel(ModelEnviroment modelEnviroment,
			DistributionOrderModelUtil.CountCache countCache) {
		this.modelEnviroment = modelEnviroment;
		this.countCache = countCache;

	}

	@Override
	public int getRowCount() {
		// Zero until relations are set, so callers that loop over the row count never index the
		// still-null list.
		return rels == null ? 0 : rels.size();
	}

	@Override
	public int getColumnCount() {
		// Must stay equal to the number of cases, 0 to 10, handled in getColumnName and
		// getValueAt.
		return 11;
	}

	/**
	 * Column 10 uses the simple name of the provider type enum as its message key. The sort
	 * column's label gets a space and an arrow: column 6 sorted descending shows the resolved
	 * price text followed by the down arrow.
	 */
	@Override
	public String getColumnName(int columnIndex) {
		String key = null;
		switch (columnIndex) {
		case 0:
			key = "messages.area.layer";
			break;
		case 1:
			key = "messages.area.shortcut";
			break;
		case 2:
			key = "messages.area.name";
			break;
		case 3:
			key = "messages.customer.customerNumber";
			break;
		case 4:
			key = "messages.default.name";
			break;
		case 5:
			key = "messages.default.deliveryCount";
			break;
		case 6:
			key = "messages.default.price";
			break;
		case 7:
			key = "messages.default.sum";
			break;
		case 8:
			key = "messages.default.priority";
			break;
		case 9:
			key = "messages.distributionorder.reliability";
			break;
		case 10:
			key = DistributionOrderAreaRelationProviderType.class.getSimpleName();
		default:
			break;
		}
		String header = ModelEnviroment.getMessageResolver().resolveMessage(key);
		if (sortColumn != null && sortColumn == columnIndex) {
			header += " " + (sortDesc ? ARROW_DOWN : ARROW_UP);
		}
		return header;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Settings are looked up by the row's provider, then by its provider type. They stay null
		// when the row has no provider or the provider has no entry, and the price, priority and
		// reliability columns then show empty text.
		DistributionOrderAreaRelationModel rel = rels.get(rowIndex);
		AreaObjectModel area = rel.getArea();
		CustomerModel serviceProvider = rel.getServiceProvider();
		DistributionOrderServiceProviderSettingsRelationModel settings = null;
		if (serviceProvider != null) {
			Map<DistributionOrderAreaRelationProviderType, DistributionOrderServiceProviderSettingsRelationModel> holder = settingsMap
					.get(serviceProvider);
			settings = holder == null ? null : holder.get(rel.getProviderType());
		}

		DistributionOrderModel order = rel.getOrder();
		switch (columnIndex) {
		case 0:
			return area.getAreaLayer().getDisplayname();
		case 1:
			return area.getShortcut();
		case 2:
			return area.getDisplayname();
		case 3:
			return serviceProvider == null ? "" : serviceProvider.getCustomerNumber();
		case 4:
			return serviceProvider == null ? "" : CustomerModelUtil.getName(serviceProvider);
		case 5: {
			// Delivery count for this row's area alone, counting both production and calculation
			// uses under the order's counting type. A missing count becomes 0.
			Integer deliveryCount = PrimitiveUtil.nullToZero(
					DistributionOrderModelUtil.calcTotalDeliveryCount(order,
							order.getDistributionOrderCountingType(),
							new DistributionOrderCountingUseType[] { DistributionOrderCountingUseType.PRODUCTION,
									DistributionOrderCountingUseType.CALCULATION }, Collections.singletonList(area),
							modelEnviroment.getAllCaller().getAreaCaller(), countCache));
			return deliveryCount == null ? "" : deliveryCount.toString();

		}
		case 6: {
			if (settings == null) {
				return "";
			} else {
				Integer price = settings.getPrice();
				return price == null ? "" : FormUtil.getMoney(price, true);
			}

		}
		case 7: {
			// Without settings or a price the sum stays 0, so the cell shows a formatted zero
			// amount rather than empty text.
			float priceAmount = 0f;
			if (settings != null) {
				Integer price = settings.getPrice();
				if (price != null) {
					Integer deliveryCount = PrimitiveUtil.nullToZero(
							DistributionOrderModelUtil.calcTotalDeliveryCount(order,
									order.getDistributionOrderCountingType(),
									new DistributionOrderCountingUseType[] { DistributionOrderCountingUseType.PRODUCTION,
											DistributionOrderCountingUseType.CALCULATION },
									Collections.singletonList(area), modelEnviroment.getAllCaller().getAreaCaller(),
									countCache));
					if (deliveryCount != null) {
						priceAmount = calculatePrice(deliveryCount, price);
					}
				}
			}

			return FormUtil.getMoney(Math.round(priceAmount), true);
		}
		case 8: {
			if (settings == null) {
				return "";
			} else {
				Integer priority = settings.getPriority();
				return priority == null ? "" : priority.toString();
			}

		}
		case 9: {
			if (settings == null) {
				return "";
			} else {
				Integer reliability = settings.getReliability();
				return reliability == null ? "" : reliability.toString();
			}

		}
		case 10: {
			return ModelEnviroment.getMessageResolver().resolveMessageForEnum(rel.getProviderType());
		}
		}
		// Reached only for a column index outside 0 to 10.
		return null;
	}

	/**
	 * Treats the price as applying per thousand deliveries. For example, 2500 deliveries at price
	 * 400 give 2.5 * 400 = 1000, which getValueAt rounds to an integer before formatting.
	 */
	private float calculatePrice(Integer deliveryCount, Integer price) {
		float tDeliveryCount = ((float)deliveryCount) / 1000f;
		return tDeliveryCount * ((float)price);
	}

	/**
	 * Ignored, since every cell reports itself as not editable.
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		listeners.add(l);

	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);

	}

	public void setDistributionOrderAreaRelations(Collection<DistributionOrderAreaRelationModel> rels, Date date) {
		// Copied so that sorting never reorders the caller's collection.
		this.rels = new ArrayList<>(rels);
		settingsMap.clear();
		// Every service provider is cast to CustomerModelImpl, so each must be one. The sets also
		// drop providers shared by several rows.
		Set<CustomerModelImpl> customerProxies = new HashSet<>();
		Set<CustomerModelImpl> customers = new HashSet<>();
		rels.forEach(r -> {
			CustomerModel serviceProvider = r.getServiceProvider();
			r.getProviderType();
			if (serviceProvider != null) {
				customers.add((CustomerModelImpl) serviceProvider);
				if (serviceProvider.isProxy()) {
					customerProxies.add((CustomerModelImpl) serviceProvider);
				}
			}

		});

		// Proxy providers are fetched before the settings relations are attached to all providers.
		// Only after both steps are the current settings read.
		modelEnviroment.getAllCaller().getCommonCaller().fetchModels(customerProxies, false);
		CustomerModelImpl.attachDistributionOrderServiceProviderSettingsRelations(customers);
		customers.forEach(c -> {
			if (!settingsMap.containsKey(c)) {
				Map<DistributionOrderAreaRelationProviderType, DistributionOrderServiceProviderSettingsRelationModel> subMap = new EnumMap<>(
						DistributionOrderAreaRelationProviderType.class);
				// Stores the settings relation current at the given date for every provider type,
				// so a lookup by any row's type finds a key.
				for (DistributionOrderAreaRelationProviderType type : DistributionOrderAreaRelationProviderType
						.values()) {
					DistributionOrderServiceProviderSettingsRelationModel setting = CustomerModelUtil
							.getCurrentDistributionOrderServiceProviderSettingsRelation(c, date, type);
					subMap.put(type, setting);
				}
				settingsMap.put(c, subMap);
			}
		});
		// Sorting with the existing sort state before notifying means listeners see the new rows
		// already in order.
		sort();
		this.fireTableModelChanged(new TableModelEvent(this));

	}

	public void setSort(int column) {
		// Choosing the current sort column again flips the direction, while a new column starts
		// ascending. For example, setSort(6) twice sorts by price ascending, then descending.
		if (sortColumn != null && sortColumn == column) {
			sortDesc = !sortDesc;
		} else {
			sortColumn = column;
			sortDesc = false;
		}
		sort();
		this.fireTableModelChanged(new TableModelEvent(this));

		if (tableHeader != null) {
			// Labels are rebuilt for every column, so the arrow also disappears from the
			// previously sorted one.
			for (int i = 0; i < getColumnCount(); i++) {
				String header = getColumnName(i);
				tableHeader.getColumnModel().getColumn(i).setHeaderValue(header);
			}
			tableHeader.repaint();

		}

	}

	private void sort() {
		// rels must be set before this runs. Sort indices 6, 8 and 9 compare price, priority and
		// reliability. Any other index keeps d at 0 and falls back to the default order.
		Collections.sort(rels, new Comparator<DistributionOrderAreaRelationModel>() {

			@Override
			public int compare(DistributionOrderAreaRelationModel o1, DistributionOrderAreaRelationModel o2) {
				int d = 0;
				if (sortColumn != null) {
					AreaObjectModel area1 = o1.getArea();
					AreaObjectModel area2 = o2.getArea();
					CustomerModel serviceProvider1 = o1.getServiceProvider();
					CustomerModel serviceProvider2 = o2.getServiceProvider();
					DistributionOrderServiceProviderSettingsRelationModel settings1 = null;
					if (serviceProvider1 != null) {
						Map<DistributionOrderAreaRelationProviderType, DistributionOrderServiceProviderSettingsRelationModel> holder = settingsMap
								.get(serviceProvider1);
						settings1 = holder == null ? null : holder.get(o1.getProviderType());
					}
					DistributionOrderServiceProviderSettingsRelationModel settings2 = null;
					if (serviceProvider2 != null) {
						Map<DistributionOrderAreaRelationProviderType, DistributionOrderServiceProviderSettingsRelationModel> holder = settingsMap
								.get(serviceProvider2);
						settings2 = holder == null ? null : holder.get(o2.getProviderType());
					}
					switch (sortColumn) {
					case 0:
						d = new ComparatorBuilder()
								.append(area1 == null ? null : area1.getAreaLayer().getDisplayname(),
										area2 == null ? null : area2.getAreaLayer().getDisplayname())
								.compare();
						break;

					case 1:
						d = new ComparatorBuilder()
								.append(area1 == null ? null : area1.getShortcut(),
										area2 == null ? null : area2.getShortcut())
								.compare();
						break;
					case 2:

						d = new ComparatorBuilder()
								.append(area1 == null ? null : area1.getDisplayname(),
										area2 == null ? null : area2.getDisplayname())
								.compare();
						break;
					case 3:
						d = new ComparatorBuilder()
								.append(serviceProvider1 == null ? null : serviceProvider1.getCustomerNumber(),
										serviceProvider2 == null ? null : serviceProvider2.getCustomerNumber())
								.compare();

						break;
					case 4: {
						d = new ComparatorBuilder()
								.append(serviceProvider1 == null ? null : CustomerModelUtil.getName(serviceProvider1),
										serviceProvider2 == null ? null : CustomerModelUtil.getName(serviceProvider2))
								.compare();
						break;
					}

					case 6:
						d = new ComparatorBuilder()
								.append(settings1 == null ? null : settings1.getPrice(),
										settings2 == null ? null : settings2.getPrice())
								.compare();

						break;
					case 8:
						d = new ComparatorBuilder()
								.append(settings1 == null ? null : settings1.getPriority(),
										settings2 == null ? null : settings2.getPriority())
								.compare();
						break;
					case 9:
						d = new ComparatorBuilder()
								.append(settings1 == null ? null : settings1.getReliability(),
										settings2 == null ? null : settings2.getReliability())
								.compare();
						break;

					}

					// Only the chosen column's result is reversed. Ties still fall through to the
					// default order below, which stays ascending.
					if (sortDesc) {
						d *= -1;
					}
				}
				if (d == 0) {
					d = compareDefault(o1, o2);
				}
				return d;
			}

			// Rows without an area come first. Other rows are ordered by area layer name, then by
			// area shortcut.
			private int compareDefault(DistributionOrderAreaRelationModel o1, DistributionOrderAreaRelationModel o2) {
				AreaObjectModel area1 = o1.getArea();
				AreaObjectModel area2 = o2.getArea();
				if (area1 == null && area2 == null) {
					return 0;
				}
				if (area1 == null) {
					return -1;
				}
				if (area2 == null) {
					return 1;
				}

				return new ComparatorBuilder()
						.append(area1.getAreaLayer().getDisplayname(), area2.getAreaLayer().getDisplayname())
						.append(area1.getShortcut(), area2.getShortcut())
						.compare();
			}
		});

	}

	protected void fireTableModelChanged(TableModelEvent e) {
		// Listeners are called in the order they registered, on the calling thread.
		listeners.forEach(l -> l.tableChanged(e));
	}

	/**
	 * The row index refers to the current sorted order, the same order getValueAt uses.
	 */
	public DistributionOrderAreaRelationModel get(int row) {
		return rels.get(row);
	}

	public void setTableHeader(JTableHeader tableHeader) {
		this.tableHeader = tableHeader;
	}

}
