/*
 * Swing editor for one user background tile set: a name field above an ordered table of tiles,
 * where every row shows the tile's translated type and a multi-line text form of its JSON
 * parameters. The host drives it through setValue, setEditable, clear and adaptValuesToModel.
 * setValue loads the set's tiles into the private table model, and adaptValuesToModel writes the
 * name back and renumbers sort orders from the current row order. Adding a tile asks for a type,
 * then opens that type's configuration pane on fresh parameters, and a double-click reopens the
 * pane on the stored parameters; both store the confirmed result as JSON. One parameter cache is
 * shared by every configuration pane and by the table's text rendering.
 */
package de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.list.MoveInListAction;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserBackgroundTileModel;
import de.alrevio.peppergis.client.model.admin.UserBackgroundTileModelImpl;
import de.alrevio.peppergis.client.model.admin.UserBackgroundTileSetModel;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileUtil;
import de.alrevio.peppergis.client.util.backgroundtile.EmptyBackgroundTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.area.UnsetAreaTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder.DistributionOrderCountBackgroundTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder.DistributionOrderDeliveryAmountBackgroundTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder.DistributionOrderFutureCountBackgroundTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder.DistributionOrderSalesBackgroundTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.qm.ObjectionTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.ApplicantTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.AreaDelivererWorkingWageTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.DelivererWorkingWageTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.StaffCalculatedBreakTimeTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.StaffDifferenceWorkingTimeTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.StaffShortageTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.StaffWorkingTimeTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.StaffWorkingWageTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.TourCostTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.tour.StopCountBackgroundTileParameter;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.area.UnsetAreaTileParaPane;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.distributionorder.DistributionOrderCountBackgroundTileConfigurationPane;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.distributionorder.DistributionOrderDeliveryAmountBackgroundTileConfigurationPane;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.distributionorder.DistributionOrderFutureCountBackgroundTileConfigurationPane;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.distributionorder.DistributionOrderSalesBackgroundTileConfigurationPane;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.qm.ObjectionTileParaPane;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.staff.ApplicantTileParaPane;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.staff.AreaDelivererWorkingWageTileConfigurationPane;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.staff.DelivererWorkingWageTileConfigurationPane;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.staff.StaffCalculatedBreakTimeTileConfigurationPane;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.staff.StaffDifferenceWorkingTimeTileConfigurationPane;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.staff.StaffShortageBackgroundTileConfigurationPane;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.staff.StaffWorkingTimeTileConfigurationPane;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.staff.StaffWorkingWageTileConfigurationPane;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.staff.TourCostBackgroundTileConfigurationPane;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.tour.StopCountBackgroundTileParameterPane;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Collection;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang.StringEscapeUtils;

public class UserBackgroundTilePane extends JPanel implements EditableSubComponent<UserBackgroundTileSetModel> {

	private static final long serialVersionUID = -3225053094769578577L;

	private JTable backgroundTileTable;

	private JTextField name;

	private Action addAction;

	private Action removeAction;

	private Action moveUpAction;

	private Action moveDownAction;

	/**
	 * The set given to the last setValue call, possibly null; AddAction links every new tile to
	 * it, so setValue must run before tiles are added.
	 */
	private UserBackgroundTileSetModel userBackgroundTileSetModel;

	/**
	 * Starts true and is changed only by setEditable; the selection listener, the double-click
	 * handler and setEditable read it to decide whether removing and editing are allowed.
	 */
	private boolean editable = true;

	/**
	 * Built once per pane from the model environment and passed to every configuration pane and to
	 * getParameterRepresentation, so dialogs and table text use the same cached data.
	 */
	private BackgroundTileParameterCache backgroundTileParameterRepresentationCache;

	public UserBackgroundTilePane(ModelEnviroment modelEnviroment) {
		super(new java.awt.BorderLayout());

		this.backgroundTileParameterRepresentationCache = new BackgroundTileParameterCache(modelEnviroment);

		buildLayout(modelEnviroment);
	}

	private void buildLayout(ModelEnviroment modelEnviroment) {
		JPanel topPanel = new JPanel(new BorderLayout());
		JPanel topPanel2 = new JPanel(new SpringLayout());
		topPanel2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name")));
		name = new JTextField(30);
		topPanel2.add(name);
		// Lays out the label and the field as a single row of two cells with 5-pixel insets and
		// gaps.
		SpringUtilities.makeCompactGrid(topPanel2, 1, 2, 5, 5, 5, 5);
		topPanel.add(topPanel2, BorderLayout.WEST);

		add(topPanel, BorderLayout.NORTH);

		JPanel centerPanel = new JPanel(new BorderLayout());
		BackgroundTileTableModel tableModel = new BackgroundTileTableModel();

		backgroundTileTable = new JTable(tableModel);
		backgroundTileTable.getTableHeader().setReorderingAllowed(false);
		// Rows are four normal lines tall so the multi-line HTML parameter text from makeMultiLine
		// has room; the renderer below pins the text to the top of each tall cell.
		backgroundTileTable.setRowHeight(backgroundTileTable.getRowHeight() * 4);
		centerPanel.add(new JScrollPane(backgroundTileTable), BorderLayout.CENTER);

		JPanel movePanel = new JPanel(new BorderLayout());
		// The arrow icons are read from the classpath when the move actions are built; a read
		// failure is rethrown unchecked, so the pane cannot be constructed without them.
		try {
			JButton upButton = new JButton(moveUpAction = new MoveUpAction());
			movePanel.add(upButton, BorderLayout.NORTH);
			JButton downButton = new JButton(moveDownAction = new MoveDownAction());
			movePanel.add(downButton, BorderLayout.SOUTH);
			centerPanel.add(movePanel, BorderLayout.EAST);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}

		add(centerPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		// The actions are stored in fields because setEditable, clear, setValue and the selection
		// listener switch them on and off later.
		buttonPanel.add(new JButton(addAction = new AddAction()), BorderLayout.EAST);
		buttonPanel.add(new JButton(removeAction = new RemoveAction()), BorderLayout.WEST);
		add(buttonPanel, BorderLayout.SOUTH);

		// Recomputes the button states on every selection change: remove needs edit mode and at
		// least one selected row, and the move buttons depend only on where the selection sits.
		backgroundTileTable.getSelectionModel().addListSelectionListener(e -> {
			removeAction.setEnabled(editable && backgroundTileTable.getSelectedRowCount() > 0);

			int[] rows = backgroundTileTable.getSelectedRows();
			boolean upEnabled = false;
			boolean downEnabled = false;
			if (rows.length > 0) {
				// Example with 5 rows and rows 0 and 2 selected: up is disabled because the first
				// selected row is 0, down is enabled because the last selected row 2 is not the
				// final row 4.
				upEnabled = rows[0] != 0;
				downEnabled = rows[rows.length - 1] != backgroundTileTable.getModel().getRowCount() - 1;
			}
			moveUpAction.setEnabled(upEnabled);
			moveDownAction.setEnabled(downEnabled);
		});

		backgroundTileTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);

				// Only a left-button double-click in edit mode opens the editor. rowAtPoint returns
				// -1 for clicks below the last row.
				if (editable && e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() > 1) {
					int row = backgroundTileTable.rowAtPoint(e.getPoint());
					if (row >= 0) {
						UserBackgroundTileModel userBackgroundTileModel = tableModel.getModelAt(row);
						showBackgroundTileConfiguration(userBackgroundTileModel, tableModel);
					}
				}
			}
		});

		// Wraps the table's own String renderer instead of replacing it, so selection colours and
		// focus borders stay unchanged and only the vertical alignment is moved to the top.
		TableCellRenderer renderer = backgroundTileTable.getDefaultRenderer(String.class);
		backgroundTileTable.setDefaultRenderer(String.class, new TableCellRenderer() {

			@Override
			public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
					int column) {

				java.awt.Component comp = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if (comp instanceof DefaultTableCellRenderer) {
					((DefaultTableCellRenderer) comp).setVerticalAlignment(SwingConstants.TOP);
				}
				return comp;
			}
		});
	}

	/**
	 * Opens the configuration pane for an existing tile, seeded with a parameter object parsed
	 * from the tile's stored params string. If the user confirms, the pane's parameter is
	 * serialised back into the tile and the table is refreshed; cancelling leaves the tile
	 * untouched.
	 */
	private void showBackgroundTileConfiguration(UserBackgroundTileModel userBackgroundTileModel, BackgroundTileTableModel tableModel) {

		AbstractBackgroundTileConfigurationPane<?> configurationPane = null;
		String param = userBackgroundTileModel.getParams();

		// A type with no case here leaves configurationPane null, so a double-click on such a tile
		// opens no dialog at all.
		switch (userBackgroundTileModel.getType()) {
			case APPLICANT:
				configurationPane = new ApplicantTileParaPane(new ApplicantTileParameter(param), backgroundTileParameterRepresentationCache);
				break;
			case OBJECTION:
				configurationPane = new ObjectionTileParaPane(new ObjectionTileParameter(param), backgroundTileParameterRepresentationCache);
				break;
			case DISTRIBUTION_ORDER_SALES:
				configurationPane = new DistributionOrderSalesBackgroundTileConfigurationPane(new DistributionOrderSalesBackgroundTileParameter(param),
						backgroundTileParameterRepresentationCache);
				break;
			case STAFF_SHORTAGE:
				configurationPane = new StaffShortageBackgroundTileConfigurationPane(new StaffShortageTileParameter(param),
						backgroundTileParameterRepresentationCache);
				break;
			case UNSET_AREA:
				configurationPane = new UnsetAreaTileParaPane(new UnsetAreaTileParameter(param), backgroundTileParameterRepresentationCache);
				break;
			case DISTRIBUTION_ORDER_COUNT:
				configurationPane = new DistributionOrderCountBackgroundTileConfigurationPane(new DistributionOrderCountBackgroundTileParameter(param),
						backgroundTileParameterRepresentationCache);
				break;
			case DISTRIBUTION_ORDER_DELIVERY_AMOUNT:
				configurationPane = new DistributionOrderDeliveryAmountBackgroundTileConfigurationPane(
						new DistributionOrderDeliveryAmountBackgroundTileParameter(param), backgroundTileParameterRepresentationCache);
				break;
			case STAFF_WORKING_TIME:
				configurationPane = new StaffWorkingTimeTileConfigurationPane(new StaffWorkingTimeTileParameter(param),
						backgroundTileParameterRepresentationCache);
				break;
			case AREA_DELIVERER_WORKING_WAGE:
				configurationPane = new AreaDelivererWorkingWageTileConfigurationPane(new AreaDelivererWorkingWageTileParameter(param),
						backgroundTileParameterRepresentationCache);
				break;
			case STAFF_WORKING_DIFFERENCE:
				configurationPane = new StaffDifferenceWorkingTimeTileConfigurationPane(new StaffDifferenceWorkingTimeTileParameter(param),
						backgroundTileParameterRepresentationCache);
				break;
			case STAFF_CALCULATED_BREAK_TIME:
				configurationPane = new StaffCalculatedBreakTimeTileConfigurationPane(new StaffCalculatedBreakTimeTileParameter(param),
						backgroundTileParameterRepresentationCache);
				break;
			case DISTRIBUTION_ORDER_COUNT_FUTURE:
				configurationPane = new DistributionOrderFutureCountBackgroundTileConfigurationPane(new DistributionOrderFutureCountBackgroundTileParameter(param),
						backgroundTileParameterRepresentationCache);
				break;
			case STOP_COUNT:
				configurationPane = new StopCountBackgroundTileParameterPane(new StopCountBackgroundTileParameter(param),
						backgroundTileParameterRepresentationCache);
				break;
			case TOUR_COST:
				configurationPane = new TourCostBackgroundTileConfigurationPane(new TourCostTileParameter(param),
						backgroundTileParameterRepresentationCache);
				break;
			case DELIVERER_WORKING_WAGE:
				configurationPane = new DelivererWorkingWageTileConfigurationPane(new DelivererWorkingWageTileParameter(param),
						backgroundTileParameterRepresentationCache);
				break;
			case STAFF_WORKING_WAGE:
				configurationPane = new StaffWorkingWageTileConfigurationPane(new StaffWorkingWageTileParameter(param),
						backgroundTileParameterRepresentationCache);
				break;
		}

		if (configurationPane != null) {
			int result = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this), configurationPane,
					ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderStatus.class), JOptionPane.YES_NO_OPTION,
					JOptionPane.PLAIN_MESSAGE);
			// With a YES_NO dialog the Yes button returns YES_OPTION, which has the same value as
			// OK_OPTION, so this comparison means the user pressed Yes.
			if (result == JOptionPane.OK_OPTION) {
				BackgroundTileParameter parameter = configurationPane.getParam();
				userBackgroundTileModel.setParams(parameter.toJson());
				// The tile object was changed in place, so the table must be told to re-read its
				// values, or the parameter column would keep showing the old text.
				tableModel.fireTableChanged();
			}
		}
	}

	/**
	 * Applies edit mode to the name field and the actions; the remove and move states are
	 * recomputed from the current selection with the same rules as the selection listener, so they
	 * match even when no selection event follows.
	 */
	@Override
	public void setEditable(boolean enabled) {
		this.editable = enabled;

		name.setEditable(enabled);
		addAction.setEnabled(enabled);
		removeAction.setEnabled(editable && backgroundTileTable.getSelectedRowCount() > 0);

		boolean upEnabled = false;
		boolean downEnabled = false;
		int[] rows = backgroundTileTable.getSelectedRows();
		if (rows.length > 0) {
			upEnabled = rows[0] != 0;
			downEnabled = rows[rows.length - 1] != backgroundTileTable.getModel().getRowCount() - 1;
		}
		moveUpAction.setEnabled(upEnabled);
		moveDownAction.setEnabled(downEnabled);
	}

	@Override
	public void clear() {
		name.setText("");
		BackgroundTileTableModel model = (BackgroundTileTableModel) backgroundTileTable.getModel();
		model.clear();
		addAction.setEnabled(false);
	}

	@Override
	public void setValue(UserBackgroundTileSetModel tileSet) {
		userBackgroundTileSetModel = tileSet;

		if (tileSet == null) {
			clear();
		} else {
			name.setText(tileSet.getName());
			BackgroundTileTableModel model = (BackgroundTileTableModel) backgroundTileTable.getModel();
			model.setModels(tileSet.iterableUserBackgroundTiles());
			addAction.setEnabled(isEditable());
		}
	}

	@Override
	public void adaptValuesToModel(UserBackgroundTileSetModel tileSet) throws UpdateFailedException {
		tileSet.setName(name.getText());

		BackgroundTileTableModel model = (BackgroundTileTableModel) backgroundTileTable.getModel();
		// Sort orders follow the order in which the table model returns its tiles; with three rows
		// they become 0, 1 and 2, which also overwrites the 0 given to newly added tiles.
		int i = 0;
		for (UserBackgroundTileModel tile : model.getAllModels()) {
			tile.setSortOrder(i++);
		}
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Moves the selected rows one step toward the top; the selection listener disables it while
	 * the first row is selected, so row - 1 never becomes -1.
	 */
	private class MoveUpAction extends MoveAction {

		private static final long serialVersionUID = 3380208617611625746L;

		protected MoveUpAction() throws IOException {
			// The icon is looked up as an absolute classpath resource through MoveInListAction's
			// class.
			super(new ImageIcon(ImageIO.read(MoveInListAction.class.getResourceAsStream("/images/icons/northarrow.png"))));
		}

		@Override
		protected int getInc() {
			return -1;
		}
	}

	private class MoveDownAction extends MoveAction {

		private static final long serialVersionUID = -8000278567867730028L;

		protected MoveDownAction() throws IOException {
			super(new ImageIcon(ImageIO.read(MoveInListAction.class.getResourceAsStream("/images/icons/southarrow.png"))));
		}

		@Override
		protected int getInc() {
			return 1;
		}
	}

	/**
	 * Shared logic for both move buttons: each selected row is taken out of the table model and
	 * put back getInc() positions away.
	 */
	private abstract class MoveAction extends AbstractAction {

		private static final long serialVersionUID = -4588275282542659223L;

		protected MoveAction(Icon icon) {
			super("", icon);
		}

		@Override
		public void actionPerformed(java.awt.event.ActionEvent e) {
			int[] rows = backgroundTileTable.getSelectedRows();
			BackgroundTileTableModel model = (BackgroundTileTableModel) backgroundTileTable.getModel();

			// Example moving rows 2 and 3 down: row 3 is handled first and lands at 4, then row 2
			// lands at 3, so both keep their relative order. Moving up goes from the top selected
			// row downward for the same reason.
			for (int i = 0; i < rows.length; i++) {
				// when moving down, start with the lowest row so moved rows don't overtake each other
				int row = getInc() > 0 ? rows[rows.length - 1 - i] : rows[i];
				UserBackgroundTileModel tile = model.removeModelAt(row);
				model.insertModelAt(tile, row + getInc());
			}
		}

		protected abstract int getInc();
	}

	/**
	 * Removes every selected row from the table and also detaches and deletes the removed tiles,
	 * so they are gone from the set and not merely hidden.
	 */
	private class RemoveAction extends AbstractAction {

		private static final long serialVersionUID = 4680854335690908838L;

		public RemoveAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
			// Starts disabled because no row is selected when the pane is built; the selection
			// listener and setEditable enable it later.
			setEnabled(false);
		}

		@Override
		public void actionPerformed(java.awt.event.ActionEvent e) {
			BackgroundTileTableModel model = (BackgroundTileTableModel) backgroundTileTable.getModel();
			Collection<UserBackgroundTileModel> removed = model.removeModelsAt(backgroundTileTable.getSelectedRows());

			// Clearing the back-reference before delete() unlinks each removed tile from its set
			// as well as deleting it.
			removed.forEach(r -> {
				r.setUserBackgroundTileSet(null);
				r.delete();
			});
		}
	}

	/**
	 * Two-step add: the user first picks a tile type in a combo box dialog, then configures its
	 * parameters through getParam. Cancelling either dialog adds nothing.
	 */
	private class AddAction extends AbstractAction {

		private static final long serialVersionUID = 2326056267890307937L;

		public AddAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		@Override
		public void actionPerformed(java.awt.event.ActionEvent e) {
			EnumComboBox<BackgroundTileType> box = new EnumComboBox<BackgroundTileType>(BackgroundTileType.class, false, true);
			int result = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(UserBackgroundTilePane.this), box,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.type"), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
			if (result == JOptionPane.OK_OPTION) {
				BackgroundTileType type = box.getSelectedValue();
				// A null result means the parameter dialog was cancelled, so no tile is created.
				String param = getParam(type);
				if (param != null) {
					UserBackgroundTileModel userBackgroundTileModel = new UserBackgroundTileModelImpl();
					userBackgroundTileModel.setParams(param);
					// Zero is a placeholder; adaptValuesToModel renumbers all tiles from their
					// table position when the set is saved.
					userBackgroundTileModel.setSortOrder(0);
					userBackgroundTileModel.setType(type);
					userBackgroundTileModel.setUserBackgroundTileSet(userBackgroundTileSetModel);

					BackgroundTileTableModel model = (BackgroundTileTableModel) backgroundTileTable.getModel();
					model.addElement(userBackgroundTileModel);
				}
			}
		}
	}

	/**
	 * Returns the JSON parameters for a new tile of the given type, or null if the user cancels.
	 * Types with a configuration pane open it on a fresh default parameter object; any type with
	 * no case below gets an empty parameter object with no dialog.
	 */
	private String getParam(BackgroundTileType type) {
		AbstractBackgroundTileConfigurationPane<?> configurationPane = null;
		switch (type) {
			case APPLICANT:
				configurationPane = new ApplicantTileParaPane(new ApplicantTileParameter(), backgroundTileParameterRepresentationCache);
				break;
			case OBJECTION:
				configurationPane = new ObjectionTileParaPane(new ObjectionTileParameter(), backgroundTileParameterRepresentationCache);
				break;
			case DISTRIBUTION_ORDER_SALES:
				configurationPane = new DistributionOrderSalesBackgroundTileConfigurationPane(new DistributionOrderSalesBackgroundTileParameter(),
						backgroundTileParameterRepresentationCache);
				break;
			case STAFF_SHORTAGE:
				configurationPane = new StaffShortageBackgroundTileConfigurationPane(new StaffShortageTileParameter(), backgroundTileParameterRepresentationCache);
				break;
			case UNSET_AREA:
				configurationPane = new UnsetAreaTileParaPane(new UnsetAreaTileParameter(), backgroundTileParameterRepresentationCache);
				break;
			case DISTRIBUTION_ORDER_COUNT:
				configurationPane = new DistributionOrderCountBackgroundTileConfigurationPane(new DistributionOrderCountBackgroundTileParameter(),
						backgroundTileParameterRepresentationCache);
				break;
			case DISTRIBUTION_ORDER_DELIVERY_AMOUNT:
				configurationPane = new DistributionOrderDeliveryAmountBackgroundTileConfigurationPane(new DistributionOrderDeliveryAmountBackgroundTileParameter(),
						backgroundTileParameterRepresentationCache);
				break;
			case STAFF_WORKING_TIME:
				configurationPane = new StaffWorkingTimeTileConfigurationPane(new StaffWorkingTimeTileParameter(),
						backgroundTileParameterRepresentationCache);
				break;
			case AREA_DELIVERER_WORKING_WAGE:
				configurationPane = new AreaDelivererWorkingWageTileConfigurationPane(new AreaDelivererWorkingWageTileParameter(),
						backgroundTileParameterRepresentationCache);
				break;
			case STAFF_WORKING_DIFFERENCE:
				configurationPane = new StaffDifferenceWorkingTimeTileConfigurationPane(new StaffDifferenceWorkingTimeTileParameter(),
						backgroundTileParameterRepresentationCache);
				break;
			case STAFF_CALCULATED_BREAK_TIME:
				configurationPane = new StaffCalculatedBreakTimeTileConfigurationPane(new StaffCalculatedBreakTimeTileParameter(),
						backgroundTileParameterRepresentationCache);
				break;
			case DISTRIBUTION_ORDER_COUNT_FUTURE:
				configurationPane = new DistributionOrderFutureCountBackgroundTileConfigurationPane(new DistributionOrderFutureCountBackgroundTileParameter(),
						backgroundTileParameterRepresentationCache);
				break;
			case STOP_COUNT:
				configurationPane = new StopCountBackgroundTileParameterPane(new StopCountBackgroundTileParameter(), backgroundTileParameterRepresentationCache);
				break;
			case TOUR_COST:
				configurationPane = new TourCostBackgroundTileConfigurationPane(new TourCostTileParameter(), backgroundTileParameterRepresentationCache);
				break;
			case DELIVERER_WORKING_WAGE:
				configurationPane = new DelivererWorkingWageTileConfigurationPane(new DelivererWorkingWageTileParameter(), backgroundTileParameterRepresentationCache);
				break;
			case STAFF_WORKING_WAGE:
				configurationPane = new StaffWorkingWageTileConfigurationPane(new StaffWorkingWageTileParameter(), backgroundTileParameterRepresentationCache);
				break;
		}

		// Stays null only when a dialog was shown and not confirmed, which is how the caller tells
		// cancel apart from a valid result.
		BackgroundTileParameter parameter = null;
		if (configurationPane != null) {
			Container parent = SwingUtils.findWindowOrInternalFrameParent(this);
			int result = JOptionPane.showConfirmDialog(parent, configurationPane, "", JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.OK_OPTION) {
				parameter = configurationPane.getParam();
			}
		} else {
			// Types without a configuration pane still get a parameter object, so every added tile
			// has a JSON params string.
			parameter = new EmptyBackgroundTileParameter();
		}

		return parameter == null ? null : parameter.toJson();
	}

	/**
	 * Two read-only String columns per tile: the translated type name, and the parameter text made
	 * multi-line for the tall rows.
	 */
	private class BackgroundTileTableModel extends AbstractModelTableModel<UserBackgroundTileModel> {

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
				case 0:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.type");
				case 1:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.parameter");
			}

			return null;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		protected Object getValue(UserBackgroundTileModel t, int columnIndex) {
			switch (columnIndex) {
				case 0:
					return ModelEnviroment.getMessageResolver().resolveMessageForEnum(t.getType());
				case 1: {
					String parameterRepresentation = getParameterRepresentation(t.getType(), t.getParams());
					return makeMultiLine(parameterRepresentation);
				}
			}
			return null;
		}

		/**
		 * Turns newline-separated text into one HTML paragraph with a line break per line,
		 * escaping every line so characters such as < or & show literally. Example: "A\nB<C"
		 * becomes <html><p>A<br>B&lt;C</p></html>.
		 */
		private String makeMultiLine(String parameterRepresentation) {
			StringTokenizer st = new StringTokenizer(parameterRepresentation, "\n");
			// StringTokenizer skips empty tokens, so an empty string or one made only of newlines
			// yields "" and blank lines between entries are dropped.
			if (!st.hasMoreTokens()) {
				return "";
			}

			StringBuilder sb = new StringBuilder("<html><p>").append(StringEscapeUtils.escapeHtml(st.nextToken()));
			while (st.hasMoreTokens()) {
				sb.append("<br>").append(StringEscapeUtils.escapeHtml(st.nextToken()));
			}

			return sb.append("</p></html>").toString();
		}

		/**
		 * Parses the stored params for the given type and renders them as text with the shared
		 * cache; when parsing gives null the cell stays empty.
		 */
		private String getParameterRepresentation(BackgroundTileType type, String params) {
			BackgroundTileParameter param = BackgroundTileUtil.getParams(type, params);
			return param == null ? "" : param.getStringRepresentation(backgroundTileParameterRepresentationCache);
		}
	}
}
