/*
 * Swing split pane for maintaining subscription products: the left list shows every product
 * fetched at construction, and the right side edits the selected product's key and name plus its
 * dated histories of price, durations, periods, product entities and premium. Selecting a product
 * sets the shared model field, and refreshPane copies its values into the fields and rebuilds the
 * history table. The name field writes back to the model as it is typed, while the key is only
 * checked against keySet and stored in adaptValuesToModel. History entries are added, edited or
 * removed through a modal dialog and the buttons, each followed by updateHistories, and a double
 * click on the premium column hands that premium to an optional callback.
 */
package de.alrevio.peppergis.configuration.gui.product;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.PremiumModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductHistoryModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductHistoryModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductModelImpl;
import de.alrevio.peppergis.dto.subscription.ProductSearchDto;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;

public class ProductPane extends JSplitPane implements ListingPane {

	private static final long serialVersionUID = 1L;

	private ModelEnviroment modelEnvironment;

	/**
	 * Keys used by adaptValuesToModel to reject duplicates and by add() to choose a free key. It is
	 * filled when products are loaded, and otherwise only adaptValuesToModel and remove() change it.
	 */
	private TreeSet<String> keySet;

	private JList<SubscriptionProductModel> productList;

	private DefaultListModel<SubscriptionProductModel> productListModel;

	private JTextField key, name;

	private JTable historyTable;
	private HistoryTableModel historyTableModel;

	/**
	 * Product currently being edited, or null; the listeners and the name field write to this
	 * object, so it must be changed before the fields are refilled.
	 */
	private SubscriptionProductModel model;

	/**
	 * History rows shown in the table, newest validFrom first, rebuilt by updateHistories; null
	 * while no product is chosen, which the table model treats as zero rows.
	 */
	private List<SubscriptionProductHistoryModel> historyList;

	/**
	 * The same histories keyed by validFrom normalized via TimeUtil; the edit button uses it to
	 * find the next later entry.
	 */
	private TreeMap<Date, SubscriptionProductHistoryModel> existingHistories;

	/**
	 * Optional receiver for a double-clicked premium; while it is null such double clicks do
	 * nothing.
	 */
	private CallBack<Boolean, PremiumModel> premiumCallBack;

	public ProductPane(ModelEnviroment modelEnvironment) {
		this.modelEnvironment = modelEnvironment;
		this.premiumCallBack = null;
		this.keySet = new TreeSet<String>();
		this.existingHistories = new TreeMap<Date, SubscriptionProductHistoryModel>();
		// buildLayout already loads the products into keySet, so keySet and existingHistories must
		// be created before it runs.
		buildLayout();
	}

	private void buildLayout() {
		JPanel rightPane = new JPanel(null);
		GroupLayout layout = new GroupLayout(rightPane);
		rightPane.setLayout(layout);
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		final MessageResolver res = ModelEnviroment.getMessageResolver();

		productList = new JList<SubscriptionProductModel>(productListModel = new DefaultListModel<SubscriptionProductModel>());
		productList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		productList.setCellRenderer(new DefaultListCellRenderer() {

			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Products are shown by their name instead of the default text; a blank or null
				// name is shown as a dash so the row stays visible and selectable.
				if (value instanceof SubscriptionProductModel && comp instanceof JLabel) {
					String name = ((SubscriptionProductModel) value).getName();
					((JLabel) comp).setText(StringUtil.isBlank(name) ? "-" : name);
				}
				return comp;
			}
		});

		productList.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// model is assigned before refreshPane because refilling the name field fires the
				// document listener, which writes the text into whatever model holds at that
				// moment.
				model = productList.getSelectedValue();
				refreshPane();
			}
		});

		productList.setPreferredSize(FormUtil.SIZEOFLISTANDTREE);

		// Each fetched product's key is recorded, null as the empty string, so the duplicate check
		// and the generated keys in add() see all existing products.
		for (SubscriptionProductModel product : modelEnvironment.getAllCaller().getSubscriptionCaller()
				.fetchProducts(new ProductSearchDto())) {
			productListModel.addElement(product);
			keySet.add(StringUtil.nullToEmpty(product.getKey()));
		}

		key = new JTextField(10);
		name = new JTextField(10);
		// All three events copy the field into the current model at once, empty text becoming
		// null, and repaint the list so the renderer shows the new name; the key field has no such
		// listener and is applied only in adaptValuesToModel.
		name.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				if (model != null)
					model.setName(StringUtil.emptyToNull(name.getText()));
				productList.repaint(10);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				if (model != null)
					model.setName(StringUtil.emptyToNull(name.getText()));
				productList.repaint(10);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				if (model != null)
					model.setName(StringUtil.emptyToNull(name.getText()));
				productList.repaint(10);
			}
		});

		historyTable = new JTable(historyTableModel = new HistoryTableModel());
		historyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		final JButton remove = new JButton(res.resolveMessage("messages.default.remove"));
		final JButton edit = new JButton(res.resolveMessage("messages.default.edit"));

		historyTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Example for the edit rule: with entries A and a later B, A stays editable only
				// while B's start lies in the future, and B, having no higher key, is always
				// editable.
				SubscriptionProductHistoryModel tableSelection = getTableSelection();
				// only the latest entry or entries not yet superseded may be edited
				edit.setEnabled(tableSelection != null
						&& (existingHistories.higherKey(tableSelection.getValidFrom()) == null || new Date()
								.before(existingHistories.higherKey(tableSelection.getValidFrom()))));
				// Removal is allowed only for entries starting today or later, as the normalized
				// current day is compared; an entry valid from yesterday keeps the button
				// disabled.
				remove.setEnabled(tableSelection != null
						&& !TimeUtil.normalize(new Date()).after(tableSelection.getValidFrom()));

			}
		});

		historyTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// Column 6 is the premium column of HistoryTableModel; a double click there is
					// forwarded only when the entry has a premium and a callback is set.
					if (historyTable.columnAtPoint(e.getPoint()) == 6) {
						SubscriptionProductHistoryModel history = getTableSelection();
						if (history != null && history.getPremium() != null && premiumCallBack != null) {
							premiumCallBack.execute(history.getPremium());
						}
					}
				}
			}

		});

		final JButton add = new JButton(res.resolveMessage("messages.default.add"));
		add.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A null history makes the dialog edit a new SubscriptionProductHistoryModelImpl,
				// which doAfterOkDispose attaches to the current product.
				ProductHistoryDialog dialog = new ProductHistoryDialog(null, null, SwingUtils
						.findWindowOrInternalFrameParent(ProductPane.this).getParent(), res
						.resolveMessage("messages.default.add"), Dialog.ModalityType.APPLICATION_MODAL);
				dialog.pack();
				dialog.setVisible(true);
			}
		});

		remove.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SubscriptionProductHistoryModel history = getTableSelection();
				if (model != null && history != null) {
					// The history is detached from the product and deleted before the table is
					// rebuilt from the product's remaining histories.
					model.removeHistorie(history);
					history.delete();
					updateHistories();
				}
			}
		});
		remove.setEnabled(false);

		edit.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the dialog on the selected entry; doAfterOkDispose decides whether that
				// entry is changed in place or a new one is created.
				ProductHistoryDialog dialog = new ProductHistoryDialog(getTableSelection(), null, SwingUtils
						.findWindowOrInternalFrameParent(ProductPane.this).getParent(), res
						.resolveMessage("messages.default.add"), Dialog.ModalityType.APPLICATION_MODAL);
				dialog.pack();
				dialog.setVisible(true);
			}
		});
		edit.setEnabled(false);

		JScrollPane tableScrollPane = new JScrollPane(historyTable);

		JLabel idLabel = new JLabel(res.resolveMessage("messages.default.id")), nameLabel = new JLabel(res
				.resolveMessage("messages.default.name"));

		// Fixing minimum, preferred and maximum size of the text fields to their preferred size
		// keeps them from growing vertically, so the table scroll pane takes the spare height.
		int pref = GroupLayout.PREFERRED_SIZE;
		layout.setHorizontalGroup(layout
				.createParallelGroup()
				.addGroup(
						layout.createSequentialGroup()
								.addGroup(layout.createParallelGroup().addComponent(idLabel).addComponent(nameLabel))
								.addGroup(layout.createParallelGroup().addComponent(key).addComponent(name))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE))
				.addComponent(tableScrollPane).addGroup(layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE).addComponent(remove).addComponent(add).addComponent(edit)));
		layout.setVerticalGroup(layout
				.createSequentialGroup()
				.addGroup(layout.createParallelGroup().addComponent(idLabel).addComponent(key, pref, pref, pref))
				.addGroup(layout.createParallelGroup().addComponent(nameLabel).addComponent(name, pref, pref, pref))
				.addComponent(tableScrollPane).addGroup(layout.createParallelGroup().addComponent(remove).addComponent(add).addComponent(edit)));

		setLeftComponent(new JScrollPane(productList));
		setRightComponent(rightPane);
	}

	/**
	 * Rebuilds both views of the current product's histories. Because the map key is the
	 * normalized validFrom, two histories starting on the same day collapse into one entry, the
	 * one iterated later winning; the list copies the map in descending order, so the newest start
	 * date is row 0.
	 */
	private void updateHistories() {
		existingHistories.clear();
		if (model != null) {
			for (SubscriptionProductHistoryModel history : model.iterableHistories()) {
				existingHistories.put((TimeUtil.normalize(history.getValidFrom())), history);
			}
			historyList = new ArrayList<SubscriptionProductHistoryModel>(existingHistories.descendingMap().values());
		} else {
			historyList = null;
		}
		// A full data change also clears the JTable selection, which in turn disables edit and
		// remove through the selection listener.
		historyTableModel.fireTableDataChanged();
	}

	private List<SubscriptionProductHistoryModel> getHistories() {
		return historyList;
	}

	public ModelEnviroment getModelEnvironment() {
		return modelEnvironment;
	}

	/**
	 * Copies the current product's key and name into the fields, or blanks them when there is
	 * none, then rebuilds the history table; setting the name text stores the same name back into
	 * the model through the document listener.
	 */
	private void refreshPane() {
		if (model != null) {
			key.setText(model.getKey());
			name.setText(model.getName());
		} else {
			key.setText("");
			name.setText("");
		}
		updateHistories();
	}

	/**
	 * Commits the key and name fields to the current product and reports success, returning false
	 * when no product is chosen. The entered key is trimmed and compared with the old one, null
	 * read as empty, so re-entering a product's own key passes. A changed key already in keySet
	 * shows an error and returns false before key or name are set here; otherwise keySet swaps the
	 * old key for the new one.
	 */
	public boolean adaptValuesToModel() {
		if (model != null) {
			String enteredKey = StringUtil.nullToEmpty(key.getText()).trim();
			String oldKey = StringUtil.nullToEmpty(model.getKey());
			if (!new EqualsBuilder().append(oldKey, enteredKey).isEquals()) {
				if (keySet.contains(enteredKey)) {
					JOptionPane.showMessageDialog(
							SwingUtils.findWindowOrInternalFrameParent(ProductPane.this),
							ModelEnviroment.getMessageResolver().resolveMessage("errors.keyExists", enteredKey),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
				model.setKey(enteredKey);
				keySet.remove(oldKey);
				keySet.add(enteredKey);
			}
			model.setName(StringUtil.emptyToNull(name.getText()));
			return true;
		}
		return false;
	}

	@Override
	public void add() {
		model = new SubscriptionProductModelImpl();
		if (StringUtil.isBlank(key.getText())) {
			// pick the first unused key of the form P0, P1, ...
			int i = 0;
			String prefix = "P";
			String name;
			while (keySet.contains((name = prefix + i))) {
				i++;
			}
			key.setText(name);
		}
		if (adaptValuesToModel()) {
			productListModel.addElement(model);
		} else {
			model.delete();
			model = productList.getSelectedValue();
		}
	}

	@Override
	public void remove() {
		if (model != null) {
			keySet.remove(model.getKey());
			model.delete();
			productListModel.removeElement(model);
			model = null;
			refreshPane();
		}
	}

	/**
	 * Read-only view of historyList with seven columns; a row index is the position in that list,
	 * newest first.
	 */
	private class HistoryTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return ProductPane.this.getHistories() == null ? 0 : ProductPane.this.getHistories().size();
		}

		@Override
		public int getColumnCount() {
			return 7;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			SubscriptionProductHistoryModel model = ProductPane.this.getHistories().get(rowIndex);
			if (model != null) {
				switch (columnIndex) {
				case 0:
					return model.getValidFrom();
				case 1:
					// price is held in cents
					return model.getPrice() == null ? null : NumberFormat.getCurrencyInstance().format(
							model.getPrice().intValue() / 100.0);
				case 2:
					// Columns 2 to 4 join the amount with the localized name of its unit and stay
					// empty when the amount is null.
					return model.getMinDuration() == null ? null : model.getMinDuration().toString()
							+ " "
							+ ModelEnviroment.getMessageResolver().resolveMessageForEnum(model.getDurationUnit());
				case 3:
					return model.getRetention() == null ? null : model.getRetention().toString()
							+ " "
							+ ModelEnviroment.getMessageResolver().resolveMessageForEnum(model.getRetentionUnit());
				case 4:
					return model.getCancellationPeriod() == null ? null : model.getCancellationPeriod().toString()
							+ " "
							+ ModelEnviroment.getMessageResolver().resolveMessageForEnum(
									model.getCancellationPeriodUnit());
				case 5:
					// Names of all linked product entities, joined with a comma and a space.
					return StringUtil.implode(model.iterableProductEntityRelations(), ", ",
							new NameGenerator<SubscriptionProductEntityRelationModel>() {

								@Override
								public String getName(SubscriptionProductEntityRelationModel t) {
									return t.getProductEntity().getName();
								}
							});
				case 6:
					return model.getPremium() == null ? null : model.getPremium().getName();
				}
			}
			return null;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom");
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.price");
			case 2:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.minimumDuration");
			case 3:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.product.retentionIncrease");
			case 4:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.product.cancellationPeriod");
			case 5:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.product.productEntities");
			case 6:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.product.premium");
			default:
				return super.getColumnName(column);
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Declaring column 0 as Date lets JTable render it with its default Date renderer;
			// columns 1 to 6 are plain strings.
			if (columnIndex == 0)
				return Date.class;
			else if (columnIndex < 7)
				return String.class;
			return super.getColumnClass(columnIndex);
		}
	}

	public SubscriptionProductHistoryModel getTableSelection() {
		return getTableSelection(historyTable.getSelectionModel());
	}

	/**
	 * Returns the history at the lowest selected row, or null when nothing is selected or no
	 * product is shown; the view index is mapped through convertRowIndexToModel so it still
	 * matches historyList if a row sorter reorders the table.
	 */
	public SubscriptionProductHistoryModel getTableSelection(ListSelectionModel lsm) {
		int firstIndex = lsm.getMinSelectionIndex();
		if (firstIndex >= 0 && historyList != null) {
			return historyList.get(historyTable.convertRowIndexToModel(firstIndex));
		}
		return null;
	}

	public void setPremiumCallBack(CallBack<Boolean, PremiumModel> premiumCallBack) {
		this.premiumCallBack = premiumCallBack;
	}

	/**
	 * Modal dialog around ProductHistoryPane; pane is created by getMainComponent and read back
	 * when OK closes the dialog.
	 */
	private class ProductHistoryDialog extends AbstractCommonDialog {

		private static final long serialVersionUID = 1L;

		private ProductHistoryPane pane;

		private SubscriptionProductHistoryModel history;

		public ProductHistoryDialog(SubscriptionProductHistoryModel history, ModelEnviroment modelEnviroment,
				Component parent, String title, Dialog.ModalityType modalityType) {
			super(modelEnviroment, parent, title, modalityType);
			// A null history means a new entry is being created.
			this.history = history == null ? new SubscriptionProductHistoryModelImpl() : history;
		}

		@Override
		protected Component getMainComponent() {
			return pane = new ProductHistoryPane(history, getModelEnvironment());
		}

		@Override
		protected void doAfterOkDispose() {
			if (model != null) {
				// histories that are already in effect are not changed; a new entry is created instead
				Date present = TimeUtil.normalize(new Date());
				// For example an entry valid from today or tomorrow is edited in place, while one
				// valid from yesterday is left untouched and the entered values go into a new
				// entry.
				SubscriptionProductHistoryModel hist = history != null
						&& (history.getValidFrom() == null || !history.getValidFrom().before(present)) ? history
						: new SubscriptionProductHistoryModelImpl();
				pane.adaptValuesToModel(hist);
				model.addHistorie(hist);
				updateHistories();
			}
			super.doAfterOkDispose();
		}
	}
}
