/*
 * Shows one read-only row per user entry, with four fixed columns (user, whether tasks are
 * running, session login time, session heartbeat time) and then two columns per module: that
 * module's sub-session activation time and its heartbeat time. The constructor fixes the module
 * columns once; rows arrive later through setUserInformation, which replaces the whole list and
 * notifies every registered listener. Until then the table has no rows. Each cell is computed on
 * demand in getValueAt from the stored entry, and dates are formatted to text.
 */
package de.alrevio.peppergis.configuration.gui.user;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.SubSessionModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserSessionModel;
import de.alrevio.peppergis.dto.task.TaskReport;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public class UserMonitorOverviewTableModel implements TableModel {

	/**
	 * Each entry holds a user, that user's session (may be null) and the user's task reports (may
	 * be null). It stays null until setUserInformation is called.
	 */
	private List<Tripel<UserModel, UserSessionModel, List<TaskReport>>> userInformation;
	private List<TableModelListener> listeners = new LinkedList<TableModelListener>();

	private List<PeppergisModule> moduleList;

	public UserMonitorOverviewTableModel(Map<PeppergisModule, Integer> allCounts) {
		// Only modules whose count is above zero after nullToZero become columns. They are sorted
		// by their localized enum text, so column order follows the display language rather than
		// enum order.
		moduleList = allCounts.keySet().stream().filter(m -> PrimitiveUtil.nullToZero(allCounts.get(m)) > 0).sorted((m1, m2) -> 
			new ComparatorBuilder().append(ModelEnviroment.getMessageResolver().resolveMessageForEnum(m1), ModelEnviroment.getMessageResolver().resolveMessageForEnum(m2)).compare()
		).collect(Collectors.toList());
	}
	
	@Override
	public int getRowCount() {
		// Before any data is set, the table reports zero rows, so getValueAt is not reached.
		return userInformation == null ? 0 : userInformation.size();
	}

	@Override
	public int getColumnCount() {
		// With 3 modules this gives 4 + 6 = 10 columns.
		return 4 + moduleList.size() * 2;
	}

	@Override
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
			case 0:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.user");
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.task.running");
			case 2:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.user.loginTime");				
			case 3:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.user.heartBeatTime");				
			default:
				// Module columns come in pairs starting at index 4. For example, columns 6 and 7
				// both give (6-4)/2 = (7-4)/2 = 1, which is the second module.
				PeppergisModule licenseType = moduleList.get((columnIndex - 4) / 2);
				// Each pair starts on an even index, so even columns hold the login time and odd
				// columns hold the heartbeat time.
				if (columnIndex % 2 == 0) {
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.user.loginTime") + " (" + ModelEnviroment.getMessageResolver().resolveMessageForEnum(licenseType) + ")";
				} else {
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.user.heartBeatTime") + " (" + ModelEnviroment.getMessageResolver().resolveMessageForEnum(licenseType) + ")";
				}
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Column 1 is Boolean, so JTable's default renderer shows a checkbox. Every other column,
		// including the dates, is String because getValueAt returns preformatted text.
		switch (columnIndex) {
			case 1:
				return Boolean.class;
			default:
				return String.class;
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Tripel<UserModel, UserSessionModel, List<TaskReport>> tripel = userInformation.get(rowIndex);
		// A new formatter is created on each call, so no formatter state is shared between cells.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		UserSessionModel userSessionModel = tripel.getElement2();
		
		switch (columnIndex) {
			case 0: {
				UserModel user = tripel.getElement1();
				// A missing name becomes an empty string. The login is appended as it is.
				return StringUtil.nullToEmpty(user.getName()) + " - (" + user.getLogin() + ")";
			}
			case 1: {
				List<TaskReport> taskReports = tripel.getElement3();
				// Running means the report list exists and has at least one entry.
				return taskReports != null && !taskReports.isEmpty();
			}
			case 2:
				// Without a session, or without a time, the cell shows an empty string.
				if (userSessionModel != null) {
					Date loginTime = userSessionModel.getLoginTime();
					if (loginTime != null) {
						return sdf.format(loginTime);
					}
				}
				return "";
			case 3:
				if (userSessionModel != null) {
					Date heartBeatTime = userSessionModel.getHeartBeatTime();
					if (heartBeatTime != null) {
						return sdf.format(heartBeatTime);
					}
				}
				return "";
			default: {
				if (userSessionModel != null) {
					PeppergisModule lic = moduleList.get((columnIndex - 4) / 2);
					SubSessionModel found = null;
					// The first sub-session whose module is the column's module is used. Any later
					// sub-sessions for the same module are ignored.
					for (SubSessionModel subSessionModel : userSessionModel.iterableSubSessions()) {
						if (lic == subSessionModel.getModule()) {
							found = subSessionModel;
							break;
						}
					}
					if (found != null) {
						// Even columns show the sub-session's activation time under the login-time
						// heading. Odd columns show its heartbeat time, and a null heartbeat falls
						// through to the empty string below.
						if (columnIndex % 2 == 0) {
							Date loginTime = found.getActivationTime();
							if (loginTime != null) {
								return sdf.format(loginTime);
							}
							return "";
						} else {
							Date heartBeatTime = found.getHeartBeatTime();
							if (heartBeatTime != null) {
								return sdf.format(heartBeatTime);
							}
						}
					}
					return "";
				} else {
					return "";
				}
			}
		}
	}

	/**
	 * The method does nothing, which matches isCellEditable returning false for every cell.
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

	public void setUserInformation(List<Tripel<UserModel, UserSessionModel, List<TaskReport>>> userInformation) {
		// The given list itself is stored, so callers share it with the table.
		this.userInformation = userInformation;
		// A source-only event marks every row as changed. This lets JTable reread the row count.
		// The columns stay as they were fixed in the constructor.
		fireTableModelChanged(new TableModelEvent(this));
	}

	protected void fireTableModelChanged(TableModelEvent e) {
		for (TableModelListener l : listeners) {
			// Listeners are called in the order they were added.
			l.tableChanged(e);
		}
	}

	public List<Tripel<UserModel, UserSessionModel, List<TaskReport>>> getUserInformation() {
		return userInformation;
	}
	
}
