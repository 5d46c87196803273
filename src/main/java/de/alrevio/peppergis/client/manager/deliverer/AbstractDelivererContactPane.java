/*
 * Swing form for a deliverer's phone, mobile and email, plus one optional mobile login account and
 * a subclass-supplied table of relative communication entries. The constructor builds a five-row
 * SpringLayout grid, fills the values, and then enables either the add or the remove account
 * action depending on whether an account exists. The field `model` holds the current account and
 * drives those action toggles throughout. Creating an account proposes a login from the
 * deliverer's name and a temporary password from the birth year, links the account through the
 * subclass, and confirms in a dialog; on any failure the new account is deleted and evicted.
 * Writing values back and marking errors are delegated to the communication pane.
 */
package de.alrevio.peppergis.client.manager.deliverer;

import de.alrevio.image.Images;
import de.alrevio.peppergis.client.communication.ValidateCaller;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.ModelEditPane;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererRelativeCommunicationModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.mobile.AccountModelImpl;
import de.alrevio.peppergis.client.util.AbstractDocumentListener;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.DesktopUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.apache.commons.lang.ArrayUtils;
import org.ralsarix.util.StringUtil;

/**
 * M is the deliverer model being edited; S is the communication model type used only by the
 * relative communication pane the subclass creates.
 */
public abstract class AbstractDelivererContactPane<M extends CommonDelivererModel, S extends CommonDelivererRelativeCommunicationModel>
		extends ModelEditPane<M> implements EditableSubComponent<M> {

	private static final long serialVersionUID = -7290326111834620478L;
	protected JTextField phone;
	protected JTextField mobile;
	protected JTextField email;
	private MailAction mailAction;
	private DeleteAccountAction deleteAccountAction;
	/**
	 * The three actions are created during layout building, so they are null until buildLayout has
	 * run.
	 */
	private AddAccountAction addAccountAction;
	private JTextField account;
	private ModelEnviroment modelEnviroment;
	/**
	 * Gates the field enablement, both account actions, the mail action and whether the account
	 * dialog offers editable buttons at all.
	 */
	private boolean editable;

	private AbstractDelivererCommunicationRelativeTablePane<M, S> delivererRelativeCommunicationPane;
	/**
	 * Current login account, or null when the deliverer has none; the add action is meant to be
	 * enabled only while this is null, and the remove action only while it is set.
	 */
	private AccountModel model;

	/**
	 * Accounts removed through the remove action in this pane; the list is handed to the
	 * free-login lookup during account creation.
	 */
	private List<AccountModel> deleted = new LinkedList<AccountModel>();

	public AbstractDelivererContactPane(M deliverer, AccountModel accountModel, final ModelEnviroment modelEnviroment, final boolean editable) {
		this.modelEnviroment = modelEnviroment;
		this.editable = editable;
		this.model = accountModel;

		// Must exist before buildLayout, because createAccountPane places this field into the
		// grid.
		account = new JTextField(20);
		account.setEditable(false);

		buildLayout(deliverer);
		this.setValue(deliverer);

		if (accountModel != null) {
			account.setText(accountModel.getLogin());
		}

		// Runs after buildLayout because both actions are created there.
		deleteAccountAction.setEnabled(this.editable && accountModel != null);
		addAccountAction.setEnabled(this.editable && accountModel == null);

	}

	protected abstract String getDelivererFirstName();

	protected abstract String getDelivererLastName();

	protected abstract void setDeliverer(AccountModel accountModel);

	protected abstract CommonDelivererModel getCommonDeliverer();

	/**
	 * Fallback birthday used by account creation and password regeneration when the deliverer
	 * model has none; the default returns null, which makes both show the "specify birthdate
	 * first" error.
	 */
	protected Date getEnteredBirthday() {
		return null;

	}

	public void setValue(final M deliverer) {
		fillValues(deliverer);
	}

	/**
	 * Every grid row is one label plus one component, and rowCount must match the number of such
	 * pairs for the compact grid below.
	 */
	private void buildLayout(M deliverer) {
		JPanel pane = new JPanel(new SpringLayout());
		int rowCount = 0;

		this.addField(phone = new JTextField(), "messages.customer.phonenumber", pane, false);
		rowCount++;
		this.addField(mobile = new JTextField(), "messages.customer.mobilePhoneNumber", pane, true);
		rowCount++;
		this.addField(createEmailPane(), "messages.customer.email", pane, true);

		// normalizes phone numbers: strips separators and turns a leading '+' into "00"
		FocusListener focusListener = new FocusAdapter() {
			public void focusLost(final FocusEvent e) {
				JTextField field = (JTextField) e.getSource();
				String text = field.getText();
				if (!StringUtil.isEmpty(text)) {
					text = text.replaceAll("/", "").replaceAll("-", "");
					if (!text.isEmpty() && text.charAt(0) == '+') {
						// String.replace swaps every '+', not only the first; for example
						// "+49/123-45" becomes "+4912345" after stripping and then "004912345".
						text = text.replace("+", "00");
					}
					field.setText(text);
				}
			}
		};
		// Counts the email row added above; the listener declaration in between does not add a
		// row.
		rowCount++;
		phone.addFocusListener(focusListener);
		phone.setEnabled(editable);
		mobile.addFocusListener(focusListener);
		mobile.setEnabled(editable);
		email.setEnabled(editable);

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.account")));
		pane.add(createAccountPane());
		rowCount++;

		JLabel comLabel = createLabel("messages.default.communication");
		pane.add(comLabel);
		delivererRelativeCommunicationPane = createRelativeCommunicationPane(deliverer, modelEnviroment, editable);
		pane.add(delivererRelativeCommunicationPane);

		rowCount++;

		// Five rows by two columns with 5 px padding and gaps; the pane must hold exactly rowCount
		// times two children or the grid layout fails.
		SpringUtilities.makeCompactGrid(pane, rowCount, 2, 5, 5, 5, 5);

		this.add(pane, BorderLayout.NORTH);

	}

	protected abstract AbstractDelivererCommunicationRelativeTablePane<M, S> createRelativeCommunicationPane(M deliverer,
			ModelEnviroment modelEnviroment, boolean editable);

	/**
	 * Assigns the email field, which buildLayout relies on after this call, and re-evaluates the
	 * mail button on every text change.
	 */
	private JComponent createEmailPane() {
		JPanel panel = new JPanel(new BorderLayout());
		email = new JTextField();
		panel.add(email, BorderLayout.CENTER);
		mailAction = new MailAction();
		JButton mail = new JButton(mailAction);
		panel.add(mail, BorderLayout.EAST);
		email.getDocument().addDocumentListener(new AbstractDocumentListener() {
			@Override
			protected void handleChange() {
				AbstractDelivererContactPane.this.setMailEnabled();
			}
		});

		return panel;

	}

	private void addField(final JComponent comp, final String messageKey, final JPanel pane, final boolean required) {
		String s = StringUtil.isBlank(messageKey) ? null : ModelEnviroment.getMessageResolver().resolveMessage(messageKey);
		// Required fields get an asterisk appended to their label.
		pane.add(new JLabel(s + (required ? "*" : "")));
		pane.add(comp);

	}

	/**
	 * The mail button is enabled only when the pane is editable, the desktop supports the MAIL
	 * action, and "mailto:" plus the field text parses as a URI.
	 */
	private void setMailEnabled() {

		boolean enabled = editable && Desktop.isDesktopSupported();
		if (enabled) {

			Desktop desktop = Desktop.getDesktop();
			enabled = desktop.isSupported(Desktop.Action.MAIL);
		}
		if (enabled) {
			try {
				new URI("mailto:" + email.getText());
			} catch (URISyntaxException ex) {
				enabled = false;
			}
		}

		this.mailAction.setEnabled(enabled);
	}

	/**
	 * The add action requires no current account and the remove action requires one, so exactly
	 * one of them can be enabled while editable.
	 */
	public void setEditable(final boolean enabled) {
		this.editable = enabled;
		this.phone.setEditable(enabled);
		this.phone.setEnabled(enabled);
		this.mobile.setEditable(enabled);
		this.mobile.setEnabled(enabled);
		this.email.setEditable(enabled);
		this.email.setEnabled(enabled);
		this.addAccountAction.setEnabled(enabled && this.model == null);
		this.deleteAccountAction.setEnabled(enabled && this.model != null);
		setMailEnabled();
	}

	public boolean isEditable() {
		return editable;
	}

	/**
	 * Resets the text only; the current account in model is kept, but setEditable(false) disables
	 * both account actions and the mail button.
	 */
	public void clear() {
		this.phone.setText("");
		this.mobile.setText("");
		this.email.setText("");
		this.account.setText("");
		this.setEditable(false);
	}

	private JLabel createLabel(String key) {
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(key));
		label.setVerticalAlignment(JLabel.TOP);
		return label;
	}

	/**
	 * Both account actions are created and stored here, so the constructor and setEditable can
	 * toggle them later.
	 */
	private JPanel createAccountPane() {
		JPanel accountPane = new JPanel(new FlowLayout());
		accountPane.add(account);
		accountPane.add(new JButton(addAccountAction = new AddAccountAction()));
		accountPane.add(new JButton(deleteAccountAction = new DeleteAccountAction()));
		SwingUtils.addMouseListenerToComponentAndSubs(account, new MouseAdapter() {

			@Override
			public void mouseClicked(final MouseEvent e) {
				super.mouseClicked(e);
				// Only a left-button double click on an existing account opens the dialog, in
				// regenerate mode; the login text is refreshed when the dialog reports success.
				if (model != null && e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() > 1
						&& showAccountDialog(model, false, true, null)) {
					account.setText(model.getLogin());
				}
			}

		});
		return SwingUtils.westify(accountPane);
	}

	/**
	 * setLogin shows editable login and two password fields instead of read-only values;
	 * regenerate swaps the buttons for generate/cancel; tmpPassword overrides the account's stored
	 * temporary password in the display.
	 */
	private boolean showAccountDialog(final AccountModel accountModel, boolean setLogin, boolean regenerate, String tmpPassword) {
		JPanel panel = new JPanel(new SpringLayout());
		int rowCount = 0;
		panel.add(createLabel("messages.default.user"));
		JTextField user = null;
		if (setLogin) {
			panel.add(user = new JTextField(20));
			user.setText(accountModel.getLogin());
		} else {
			JTextField userLabel = new JTextField(10);
			userLabel.setEditable(false);
			userLabel.setText((accountModel.getLogin()));
			panel.add(userLabel);
		}
		rowCount++;

		JPasswordField password1 = null;
		JPasswordField password2 = null;

		// With no temporary password at all, the read-only password box shows a mask, and
		// updateAccount later receives null passwords and keeps the stored hash.
		String passwordTemp = tmpPassword == null ? accountModel.getPasswordTemp() : tmpPassword;
		if (editable) {
			panel.add(createLabel("gui.userdialog.password"));
			if (setLogin) {
				panel.add(password1 = new JPasswordField(20));
				rowCount++;
				panel.add(createLabel("gui.userdialog.password.repeat"));
				panel.add(password2 = new JPasswordField(20));
			} else {

				JTextField passwordLabel = new JTextField(10);
				passwordLabel.setEditable(false);
				String showPassword = passwordTemp == null ? "********" : passwordTemp;
				passwordLabel.setText(showPassword);
				panel.add(passwordLabel);
			}
			rowCount++;

		}

		// The grid has one row when not editable, two for read-only values, and three when login
		// and passwords are entered.
		SpringUtilities.makeCompactGrid(panel, rowCount, 2, 5, 5, 5, 5);
		if (editable) {
			boolean saved = false;
			// Index 0 is always the confirming choice (generate or yes) and index 1 the declining
			// one, which the switch below relies on.
			String[] options = regenerate ? new String[] {
					ModelEnviroment.getMessageResolver().resolveMessage("messages.webportal.generatePassword"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel") } : new String[] {
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.yes"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.no") };

			while (true) {

				int choice = JOptionPane.showOptionDialog(this, panel,
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.account"), JOptionPane.DEFAULT_OPTION,
						JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
				// Closing the window or choosing the second button returns false; the first button
				// either delegates (regenerate mode) or validates the input.
				switch (choice) {
				case JOptionPane.CLOSED_OPTION:
				case 1:
					saved = false;
					break;
				case 0:
					// In regenerate mode the result comes from a new flow: createAccount when no
					// account is set, otherwise regeneratePassword, which opens its own nested
					// dialog.
					if (regenerate) {
						if (model == null) {
							return createAccount();
						} else {
							return regeneratePassword();
						}
					}
					// This case has no break, so it falls into default: a failed update shows the
					// dialog again, a successful one leaves the loop and returns true.
					saved = updateAccount(
							accountModel,
							setLogin ? user.getText() : accountModel.getLogin(),
							setLogin ? password1.getPassword() : passwordTemp == null ? null : passwordTemp.toCharArray(),
							setLogin ? password2.getPassword() : passwordTemp == null ? null : passwordTemp.toCharArray());
				default:
					// invalid input: show the dialog again
					if (!saved) {
						continue;
					}
					break;
				}
				return saved;
			}
		} else {

			// Read-only mode only displays the values and always reports success.
			JOptionPane.showMessageDialog(this, panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.account"),
					JOptionPane.PLAIN_MESSAGE);
			return true;
		}

	}

	private void showNoBirthdayMessage() {
		JOptionPane.showMessageDialog(this,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error.specifyBirthdateFirst"),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);

	}

	/**
	 * Outcomes: a blank login is an error; two null passwords keep the old hash; equal passwords
	 * trigger a duplicate-login check; different arrays (including one null) give an
	 * unequal-passwords error.
	 */
	private boolean updateAccount(final AccountModel account, final String login, final char[] password, final char[] password2) {
		String error = null;
		boolean skipPassword = false;
		if (StringUtil.isBlank(login)) {
			error = "gui.userdialog.loginEmpty";
		} else if (password == null && password2 == null) {
			skipPassword = true;
		} else if (ArrayUtils.isEquals(password, password2)) {
			// Ids of every cached account plus this account's id are passed with the login to the
			// validate caller; a false result is reported as a duplicate login.
			Collection<AccountModel> dirties = modelEnviroment.getModelCache().getCachedModels(AccountModel.class);

			if (StringUtil.isBlank(error)) {
				Set<Long> dirtyIds = new HashSet<Long>();
				for (AccountModel dirtyAccount : dirties) {
					dirtyIds.add(dirtyAccount.getId());
				}
				dirtyIds.add(account.getId());
				ValidateCaller validateCaller = modelEnviroment.getAllCaller().getValidateCaller();
				if (!validateCaller.validateExistingMobileAccount(login, null, dirtyIds)) {
					error = "messages.deliverer.error.multipleLogin";
				}

			}

		} else {
			error = "messages.deliverer.error.unequalPasswords";
		}

		if (StringUtil.isBlank(error)) {
			account.setLogin(login);

			if (!skipPassword) {
				// Only reached with equal, non-null passwords; the hash is computed from the first
				// array.
				account.setMd5Password(StringUtil.getMd5String(password));
			}
			return true;

		} else {
			JOptionPane.showMessageDialog(this, ModelEnviroment.getMessageResolver().resolveMessage(error),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Icon-only button, scaled to 12x12, that passes the current email text to DesktopUtil.mail.
	 */
	private class MailAction extends AbstractAction {

		public MailAction() {
			super("", ClientSwingUtil.scale(Images.getIconsMailpngImageIcon(), 12, 12));
		}

		private static final long serialVersionUID = 3903251760891806688L;

		public void actionPerformed(final ActionEvent e) {
			String email = AbstractDelivererContactPane.this.email.getText();
			DesktopUtil.mail(email);
		}

	}

	/**
	 * Only the relative communication entries are written back, without ignoring errors; a failure
	 * there propagates as UpdateFailedException.
	 */
	public void adaptValuesToModel(final M deliverer) throws UpdateFailedException {

		delivererRelativeCommunicationPane.adaptValuesToModel(false);
	}

	/**
	 * Same write-back with errors ignored; any UpdateFailedException from the communication pane
	 * is swallowed after the superclass has run.
	 */
	public void adaptValuesToModelIgnoreErrors(final M deliverer) {
		super.adaptValuesToModelIgnoreErrors(deliverer);
		try {

			delivererRelativeCommunicationPane.adaptValuesToModel(true);
		} catch (UpdateFailedException e) {
			// ignore by intention
		}
	}

	public void resetErrorColor() {
		delivererRelativeCommunicationPane.resetErrorColor();
	}

	public void markErrors(Color color) {
		delivererRelativeCommunicationPane.markErrors(color);

	}

	private class DeleteAccountAction extends AbstractAction {
		private static final long serialVersionUID = 1420438828975341991L;

		public DeleteAccountAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		public void actionPerformed(final ActionEvent e) {
			deleteAccount();
		}

	}

	/**
	 * Detaches the account from both deliverer links before deleting it, records it in deleted,
	 * and flips the actions so a new account can be added.
	 */
	private void deleteAccount() {
		if (model != null) {

			model.setDeliverer(null);
			model.setAreaDeliverer(null);
			model.delete();
			deleted.add(model);
			deleteAccountAction.setEnabled(false);
			account.setText("");
			addAccountAction.setEnabled(editable);
			model = null;

		}
	}

	/**
	 * Birthday lookup mirrors createAccount: the deliverer model first, then the entered fallback;
	 * with neither, an error is shown and false is returned.
	 */
	private boolean regeneratePassword() {

		Date birthday = null;
		if (getCommonDeliverer() != null && getCommonDeliverer().getBirthday() != null) {

			birthday = getCommonDeliverer().getBirthday();
		} else {
			birthday = getEnteredBirthday();
		}
		if (birthday == null) {
			showNoBirthdayMessage();
			return false;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(birthday);
		// The year is taken as a decimal string, for example a birthday in 1985 gives "1985".
		final String yearOfBirth = "" + cal.get(Calendar.YEAR);
		String tmpPassword = StringUtil.generateSimplePassword(4, yearOfBirth, null);
		// The generated password is shown read-only and stored as the temporary password only if
		// the dialog confirms.
		boolean ok = showAccountDialog(model, false, false, tmpPassword);
		if (ok) {
			model.setPasswordTemp(tmpPassword);
		}
		// Run whether or not the dialog confirmed, since an account still exists.
		deleteAccountAction.setEnabled(editable);
		addAccountAction.setEnabled(false);
		return ok;

	}

	/**
	 * Returns false without doing anything when an account already exists; otherwise every failure
	 * path deletes the new account and evicts it from the model cache.
	 */
	private boolean createAccount() {
		if (model == null) {
			final AccountModel accountModel = new AccountModelImpl();
			accountModel.setMd5Password("");
			String firstName = getDelivererFirstName();
			String lastName = getDelivererLastName();
			if (!StringUtil.isBlank(firstName) && !StringUtil.isBlank(lastName)) {

				Date birthday = null;
				if (getCommonDeliverer() != null && getCommonDeliverer().getBirthday() != null) {

					birthday = getCommonDeliverer().getBirthday();
				} else {
					birthday = getEnteredBirthday();
				}
				if (birthday != null) {

					// The login stem is the first two characters of the first name (or all of it
					// if shorter) plus the last name, so "Anna" and "Meier" give "AnMeier" before
					// normalizing.
					String login = modelEnviroment.getAllCaller().getStaffCaller()
							.getFreeAccountLogin(StringUtil.normalize((firstName.length() < 2 ? firstName : firstName.substring(0, 2)) + lastName), deleted);
					accountModel.setLogin(login);
					Calendar cal = Calendar.getInstance();
					cal.setTime(birthday);
					final String yearOfBirth = "" + cal.get(Calendar.YEAR);
					// The account is linked to the deliverer before the dialog, so a cancel must
					// clear both links again before deleting.
					setDeliverer(accountModel);
					accountModel.setPasswordTemp(StringUtil.generateSimplePassword(4, yearOfBirth, null));
					// On confirmation the new account becomes model and the action toggles switch
					// to the "has account" state.
					if (showAccountDialog(accountModel, false, false, null)) {
						account.setText(accountModel.getLogin());
						deleteAccountAction.setEnabled(editable);
						addAccountAction.setEnabled(false);
						model = accountModel;
						return true;
					} else {
						accountModel.setAreaDeliverer(null);
						accountModel.setDeliverer(null);
						accountModel.delete();
						this.modelEnviroment.getModelCache().evictModel(accountModel);
						deleteAccountAction.setEnabled(false);
						addAccountAction.setEnabled(editable);
						return false;
					}
				} else {
					showNoBirthdayMessage();
					accountModel.setAreaDeliverer(null);
					accountModel.setDeliverer(null);
					accountModel.delete();
					this.modelEnviroment.getModelCache().evictModel(accountModel);
					return false;
				}

			} else {
				JOptionPane.showMessageDialog(this, ModelEnviroment.getMessageResolver().resolveMessage("messages.error.fullName"),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
				accountModel.setAreaDeliverer(null);
				accountModel.setDeliverer(null);
				accountModel.delete();
				this.modelEnviroment.getModelCache().evictModel(accountModel);
				return false;

			}
		} else {
			return false;
		}
	}

	/**
	 * Button action that starts createAccount; its boolean result is not used here.
	 */
	private class AddAccountAction extends AbstractAction {
		private static final long serialVersionUID = -8697408377385908816L;

		public AddAccountAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		public void actionPerformed(final ActionEvent e) {
			createAccount();

		}
	}

}
