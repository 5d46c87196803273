/*
 * Builds a modal Swing dialog for managing one named web portal. Construction fetches the portal's
 * orders and users as protobuf bytes and shows them in two side-by-side lists. Deleting orders and
 * starting the asynchronous area upload call the server at once. Adding and editing users only
 * changes the user list model. That model reaches the server only when the update action sends
 * every user in it, and only after a duplicate-login check passes. The OK action disposes the
 * dialog and closes the model environment passed in, and the dialog offers no cancel action.
 */
package de.alrevio.peppergis.webportal.gui;

import com.google.protobuf.InvalidProtocolBufferException;

import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.exception.WebportalException;
import de.alrevio.peppergis.webportal.WebportalUploadAreasReportDto;
import de.alrevio.peppergis.webportal.proto.Webportal;
import de.alrevio.peppergis.webportal.proto.Webportal.Order;
import de.alrevio.peppergis.webportal.proto.Webportal.OrderList;
import de.alrevio.peppergis.webportal.proto.Webportal.User;
import de.alrevio.peppergis.webportal.proto.Webportal.UserList;
import de.alrevio.util.swing.ExceptionMessageDialog;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class WebportalControlDialog extends CommonDialog {

	private static final long serialVersionUID = 7575600610156996441L;

	/**
	 * Holds parsed Order messages in a DefaultListModel; DeleteOrderAction casts both the model
	 * and its elements back to those types.
	 */
	private JList						orderList;

	/**
	 * Working copy of the portal's users as User messages in a DefaultListModel; adds and edits
	 * land here, and UpdateUserAction sends its full contents.
	 */
	private JList						userList;

	/**
	 * Kept as a field so UserListSelectionListener can enable editing only while a user is
	 * selected.
	 */
	private EditUserAction				editUserAction;

	private ModelEnviroment				modelEnviroment;

	/**
	 * Passed to every server call below to pick which portal is read or changed.
	 */
	private String						webportalName;


	public WebportalControlDialog(final Component parent, final ModelEnviroment modelEnviroment, final String webportalName) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.webportalcontrol.dialogTitle", webportalName), Dialog.ModalityType.APPLICATION_MODAL);
		// Both fields are assigned before buildLayout because the panel builders read
		// modelEnviroment and webportalName when fetching data.
		this.webportalName = webportalName;
		this.modelEnviroment = modelEnviroment;
		modelEnviroment.setParent(this);
		this.buildLayout();
		this.pack();

		SwingUtils.centerDialog(this, parent);
	}

	@Override
	protected Action getOkAction() {
		// OK ends the whole session: it disposes the dialog and then closes the environment given
		// to the constructor.
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
			private static final long	serialVersionUID	= 7410579362252828009L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				WebportalControlDialog.this.dispose();
				WebportalControlDialog.this.modelEnviroment.close();
			}
		};
	}

	@Override
	protected Action getCancelAction() {
		// No cancel action is offered; OK is the only way this dialog defines to finish.
		return null;
	}

	@Override
	protected Action[] getAdditionalActions() {
		// Keeps whatever actions the base class provides and appends UploadAreaAction last; with
		// two inherited actions the result has three, the upload action at index 2.
		Action[] setActions = super.getAdditionalActions();
		Action actions[] = new Action[1 + setActions.length];
		System.arraycopy(setActions, 0, actions, 0, setActions.length);
		actions[setActions.length] = new UploadAreaAction();
		return actions;
	}

	@Override
	protected Component getMainComponent() {
		JPanel bigPanel = new JPanel(new SpringLayout());
		JPanel orderPanel = this.createOrderPanel();
		bigPanel.add(orderPanel);
		JPanel userPanel = this.createUserPanel();
		bigPanel.add(userPanel);

		// Lays the order panel and user panel out as one row of two columns, with 5-pixel initial
		// offsets and 5-pixel padding.
		SpringUtilities.makeCompactGrid(bigPanel, 1, 2, 5, 5, 5, 5);
		return bigPanel;
	}

	/**
	 * Fetches all users synchronously and adds them to the model in the order the server returns
	 * them; a fetch or parse failure is rethrown unchecked, so the dialog cannot be built without
	 * user data.
	 */
	private JPanel createUserPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.user"));
		panel.add(label, BorderLayout.NORTH);
		DefaultListModel dlm = new DefaultListModel();
		try {
			byte[] usersByteArray = this.modelEnviroment.getAllCaller().getWebportalCaller().getAllUsers(this.webportalName);
			UserList userList = UserList.parseFrom(usersByteArray);
			for (User user : userList.getUsersList()) {
				dlm.addElement(user);
			}
			this.userList = new JList(dlm);
			this.userList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			// The default renderer is captured before being replaced so the custom renderer can
			// delegate to it and only change the text and colour.
			final ListCellRenderer renderer = this.userList.getCellRenderer();
			this.userList.setCellRenderer(new ListCellRenderer() {

				@Override
				public Component getListCellRendererComponent(final JList list, Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
					Object nValue = value;
					boolean active = true;
					// Text is the login, then " - name" and " - customer number" when those fields
					// are set; a user with login "abc", name "X" and no customer number shows as
					// "abc - X".
					if (nValue instanceof User) {
						User user = (User) nValue;
						StringBuilder sb = new StringBuilder(user.getLogin());
						if (user.hasName()) {
							sb.append(" - ").append(user.getName());
						}
						if (user.hasCustomerNumber()) {
							sb.append(" - ").append(user.getCustomerNumber());
						}
						nValue = sb.toString();
						// A user counts as active unless the active field is present and false;
						// inactive users are drawn with a brightened foreground.
						active = !user.hasActive() || user.getActive();
					}
					Component comp = renderer.getListCellRendererComponent(list, nValue, index, isSelected, cellHasFocus);
					if (!active) {
						comp.setForeground(comp.getForeground().brighter());
					}
					return comp;

				}
			});
			panel.add(new JScrollPane(this.userList), BorderLayout.CENTER);
			JPanel buttonPanel = new JPanel(new BorderLayout());
			JPanel subButtonPanel = new JPanel(new FlowLayout());
			// Edit starts disabled because nothing is selected yet; the listener added next turns
			// it on when a selection exists.
			subButtonPanel.add(new JButton(this.editUserAction = new EditUserAction()));
			this.editUserAction.setEnabled(false);
			this.userList.addListSelectionListener(new UserListSelectionListener());
			subButtonPanel.add(new JButton(new AddUserAction()));
			subButtonPanel.add(new JButton(new UpdateUserAction()));
			buttonPanel.add(subButtonPanel, BorderLayout.EAST);
			panel.add(buttonPanel, BorderLayout.SOUTH);
		}
		catch (WebportalException e) {
			throw new RuntimeException(e);
		}
		catch (InvalidProtocolBufferException e) {
			throw new RuntimeException(e);
		}
		return panel;
	}


	private JPanel createOrderPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.webportal.orders"));
		panel.add(label, BorderLayout.NORTH);
		try {
			// The returned bytes are parsed as an OrderList; as with users, any failure is
			// rethrown unchecked and aborts building the dialog.
			byte[] orderByteArray = this.modelEnviroment.getAllCaller().getWebportalCaller().createWebportalOrdersAndGetAll(this.webportalName);
			OrderList orders = OrderList.parseFrom(orderByteArray);
			DefaultListModel dlm = new DefaultListModel();
			for (Order order : orders.getOrdersList()) {
				dlm.addElement(order);
			}
			this.orderList = new JList(dlm);
			this.orderList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			final ListCellRenderer renderer = this.orderList.getCellRenderer();
			this.orderList.setCellRenderer(new ListCellRenderer() {

				@Override
				public Component getListCellRendererComponent(final JList list, Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
					Object nValue = value;
					// Orders are shown only by their order number; the list still holds the full
					// Order objects for deletion.
					if (value instanceof Order) {
						nValue = ((Order) value).getOrderNumber();
					}
					return renderer.getListCellRendererComponent(list, nValue, index, isSelected, cellHasFocus);

				}
			});
			panel.add(new JScrollPane(this.orderList), BorderLayout.CENTER);
			JPanel buttonPanel = new JPanel(new BorderLayout());
			// Despite the variable name, this button runs DeleteOrderAction.
			JButton update = new JButton(new DeleteOrderAction());
			buttonPanel.add(update, BorderLayout.EAST);
			panel.add(buttonPanel, BorderLayout.SOUTH);
		}
		catch (WebportalException e) {
			throw new RuntimeException(e);
		}
		catch (InvalidProtocolBufferException e) {
			throw new RuntimeException(e);
		}
		return panel;
	}

	/**
	 * Runs the area upload through an asynchronous dialog and then reports how many items the
	 * server reported.
	 */
	private class UploadAreaAction extends AbstractAction {

		private static final long	serialVersionUID	= -8903630367415183073L;


		public UploadAreaAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.webportalcontrol.uploadAreas"));
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			AbstractAsynchronousDialog<WebportalUploadAreasReportDto> asynchronousDialog = new AbstractAsynchronousDialog<WebportalUploadAreasReportDto>(
																																							WebportalControlDialog.this,
																																							ModelEnviroment
																																									.getMessageResolver()
																																									.resolveMessage(
																																										"messages.webportalcontrol.uploadAreas"),
																																							ModelEnviroment
																																									.getMessageResolver()
																																									.resolveMessage(
																																										"messages.webportalcontrol.uploadAreas"),
																																							1,
																																							WebportalControlDialog.this.modelEnviroment) {

				private static final long	serialVersionUID	= 1777405245518225308L;

				@Override
				protected AsynchronousDto<WebportalUploadAreasReportDto> getAsynchronousDto(final String token) {
					// Fetches the job result for the token that startAsynchronous returned.
					return this.getModelEnviroment().getAllCaller().getAsynchronousCaller()
							.getUploadAreasWebportal(token);
				}

				@Override
				protected String startAsynchronous() {
					return this.getModelEnviroment().getAllCaller().getAsynchronousCaller().uploadAreasWebportal(WebportalControlDialog.this.webportalName);
				}
			};
			try {
				// Only the first element's count is shown; the Boolean in the pair is not used
				// here.
				Tupel<WebportalUploadAreasReportDto, Boolean> reportDto = asynchronousDialog.run();
				JOptionPane
						.showMessageDialog(
											WebportalControlDialog.this,
											ModelEnviroment
													.getMessageResolver()
													.resolveMessage("messages.webportal.uploadAreas.report", reportDto.getElement1().getCount()),
											ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"), JOptionPane.INFORMATION_MESSAGE);
			}
			catch (Exception ex) {
				// Any failure, including from the asynchronous run, is rethrown unchecked, so no
				// report is shown.
				throw new RuntimeException(ex);
			}
		};
	}

	/**
	 * Sends the complete user list, not just changed entries, replacing whatever the server
	 * receives for this portal.
	 */
	private class UpdateUserAction extends AbstractAction {

		private static final long	serialVersionUID	= 7954469206824761518L;


		public UpdateUserAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.update"));
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// Nothing is sent when checkLogins finds duplicate logins; it has already shown the
			// error.
			if (checkLogins()) {
				UserList.Builder builder = UserList.newBuilder();
				DefaultListModel dlm = ((DefaultListModel) WebportalControlDialog.this.userList.getModel());
				// Users are packed in list order into one UserList and serialized to bytes for the
				// call.
				for (int i = 0; i < dlm.getSize(); i++) {
					builder.addUsers((User) dlm.elementAt(i));
				}
				try {
					WebportalControlDialog.this.modelEnviroment.getAllCaller().getWebportalCaller().updateUsers(builder.build().toByteArray(), WebportalControlDialog.this.webportalName);
					JOptionPane.showMessageDialog(WebportalControlDialog.this, ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.webportal.updateUsers.report"), ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.default.information"), JOptionPane.INFORMATION_MESSAGE);
				}
				catch (WebportalException ex) {
					throw new RuntimeException(ex);
				}
			}
		};
	}

	/**
	 * Groups users by login in an insertion-ordered map; found becomes true on the second
	 * occurrence of any login. For logins a, b, a the map is {a:[u1,u3], b:[u2]}, one error line
	 * is built for a, and false is returned.
	 */
	private boolean checkLogins() {
		DefaultListModel dlm = ((DefaultListModel) this.userList.getModel());
		Map<String, List<User>> loginMap = new LinkedHashMap<String, List<User>>();
		boolean found = false;
		for (int i = 0; i < dlm.getSize(); i++) {
			Webportal.User user = (User) dlm.elementAt(i);
			String login = user.getLogin();
			List<User> list = loginMap.get(login);
			if (list == null) {
				list = new LinkedList<User>();
				loginMap.put(login, list);
			}
			else {
				found = true;
			}
			list.add(user);
		}
		if (found) {
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			for (Map.Entry<String, List<User>> entry : loginMap.entrySet()) {
				List<User> list = entry.getValue();
				int size = list.size();
				// Logins with a single user are skipped; first makes newlines appear only between
				// error lines, never before the first.
				if (size > 1) {

					if (!first) {
						sb.append("\n");
					}
					first = false;
					String names[] = new String[size];
					int i = 0;
					for (Webportal.User user : list) {
						// Lists each duplicate's name rather than its login, since the login is
						// already the entry key.
						names[i] = user.getName();
						i++;
					}
					sb.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.webportalcontrol.multipleUser", entry.getKey(), StringUtil.implode(names, ", ")));

				}
			}
			// A non-editable text area in a scroll pane keeps long duplicate lists readable inside
			// the error dialog.
			JTextArea textArea = new JTextArea(sb.toString());
			textArea.setEditable(false);
			JOptionPane.showMessageDialog(this, new JScrollPane(textArea), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
		}
		return !found;
	}

	/**
	 * Edits the selected user in a UserEditDialog; with several users selected, JList returns the
	 * first selected value.
	 */
	private class EditUserAction extends AbstractAction {

		private static final long	serialVersionUID	= 7954469206824761518L;


		public EditUserAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit"));
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			User user = (User) WebportalControlDialog.this.userList.getSelectedValue();
			UserEditDialog userEditDialog = new UserEditDialog(WebportalControlDialog.this, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"), user) {

				private static final long	serialVersionUID	= 1740083575404069012L;

				@Override
				protected void doAfterOk() {
					User user = this.getUser();
					DefaultListModel dlm = ((DefaultListModel) WebportalControlDialog.this.userList.getModel());
					// Replaces the element at the lowest selected index, which matches the user
					// returned by getSelectedValue; only the local model changes.
					dlm.setElementAt(user, WebportalControlDialog.this.userList.getSelectedIndex());
				}
			};
			userEditDialog.setVisible(true);
		}
	};

	/**
	 * Appends a new user to the end of the local model only; the server sees it after
	 * UpdateUserAction runs.
	 */
	private class AddUserAction extends AbstractAction {

		private static final long	serialVersionUID	= 1525021546163814130L;


		public AddUserAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			UserEditDialog userEditDialog = new UserEditDialog(WebportalControlDialog.this, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add")) {

				private static final long	serialVersionUID	= 1740083575404069012L;

				@Override
				protected void doAfterOk() {
					User user = this.getUser();
					DefaultListModel dlm = ((DefaultListModel) WebportalControlDialog.this.userList.getModel());
					dlm.addElement(user);
				}
			};
			userEditDialog.setVisible(true);
		}
	};

	private class DeleteOrderAction extends AbstractAction {

		public DeleteOrderAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.delete"));
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// Order numbers go into a set, so duplicates collapse; with nothing selected an empty
			// set is still passed to deleteOrders.
			Object selectedValues[] = WebportalControlDialog.this.orderList.getSelectedValues();
			Set<String> orderNumbers = new HashSet<String>();
			for (Object o : selectedValues) {
				orderNumbers.add(((Order) o).getOrderNumber());
			}
			try {
				WebportalControlDialog.this.modelEnviroment.getAllCaller().getWebportalCaller().deleteOrders(orderNumbers, WebportalControlDialog.this.webportalName);
				DefaultListModel dlm = ((DefaultListModel) WebportalControlDialog.this.orderList.getModel());
				// Rows are removed only after deleteOrders returns normally, so on failure the
				// list still shows every order.
				for (Object o : selectedValues) {
					dlm.removeElement(o);
				}

			}
			catch (WebportalException ex) {
				// On a server error the list is left unchanged and an exception dialog with the
				// bundled icon is shown; failing to read the icon is rethrown unchecked.
				Image image;
				try {
					image = ImageIO.read(WebportalControlDialog.class.getResourceAsStream("/images/pepper.png"));
				}
				catch (IOException e1) {
					throw new RuntimeException(e1);
				}
				ExceptionMessageDialog errorMessageDialog = new ExceptionMessageDialog(WebportalControlDialog.this, ex, image);
				errorMessageDialog.setVisible(true);
			}
		}

	}

	private class UserListSelectionListener implements ListSelectionListener {

		@Override
		public void valueChanged(final ListSelectionEvent e) {
			// Keeps edit enabled exactly while at least one user is selected, so EditUserAction
			// always finds a selection.
			WebportalControlDialog.this.editUserAction.setEnabled(!WebportalControlDialog.this.userList.isSelectionEmpty());
		}
	}
}
