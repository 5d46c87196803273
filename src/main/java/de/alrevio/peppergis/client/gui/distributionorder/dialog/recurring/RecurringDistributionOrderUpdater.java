/*
 * Lets the user carry changes from one order of a recurring series over to the later offers of
 * that series, then queues those changes to be stored with the next transaction.
 * getUpdateableDistributionOrders picks the later offers that still differ from the edited order.
 * askForDistributionOrdersToUpdate shows them in a modal table and returns the user's choice.
 * updateDistributionOrders turns that choice into one storing DTO per order. The DTO is held in a
 * field until an undo-manager listener hands it to the next stored transaction. The table model
 * works out, per delivery date, which of the edited order's areas may not be taken over. Orders
 * that can take none of them are locked and shown in red.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.recurring;

import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.DistributionOrderDialogSettingsRefresher;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManagerListener;
import de.alrevio.peppergis.client.model.UndoManagerStoringTransactionEvent;
import de.alrevio.peppergis.client.model.UndoManagerTransactionEvent;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaPoiRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaPoiRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.RecurringDistributionOrderModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.distributionorder.DistributionOrderRecurringUpdatingCommonStoringSpecialDto;
import de.alrevio.peppergis.dto.common.CommonStoringSpecialException;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceOrigin;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.table.BackgroundColoringTableCellRenderer;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;

public class RecurringDistributionOrderUpdater
{
	/**
	 * Collects the pending per-order updates. It is non-null only between the first
	 * updateDistributionOrders call and the next transaction storing or rollback, so several calls
	 * in that window add to one DTO.
	 */
	private DistributionOrderRecurringUpdatingCommonStoringSpecialDto distributionOrderRecurringUpdatingCommonStoringSpecialDto;

	private ModelEnviroment modelEnviroment;

	private Component parent;

	public RecurringDistributionOrderUpdater(ModelEnviroment modelEnviroment, Component parent)
	{
		this.modelEnviroment = modelEnviroment;
		this.parent = parent;
	}

	/**
	 * Returns the orders of the same series that still need the edits, sorted by ascending
	 * delivery date, or an empty list when the order belongs to no series. An order qualifies only
	 * if its current status is OFFER, it is not the model itself, and its delivery falls on a
	 * later day. It must also differ from the model in at least one compared field, an area amount
	 * or its expected name.
	 */
	public static List<DistributionOrderModel> getUpdateableDistributionOrders(DistributionOrderModel model)
	{
		RecurringDistributionOrderModel recurringDistributionOrderModel = model.getRecurringDistributionOrder();
		if (recurringDistributionOrderModel == null)
		{
			return Collections.emptyList();
		}
		List<DistributionOrderModel> result = new LinkedList<>();
		Collection<DistributionOrderModel> recurrings = StreamSupport.stream(
				recurringDistributionOrderModel.iterableDistributionOrders().spliterator(), false)
				.collect(Collectors.toList());
		// Area relations and status are attached for the whole series in bulk before the loop,
		// because getCurrentStatus and equalsRelations read them per order.
		DistributionOrderModelImpl.attachDistributionOrderAreaRelations(recurrings);
		DistributionOrderModelImpl.attachDistributionOrderStatus(recurrings);
		recurrings.forEach(d ->
		{
			DistributionOrderStatus status = DistributionOrderModelUtil.getCurrentStatus(d);
			if (status == DistributionOrderStatus.OFFER && !new EqualsBuilder().append(model, d).isEquals()
					&& !TimeUtil.isSameDay(model.getDeliveryDate(), d.getDeliveryDate())
					&& d.getDeliveryDate().after(model.getDeliveryDate()) && !equals(model, d))
			{
				result.add(d);
			}
		});
		Collections.sort(result, (d1, d2) -> d1.getDeliveryDate().compareTo(d2.getDeliveryDate()));
		return result;
	}

	/**
	 * True when d already matches the model in every carried-over field, in the price that the
	 * model's price origin makes relevant, in its area amounts, and in its name. The name must
	 * equal the model's base name plus d's own position suffix.
	 */
	private static boolean equals(DistributionOrderModel model, DistributionOrderModel d)
	{
		DistributionOrderPriceOrigin masterDistributionOrderPriceOrigin = model.getDistributionOrderPriceOrigin();
		if (!new EqualsBuilder().append(model.getAgency(), d.getAgency())
				.append(model.getAgencyDiscount(), d.getAgencyDiscount())
				.append(model.getCustomer(), d.getCustomer())
				.append(model.getCustomerContact(), d.getCustomerContact())
				.append(model.getDiscount(), d.getDiscount())
				.append(model.getDistributionOrderCountingType(), d.getDistributionOrderCountingType())
				.append(model.getDistributionProject(), d.getDistributionProject())
				.append(model.getFormat(), d.getFormat())
				.append(model.getInformation(), d.getInformation())
				.append(model.getOrderPriceType(), d.getOrderPriceType()).append(model.getParcel(), d.getParcel())
				.append(model.getPriceAddOn(), d.getPriceAddOn())
				.append(model.getProduct(), d.getProduct())
				.append(model.getServiceProviderActive(), d.getServiceProviderActive())
				.append(model.getWeight(), d.getWeight())
				.append(model.getIsForQualityCheck(), d.getIsForQualityCheck())
				.append(model.getManualOversheetValue(), d.getManualOversheetValue())
				.append(masterDistributionOrderPriceOrigin, d.getDistributionOrderPriceOrigin())
				.append(model.getInvoiceGroup(), d.getInvoiceGroup())
				.append(model.getInvoiceCustomerContact(), d.getInvoiceCustomerContact())
				.append(model.getQualityName(), d.getQualityName()).isEquals())
		{
			return false;
		}
		// A missing price origin is treated as MANUAL, so the plain price is compared. Other
		// origins compare no price here.
		if (masterDistributionOrderPriceOrigin == null)
		{
			masterDistributionOrderPriceOrigin = DistributionOrderPriceOrigin.MANUAL;
		}
		switch (masterDistributionOrderPriceOrigin)
		{
			case MANUAL:
				if (!new EqualsBuilder().append(model.getPrice(), d.getPrice()).isEquals())
				{
					return false;
				}
				break;
			case MANUAL_THOUSAND:
				if (!new EqualsBuilder().append(model.getManualPricePerThousand(), d.getManualPricePerThousand())
						.isEquals())
				{
					return false;
				}
				break;

			default:
				// Keine weitere Preisprüfung notwendig
				break;
		}
		if (!equalsRelations(model, d))
		{
			return false;
		}
		// Positions are 1-based over the series sorted by delivery date. The model's own suffix is
		// stripped to get the base name. For example, with the model third and d fifth, "Base"
		// plus the suffix for 3 becomes "Base" plus the suffix for 5.
		Map<DistributionOrderModel, Integer> orderMap = getOrderMap(model);
		Integer mainIndex = orderMap.get(model);
		String name = model.getName();
		String mainSuffix = RecurringDistributionOrderCreator.getOrderNumberSuffix(mainIndex);
		if (name.endsWith(mainSuffix))
		{
			name = name.substring(0, name.length() - mainSuffix.length());
		}
		Integer index = orderMap.get(d);
		String expectedName = name + RecurringDistributionOrderCreator.getOrderNumberSuffix(index.intValue());
		return new EqualsBuilder().append(d.getName(), expectedName).isEquals();
	}

	/**
	 * Compares area amounts without regard to order. Each of d's areas is removed from the model's
	 * area-to-amount map and its amount compared; an area the model lacks yields null and fails
	 * unless d's amount is also null. Any area left in the map at the end exists only in the
	 * model. Example: model {A:100, B:50} and d {A:100} leave {B:50}, so the result is false.
	 */
	private static boolean equalsRelations(DistributionOrderModel model, DistributionOrderModel d)
	{
		Map<AreaObjectModel, Integer> areaMap = new HashMap<>();
		model.iterateDistributionOrderAreaRelations().forEachRemaining(r1 -> areaMap.put(r1.getArea(), r1.getAmount()));
		for (DistributionOrderAreaRelationModel r : d.iterableDistributionOrderAreaRelations())
		{
			Integer amount = areaMap.remove(r.getArea());
			if (!new EqualsBuilder().append(r.getAmount(), amount).isEquals())
			{
				return false;
			}
		}
		return areaMap.isEmpty();
	}

	/**
	 * Blocks in an application-modal dialog and returns the marked orders on Yes, an empty set on
	 * No, and null on Cancel. Closing the window also returns null, because the holder starts at
	 * the cancel value 2.
	 */
	public static Collection<DistributionOrderModel> askForDistributionOrdersToUpdate(Component parent,
			DistributionOrderModel model, List<DistributionOrderModel> recurrings,
			DistributionOrderDialogSettingsRefresher refresher)
	{
		UnequalsDistributionOrderTableModel dm = new UnequalsDistributionOrderTableModel(model, refresher);
		JTable table = new JTable(dm);
		table.getTableHeader().setReorderingAllowed(false);
		TableCellRenderer renderer = table.getDefaultRenderer(String.class);

		// Dates render as the formatted date followed by the short calendar-week label and a
		// two-digit week, so week 7 shows as "07". The red background rule is inherited from the
		// shared renderer.
		table.setDefaultRenderer(Date.class, new UnequalsDistributionOrderTableCellRenderer(renderer, dm)
		{
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column)
			{
				Date date = (Date) value;
				String dateString = "";
				if (date != null)
				{
					StringBuilder sb = new StringBuilder(new SimpleDateFormat(FormUtil.DATEFORMAT).format(date))
							.append(" (").append(ModelEnviroment.getMessageResolver()
									.resolveMessage("messages.default.calendarWeek.short"))
							.append(" ");
					int kw = TimeUtil.getCalendarWeek(date);
					if (kw < 10)
					{
						sb.append("0");
					}
					sb.append(Integer.toString(kw)).append(")");
					dateString = sb.toString();
				}
				return super.getTableCellRendererComponent(table, dateString, isSelected, hasFocus, row, column);
			}
		});

		table.setDefaultRenderer(String.class, new UnequalsDistributionOrderTableCellRenderer(renderer, dm));
		table.setDefaultRenderer(Boolean.class, new UnequalsDistributionOrderTableCellRenderer(
				table.getDefaultRenderer(Boolean.class), dm));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(
				new JLabel(ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.distributionorder.recurring.overtakeChangesQuestion")),
				BorderLayout.NORTH);
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		// The models must be set before the preferred size is read, because the row count and the
		// optional fifth column both depend on them.
		dm.setModels(recurrings);
		Dimension dim = panel.getPreferredSize();
		// The panel is enlarged by half in each direction. The widths below are derived from this
		// enlarged width.
		panel.setPreferredSize(new Dimension(Math.round(dim.width * 1.5f), Math.round(dim.height * 1.5f)));
		dim = panel.getPreferredSize();
		float width = dim.width;
		TableColumnModel columnModel = table.getColumnModel();
		// The checkbox column gets 20 pixels, and each middle column gets 20% of the rest. The
		// last column takes whatever remains. Example: width 600 with four columns gives 116, 116
		// and 580 - 232 = 348.
		columnModel.getColumn(0).setPreferredWidth(20);
		float mWidth = width - 20;
		mWidth *= 0.2f;
		int nWidth = Math.round(mWidth);
		for (int i = 1; i < columnModel.getColumnCount() - 1; i++)
		{
			columnModel.getColumn(i).setPreferredWidth(nWidth);
		}
		columnModel.getColumn(columnModel.getColumnCount() - 1)
				.setPreferredWidth(Math.round(width - 20 - mWidth * (columnModel.getColumnCount() - 2)));
		// A left double-click on the last column lists the row's non-addable areas in full. When
		// only four columns exist, every set is empty, so nothing is shown.
		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				super.mouseClicked(e);
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() > 1)
				{
					Point point = e.getPoint();
					int col = table.columnAtPoint(point);
					if (col == columnModel.getColumnCount() - 1)
					{
						int row = table.rowAtPoint(point);
						if (row >= 0)
						{
							DistributionOrderModel distributionOrderModel = dm.getModelAt(row);
							SortedSet<AreaObjectModel> nonAddableAreas = dm
									.getNonAddableAreas(distributionOrderModel);
							if (!nonAddableAreas.isEmpty())
							{
								JTextArea areaText = new JTextArea(10, 10);
								areaText.setEditable(false);
								areaText.setText(StringUtil.implode(nonAddableAreas, "\n",
										a -> a.getShortcut() + " - " + a.getDisplayname()));
								areaText.setCaretPosition(0);
								JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(table),
										new JScrollPane(areaText), ModelEnviroment.getMessageResolver()
												.resolveMessage("messages.default.information"),
										JOptionPane.INFORMATION_MESSAGE);
							}
						}
					}
				}
			}
		});

		JDialog dialog = new JDialog(SwingUtils.findWindowParent(parent),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
				Dialog.ModalityType.APPLICATION_MODAL);
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(panel, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new FlowLayout());
		// Records which button closed the dialog: 0 is yes, 1 is no, 2 is cancel.
		Holder<Integer> d = new Holder<>(2);
		buttonPanel.add(new JButton(
				new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.yes"))
				{
					private static final long serialVersionUID = -7304462737844007874L;

					@Override
					public void actionPerformed(ActionEvent e)
					{
						d.setElement(0);
						dialog.dispose();
					}
				}));
		buttonPanel.add(new JButton(
				new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.no"))
				{
					private static final long serialVersionUID = 6386788833449299291L;

					@Override
					public void actionPerformed(ActionEvent e)
					{
						d.setElement(1);
						dialog.dispose();
					}
				}));
		buttonPanel.add(new JButton(
				new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel"))
				{
					private static final long serialVersionUID = 8603576345653879651L;

					@Override
					public void actionPerformed(ActionEvent e)
					{
						d.setElement(2);
						dialog.dispose();
					}
				}));
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
		dialog.pack();
		SwingUtils.center(dialog, SwingUtils.findWindowParent(parent));
		// Returns only after a button disposes the dialog or the window is closed, because the
		// dialog is modal.
		dialog.setVisible(true);
		switch (d.getElement())
		{
			case 0:
				return dm.getMarked();
			case 1:
				return Collections.emptySet();
			default:
				// Abbrechen
				return null;
		}
	}

	/**
	 * Builds one update entry per chosen order and adds it to the pending DTO. The first call
	 * since the last storing also registers a listener that attaches the DTO to the next
	 * transaction.
	 */
	public void updateDistributionOrders(DistributionOrderModel model,
			Collection<DistributionOrderModel> toUpdate, DistributionOrderDialogSettingsRefresher refresher)
	{
		String newName = model.getName();
		// Laufende Nummer (_000) am Namensende entfernen
		Pattern pattern = Pattern.compile("(.*)_\\d\\d\\d");
		Matcher matcher = pattern.matcher(newName);
		if (matcher.matches())
		{
			newName = matcher.group(1);
		}
		// Positions come from the whole series, so each order keeps its place-based suffix however
		// many orders were chosen.
		Map<DistributionOrderModel, Integer> orderMap = getOrderMap(model);
		boolean add = false;
		if (distributionOrderRecurringUpdatingCommonStoringSpecialDto == null)
		{
			distributionOrderRecurringUpdatingCommonStoringSpecialDto = new DistributionOrderRecurringUpdatingCommonStoringSpecialDto();
			add = true;
		}
		// Loads area relations, POI relations and attachments for all chosen orders in bulk before
		// their entries are built.
		prepareDistributionOrders(toUpdate);
		Set<AreaObjectModel> areas = StreamSupport
				.stream(model.iterableDistributionOrderAreaRelations().spliterator(), false)
				.map(r -> r.getArea()).filter(a -> a != null).collect(Collectors.toSet());
		// The area layer is taken from an arbitrary area of the model, so all of its areas are
		// assumed to share one layer. An order model without areas yields a null layer.
		AreaLayerModel layer = areas.isEmpty() ? null : areas.iterator().next().getAreaLayer();
		String fNewName = newName;
		toUpdate.stream().map(d ->
		{
			// Each order gets only those of the model's areas that are allowed on its own delivery
			// date for the model's product and format. An empty allowed set produces an entry with
			// no area IDs.
			DistributionOrderDialogSettingsRefresher.AllowedResult allowedResult = refresher.calculateAllowedResult(
					layer, d.getDeliveryDate(), model.getProduct(), model.getFormat(), new Date());
			Collection<AreaObjectModel> allowedAreas = allowedResult.getAreas();
			Set<AreaObjectModel> nAreas = areas.stream().filter(a -> allowedAreas.contains(a))
					.collect(Collectors.toSet());
			return new DistributionOrderRecurringUpdatingCommonStoringSpecialDto.SingleDistributionOrderRecurringUpdatingCommonStoringSpecialDto(
					d.getId(), model.getId(), getNewName(fNewName, orderMap.get(d)),
					nAreas.stream().map(a -> a.getId()).collect(Collectors.toSet()));
		}).forEach(d ->
		{
			distributionOrderRecurringUpdatingCommonStoringSpecialDto.getRecurrings().add(d);
		});
		if (add)
		{
			// The listener removes itself after a successful store, after a rollback, or after a
			// storing error. This keeps one queued DTO tied to one transaction.
			modelEnviroment.getUndoManager().addUndoManagerListener(new UndoManagerListener()
			{
				@Override
				public void beforeTransactionStoring(UndoManagerTransactionEvent event)
				{
					UndoManagerListener.super.beforeTransactionStoring(event);
					// Clearing the field here makes the next updateDistributionOrders call start a
					// fresh DTO and register a new listener.
					event.addSpecial(distributionOrderRecurringUpdatingCommonStoringSpecialDto);
					distributionOrderRecurringUpdatingCommonStoringSpecialDto = null;
				}

				@Override
				public void afterTransactionStoring(UndoManagerStoringTransactionEvent event)
				{
					modelEnviroment.getUndoManager().removeUndoManagerListener(this);
				}

				@Override
				public void afterTransactionRollbacking(UndoManagerTransactionEvent event)
				{
					distributionOrderRecurringUpdatingCommonStoringSpecialDto = null;
					modelEnviroment.getUndoManager().removeUndoManagerListener(this);
				}

				@Override
				public boolean handleCommonStoringSpecialException(CommonStoringSpecialException ex)
				{
					UndoManagerListener.super.handleCommonStoringSpecialException(ex);
					// Each message key and its arguments from the exception are resolved and
					// joined line by line into one error dialog. Returning true reports the
					// exception as handled.
					SwingUtils.showMultiMessageOptionPane(parent,
							ex.getMessageList().stream()
									.map(t -> ModelEnviroment.getMessageResolver().resolveMessage(t.getElement1(),
											t.getElement2()))
									.collect(Collectors.joining("\n")),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"));
					modelEnviroment.getUndoManager().removeUndoManagerListener(this);
					return true;
				}
			});
		}
	}

	/**
	 * Attaches three levels in turn: area relations of the orders, the POI relations of those area
	 * relations, then the attachments of those POI relations. Each level needs the one before it
	 * to have been attached.
	 */
	private static void prepareDistributionOrders(
			Collection<DistributionOrderModel> toUpdate)
	{
		DistributionOrderModelImpl.attachDistributionOrderAreaRelations(toUpdate);
		Collection<DistributionOrderAreaRelationModel> areaRels = toUpdate.stream()
				.flatMap(d -> StreamSupport.stream(d.iterableDistributionOrderAreaRelations().spliterator(), false))
				.collect(Collectors.toList());
		DistributionOrderAreaRelationModelImpl.attachDistributionOrderAreaPoiRelations(areaRels);
		Collection<DistributionOrderAreaPoiRelationModel> areaPoiRels = areaRels.stream()
				.flatMap(
						r -> StreamSupport.stream(r.iterableDistributionOrderAreaPoiRelations().spliterator(), false))
				.collect(Collectors.toList());
		DistributionOrderAreaPoiRelationModelImpl.attachAttachments(areaPoiRels);
	}

	private static String getNewName(String newName, int index)
	{
		// Appends the position suffix for the given index to the base name.
		return newName + RecurringDistributionOrderCreator.getOrderNumberSuffix(index);
	}

	/**
	 * Maps every order of the model's series, the model included, to its 1-based position by
	 * delivery date. The earliest delivery gets 1, the next 2, and so on.
	 */
	private static Map<DistributionOrderModel, Integer> getOrderMap(DistributionOrderModel model)
	{
		Map<DistributionOrderModel, Integer> result = new HashMap<>();
		List<DistributionOrderModel> list = StreamSupport
				.stream(model.getRecurringDistributionOrder().iterableDistributionOrders().spliterator(), false)
				.sorted((d1, d2) ->
				{
					return new ComparatorBuilder().append(d1.getDeliveryDate(), d2.getDeliveryDate()).compare();
				}).collect(Collectors.toList());
		int i = 1;
		for (DistributionOrderModel d : list)
		{
			result.put(d, i);
			i++;
		}
		return result;
	}

	/**
	 * Paints a row red only when the base renderer allows recoloring and the row is an order that
	 * can take none of the edited order's areas.
	 */
	private static class UnequalsDistributionOrderTableCellRenderer extends BackgroundColoringTableCellRenderer
	{
		private UnequalsDistributionOrderTableModel dm;

		public UnequalsDistributionOrderTableCellRenderer(TableCellRenderer parent,
				UnequalsDistributionOrderTableModel dm)
		{
			super(parent, Color.RED);
			this.dm = dm;
		}

		@Override
		protected boolean isChangeColor(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			return super.isChangeColor(table, value, isSelected, hasFocus, row, column) && dm.isNonAreas(row);
		}
	}

	/**
	 * Backs the selection table. One row is one order, with columns for a checkbox, order number,
	 * name and delivery date. A fifth column listing the areas that cannot be taken over is added
	 * only when at least one row has such areas.
	 */
	private static class UnequalsDistributionOrderTableModel extends AbstractModelTableModel<DistributionOrderModel>
	{
		/**
		 * For each order, the reference order's areas that are not allowed on that order's
		 * delivery date, sorted by shortcut.
		 */
		private Map<DistributionOrderModel, SortedSet<AreaObjectModel>> nonAddableAreas = new HashMap<>();

		/**
		 * Orders for which no area can be taken over, or all rows when the reference has no areas.
		 * These rows cannot be checked.
		 */
		private Set<DistributionOrderModel> nonAreas = new HashSet<>();

		/**
		 * The checked orders. This is the live set returned by getMarked.
		 */
		private Set<DistributionOrderModel> marked = new HashSet<>();

		/**
		 * The edited order whose areas, product and format are checked against each row.
		 */
		private DistributionOrderModel ref;

		private DistributionOrderDialogSettingsRefresher refresher;

		private boolean hasNonAddableAreas = false;

		public UnequalsDistributionOrderTableModel(DistributionOrderModel ref,
				DistributionOrderDialogSettingsRefresher refresher)
		{
			this.ref = ref;
			this.refresher = refresher;
		}

		public SortedSet<AreaObjectModel> getNonAddableAreas(DistributionOrderModel distributionOrderModel)
		{
			SortedSet<AreaObjectModel> result = nonAddableAreas.get(distributionOrderModel);
			return result == null ? Collections.emptySortedSet() : result;
		}

		@Override
		public int getColumnCount()
		{
			// The column count depends on hasNonAddableAreas, which setModels updates.
			return 4 + (hasNonAddableAreas ? 1 : 0);
		}

		@Override
		public String getColumnName(int columnIndex)
		{
			switch (columnIndex)
			{
				case 0:
					return "";
				case 1:
					return ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.distributionOrder.orderNumber");
				case 2:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name");
				case 3:
					return ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.distributionOrder.deliveryDate");
				case 4:
					return ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.distributionorder.recurring.noOvertakingPossibleAreas");
				default:
					return null;
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			switch (columnIndex)
			{
				case 0:
					return Boolean.class;
				case 1:
				case 2:
					return String.class;
				case 3:
					return Date.class;
				case 4:
					return String.class;
				default:
					return null;
			}
		}

		@Override
		protected Object getValue(DistributionOrderModel t, int columnIndex)
		{
			switch (columnIndex)
			{
				case 0:
					return marked.contains(t);
				case 1:
					return t.getOrderNumber();
				case 2:
					return t.getName();
				case 3:
					return t.getDeliveryDate();
				case 4:
				{
					SortedSet<AreaObjectModel> set = nonAddableAreas.get(t);
					if (set == null)
					{
						set = Collections.emptySortedSet();
					}
					return StringUtil.implode(set, ", ", a -> a.getShortcut());
				}
				default:
					return null;
			}
		}

		@Override
		protected void setValueAt(DistributionOrderModel t, Object aValue, int columnIndex)
		{
			// Only the checkbox column changes state: checking adds the order to the marked set
			// and unchecking removes it.
			super.setValueAt(t, aValue, columnIndex);
			switch (columnIndex)
			{
				case 0:
				{
					Boolean b = (Boolean) aValue;
					if (b)
					{
						marked.add(t);
					}
					else
					{
						marked.remove(t);
					}
					break;
				}
			}
		}

		@Override
		protected boolean isCellEditable(DistributionOrderModel t, int columnIndex)
		{
			return columnIndex == 0 && !nonAreas.contains(t);
		}

		@Override
		public void setModels(Collection<? extends DistributionOrderModel> models)
		{
			// The areas are computed before the rows are handed to the base class, so the column
			// count is already right when the row change is fired.
			boolean lHasNonAddableAreas = calculateAreas(models);
			super.setModels(models);
			if (hasNonAddableAreas != lHasNonAddableAreas)
			{
				hasNonAddableAreas = lHasNonAddableAreas;
				// A header-row event makes the table rebuild its columns when the fifth column
				// appears or disappears.
				TableModelEvent e = new TableModelEvent(this, TableModelEvent.HEADER_ROW);
				fireTableModelChanged(e);
			}
		}

		/**
		 * Rebuilds all three sets from scratch and returns whether any row has an area that cannot
		 * be taken over. Every row starts checked, except when the reference has no areas, in
		 * which case every row is locked. Example: reference areas {A,B,C} with only {A,C} allowed
		 * gives {B}, and the row stays checked. If nothing is allowed, the set matches all three
		 * areas and the row is locked and unchecked.
		 */
		private boolean calculateAreas(Collection<? extends DistributionOrderModel> models)
		{
			nonAddableAreas.clear();
			marked.clear();
			nonAreas.clear();
			// A holder is used because the flag is updated inside the lambda below.
			Holder<Boolean> lHasNonAddableAreas = new Holder<>(false);
			Set<AreaObjectModel> areas = StreamSupport
					.stream(ref.iterableDistributionOrderAreaRelations().spliterator(), false)
					.map(r -> r.getArea()).collect(Collectors.toSet());
			if (areas.isEmpty())
			{
				nonAreas.addAll(models);
			}
			else
			{
				marked.addAll(models);
				AreaLayerModel layer = areas.iterator().next().getAreaLayer();
				// Primes the refresher once for all layer areas and all row delivery dates before
				// the per-row calculateAllowedResult calls.
				prepareDistributionOrders(models, layer);
				Comparator<AreaObjectModel> areaComparator = (a1, a2) ->
				{
					return a1.getShortcut().compareTo(a2.getShortcut());
				};
				models.forEach(d ->
				{
					Date deliveryDate = d.getDeliveryDate();
					DistributionOrderDialogSettingsRefresher.AllowedResult allowedResult = refresher
							.calculateAllowedResult(layer, deliveryDate, ref.getProduct(), ref.getFormat(),
									new Date());
					Collection<AreaObjectModel> allowedAreas = allowedResult.getAreas();
					SortedSet<AreaObjectModel> set = new TreeSet<>(areaComparator);
					set.addAll(areas.stream().filter(a -> !allowedAreas.contains(a)).collect(Collectors.toList()));
					lHasNonAddableAreas.setElement(lHasNonAddableAreas.getElement() || !set.isEmpty());
					nonAddableAreas.put(d, set);
					// Comparing sizes works because the set holds only areas drawn from the
					// reference set, so equal sizes mean every reference area is disallowed.
					if (areas.size() == set.size())
					{
						nonAreas.add(d);
						marked.remove(d);
					}
				});
			}
			return lHasNonAddableAreas.getElement();
		}

		private void prepareDistributionOrders(Collection<? extends DistributionOrderModel> models,
				AreaLayerModel layer)
		{
			refresher.prepareHasRels(
					StreamSupport.stream(layer.iterableAreaObjects().spliterator(), false).collect(Collectors.toList()),
					models.stream().map(d -> d.getDeliveryDate()).collect(Collectors.toList()));
		}

		public Collection<DistributionOrderModel> getMarked()
		{
			return marked;
		}

		/**
		 * True when the given row's order can take none of the reference areas. The renderer uses
		 * this to color the row.
		 */
		public boolean isNonAreas(int row)
		{
			DistributionOrderModel t = getModelAt(row);
			return nonAreas.contains(t);
		}
	}
}
