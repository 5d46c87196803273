/*
 * Edits, per area in a table, which delivery POI number an area attribute holds from a chosen day
 * on. The single column shows the attribute value valid on the date picker's day, unless the user
 * has picked a POI for that area; that pick is held in tempTable and highlights the row.
 * adaptValuesToModel first asks the server which distribution orders no longer match the new
 * delivery locations and lets the user confirm in a dialog. Only then does it write the pending
 * picks into attribute value models. Subclasses supply the POIs that may be chosen.
 */
package de.alrevio.peppergis.client.manager.branch;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.area.AbstractAreaSetValuePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModelImpl;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.modules.DistributionOrderModuleAccess;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.HeightUnifier;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.Vector;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.RowSorter;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Subclasses supply the POIs through getDistributionOrderPois. The constructor, refresh,
 * getTValue, setTValue and getMultiSetT each call it again instead of caching the result, so they
 * see the current list.
 */
public abstract class DistributionOrderAreaSetPane extends
		AbstractAreaSetValuePane<String> {

	private static final long serialVersionUID = -7461141916618253741L;

	/**
	 * Holds the day whose attribute values the table shows and from which saved values become
	 * valid. It is created in getAdditionalTopComponents, so getTForArea and adaptValuesToModel
	 * depend on that method having run first.
	 */
	private CalendarDatePicker datePicker;

	/**
	 * Filled lazily by getDescriptor. A Holder whose element is null means the lookup ran and
	 * found no match, so the server is not asked again.
	 */
	private Holder<AreaAttributeValueDescriptorModel> descriptor;

	/**
	 * Cell editor combo for column 0; refresh refills its model in place.
	 */
	private JComboBox<String> comboBox;

	/**
	 * Pending edits per area that are not yet written to the model. A present key with a null
	 * element means the user cleared the POI. Rows whose area has a key are painted yellow.
	 */
	private Map<AreaObjectModel, Holder<PoiModel>> tempTable = new HashMap<AreaObjectModel, Holder<PoiModel>>();

	public DistributionOrderAreaSetPane(ModelEnviroment modelEnviroment,
			DateProvider dateProvider) {
		super(modelEnviroment, true, dateProvider);
		// The editor's choices are the sorted POI numbers with a leading empty string, so picking
		// the empty entry clears the area's POI.
		Collection<PoiModel> distributionOrderPois = getDistributionOrderPois();
		Vector<String> pois = createPoiNumbers(distributionOrderPois, true);
		comboBox = new JComboBox<String>(new DefaultComboBoxModel(pois));
		setEditor(0, new DefaultCellEditor(comboBox));
		final DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1235789114467301593L;

			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				Component comp = super.getTableCellRendererComponent(table,
						value, isSelected, hasFocus, row, column);
				// Selected rows keep the table's selection colours; only unselected rows get the
				// edit highlight.
				if (!isSelected) {
					setColorForRenderer(row, comp);
				}
				return comp;
			}

		};
		setRenderer(0, renderer);
	}

	@Override
	protected TableCellRenderer createDefaultStringRenderer(
			TableCellRenderer render) {
		// Wraps the base string renderer so other string columns get the same edit highlight as
		// column 0.
		final TableCellRenderer tableCellRenderer = super
				.createDefaultStringRenderer(render);
		return new TableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				Component comp = tableCellRenderer
						.getTableCellRendererComponent(table, value,
								isSelected, hasFocus, row, column);
				if (!isSelected) {
					setColorForRenderer(row, comp);
				}
				return comp;
			}
		};
	}

	/**
	 * Create a vector with the poi-numbers
	 * 
	 * @param distributionOrderPois
	 *            the pois to get the numbers from
	 * @param withEmpty
	 *            should an empty string be included as first (can be used for
	 *            setting a null value)
	 * @return the vector with the poi-numbers
	 */
	private Vector<String> createPoiNumbers(
			Collection<PoiModel> distributionOrderPois, boolean withEmpty) {
		// The extra capacity leaves room for the optional empty entry.
		Vector<String> pois = new Vector<String>(
				distributionOrderPois.size() + 1);
		distributionOrderPois.forEach(p -> {
			String poiNumber = p.getPoiNumber();
			// POIs with a blank number are left out, since setTValue can only match a choice back
			// to a POI by its number.
			if (!StringUtil.isBlank(poiNumber)) {
				pois.add(poiNumber);
			}
		});
		// Sorting happens before the empty entry is inserted, so "" stays at index 0. For example,
		// two numbered POIs with withEmpty give three entries, the empty one first.
		pois.sort(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return new ComparatorBuilder().append(o1, o2).compare();
			}
		});
		if (withEmpty) {
			pois.insertElementAt("", 0);
		}
		return pois;
	}

	@Override
	protected List<Tupel<String, Component>> getAdditionalTopComponents() {
		List<Tupel<String, Component>> list = super
				.getAdditionalTopComponents();
		List<Tupel<String, Component>> nList = new ArrayList<Tupel<String, Component>>(
				list.size() + 1);
		nList.addAll(list);
		// The picker starts on the server's current day, normalized, rather than on the local
		// clock.
		final Date today = TimeUtil.normalize(getModelEnviroment()
				.getAllCaller().getBaseCaller().getCurrentServerTime());
		datePicker = new CalendarDatePicker(today, today, null);
		// Changing the day re-fires the table model, so getTForArea reads the values valid on the
		// new day.
		datePicker.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				fireTableModelChanged();
			}
		});
		nList.add(new Tupel<String, Component>(getModelEnviroment()
				.getMessageResolver().resolveMessage("messages.default.validFrom"),
				datePicker));
		return nList;
	}

	@Override
	protected String getTForArea(AreaObjectModel area) {
		// A pending edit takes priority over stored values. tempTable is still null while the
		// superclass constructor runs, because field initializers run after it; this check covers
		// calls made from there.
		Holder<PoiModel> tempPoi = tempTable == null ? null : tempTable
				.get(area);
		if (tempPoi == null) {
			final Date date = datePicker.getValue();
			// Without a pending edit, the cell shows the delivery-POI attribute valid on the
			// picker's day, or an empty string when none exists.
			final AreaAttributeValueModel currentAttribute = AttributeUtil
					.getCurrentAttribute(
							area.iterableAreaAttributeValues(),
							getDescriptor(), date);
			return currentAttribute == null ? "" : currentAttribute
					.getStringValue();
		} else {
			PoiModel poi = tempPoi.getElement();
			// A pending edit with a null POI is a cleared value and shows as empty.
			return poi == null ? "" : poi.getPoiNumber();
		}
	}

	private AreaAttributeValueDescriptorModel getDescriptor() {
		// Fetches all descriptors once and keeps the one whose key equals
		// AREA_PRODUCTION_DELIVERY_POI. EqualsBuilder makes a null key simply not match instead of
		// failing.
		if (descriptor == null) {
			final Collection<AreaAttributeValueDescriptorModel> descriptors = getModelEnviroment().getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();
			AreaAttributeValueDescriptorModel found = null;
			for(AreaAttributeValueDescriptorModel desc:descriptors){
				if(new EqualsBuilder().append(desc.getKey(), "AREA_PRODUCTION_DELIVERY_POI").isEquals()){
					found = desc;
					break;
				}
			}
			descriptor = new Holder<AreaAttributeValueDescriptorModel>(found);
		}
		return descriptor.getElement();
	}

	@Override
	protected int getTColumnCount() {
		return 1;
	}

	@Override
	protected String getTColumnName(int col) {
		switch (col) {
		case 0:
			return getModelEnviroment().getMessageResolver().resolveMessage(
					"messages.distributionOrder.wapo");
		default:
			return null;
		}
	}

	@Override
	protected Class<?> getTClass(int col) {
		return String.class;
	}

	@Override
	protected boolean isTCellEditable(int col) {
		switch (col) {
		case 0:
			// Without the descriptor there is nowhere to store a value, so the column becomes
			// read-only.
			return getDescriptor() != null;
		default:
			return false;
		}
	}

	@Override
	protected Object getTValue(String t, int col) {
		switch (col) {
		case 0: {
			// Only numbers of POIs currently offered are displayed. A stored number that
			// getDistributionOrderPois no longer returns shows as empty, as does a blank value.
			if (StringUtil.isBlank(t)) {
				return "";
			} else {
				final Collection<PoiModel> pois = getDistributionOrderPois();
				boolean found = false;
				for (PoiModel poi : pois) {
					if (new EqualsBuilder().append(poi.getPoiNumber(), t)
							.isEquals()) {
						found = true;
						break;
					}
				}
				return found ? t : "";
			}
		}
		default:
			return null;
		}
	}

	/**
	 * Returns null when the user cancels the confirmation dialog, and nothing is written in that
	 * case. Otherwise every pending edit is written into attribute models. The returned pair holds
	 * a supplier of orders to change automatically and an action that opens the editor for orders
	 * to change by hand. Both are empty or no-op when no order conflicts.
	 */
	public Tupel<Supplier<Collection<DistributionOrderModel>>,Runnable> adaptValuesToModel() {
		Tupel<Supplier<Collection<DistributionOrderModel>>,Runnable> b = checkDistributionOrders();
		if(b != null){
			tempTable
			.forEach((area, holder) -> {
				final PoiModel poi = holder.getElement();
				// Each edit becomes valid from the picker's normalized day.
				final Date date = TimeUtil.normalize(datePicker
						.getSelectedItem());
				// Attributes are read starting from the day before. The loop below then keeps only
				// values whose validFrom falls on exactly the chosen day.
				final Map<AreaAttributeValueDescriptorModel, SortedSet<AreaAttributeValueModel>> map = AttributeUtil
						.getFutureAttributes(area, TimeUtil.add(
								date, Calendar.DAY_OF_YEAR, -1));
				AreaAttributeValueDescriptorModel descriptor = getDescriptor();
				SortedSet<AreaAttributeValueModel> sortedSet = map
						.get(descriptor);
				if (sortedSet == null) {
					sortedSet = Collections.emptySortedSet();
				}
				AreaAttributeValueModel toModify = null;
				List<AreaAttributeValueModel> toDelete = new LinkedList<AreaAttributeValueModel>();
				// If two values start on the chosen day, the first in set order is updated and the
				// second is detached and deleted, leaving one value for that day.
				for (AreaAttributeValueModel value : sortedSet) {
					if (TimeUtil.isSameDay(value.getValidFrom(), date)) {
						if (toModify == null) {
							toModify = value;
						} else {
							// only a single value on a day is allowed
							toDelete.add(value);
						}
					}
				}
				// When no value starts on that day, a new one is created for this area and
				// descriptor. Earlier values stay untouched and remain valid up to the new one.
				if (toModify == null) {
					toModify = new AreaAttributeValueModelImpl();
					toModify.setAreaAttributeValueDescriptor(descriptor);
					toModify.setAreaObject(area);
				}
				toDelete.forEach(del -> {
					del.setAreaAttributeValueDescriptor(null);
					del.setAreaObject(null);
					del.setStaticChoiceValue(null);
					del.setUserCreate(null);
					del.setUserDelete(null);
					del.delete();
				});
				toModify.setValidFrom(date);
				toModify.setUserCreate(getModelEnviroment().getUserInformation()
						.getUserModel());
				// A cleared edit stores a null string on the chosen day rather than deleting older
				// values, so the POI is empty from that day on.
				toModify.setStringValue(poi == null?null:poi.getPoiNumber());
			});
		}
		return b;
	}

	private Tupel<Supplier<Collection<DistributionOrderModel>>,Runnable> checkDistributionOrders() {
		// Collects one triple of day, area and chosen POI (null when cleared) for each pending
		// edit, to send to the server check.
		final List<Tripel<Date, AreaObjectModel, PoiModel>> toCheck = new LinkedList<Tripel<Date, AreaObjectModel, PoiModel>>();
		tempTable
		.forEach((area, holder) -> {
			final PoiModel poi = holder.getElement();
			final Date date = TimeUtil.normalize(datePicker
					.getSelectedItem());
			final Map<AreaAttributeValueDescriptorModel, SortedSet<AreaAttributeValueModel>> map = AttributeUtil
					.getFutureAttributes(area, TimeUtil.add(
							date, Calendar.DAY_OF_YEAR, -1));
			AreaAttributeValueDescriptorModel descriptor = getDescriptor();
			SortedSet<AreaAttributeValueModel> sortedSet = map
					.get(descriptor);
			if (sortedSet == null) {
				sortedSet = Collections.emptySortedSet();
			}
			toCheck.add(new Tripel<Date, AreaObjectModel, PoiModel>(date, area, poi));
		});
		// The server returns each order whose delivery location no longer matches, together with
		// the old and new POI for each affected area.
		Map<DistributionOrderModel, Collection<Tripel<AreaObjectModel,PoiModel,PoiModel>>> notMatchingDistributionOrders = getModelEnviroment().getAllCaller().getDistributionOrderCaller().getNotDeliveryLocationMatchingDistributionOrders(toCheck);
		if(notMatchingDistributionOrders.isEmpty()){
			// With no conflicts the save proceeds without a dialog, with no orders to auto-change
			// and a no-op action.
			return new Tupel<Supplier<Collection<DistributionOrderModel>>,Runnable>(() -> Collections.emptyList(), () -> {});
		}else{
			return askChanges(notMatchingDistributionOrders);
		}
	}
	
	private Tupel<Supplier<Collection<DistributionOrderModel>>,Runnable> askChanges(Map<DistributionOrderModel, Collection<Tripel<AreaObjectModel,PoiModel,PoiModel>>> notMatchingDistributionOrders){
		List<DistributionOrderModel> keys = new ArrayList<DistributionOrderModel>(notMatchingDistributionOrders.keySet());
		// Orders are sorted by order number, then id, so the tree order is stable when numbers
		// repeat.
		Collections.sort(keys, (d1,d2) -> new ComparatorBuilder().append(d1.getOrderNumber(), d2.getOrderNumber()).append(d1.getId(), d2.getId()).compare());
		DefaultMutableTreeNode showRoot = new DefaultMutableTreeNode();
		DefaultMutableTreeNode autoChangeRoot = new DefaultMutableTreeNode();
		String oldPrefix = getModelEnviroment().getMessageResolver().resolveMessage("messages.default.old")+": ";
		String newPrefix = getModelEnviroment().getMessageResolver().resolveMessage("messages.default.new")+": ";
		// Invoice and order statuses are attached first, because getCurrentStatus reads them
		// below.
		DistributionOrderModelImpl.attachDistributionOrderInvoiceStatus(keys);
		DistributionOrderModelImpl.attachDistributionOrderStatus(keys);

		List<DistributionOrderModel> autoChange = new LinkedList<DistributionOrderModel>();
		List<DistributionOrderModel> toShow = new LinkedList<DistributionOrderModel>();
		keys.forEach(
				d1 -> {
					DistributionOrderStatus status = DistributionOrderModelUtil.getCurrentStatus(d1);
					boolean showInShowTree = false;
					boolean showInAutoChangeTree = false;
					// Orders in progress go to the manual tree and OFFER orders go to the
					// auto-change tree. Closed, invoiced or rejected orders, and any status not
					// listed, go into neither tree.
					switch (status) {
					case ADVANCE_PAYMENT:
					case COMMISSIONED:
					case CONFIRM:
					case DELIVERY:
					case DISTRIBUTION:
					case CANCELATION:
					case OFFER_CONFIRMED:
					case PAYMENT_TOO_LATE:
					case PRODUCTION:
					case PRODUCTION_DELIVERY:
					case SUBJECT_DEFECTIVE:
					case SUBJECT_OK:
					case SUBJECT_TOO_LATE:
					case RECALCULATION:{
						showInShowTree = true;
						toShow.add(d1);
						break;
					}	
					case CLOSED:
					case INVOICE:
					case REJECTED:
					case REJECTED_BY_APPLICATION_OWNER:
					case REJECTED_BY_CUSTOMER:
					case INVOICE_TO_TRANSMIT:{
						showInShowTree = false;
						showInAutoChangeTree = false;
						break;
					}
					case OFFER:{
						showInAutoChangeTree = true;
						autoChange.add(d1);
						break;
					}
					default:{
						break;
					}
					}
					if (showInShowTree||showInAutoChangeTree) {
						Collection<Tripel<AreaObjectModel, PoiModel, PoiModel>> col = notMatchingDistributionOrders
								.get(d1);
						// The order node is labelled with order number, name, delivery date and
						// the layer of the first listed area. The layer part is dropped when its
						// name is null.
						String layerName = col.iterator().next().getElement1()
								.getAreaLayer().getDisplayname();
						DefaultMutableTreeNode dNode = new DefaultMutableTreeNode(
								d1.getOrderNumber()
										+ " - "
										+ d1.getName()
										+ " - "
										+ FormUtil.dateToString(
												d1.getDeliveryDate(),
												FormUtil.DATEFORMAT, "")
										+ (layerName == null ? ""
												: " - " + layerName));
						// Areas are sorted by shortcut. Each area gets two child nodes showing the
						// old and the new POI number, empty when the POI is null.
						col.stream()
								.sorted((t1, t2) -> new ComparatorBuilder()
										.append(t1.getElement1().getShortcut(),
												t2.getElement1().getShortcut())
										.compare()).forEach(t -> {
									AreaObjectModel area = t.getElement1();
									DefaultMutableTreeNode aNode = new DefaultMutableTreeNode(
											area.getShortcut() + " - "
													+ area.getDisplayname());
									PoiModel oldPoi = t.getElement2();
									aNode.add(new DefaultMutableTreeNode(
											oldPrefix
													+ (oldPoi == null ? ""
															: oldPoi
																	.getPoiNumber())));
									PoiModel newPoi = t.getElement3();
									aNode.add(new DefaultMutableTreeNode(
											newPrefix
													+ (newPoi == null ? ""
															: newPoi
																	.getPoiNumber())));
									dNode.add(aNode);
								});
						if(showInShowTree){
							showRoot.add(dNode);
						}
						if(showInAutoChangeTree){
							autoChangeRoot.add(dNode);
						}
					}
				});
		// When every conflicting order was finished or rejected, there is nothing to ask, so the
		// save goes on without a dialog.
		if(showRoot.getChildCount() == 0 && autoChangeRoot.getChildCount() == 0){
			return new Tupel<Supplier<Collection<DistributionOrderModel>>,Runnable>(() -> Collections.emptyList(), () -> {});
		}
		JPanel innerPanel = new JPanel(new SpringLayout());
		int rowCount = 0;
		HeightUnifier heightUnifier = new HeightUnifier();
		// Each non-empty tree gets its own labelled, scrolling panel. HeightUnifier keeps the two
		// scroll panes the same height, and rowCount sizes the one-column grid.
		if(showRoot.getChildCount() > 0){
			DefaultTreeModel dtm = new DefaultTreeModel(showRoot);
			JTree showTree = new JTree(dtm);
			showTree.setRootVisible(false);
			JScrollPane scroll = new JScrollPane(showTree);
			heightUnifier.add(scroll);
			JPanel lPanel = new JPanel(new BorderLayout());
			lPanel.add(
					new JLabel(
							getModelEnviroment()
							.getMessageResolver()
							.resolveMessage(
									"messages.distributionOrder.poi.area.change.question.manual")),
											BorderLayout.NORTH);
			lPanel.add(scroll, BorderLayout.CENTER);
			innerPanel.add(lPanel);
			rowCount++;

		}
		if(autoChangeRoot.getChildCount() > 0){
			DefaultTreeModel dtm = new DefaultTreeModel(autoChangeRoot);
			JTree autoChangeTree = new JTree(dtm);
			autoChangeTree.setRootVisible(false);
			JScrollPane scroll = new JScrollPane(autoChangeTree);
			heightUnifier.add(scroll);
			JPanel lPanel = new JPanel(new BorderLayout());
			lPanel.add(
					new JLabel(
							getModelEnviroment()
							.getMessageResolver()
							.resolveMessage(
									"messages.distributionOrder.poi.area.change.question.auto")),
											BorderLayout.NORTH);
			lPanel.add(scroll, BorderLayout.CENTER);
			innerPanel.add(lPanel);
			rowCount++;
		}		
		PeppergisGuiConstants.makeCompactGrid(innerPanel,rowCount,1);
		String[] options;
		// The second button reads OK when only auto-changes are pending and Show when some orders
		// need manual editing. Either way it is option index 1.
		if(toShow.isEmpty()){
			options = new String[]{getModelEnviroment().getMessageResolver().resolveMessage("messages.default.cancel"),getModelEnviroment().getMessageResolver().resolveMessage("messages.default.ok")};
		}else{
			options = new String[]{getModelEnviroment().getMessageResolver().resolveMessage("messages.default.cancel"),getModelEnviroment().getMessageResolver().resolveMessage("messages.distributionOrder.poi.area.change.show")};
		}
		int d = JOptionPane
				.showOptionDialog(
						SwingUtils.findWindowOrInternalFrameParent(this),
						innerPanel,
						getModelEnviroment().getMessageResolver().resolveMessage(
								"messages.default.question"),
						JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null,
						options, options[0]);

		// Index 0 is Cancel, and closing the dialog returns -1. Both give null, which makes
		// adaptValuesToModel write nothing.
		switch (d) {
		case 0:
			return null;
		case 1:
			// The supplier yields the OFFER orders. The action opens the distribution-order editor
			// for the manual orders by id, and it runs only when the caller invokes it.
			return new Tupel<Supplier<Collection<DistributionOrderModel>>,Runnable>(() -> autoChange, () -> {
				if (!toShow.isEmpty()) {
					final Map<String, Object> paras = new HashMap<String, Object>();
					paras.put("orderIds",toShow.stream().map(di -> di.getId()).collect(Collectors.toSet()));
					paras.put("closeTarget", false);
					paras.put("caller", PeppergisModule.DISTRIBUTION_ORDER);
					DistributionOrderModuleAccess.editModels(paras,
							getModelEnviroment(), null,
							DistributionOrderAreaSetPane.this);
				}
			});
		default:
			return null;
		}

	}
	
	@Override
	protected String setTValue(String t, Integer col, AreaObjectModel area) {
		// Looks the chosen number up among the offered POIs. An unknown or blank number records a
		// null POI, meaning a cleared value, and the cell then shows empty.
		PoiModel found = null;
		for(PoiModel poi:getDistributionOrderPois()){
			if(new EqualsBuilder().append(poi.getPoiNumber(), t).isEquals()){
				found = poi;
				break;
			}
		}
		// Overwrites any earlier pending edit for the same area.
		tempTable.put(area, new Holder<PoiModel>(found));
		return found == null?"":found.getPoiNumber();
	}

	/**
	 * Get the distribution order-pois
	 * @return the distribution order-pois
	 */
	protected abstract Collection<PoiModel> getDistributionOrderPois();
	
	/**
	 * For refreshing the available distribution order pois
	 */
	public void refresh(){
		// The existing model is refilled in place so the cell editor built in the constructor
		// keeps its combo working.
		DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>)comboBox.getModel();
		Collection<PoiModel> distributionOrderPois = getDistributionOrderPois();
		Vector<String> pois = createPoiNumbers(distributionOrderPois,true);
		model.removeAllElements();
		pois.forEach(p->model.addElement(p));
		fireTableModelChanged();
	}

	@Override
	protected boolean isSet(String t) {
		// A blank value also counts as set, so clearing a POI is accepted as a value.
		return super.isSet(t)||StringUtil.isBlank(t);
	}

	@Override
	protected String getMultiSetT() {
		if(getDescriptor() == null){
			return null;
		}
		// No empty entry is added here, so the multi-set dialog offers only real POI numbers.
		Vector<String> pois = createPoiNumbers(getDistributionOrderPois(),false);
		JComboBox<String> box = new JComboBox<String>(new DefaultComboBoxModel(pois));
		int d = JOptionPane.showConfirmDialog(
				SwingUtils.findWindowOrInternalFrameParent(this), box,
				getModelEnviroment().getMessageResolver().resolveMessage(
						"gui.userdialog.choosePoi"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		final Object selectedItem = box.getSelectedItem();
		String s = selectedItem == null?null:selectedItem.toString();
		// Only Yes returns the choice; No or closing the dialog returns null.
		return d == JOptionPane.YES_OPTION?s:null;
	}

	/**
	 * Sets the coloring of the table renderer based on whether the row's area
	 * has been edited
	 * 
	 * @param row
	 *            the row to get the reference-object from
	 * @param comp
	 *            the component to set the color on
	 */
	private void setColorForRenderer(int row, Component comp) {
		// Renderer rows are view indices. When a sorter is present they are mapped to model rows
		// before getRowAt is called.
		int rRow = row;
		RowSorter<? extends TableModel> rowSorter = getRowSorter();
		if (rowSorter != null) {
			rRow = rowSorter.convertRowIndexToModel(row);
		}
		final Tupel<AreaObjectModel, String> tupel = getRowAt(rRow);
		// Yellow marks areas with a pending edit, including cleared ones, because the Holder
		// itself is stored even when its POI is null.
		if (tempTable.get(tupel.getElement1()) != null) {
			SwingUtils.setBackgroundColorRek(comp, Color.YELLOW);
		} else {
			SwingUtils.setBackgroundColorRek(comp, Color.WHITE);
		}
	}

	@Override
	protected Collection<AreaLayerModel> getChoosableLayers() {
		// Keeps only the layers whose id the user may use in the distribution-order context.
		Collection<AreaLayerModel> layers = super.getChoosableLayers();
		UserInformation.IdSet idSet = getModelEnviroment().getUserInformation()
				.getContextAreaLayerIds(
						PeppergisModuleContext
								.create(PeppergisModule.DISTRIBUTION_ORDER),
						true);
		return layers
				.stream()
				.filter(l -> {
					return idSet.contains(l.getId());
				}).collect(Collectors.toList());
	}
}
