/*
 * Shows a modal dialog for choosing one UserRole from a combo box. The combo box lists every enum
 * constant, labelled through the MessageResolver and sorted alphabetically by that label. Pressing
 * OK marks the dialog accepted, hands the selected role to the supplied callback and disposes the
 * dialog. Cancel only disposes it. Afterwards, callers can ask isOk and getSelectedUserRole for
 * the outcome.
 */
package de.alrevio.peppergis.configuration.gui.admin.user;

import de.alrevio.peppergis.type.UserRole;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

class UserRoleSelectionDialog extends JDialog {

	private static final long serialVersionUID = -2415587030830783269L;

	private JComboBox userRoleComboBox;

	private MessageResolver messageResolver;

	private boolean ok = false;

	private OkCallBack okCallBack;

	public UserRoleSelectionDialog(Window parent,
			MessageResolver messageResolver, OkCallBack okCallBack) {
		super(parent, messageResolver
				.resolveMessage("gui.userdialog.chooseUserRole"),
				Dialog.ModalityType.APPLICATION_MODAL);
		setResizable(false);
		this.okCallBack = okCallBack;
		this.messageResolver = messageResolver;
		buildLayout();
		pack();

		// pack sets the preferred size; the width is then raised to at least 200 pixels and the
		// packed height is kept.
		setSize(Math.max(getWidth(), 200), getHeight());
		SwingUtils.centerDialog(this, parent);
	}

	private void buildLayout() {
		try {
			setIconImage(ImageIO.read(UserRoleSelectionDialog.class
					.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			// Read failures become unchecked, so constructing the dialog fails rather than showing
			// it without an icon.
			throw new RuntimeException(ex);
		}

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 0));

		UserRoleItem[] items = new UserRoleItem[UserRole.values().length];
		int counter = 0;
		for (UserRole userRole : UserRole.values()) {
			items[counter] = new UserRoleItem(userRole);
			counter++;
		}
		// Sorting uses UserRoleItem.compareTo, so the order follows the resolved labels, not the
		// enum declaration order.
		Arrays.sort(items);
		userRoleComboBox = new JComboBox(items);
		panel.add(userRoleComboBox, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		JButton ok = new JButton(new AbstractAction(messageResolver
				.resolveMessage("gui.common.ok")) {

			private static final long serialVersionUID = -8463156910122073166L;

			public void actionPerformed(ActionEvent e) {
				UserRoleSelectionDialog.this.ok = true;
				// The flag is set before the callback and the dialog is disposed only after it, so
				// during the callback isOk is already true and the selection can still be read.
				okCallBack.doOkCallBack(getSelectedUserRole());
				UserRoleSelectionDialog.this.dispose();
			}
		});
		buttonPanel.add(ok);
		JButton cancel = new JButton(new AbstractAction(messageResolver
				.resolveMessage("gui.common.cancel")) {

			private static final long serialVersionUID = -8463156910122073166L;

			public void actionPerformed(ActionEvent e) {
				UserRoleSelectionDialog.this.ok = false;
				UserRoleSelectionDialog.this.dispose();
			}
		});

		buttonPanel.add(cancel);
		panel.add(buttonPanel, BorderLayout.SOUTH);

		getContentPane().add(panel);
	}

	interface OkCallBack {
		void doOkCallBack(UserRole userRole);
	}

	private class UserRoleItem implements Comparable<UserRoleItem> {

		private UserRole userRole;

		private String representation;

		public UserRoleItem(UserRole userRole) {
			this.userRole = userRole;
		}

		public String toString() {
			// The label is resolved once, on first use, and then cached. A constant named X uses
			// the key gui.userdialog.userrole.X.
			if (representation == null) {
				representation = messageResolver
						.resolveMessage("gui.userdialog.userrole."
								+ userRole.name());
			}
			return representation;
		}

		public UserRole getUserRole() {
			return userRole;
		}

		public int compareTo(UserRoleItem o) {
			return this.toString().compareTo(o.toString());
		}
	}

	public UserRole getSelectedUserRole() {
		// The cast holds because the combo box is filled only with UserRoleItem instances.
		return ((UserRoleItem) userRoleComboBox.getSelectedItem())
				.getUserRole();
	}

	/**
	 * Becomes true only when OK is pressed, and Cancel resets it to false.
	 */
	public boolean isOk() {
		return ok;
	}

}
