/*
 * Presents a list of service value history entries as a read-only Swing table with five columns:
 * descriptor name, change time, formatted value, change source and the login behind the change.
 * The whole list is replaced through setServiceValueHistoryModels, which then tells every
 * registered listener that all rows changed, so views query the row count and cells again.
 * getValueAt turns each entry into display values and hands the value column to getValue, which
 * reads the field that matches the descriptor's value type.
 */
package de.alrevio.peppergis.client.gui.stop.history;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueHistoryModel;
import de.alrevio.peppergis.client.util.attribute.AttributeHelper;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.MobileChangeSource;
import de.alrevio.peppergis.util.FormUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.ralsarix.util.StringUtil;

public class ServiceValueHistoryTableModel implements TableModel {

	/**
	 * Rows in list order; null until first set, which getRowCount reports as zero rows.
	 */
	private List<ServiceValueHistoryModel> serviceValueHistoryModels;

	/**
	 * Notified in registration order by fireTableModelEvent; a listener added twice is kept twice
	 * and called once per entry.
	 */
	private List<TableModelListener> tableModelListeners = new ArrayList<TableModelListener>();

	@Override
	public int getRowCount() {
		return serviceValueHistoryModels == null ? 0 : serviceValueHistoryModels.size();
	}

	@Override
	public int getColumnCount() {
		// Must agree with the cases handled in getColumnName and getValueAt, indexes 0 to 4.
		return 5;
	}

	@Override
	public String getColumnName(int columnIndex) {
		// Indexes outside 0 to 4 reach the default branch, so the name stays null.
		String s = null;
		switch (columnIndex) {
		case 0:
			s = ModelEnviroment.getMessageResolver().resolveMessage("messages.serviceValues.name");
			break;
		case 1:
			s = ModelEnviroment.getMessageResolver().resolveMessage("messages.serviceValues.entryTime");
			break;
		case 2:
			s = ModelEnviroment.getMessageResolver().resolveMessage("gui.serviceticket.value");
			break;
		case 3:
			s = ModelEnviroment.getMessageResolver().resolveMessage("messages.serviceValues.changeType");
			break;
		case 4:
			s = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.user");
			break;
		default:
			break;

		}

		return s;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Every column reports Object, so the table falls back to its generic renderer for all
		// cells.
		return Object.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		ServiceValueHistoryModel serviceValueHistoryModel = serviceValueHistoryModels.get(rowIndex);

		switch (columnIndex) {
		case 0:
			return serviceValueHistoryModel.getServiceValueDescriptor().getName();
		case 1:
			// Year-month-day with hours and minutes; seconds are dropped from the displayed change
			// time.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(serviceValueHistoryModel.getChangeTime());
		case 2:
			return getValue(serviceValueHistoryModel);
		case 3: {
			// Localized label of the change source enum, resolved by the message resolver.
			return ModelEnviroment.getMessageResolver().resolveMessageForEnum(serviceValueHistoryModel.getChangeSource());
		}
		case 4: {
			MobileChangeSource changeSource = serviceValueHistoryModel.getChangeSource();
			if (changeSource != null) {
				// Only ACCOUNT and USER changes name a login, with "???" when the linked account
				// or user is missing; IMPORT, a null source or any other value leaves the cell
				// empty.
				switch (changeSource) {
				case ACCOUNT:
					AccountModel account = serviceValueHistoryModel.getAccount();
					return account == null ? "???" : account.getLogin();
				case IMPORT:
					return "";
				case USER:
					UserModel user = serviceValueHistoryModel.getUser();
					return user == null ? "???" : user.getLogin();
				default:
					break;
				}
			}
			return "";
		}

		default:
			return "";

		}
	}

	/**
	 * Picks the stored field by the descriptor's AttributeValueType and returns "" for missing
	 * values so the cell stays blank. Image and PDF bytes come back as ByteArrayHolder objects
	 * that carry the bytes with their type instead of text.
	 */
	private Object getValue(ServiceValueHistoryModel serviceValueHistoryModel) {
		ServiceValueDescriptorModel serviceValueDescriptor = serviceValueHistoryModel.getServiceValueDescriptor();
		AttributeValueType serviceValueType = serviceValueDescriptor.getServiceValueType();

		switch (serviceValueType) {
		case BOOLEAN: {
			Boolean b = serviceValueHistoryModel.getBooleanValue();
			if (b == null) {
				return "";
			}
			// True and false map to the localized yes and no messages.
			return ModelEnviroment.getMessageResolver().resolveMessage(b ? "messages.default.yes" : "messages.default.no");
		}
		case DATE: {
			Long l = serviceValueHistoryModel.getLongValue();
			if (l == null) {
				return "";
			} else {
				// DATE values are kept as epoch milliseconds in the long field.
				Date d = new Date(l);

				return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
			}

		}
		case FLOAT:
			Double d = serviceValueHistoryModel.getFloatValue();
			if (d == null) {
				return "";
			}
			return d.toString();
		case IMAGE:

			byte[] imageValue = serviceValueHistoryModel.getImageValue();
			return (imageValue == null || imageValue.length == 0) ? "" : new ByteArrayHolder(imageValue, serviceValueType);

		case INTEGER:
			Integer i = serviceValueHistoryModel.getIntegerValue();
			if (i == null) {
				return "";
			}
			return i.toString();

		case MULTIPLE_LIST_CHOICE:
			return StringUtil.nullToEmpty(serviceValueHistoryModel.getSelectedMultipleListChoiceValues());
		case MULTI_INTEGER:
			// MULTI_INTEGER values live in the string field and are converted for display by
			// AttributeHelper.
			return AttributeHelper.getStringRepresentationForMultiInteger(serviceValueHistoryModel.getStringValue());
		case STATIC_CHOICE:
			StaticChoiceValueModel staticChoiceValue = serviceValueHistoryModel.getStaticChoiceValue();
			if (staticChoiceValue == null) {
				return "";
			}

			return staticChoiceValue.getName();
		case STRING:
			return StringUtil.nullToEmpty(serviceValueHistoryModel.getStringValue());
		case TEXT:
			return StringUtil.nullToEmpty(serviceValueHistoryModel.getTextValue());
		case PDF_DOWN:
			byte[] pdfValue = serviceValueHistoryModel.getPdfValue();
			return (pdfValue == null || pdfValue.length == 0) ? "" : new ByteArrayHolder(pdfValue, serviceValueType);
		case TIME:
			// TIME reuses the integer field as a count of seconds, formatted by
			// FormUtil.formatSeconds.
			return FormUtil.formatSeconds(serviceValueHistoryModel.getIntegerValue());
		default:
			return "";
		}

	}

	/**
	 * Cells are never editable, so nothing is written back.
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// nix
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		this.tableModelListeners.add(l);
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		this.tableModelListeners.remove(l);
	}

	/**
	 * Calls each listener in turn on the calling thread before returning.
	 */
	protected void fireTableModelEvent(TableModelEvent e) {
		for (TableModelListener l : tableModelListeners) {
			l.tableChanged(e);
		}
	}

	/**
	 * Stores the caller's list reference itself, then fires an event meaning all row data changed.
	 */
	public void setServiceValueHistoryModels(List<ServiceValueHistoryModel> serviceValueHistoryModels) {
		this.serviceValueHistoryModels = serviceValueHistoryModels;
		fireTableModelEvent(new TableModelEvent(this));
	}

}
