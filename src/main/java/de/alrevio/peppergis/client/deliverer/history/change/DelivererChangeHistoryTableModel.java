/*
 * Supplies the seven columns of the change-history table from a list of DelivererChangeHistory
 * entries, with an optional filter on tab and data-field names. It keeps the full list and a
 * filtered view, and every read goes through the view. filter rebuilds the view and notifies the
 * registered listeners so the table refreshes. Column headers come from the message resolver, and
 * the editor column text is built from the change type.
 */
package de.alrevio.peppergis.client.deliverer.history.change;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.ralsarix.util.StringUtil;

public class DelivererChangeHistoryTableModel implements TableModel {

	protected final static int VALID_FROM_COLUMN = 0;
	protected final static int TAB_COLUMN = 1;
	protected final static int FIELD_COLUMN = 2;
	protected final static int OLD_VALUE_COLUMN = 3;
	protected final static int NEW_VALUE_COLUMN = 4;
	protected final static int EDITOR_COLUMN = 5;
	protected final static int CHANGE_TIME_COLUMN = 6;
	/**
	 * Never changed by this class. filter always reads from here, so both narrowing and widening
	 * the filter work from the full list.
	 */
	private List<DelivererChangeHistory> changes;
	/**
	 * Starts as the same list as changes and is replaced, not edited, by filter. Row indices
	 * always refer to this list.
	 */
	private List<DelivererChangeHistory> filtered;
	private List<TableModelListener> listeners = new LinkedList<>();

	public DelivererChangeHistoryTableModel(List<DelivererChangeHistory> changes) {
		this.changes = changes;
		this.filtered = changes;
	}

	@Override
	public int getRowCount() {
		return filtered.size();
	}

	@Override
	public int getColumnCount() {
		// Must match the column constants 0 to 6.
		return 7;
	}

	@Override
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case VALID_FROM_COLUMN:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom");
		case TAB_COLUMN:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.tab");
		case FIELD_COLUMN:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.dataField");
		case OLD_VALUE_COLUMN:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.old");
		case NEW_VALUE_COLUMN:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.new");
		case EDITOR_COLUMN:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.editor");
		case CHANGE_TIME_COLUMN:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.changed");
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case VALID_FROM_COLUMN:
			return Date.class;
		case TAB_COLUMN:
			return String.class;
		case FIELD_COLUMN:
			return String.class;
		case OLD_VALUE_COLUMN:
			// Object for the value columns, since entries may hold money, weights, distances,
			// enums or names. The pane installs a renderer that formats them by type.
			return Object.class;
		case NEW_VALUE_COLUMN:
			return Object.class;
		case EDITOR_COLUMN:
			return String.class;
		case CHANGE_TIME_COLUMN:
			return Date.class;
		}
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		DelivererChangeHistory changeHistory = filtered.get(rowIndex);
		switch (columnIndex) {
		case VALID_FROM_COLUMN:
			return changeHistory.getTime();
		case TAB_COLUMN:
			return changeHistory.getTabName();
		case FIELD_COLUMN:
			return changeHistory.getDataFieldName();
		case OLD_VALUE_COLUMN:
			return changeHistory.getOldValue();
		case NEW_VALUE_COLUMN:
			return changeHistory.getNewValue();
		case EDITOR_COLUMN: {
			HistoryChangeType historyChangeType = changeHistory.getHistoryChangeType();
			// Example: a USER change with an editor yields the editor text plus the resolved type
			// name in parentheses. SYSTEM yields only the server label, and a null type yields an
			// empty string. An ACCOUNT change without a deliverer still gets the parenthesized
			// type.
			String who = "";
			boolean addType = false;
			if (historyChangeType != null) {
				addType = true;
				switch (historyChangeType) {
				case SYSTEM:
					who = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.server");
					addType = false;
					break;
				case ACCOUNT:
					CommonDelivererModel deliverer = changeHistory.getDeliverer();
					if (deliverer != null) {
						who = DelivererModelUtil.getDisplayString(deliverer);
					}
					break;
				case USER:
				case ZEPO:
					UserModel user = changeHistory.getEditor();
					if (user != null) {
						who = UserModelUtil.toString(user);
					}
					break;
				}
			}
			return who + (addType ? " (" + ModelEnviroment.getMessageResolver().resolveMessageForEnum(historyChangeType) + ")" : "");
		}
		case CHANGE_TIME_COLUMN:
			return changeHistory.getChangeTime();
		}
		return null;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// ignore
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
		// Listeners are notified in the order they were added.
		listeners.forEach(l -> l.tableChanged(e));
	}
	
	public void filter(String category, String fieldName) {
		// A blank field means no restriction on that column.
		Pattern categoryPattern = StringUtil.isBlank(category) ? null : StringUtil.createWildcardPattern(category, true, true, true);
		Pattern fieldPattern = StringUtil.isBlank(fieldName) ? null : StringUtil.createWildcardPattern(fieldName, true, true, true);
		// matches() needs the whole name to fit the pattern, and an entry must satisfy both
		// patterns to stay.
		filtered = changes.stream().filter(h -> 
			(categoryPattern == null || categoryPattern.matcher(h.getTabName()).matches())
			&&
			(fieldPattern == null || fieldPattern.matcher(h.getDataFieldName()).matches())
		).collect(Collectors.toList());
		// An event carrying only the source marks all rows as changed, which lets the table and
		// its row sorter handle the new row count.
		fireTableModelChanged(new TableModelEvent(this));
	}

}
