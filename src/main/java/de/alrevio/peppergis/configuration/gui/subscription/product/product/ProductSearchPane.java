/*
 * A Swing panel that filters subscription products by product entity, weekdays, a validity bound,
 * description text and a reference date, and lists the matches in a single-selection table. The
 * search button builds a ProductSearchDto from the filters that are switched on and replaces the
 * shared result list with what the subscription caller returns. The inner table model reads that
 * list and the reference date each time a cell is requested. Clearing resets the inputs and
 * empties the list in place. Callers read the chosen row through getSelectedProduct, which maps
 * the view row back into the result list.
 */
package de.alrevio.peppergis.configuration.gui.subscription.product.product;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.WeekdayPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductHistoryModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductModel;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.dto.subscription.ProductEntitySearchDto;
import de.alrevio.peppergis.dto.subscription.ProductSearchDto;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.time.TimeUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.StreamSupport;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;

public class ProductSearchPane extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Supplies the subscription caller, used once at construction to fill the entity combo box and
	 * again on every search.
	 */
	private ModelEnviroment modelEnvironment;

	private JTextField description;
	private JCheckBox enableValidity;
	private JCheckBox enableWeekdays;

	private JRadioButton bestBefore;
	private JRadioButton maxUntil;

	private CalendarDatePicker validity;
	private CalendarDatePicker state;
	private AbstractModelComboBox<SubscriptionProductEntityModel> entity;
	private WeekdayPane weekDays;

	/**
	 * Null until the first search and replaced by a new list on each search; clear empties it in
	 * place, so the table shows zero rows in both cases.
	 */
	private List<SubscriptionProductModel> result;
	private JTable table;
	private ProductResultTableModel tableModel;

	public ProductSearchPane(ModelEnviroment modelEnvironment) {
		// Passes no layout manager here because buildLayout installs a GroupLayout next;
		// buildLayout must run after modelEnvironment is assigned, since it fetches product
		// entities through it.
		super(null);

		this.modelEnvironment = modelEnvironment;
		buildLayout();
	}

	/**
	 * The two bound radio buttons and the date picker are only usable while the validity checkbox
	 * is ticked; fetchData also ignores them otherwise.
	 */
	private void setValidityEnabled() {
		boolean enabled = this.enableValidity.isSelected();

		this.bestBefore.setEnabled(enabled);
		this.maxUntil.setEnabled(enabled);
		this.validity.setEnabled(enabled);
	}

	/**
	 * Hands WeekdayPane every weekday to enable when the checkbox is ticked, or an empty set to
	 * disable them all.
	 */
	private void setWeekdaysEnabled() {
		this.weekDays.setEnablings(this.enableWeekdays.isSelected() ? EnumSet.allOf(WeekDay.class) : EnumSet.noneOf(WeekDay.class));
	}

	private void buildLayout() {
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		int pref = GroupLayout.PREFERRED_SIZE;
		MessageResolver res = ModelEnviroment.getMessageResolver();

		this.description = new JTextField();
		this.bestBefore = new JRadioButton(res.resolveMessage("messages.default.atleast"));
		this.maxUntil = new JRadioButton(res.resolveMessage("messages.default.atmax"));
		this.enableValidity = new JCheckBox(res.resolveMessage("messages.subscription.validityTime"));
		this.enableValidity.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				setValidityEnabled();

			}
		});
		this.enableWeekdays = new JCheckBox();
		this.enableWeekdays.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				setWeekdaysEnabled();

			}
		});
		// Preselecting bestBefore means one of the two grouped radio buttons is always selected.
		this.bestBefore.setSelected(true);
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(this.bestBefore);
		buttonGroup.add(this.maxUntil);

		// The validity picker starts one year after the current moment.
		this.validity = new CalendarDatePicker(TimeUtil.add(new java.util.Date(), Calendar.YEAR, 1));
		this.state = new CalendarDatePicker();
		// Called explicitly because no item event has fired yet; with the checkbox unticked, this
		// leaves the validity controls disabled from the start.
		setValidityEnabled();

		// The entity choices come from a single fetch with an empty ProductEntitySearchDto and are
		// not reloaded later.
		this.entity = new AbstractModelComboBox<SubscriptionProductEntityModel>(this.modelEnvironment.getAllCaller().getSubscriptionCaller()
				.fetchProductEntities(new ProductEntitySearchDto()), true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected String getStringRepresentation(SubscriptionProductEntityModel t) {

				return t.getName();
			}
		};
		this.weekDays = new WeekdayPane();
		setWeekdaysEnabled();

		// The model is kept in a field so fetchData and clear can fire change events on it.
		this.table = new JTable(this.tableModel = new ProductResultTableModel());
		this.table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JButton search = new JButton(res.resolveMessage("messages.default.search"));
		search.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				fetchData();
			}
		});
		JButton clear = new JButton(res.resolveMessage("buttons.clear"));
		clear.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				clear();
			}
		});
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		JScrollPane tableScroll = new JScrollPane(this.table);
		JLabel entityLabel = new JLabel(res.resolveMessage("messages.product.productEntity"));
		JLabel descriptionLabel = new JLabel(res.resolveMessage("messages.default.description"));
		JLabel stateLabel = new JLabel(res.resolveMessage("messages.default.stateForTime"));

		layout.setHorizontalGroup(layout.createParallelGroup().addGroup(layout.createSequentialGroup().addComponent(entityLabel).addComponent(this.entity))
				.addGroup(layout.createSequentialGroup().addComponent(this.enableWeekdays).addComponent(this.weekDays))
				.addGroup(layout.createSequentialGroup().addComponent(this.enableValidity).addComponent(this.bestBefore).addComponent(this.maxUntil).addComponent(this.validity))
				.addComponent(descriptionLabel).addComponent(this.description)
				.addGroup(layout.createSequentialGroup().addComponent(stateLabel).addComponent(this.state)).addGroup(layout.createSequentialGroup().addComponent(clear).addComponent(search))
				.addComponent(tableScroll));
		// Pinning the pickers and combo box to their preferred height leaves the table scroll pane
		// as the part that stretches vertically; an unrelated-sized gap separates the description
		// field from the state row.
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(
						layout.createParallelGroup(Alignment.CENTER).addComponent(entityLabel)
								.addComponent(this.entity, pref, pref, pref))
				.addGroup(
						layout.createParallelGroup(Alignment.CENTER).addComponent(this.enableWeekdays)
								.addComponent(this.weekDays, pref, pref, pref))
				.addGroup(
						layout.createParallelGroup(Alignment.CENTER).addComponent(this.enableValidity).addComponent(this.bestBefore).addComponent(this.maxUntil)
								.addComponent(this.validity, pref, pref, pref)).addComponent(descriptionLabel)
				.addComponent(this.description, pref, pref, pref).addPreferredGap(ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(Alignment.CENTER).addComponent(stateLabel).addComponent(this.state, pref, pref, pref))
				.addGroup(layout.createParallelGroup().addComponent(clear).addComponent(search)).addComponent(tableScroll));
	}

	/**
	 * The state date is always sent; entity, weekdays and the validity bound are added only when
	 * chosen or ticked. With bestBefore the picked date becomes the DTO's till value, and with
	 * maxUntil it becomes the from value.
	 */
	private void fetchData() {
		ProductSearchDto dto = new ProductSearchDto();
		dto.setState(this.state.getSelectedItem());

		if (this.entity.getSelectedItem() != null)
			dto.setEntityId(this.entity.getSelectedItem().getId());

		if (this.enableWeekdays.isSelected())
			dto.setWeekdays(this.weekDays.getSelectedWeekDays());

		if (this.enableValidity.isSelected()) {
			if (this.bestBefore.isSelected())
				dto.setTill(this.validity.getSelectedItem());
			else if (this.maxUntil.isSelected())
				dto.setFrom(this.validity.getSelectedItem());
		}

		dto.setDescription(StringUtil.emptyToNullTrim(this.description.getText()));
		// Copying into a new ArrayList lets clear empty the list without touching the collection
		// the caller returned.
		this.result = new ArrayList<SubscriptionProductModel>(this.modelEnvironment.getAllCaller().getSubscriptionCaller().fetchProducts(dto));
		// Makes the JTable re-query the row count and every cell from the new result.
		this.tableModel.fireTableDataChanged();
	}

	private void clear() {
		this.description.setText("");

		// The state date resets to the normalized current date, and the validity date resets to
		// one year after it.
		Date date = TimeUtil.normalize(new Date());
		this.state.setSelectedItem(date);
		this.validity.setSelectedItem(TimeUtil.add(date, Calendar.YEAR, 1));

		this.weekDays.setSelectedWeekDays(EnumSet.noneOf(WeekDay.class));

		// doClick selects bestBefore through the button group, which deselects maxUntil. The
		// checkboxes and the entity selection are left as they are.
		this.bestBefore.doClick();

		// The null check covers a clear before any search has run.
		if (this.result != null)
			this.result.clear();

		this.tableModel.fireTableDataChanged();
	}

	/**
	 * Because the table allows single selection, the minimum selection index is the selected row,
	 * or -1 when none is selected. It is converted to a model index before indexing result, so if
	 * view row 2 maps to model row 0, result.get(0) is returned.
	 */
	public SubscriptionProductModel getSelectedProduct() {
		ListSelectionModel lsm = this.table.getSelectionModel();
		int min = lsm.getMinSelectionIndex();

		return min == -1 ? null : this.result.get(this.table.convertRowIndexToModel(min));
	}

	public List<SubscriptionProductModel> getResult() {
		return this.result;
	}

	public Date getStateDate() {
		return this.state.getSelectedItem();
	}

	/**
	 * Holds no data of its own: each call reads getResult and getStateDate live, so columns 2 to 4
	 * follow whatever date the state picker holds when a cell is fetched.
	 */
	private class ProductResultTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {

			// Reports zero rows before the first search, when result is still null.
			return getResult() != null ? getResult().size() : 0;
		}

		@Override
		public int getColumnCount() {

			return 5;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			SubscriptionProductModel model = getResult().get(rowIndex);
			if (model != null)
				switch (columnIndex) {
				case 0:
					return model.getKey();
				case 1:
					return model.getName();
				case 2: {
					// Looks up the product's history state at the reference date and joins its
					// entities' names with ", "; the cell is empty when no state applies at that
					// date.
					SubscriptionProductHistoryModel productStateForDate = SubscriptionModelUtil.getProductStateForDate(model,getStateDate());
					if (productStateForDate == null)
						return null;
					return StringUtil.implode(productStateForDate.iterableProductEntityRelations(), ", ", new NameGenerator<SubscriptionProductEntityRelationModel>() {

						@Override
						public String getName(SubscriptionProductEntityRelationModel t) {
							return t.getProductEntity().getName();
						}
					});
				}
				case 3: {
					SubscriptionProductHistoryModel state = SubscriptionModelUtil.getProductStateForDate(model,getStateDate());
					Integer price = state == null ? null : state.getPrice();

					if (price == null)
						return null;

					// The stored integer is divided by 100 and formatted with the default locale's
					// currency format, so a price of 1250 shows as 12.50 in that currency's style.
					return "" + NumberFormat.getCurrencyInstance().format((double) price / 100d);
				}
				case 4: {
					SubscriptionProductHistoryModel stat = SubscriptionModelUtil.getProductStateForDate(model,getStateDate());
					if (stat == null)
						return null;
					// Picks the relation whose product entity has the earliest validTo. The
					// comparator ranks a missing validTo before any date, so if one entity has no
					// end date the cell is empty. A state without relations also yields an empty
					// cell through orElse(null).
					SubscriptionProductEntityRelationModel minRel = StreamSupport.stream(stat.iterableProductEntityRelations().spliterator(),false)
							.min(new Comparator<SubscriptionProductEntityRelationModel>() {

								@Override
								public int compare(SubscriptionProductEntityRelationModel o1, SubscriptionProductEntityRelationModel o2) {
									if (o1 == null)
										return o2 == null ? 0 : -1;
									if (o2 == null)
										return 1;
									Date validTo1 = o1.getProductEntity().getValidTo();
									Date validTo2 = o2.getProductEntity().getValidTo();

									if (validTo1 == null)
										return validTo2 == null ? 0 : -1;
									if (validTo2 == null)
										return 1;
									return validTo1.compareTo(validTo2);
								}
							}).orElse(null);

					return minRel == null ? null : minRel.getProductEntity().getValidTo();
				}
				default:
					break;
				}

			return null;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.product");
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name");
			case 2:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.product.productEntities");
			case 3:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.price");
			case 4:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validTill");
			default:
				break;
			}
			// Other indexes fall back to AbstractTableModel's spreadsheet-style letter names.
			return super.getColumnName(column);
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {

			// Declaring column 4 as Date lets JTable pick its date renderer for the validTill
			// column; every other column is declared String.
			return columnIndex == 4 ? Date.class : String.class;
		}
	}
}
