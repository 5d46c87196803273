/*
 * Shows the attribute entries of one model in a five-column table, filtered by an attribute group
 * chosen in a combo box. Subclasses supply the data. setModel stores the model, calls
 * fetchAttributes to replace the row list, lets setUpGroupBox fill the box (it can use
 * fillGroupBox) and then tells the table to reload. Changing the group refetches the list the same
 * way. Every cell is read through the abstract per-row getters, which index into the list returned
 * by getList, so fetchAttributes and those getters must agree on row order.
 */
package de.alrevio.peppergis.client.gui.attribute;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.util.format.FormUtil;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * M is the owning model whose attributes are shown. A is the type of one row, and it must offer
 * the creation and last-modified dates used by the entry-date column.
 */
public abstract class AbstractAttributeCoursePane<M extends Model, A extends Model> extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Column indexes shared by the table model and the width setup; COLUMN_ENTRY_DATE = 4 is the
	 * last one, matching getColumnCount's 5.
	 */
	private static final int COLUMN_ATTRIBUTE = 0;
	private static final int COLUMN_ATTRIBUTE_VALUE = 1;
	private static final int COLUMN_VALID_FROM = 2;
	private static final int COLUMN_USER = 3;
	private static final int COLUMN_ENTRY_DATE = 4;

	private ModelEnviroment modelEnvironment;
	private JComboBox<AttributeGroupModel> groupBox;
	private DefaultComboBoxModel<AttributeGroupModel> groupBoxModel;
	
	private JTable table;
	private AttributeTableModel tableModel;
	private M model;
	/**
	 * Rows currently shown. setModel, setList and group changes replace this list as a whole, so
	 * code must re-read getList rather than keep a reference.
	 */
	private List<A> list;

	public AbstractAttributeCoursePane(ModelEnviroment modelEnvironment) {
		// The null layout is replaced by a GroupLayout in buildLayout.
		super(null);
		this.modelEnvironment = modelEnvironment;

		// Starts non-null so the table model created in buildLayout can report zero rows, and
		// clear can run, before any model is set.
		list = new ArrayList<A>();
		buildLayout();
	}

	private void buildLayout() {

		int pref = GroupLayout.PREFERRED_SIZE;

		groupBox = new JComboBox<AttributeGroupModel>(groupBoxModel = new DefaultComboBoxModel<AttributeGroupModel>());
		
		groupBox.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				// ItemListener gets both a deselect and a select event for each switch, so rows
				// are fetched again on each of them. Refilling the box can trigger this listener
				// as well.
				setList(fetchAttributes());
				tableModel.fireTableDataChanged();
			}
		});
		
		groupBox.setRenderer(new ListCellRenderer<AttributeGroupModel>() {

			@Override
			public Component getListCellRendererComponent(JList<? extends AttributeGroupModel> list,
					AttributeGroupModel value, int index, boolean isSelected, boolean cellHasFocus) {

				Component comp = new DefaultListCellRenderer().getListCellRendererComponent(list, value, index,
						isSelected, cellHasFocus);
				if (comp instanceof JLabel) {
					JLabel textComp = (JLabel) comp;
					// The null entry added by fillGroupBox stands for no group and is shown as " -
					// ".
					textComp.setText(value == null ? " - " : value.getName());
				}

				return comp;
			}
		});
		

		// Only the first two columns get preferred widths (10 and 20); the other columns keep the
		// table defaults.
		table = new JTable(tableModel = new AttributeTableModel());
		table.getColumnModel().getColumn(COLUMN_ATTRIBUTE).setPreferredWidth(10);
		table.getColumnModel().getColumn(COLUMN_ATTRIBUTE_VALUE).setPreferredWidth(20);
		
		// Used for every column whose class is ValidityDate, that is valid-from and entry date. It
		// renders through the stock Date renderer to get the selection colours, then shows the
		// text in the FormUtil.TIMEFORMAT_SECONDS format.
		table.setDefaultRenderer(ValidityDate.class,
				new TableCellRenderer() {

					@Override
					public Component getTableCellRendererComponent(
							JTable table, Object value, boolean isSelected,
							boolean hasFocus, int row, int column) {

						// Starting from the stock Date renderer gives the row's selected or
						// unselected colours, which are copied onto the new label below.
						Component comp = table.getDefaultRenderer(Date.class)
								.getTableCellRendererComponent(table, value,
										isSelected, hasFocus, row, column);

						if (!(comp instanceof JLabel)) {
							return comp;
						}
						// A null or non-Date value keeps the stock rendering, so an empty date
						// cell stays blank.
						if (!(value instanceof Date)) {
							return comp;
						}
						
						JLabel originalLabel = ((JLabel) comp);
						
						Date date = ((Date) value);
						SimpleDateFormat ft = new SimpleDateFormat(FormUtil.TIMEFORMAT_SECONDS);
						String s = ft.format(date);

						// A new label is made instead of editing the stock one. It must be opaque,
						// or the copied background would not be painted.
						comp = new JLabel(s);
						((JLabel) comp).setOpaque(true);
						
						comp.setForeground(originalLabel.getForeground());
						comp.setBackground(originalLabel.getBackground());

						return comp;
					}

				});		
		
		// Works like the ValidityDate renderer but uses FormUtil.CLOCKSECONDFORMAT, and applies
		// only to columns whose class is ValidityTime.
		table.setDefaultRenderer(ValidityTime.class,
				new TableCellRenderer() {

					@Override
					public Component getTableCellRendererComponent(
							JTable table, Object value, boolean isSelected,
							boolean hasFocus, int row, int column) {

						Component comp = table.getDefaultRenderer(Date.class)
								.getTableCellRendererComponent(table, value,
										isSelected, hasFocus, row, column);

						if (!(comp instanceof JLabel)) {
							return comp;
						}
						if (!(value instanceof Date)) {
							return comp;
						}
						
						JLabel originalLabel = ((JLabel) comp);
						
						Date date = ((Date) value);
						SimpleDateFormat ft = new SimpleDateFormat(FormUtil.CLOCKSECONDFORMAT);
						String s = ft.format(date);

						comp = new JLabel(s);
						((JLabel) comp).setOpaque(true);
						
						comp.setForeground(originalLabel.getForeground());
						comp.setBackground(originalLabel.getBackground());

						return comp;
					}

				});		
		
		// Single selection matches getSelectedModel, which reads exactly one row.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane tableScrollPane = new JScrollPane(table);

		JLabel goupLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.group"));
		// define layout
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addGroup(layout.createSequentialGroup().addComponent(goupLabel).addComponent(groupBox)
				)
				.addComponent(tableScrollPane)
		);
		
		// The group box is held at its preferred height, so the table's scroll pane takes all
		// extra vertical space.
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(goupLabel).addComponent(groupBox, pref, pref, pref)
						
				)
				.addComponent(tableScrollPane)
		);	
	}
	
	/**
	 * Converts the view row to the model row before indexing the list, so the result stays right
	 * if a sorter is added. A selected row of -1 (nothing selected) yields null.
	 */
	protected A getSelectedModel() {
		int selectedRow = table.getSelectedRow();
		return selectedRow < 0 ? null : getList().get(table.convertRowIndexToModel(selectedRow));
	}
	
	public ModelEnviroment getModelEnvironment() {
		return modelEnvironment;
	}
	
	/**
	 * The old list is cleared in place before it is replaced, so anyone still holding the previous
	 * getList result sees it empty. setUpGroupBox runs after the new list is set, and refilling
	 * the box may fire the item listener and fetch again.
	 */
	public void setModel(M model) {
		this.model = model;
		this.list.clear();
		list = fetchAttributes();

		setUpGroupBox();
		tableModel.fireTableDataChanged();
	}

	public M getModel() {
		return model;
	}
	
	/**
	 * Re-runs setModel with the current model to refetch the rows and rebuild the groups. Before
	 * any model is set it does nothing.
	 */
	public void refresh() {
		
		if(getModel() != null) {
			setModel(getModel());
		}
	}
	
	public List<A> getList() {
		return list;
	}
	
	/**
	 * Does not refresh the table; the caller must fire a data change afterwards, as the group
	 * listener does.
	 */
	public void setList(List<A> list) {
		this.list = list;
	}
	
	/**
	 * Null when nothing is selected or the " - " entry is selected.
	 */
	public AttributeGroupModel getGroup() {
		return (AttributeGroupModel) groupBox.getSelectedItem();
	}
	
	/**
	 * Puts a null no-group entry first unless the collection already holds one, so the box always
	 * offers it. Example: groups {A, B} give [null, A, B]. A null collection throws.
	 */
	protected void fillGroupBox(Collection<AttributeGroupModel> groups) {
		groupBoxModel.removeAllElements();
		if(!groups.contains(null))
			groupBoxModel.addElement(null);		
		for(AttributeGroupModel group :groups)
			groupBoxModel.addElement(group);
	}
	
	/**
	 * Empties the current list in place and deselects the group. If a group was selected, the
	 * deselect event reaches the item listener, which fetches a fresh list.
	 */
	public void clear() {
		list.clear();
		groupBox.setSelectedIndex(-1);
		tableModel.fireTableDataChanged();
	}
	

	protected abstract void setUpGroupBox();
	protected abstract List<A> fetchAttributes();
	/**
	 * Row getters take indexes into getList and are called by the table for each visible cell.
	 */
	protected abstract Date getAttributeValidFrom(int rowIndex);
	protected abstract String getAttributeName(int rowIndex);
	protected abstract String getAttributeValue(int rowIndex);
	protected abstract UserModel getUserCreate(int rowIndex);
	
	protected abstract UserModel getUserDelete(int rowIndex);
	protected abstract Date getDateDelete(int rowIndex);
	protected abstract void deleteAttributeValue(A attribute, UserModel user);
	
	protected abstract boolean isPastValue(M model, A attribute);
	
	/**
	 * Entry date is the last-modified date, falling back to the creation date when the entry was
	 * never modified.
	 */
	protected Date getLastModifiedDate(int rowIndex) {
		A attribute = getList().get(rowIndex);
		return attribute.getLastModifiedDate() == null ? attribute.getCreationDate() : attribute.getLastModifiedDate();
	}
	
	private class AttributeTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			// Follows the live list, so the row count changes as soon as the list is replaced.
			return getList().size();
		}

		@Override
		public int getColumnCount() {
			return 5;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {

			switch (columnIndex) {
				case COLUMN_ATTRIBUTE:
					return getAttributeName(rowIndex);
				case COLUMN_ATTRIBUTE_VALUE:
					return getAttributeValue(rowIndex);
				case COLUMN_VALID_FROM:
					return getAttributeValidFrom(rowIndex);
				// Shows the creating user's name, or an empty cell when no creator is known.
				case COLUMN_USER: {
					
					UserModel userCreate = getUserCreate(rowIndex);
					return userCreate == null ? null : userCreate.getName();
				}
				case COLUMN_ENTRY_DATE:
					return getLastModifiedDate(rowIndex);
			}
			// Reached only for a column index outside 0 to 4.
			return null;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			
			// Both date columns report ValidityDate so JTable picks the seconds-format renderer
			// registered above; the values themselves are plain Date objects.
			return columnIndex == COLUMN_VALID_FROM || columnIndex == COLUMN_ENTRY_DATE ? ValidityDate.class : String.class;
		}
		
		@Override
		public String getColumnName(int column) {
			
			switch (column) {
			case COLUMN_ATTRIBUTE:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.attribute");
			case COLUMN_ATTRIBUTE_VALUE:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.value");
			case COLUMN_VALID_FROM:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom");
			case COLUMN_USER:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.user");
			case COLUMN_ENTRY_DATE:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.serviceValues.entryTime");
			}
			// Any other column falls back to the spreadsheet-style letter names of
			// AbstractTableModel.
			return super.getColumnName(column);
		}
	}

	/**
	 * Marker type used only as a column class to select a renderer; no instances are created here.
	 */
	private class ValidityDate extends Date
	{
		private static final long serialVersionUID = 1L;
	}
	
	private class ValidityTime extends Date
	{
		private static final long serialVersionUID = 1L;
	}
}
