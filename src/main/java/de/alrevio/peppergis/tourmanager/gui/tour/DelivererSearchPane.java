/*
 * A Swing panel for searching deliverers on a given date by branch, number, name, active status
 * and whether they already have a tour that day, with the matches shown in a read-only five-column
 * table. All search controls write into one DelivererSearchDto. The search button passes that DTO
 * to the fetcher, and loadDeliverers then filters the returned deliverers in the client, pairs
 * each with its tour of the day, sorts them by number and swaps the list into the table model.
 * Double-clicking a row that has a tour opens the tour settings dialog, and getSelectedDeliverer
 * gives the caller the deliverer in the selected row.
 */
package de.alrevio.peppergis.tourmanager.gui.tour;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.deliverer.filter.StaffFilterOption;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.dto.tour.DelivererSearchDto;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.search.SearchType;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

public class DelivererSearchPane extends JPanel {

	private static final long serialVersionUID = 3484281738249586424L;

	/**
	 * Column indices shared by the table model, the style setup and the double-click handler. They
	 * must stay within 0..4 to match getColumnCount, which returns 5.
	 */
	private static final int COL_BRANCH = 0;
	private static final int COL_DELIVERER_NUMBER = 1;
	private static final int COL_DELIVERER_NAME = 2;
	private static final int COL_STATUS = 3;
	private static final int COL_TOUR = 4;

	/**
	 * Copied into each new search DTO and used by the status column. A null date leaves every
	 * status cell empty.
	 */
	private Date date;

	private JTable delivererTable;

	private ModelEnviroment modelEnviroment;

	private DelivererSearchDialog.Fetcher fetcher;

	private CostCalculator costCalculator;

	/**
	 * The fields are assigned before the sub-panes are built because createSearchPane reads date.
	 * createResultPane assigns delivererTable, which loadDeliverers and getSelectedDeliverer use
	 * later.
	 */
	public DelivererSearchPane(Date date, ModelEnviroment modelEnviroment, DelivererSearchDialog.Fetcher fetcher,
			CostCalculator costCalculator) {
		super(new BorderLayout());

		this.date = date;
		this.modelEnviroment = modelEnviroment;
		this.fetcher = fetcher;
		this.costCalculator = costCalculator;

		add(createSearchPane(), BorderLayout.NORTH);
		add(createResultPane(), BorderLayout.CENTER);

	}

	private Component createSearchPane() {

		// This single DTO is captured by the text fields (through the holder), the status
		// listener, the checkbox and both buttons, so a search uses whatever the controls last
		// wrote.
		DelivererSearchDto searchDto = new DelivererSearchDto(date);
		Holder<DelivererSearchDto> holder = new Holder<>(searchDto);

		JPanel parameterPane = new JPanel(new SpringLayout());
		parameterPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.branch")));
		final JTextField branchName = ClientSwingUtil.createParameterTextField(50, null, true, "BranchName", holder,
				this);
		parameterPane.add(branchName);
		parameterPane.add(new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.delivererNumber")));
		final JTextField delivererNumber = ClientSwingUtil.createParameterTextField(50, null, true, "DelivererNumber",
				holder, this);
		parameterPane.add(delivererNumber);
		parameterPane.add(new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.delivererName")));
		final JTextField delivererName = ClientSwingUtil.createParameterTextField(50, null, true, "DelivererName",
				holder, this);
		parameterPane.add(delivererName);

		parameterPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.status")));

		// Index 0 is null and means "any status". The listener tells the other two entries apart
		// by equals, so their resolved labels must differ.
		final String[] statusItems = new String[] { null,
				ModelEnviroment.getMessageResolver()
						.resolveMessage("de.alrevio.peppergis.type.DelivererStatus.ACTIVE"),
				ModelEnviroment.getMessageResolver()
						.resolveMessage("de.alrevio.peppergis.type.DelivererStatus.INACTIVE") };

		final JComboBox<String> status = new JComboBox<>(statusItems);

		status.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Selecting the null entry fires only a DESELECTED event for the previous item,
				// with no SELECTED event for null. This branch is therefore what clears the active
				// filter in that case.
				if (e.getStateChange() == ItemEvent.DESELECTED && status.getSelectedItem() == null) {
					searchDto.setActive(null);
				} else if (e.getStateChange() == ItemEvent.SELECTED) {
					if (e.getItem() == null) {
						searchDto.setActive(null);
					} else if (e.getItem().equals(statusItems[1])) {
						searchDto.setActive(true);
					} else if (e.getItem().equals(statusItems[2])) {
						searchDto.setActive(false);
					}
				}
			}
		});

		parameterPane.add(status);

		parameterPane.add(new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.onlyWithoutTourOnDay")));
		// A checked box stores true and an unchecked one stores null; null turns the filter off in
		// loadDeliverers.
		final JCheckBox noTour = new JCheckBox(new AbstractAction() {
			private static final long serialVersionUID = 4421161470547075360L;

			@Override
			public void actionPerformed(ActionEvent e) {
				JCheckBox source = (JCheckBox) e.getSource();
				if (source.isSelected()) {
					searchDto.setNoTour(true);
				} else {
					searchDto.setNoTour(null);
				}

			}
		});
		parameterPane.add(noTour);

		// Five rows by two columns, one row per label/control pair. Adding a parameter means
		// raising the row count here.
		SpringUtilities.makeCompactGrid(parameterPane, 5, 2, 5, 5, 5, 5);

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		buttonPane.add(new JButton(
				new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search")) {

					private static final long serialVersionUID = -8988170048836442856L;

					@Override
					public void actionPerformed(ActionEvent e) {
						loadDeliverers(searchDto);
					}
				}));
		buttonPane
				.add(new JButton(
						new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {

							private static final long serialVersionUID = 8961631333525924926L;

							@Override
							public void actionPerformed(ActionEvent e) {

								// Resetting the combo to null fires DESELECTED, which clears the
								// active filter. setSelected does not fire the checkbox action, so
								// the no-tour flag is cleared explicitly below. The result table
								// is left unchanged.
								branchName.setText(null);
								delivererNumber.setText(null);
								delivererName.setText(null);
								status.setSelectedItem(null);
								noTour.setSelected(false);
								searchDto.setNoTour(null);
							}
						}));

		JPanel pane = new JPanel(new BorderLayout());

		pane.add(parameterPane, BorderLayout.CENTER);
		pane.add(buttonPane, BorderLayout.SOUTH);

		return pane;
	}

	private Component createResultPane() {

		delivererTable = new JTable(new DelivererTableModel());

		delivererTable.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		delivererTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		delivererTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {

				// The first click of a double-click has already updated the selection, so the
				// selected row is the clicked one.
				if (e.getClickCount() == 2) {
					int selectedRow = delivererTable.getSelectedRow();
					if (selectedRow < 0) {
						return;
					}
					// The view row index is used as a model index, which holds because no row
					// sorter is installed on the table.
					Object value = delivererTable.getValueAt(selectedRow, COL_TOUR);
					// Rows without a tour of the day hold null in this column, so double-clicking
					// them does nothing.
					if (value != null && value instanceof TourModel) {
						TourSettingDialog.createAndShowGUI(modelEnviroment, DelivererSearchPane.this,
								CollectionUtil.buildArrayList((TourModel) value), costCalculator);
					}
				}
			}
		});

		setTourTableStyle();

		return new JScrollPane(delivererTable);
	}

	/**
	 * The fetcher supplies candidate deliverers and the day's tours. The search criteria are then
	 * reapplied here, and the kept rows replace the table contents.
	 */
	private void loadDeliverers(DelivererSearchDto searchDto) {

		Tupel<Set<DelivererModel>, Set<TourModel>> tupel = fetcher.getContent(searchDto);

		Set<DelivererModel> deliverers = tupel.getElement1();
		Set<TourModel> dayTours = tupel.getElement2();

		List<Tupel<DelivererModel, TourModel>> list = new ArrayList<>();
		for (DelivererModel deliverer : deliverers) {
			// A deliverer without a branch is matched with a null name, so the outcome depends on
			// how ClientFormUtil.matches treats a null value against the pattern.
			BranchModel branch = DelivererModelUtil.getBranch(deliverer, null);
			// skip deliverers not matching the search parameters
			// branch name
			if (!ClientFormUtil.matches(branch == null ? null : branch.getName(), searchDto.getBranchName(),
					SearchType.WILD_CARD)) {
				continue;
			}
			// delivererNumber
			if (!ClientFormUtil.matches(deliverer == null ? null : deliverer.getDelivererNumber(),
					searchDto.getDelivererNumber(), SearchType.WILD_CARD)) {
				continue;
			}

			// delivererName
			if (!ClientFormUtil.matches(deliverer == null ? null : deliverer.getLastName(),
					searchDto.getDelivererName(), SearchType.WILD_CARD)) {
				continue;
			}

			// status
			if (searchDto.getActive() != null && searchDto.getActive()
					.booleanValue() != DelivererModelUtil.isDelivererActive(deliverer, searchDto.getDate())) {
				continue;
			}

			// Linear scan, with the first tour whose deliverer equals this one winning. With 200
			// deliverers and 50 tours this makes up to 10,000 comparisons per search.
			TourModel found = null;
			for (TourModel tour : dayTours) {
				if (tour.getDeliverer() != null && tour.getDeliverer().equals(deliverer)) {
					found = tour;
					break;
				}
			}

			// No Tour on this day
			if (searchDto.getNoTour() != null && searchDto.getNoTour()) {
				if (found != null) {
					continue;
				}
			}

			list.add(new Tupel<DelivererModel, TourModel>(deliverer, found));
		}
		// Rows are ordered by deliverer number as a string, so "10" sorts before "9".
		Collections.sort(list, new StringComparator<Tupel<DelivererModel, TourModel>>(true) {

			@Override
			protected String getString(Tupel<DelivererModel, TourModel> o) {
				return o.getElement1().getDelivererNumber();
			}
		});

		// The whole list reference is replaced and a data-changed event fires. This repaints the
		// table and drops any current selection.
		DelivererTableModel dm = (DelivererTableModel) delivererTable.getModel();
		dm.deliverers = list;
		dm.fireTableDataChanged();

	}

	private void setTourTableStyle() {
		// Row height 40 matches the header cell height below, so header and body rows look alike.
		delivererTable.setRowHeight(40);
		delivererTable.setRowMargin(5);

		delivererTable.getColumnModel().getColumn(COL_BRANCH).setPreferredWidth(100);
		delivererTable.getColumnModel().getColumn(COL_DELIVERER_NUMBER).setPreferredWidth(100);
		delivererTable.getColumnModel().getColumn(COL_DELIVERER_NAME).setPreferredWidth(100);
		delivererTable.getColumnModel().getColumn(COL_STATUS).setPreferredWidth(100);
		delivererTable.getColumnModel().getColumn(COL_TOUR).setPreferredWidth(100);

		// One header renderer instance is shared by every column.
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer() {
			@Override
			protected int getCellHeight() {
				return 40;
			}
		};

		Enumeration<TableColumn> enumeration = delivererTable.getColumnModel().getColumns();
		while (enumeration.hasMoreElements()) {
			TableColumn tableColumn = enumeration.nextElement();
			tableColumn.setHeaderRenderer(headerRenderer);

			// Each cell becomes a fresh opaque label. Tour cells show the tour name, the
			// deliverer-number column shows the number from the model object, and null values
			// render as an empty string.
			tableColumn.setCellRenderer(new TableCellRenderer() {

				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					String s = value == null ? "" : value.toString();
					if (value instanceof TourModel) {
						s = ClientFormUtil.getStringDisplay(((TourModel) value).getName());
					} else if (value instanceof DelivererModel) {
						s = ClientFormUtil.getStringDisplay(((DelivererModel) value).getDelivererNumber());
					}
					JLabel label = new JLabel(s);
					label.setOpaque(true);
					label.setFont(table.getFont());
					label.setBackground(isSelected ? PeppergisConstants.SELECTION_COLOR : Color.WHITE);
					label.setBorder(BorderFactory.createEmptyBorder());
					return label;
				}
			});

		}

	}

	/**
	 * Backs the result table with rows of (deliverer, tour of the day or null). loadDeliverers
	 * replaces the list, and getSelectedDeliverer reads it by row index.
	 */
	private class DelivererTableModel extends DefaultTableModel {

		private static final long serialVersionUID = -1402586986645181404L;

		private List<Tupel<DelivererModel, TourModel>> deliverers = new ArrayList<>();

		@Override
		public int getRowCount() {
			// Guards against a null list so the table reports zero rows rather than failing.
			return deliverers == null ? 0 : deliverers.size();
		}

		@Override
		public int getColumnCount() {
			return 5;
		}

		@Override
		public String getColumnName(int columnIndex) {
			String header = "";
			switch (columnIndex) {
			case COL_BRANCH:
				header = ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.branch");
				break;
			case COL_DELIVERER_NUMBER:
				header = ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.delivererNumber");
				break;
			case COL_DELIVERER_NAME:
				header = ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.delivererName");
				break;
			case COL_STATUS:
				header = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.status");
				break;
			case COL_TOUR:
				header = ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.tour");
				break;

			default:
				break;
			}

			return header;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {

			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {

			Tupel<DelivererModel, TourModel> tupel = deliverers.get(rowIndex);
			DelivererModel deliverer = tupel.getElement1();
			Object value = null;
			switch (columnIndex) {
			case COL_BRANCH:
				BranchModel b = DelivererModelUtil.getBranch(deliverer, null);
				value = b == null ? "" : ClientFormUtil.getStringDisplay(b.getName());
				break;
			case COL_DELIVERER_NUMBER:
				// The model object itself is returned, not its number, so the cell renderer can
				// format it.
				value = deliverer;
				break;
			case COL_DELIVERER_NAME:
				value = DelivererModelUtil.getName(deliverer);
				break;
			case COL_STATUS:
				// Status is derived per deliverer for the panel's date, not for the DTO's date.
				value = date == null ? "" : getStatusText(deliverer);
				break;
			case COL_TOUR:
				value = tupel.getElement2();
				break;

			default:
				break;
			}
			return value;
		}

		/**
		 * Picks the highest StaffFilterOption that matches the deliverer on the date, using the
		 * cost calculator's maximum-salary function. With no match, the cell is blank.
		 */
		private String getStatusText(DelivererModel deliverer) {
			StaffFilterOption staffFilterOption = StaffFilterOption.getHighestMatchingOption(deliverer, date,
					costCalculator.getDelivererMaxSalaryBiFunction());
			return staffFilterOption == null ? ""
					: ModelEnviroment.getMessageResolver().resolveMessageForEnum(staffFilterOption);
		}

	}

	/**
	 * Returns the deliverer in the selected row, or null when nothing is selected. The view row is
	 * used as the list index, which relies on the table having no sorter.
	 */
	public DelivererModel getSelectedDeliverer() {
		DelivererTableModel dm = (DelivererTableModel) delivererTable.getModel();
		int selectedRow = delivererTable.getSelectedRow();
		return selectedRow < 0 ? null : dm.deliverers.get(selectedRow).getElement1();
	}

}
