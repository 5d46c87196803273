/*
 * Swing editor for a single user record. buildLayout creates text fields, two validity date
 * pickers with tick boxes, an admin flag, a holiday-set combo box and two relation lists for roles
 * and background tile sets, and setValue copies a UserModel into them. The add, remove and move
 * actions change relation objects directly and then rebuild or renumber the affected list from the
 * user model. adaptValuesToModel writes the fields back, hashes a newly typed password with a
 * fresh salt and then validates. The enabled flag kept by setEnabled decides which fields, pickers
 * and add/remove actions are usable.
 */
package de.alrevio.peppergis.configuration.gui.admin.user;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.list.MoveInListAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.admin.UserBackgroundTileSetModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserRoleModel;
import de.alrevio.peppergis.client.model.admin.UserUserBackgroundTileRelationModel;
import de.alrevio.peppergis.client.model.admin.UserUserBackgroundTileRelationModelImpl;
import de.alrevio.peppergis.client.model.admin.UserUserRoleRelationModel;
import de.alrevio.peppergis.client.model.admin.UserUserRoleRelationModelImpl;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.util.RandomUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

/**
 * Package-private and abstract: a concrete subclass must implement getAllUsersInCache,
 * getUserRoles and getBackgroundTileSets, which are consulted by setEnabled, the refresh methods,
 * the add actions and validation.
 */
abstract class SingleUserPanel extends JPanel implements EditableSubComponent<UserModel> {

	private static final long serialVersionUID = -8223857366324800358L;

	/**
	 * The user being edited; null after clear or setValue(null), in which case both lists are
	 * rebuilt empty and the add-tile action stays disabled.
	 */
	private UserModel userModel;
	private ModelEnviroment modelEnviroment;

	private JTextField login;
	private JPasswordField password;
	private JPasswordField password2;
	private JTextField name;

	private JTextField profession;
	private JTextField phone;
	private JTextField email;

	/**
	 * Each tick box decides whether its neighbouring picker is editable and whether its date is
	 * saved at all; an unticked box makes adaptValuesToModel store null.
	 */
	private JCheckBox validFromActive;
	private CalendarDatePicker validFrom;
	private JCheckBox validTillActive;
	private CalendarDatePicker validTill;

	private JCheckBox admin;

	private JList<UserUserRoleRelationModel> userRoleObjectList;
	private JList<UserUserBackgroundTileRelationModel> userBackgroundTileSetList;

	private AbstractModelComboBox<WageHolidaySetModel> holidayCombobox;

	private Action addUserRoleAction;
	private Action removeUserRoleAction;

	private Action addBackgroundTileAction;
	private Action removeBackgroundTileAction;
	private Action moveTileUpAction;
	private Action moveTileDownAction;

	/**
	 * Separate copy of the enabled state, read by the listeners and refresh methods so that
	 * actions they re-enable still respect it; kept in step only by setEnabled.
	 */
	private boolean enabled;

	SingleUserPanel(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;

		// buildLayout must run first because setEnabled touches the fields and actions it creates;
		// the panel then starts disabled.
		buildLayout();
		setEnabled(false);
	}

	private void buildLayout() {
		JPanel textPanels = new JPanel(new SpringLayout());

		// Components are added as label/component pairs in display order, so a new row needs both
		// a label and a component before the grid call below.
		textPanels.add(new JLabel(
				modelEnviroment.getMessageResolver().resolveMessage("gui.userdialog.login")));
		login = new JTextField(20);
		textPanels.add(login);

		textPanels.add(new JLabel(
				modelEnviroment.getMessageResolver().resolveMessage("gui.userdialog.password")));
		password = new JPasswordField(20);
		textPanels.add(password);

		textPanels
				.add(new JLabel(modelEnviroment.getMessageResolver()
						.resolveMessage("gui.userdialog.passwordrepetition")));
		password2 = new JPasswordField(20);
		textPanels.add(password2);

		textPanels.add(new JLabel(
				modelEnviroment.getMessageResolver().resolveMessage("gui.userdialog.name")));
		name = new JTextField(20);
		textPanels.add(name);

		textPanels.add(new JLabel(
				modelEnviroment.getMessageResolver().resolveMessage("messages.customer.profession")));
		profession = new JTextField(20);
		textPanels.add(profession);

		textPanels.add(new JLabel(
				modelEnviroment.getMessageResolver().resolveMessage("messages.customer.phonenumber")));
		phone = new JTextField(20);
		textPanels.add(phone);

		textPanels.add(new JLabel(
				modelEnviroment.getMessageResolver().resolveMessage("messages.customer.email")));
		email = new JTextField(20);
		textPanels.add(email);

		textPanels.add(new JLabel(
				modelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom")));
		JPanel validFromPanel = new JPanel(new BorderLayout());
		validFromActive = new JCheckBox();
		validFromPanel.add(validFromActive, BorderLayout.WEST);
		validFrom = new CalendarDatePicker();
		// Pickers start read-only and only become editable through the tick-box listeners,
		// setEnabled or setValue, each of which also requires the panel to be enabled.
		validFrom.setEditable(false);
		validFromPanel.add(validFrom, BorderLayout.CENTER);
		textPanels.add(validFromPanel);

		textPanels.add(new JLabel(
				modelEnviroment.getMessageResolver().resolveMessage("messages.default.validTill")));
		JPanel validTillPanel = new JPanel(new BorderLayout());
		validTillActive = new JCheckBox();
		validTillPanel.add(validTillActive, BorderLayout.WEST);
		validTill = new CalendarDatePicker();
		validTill.setEditable(false);
		validTillPanel.add(validTill, BorderLayout.CENTER);
		textPanels.add(validTillPanel);

		textPanels
				.add(new JLabel(modelEnviroment.getMessageResolver().resolveMessage("gui.userdialog.userrole.ADMIN")));
		admin = new JCheckBox();
		textPanels.add(admin);

		textPanels.add(new JLabel(
				modelEnviroment.getMessageResolver()
						.resolveMessage("messages.wage.holiday")));

		// Holiday sets are fetched once while building the panel; nothing in this class fetches
		// them again.
		Collection<WageHolidaySetModel> hss = modelEnviroment.getAllCaller().getWageCaller()
				.fetchAllWageHolidaySets();
		holidayCombobox = new AbstractModelComboBox<WageHolidaySetModel>(hss, true) {
			private static final long serialVersionUID = -8370624809909926872L;

			@Override
			protected String getStringRepresentation(WageHolidaySetModel t) {
				return t.getName();
			}

		};
		textPanels.add(holidayCombobox);

		SpringUtilities.makeCompactGrid(textPanels, 2, 5);

		add(textPanels, BorderLayout.NORTH);

		JPanel centerPanel = new JPanel(new SpringLayout());

		JPanel userRoleObjectPanel = createUserRolePanel();
		centerPanel.add(userRoleObjectPanel);

		centerPanel.add(createUserBackgroundTilePanel());
		SpringUtilities.makeCompactGrid(centerPanel, 2, 1, 5, 5, 5, 5);

		add(centerPanel, BorderLayout.CENTER);

		// Toggling a tick box switches its picker's editability at once, but only while the panel
		// is enabled; the picker keeps its date either way.
		validFromActive.addActionListener(e -> validFrom.setEditable(enabled && validFromActive.isSelected()));
		validTillActive.addActionListener(e -> validTill.setEditable(enabled && validTillActive.isSelected()));
	}

	private JPanel createUserBackgroundTilePanel() {

		JPanel backgroundTilePanel = new JPanel(new BorderLayout());

		userBackgroundTileSetList = new JList<>(new DefaultListModel<>());
		userBackgroundTileSetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		userBackgroundTileSetList.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Recomputes button states on each selection change. With three tiles, index 0
				// gives up false and down true, index 1 both true, index 2 up true and down false,
				// and no selection (index -1) disables both.
				boolean selectionEmpty = userBackgroundTileSetList.isSelectionEmpty();
				removeBackgroundTileAction.setEnabled(enabled && !selectionEmpty);
				boolean upAllowed = false;
				boolean downAllowed = false;
				int index = userBackgroundTileSetList.getSelectedIndex();
				if (index >= 0) {
					upAllowed = index > 0;
					downAllowed = index < userBackgroundTileSetList.getModel().getSize() - 1;
				}
				moveTileUpAction.setEnabled(upAllowed);
				moveTileDownAction.setEnabled(downAllowed);
			}
		});
		// The default renderer is captured before it is replaced; fetching it inside the wrapper
		// would return the wrapper itself and recurse. The wrapper passes the tile set name
		// instead of the relation object, keeping the default look.
		ListCellRenderer cellRenderer = userBackgroundTileSetList.getCellRenderer();
		userBackgroundTileSetList.setCellRenderer(new ListCellRenderer<UserUserBackgroundTileRelationModel>() {

			@Override
			public Component getListCellRendererComponent(JList<? extends UserUserBackgroundTileRelationModel> list,
					UserUserBackgroundTileRelationModel value, int index, boolean isSelected, boolean cellHasFocus) {
				String sValue = value.getUserBackgroundTileSet().getName();
				return cellRenderer.getListCellRendererComponent(list, sValue, index, isSelected, cellHasFocus);
			}
		});
		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(new JScrollPane(userBackgroundTileSetList), BorderLayout.CENTER);

		JPanel movePanel = new JPanel(new BorderLayout());

		// Icons are read from the classpath while the panel is built; an IOException aborts
		// construction as a RuntimeException, and a missing resource gives ImageIO.read a null
		// stream, which it rejects with IllegalArgumentException.
		try {
			// The assignment inside the constructor call stores the action in the field the
			// selection listener enables; -1 moves the selected tile up, 1 moves it down.
			JButton upButton = new JButton(moveTileUpAction = new MoveTileAction(
					new ImageIcon(ImageIO.read(
							MoveInListAction.class.getResourceAsStream("/images/icons/northarrow.png"))),
					-1));
			movePanel.add(upButton, BorderLayout.NORTH);

			JButton downButton = new JButton(moveTileDownAction = new MoveTileAction(
					new ImageIcon(
							ImageIO.read(MoveInListAction.class.getResourceAsStream("/images/icons/southarrow.png"))),
					1));
			movePanel.add(downButton, BorderLayout.SOUTH);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}

		centerPanel.add(movePanel, BorderLayout.EAST);

		backgroundTilePanel.add(centerPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		addBackgroundTileAction = new AddBackgroundTileAction();
		JButton addBackgroundTile = new JButton(addBackgroundTileAction);
		buttonPanel.add(addBackgroundTile);

		removeBackgroundTileAction = new RemoveBackgroundTileAction();
		JButton removeBackgroundTile = new JButton(removeBackgroundTileAction);
		buttonPanel.add(removeBackgroundTile);

		backgroundTilePanel.add(buttonPanel, BorderLayout.SOUTH);

		backgroundTilePanel.setBorder(new TitledBorder(
				modelEnviroment.getMessageResolver().resolveMessage("messages.user.backgroundTiles")));
		return backgroundTilePanel;
	}

	private JPanel createUserRolePanel() {
		JPanel userRoleObjectPanel = new JPanel(new BorderLayout());

		userRoleObjectList = new JList<>(new DefaultListModel<>());
		userRoleObjectList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		userRoleObjectList.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// The role list has no ordering buttons, so only the remove action depends on the
				// selection.
				boolean selectionEmpty = userRoleObjectList.isSelectionEmpty();
				removeUserRoleAction.setEnabled(enabled && !selectionEmpty);
			}
		});
		// Same wrapping as the tile list: the captured default renderer draws the role name.
		ListCellRenderer cellRenderer = userRoleObjectList.getCellRenderer();
		userRoleObjectList.setCellRenderer(new ListCellRenderer<UserUserRoleRelationModel>() {

			@Override
			public Component getListCellRendererComponent(JList<? extends UserUserRoleRelationModel> list,
					UserUserRoleRelationModel value, int index, boolean isSelected, boolean cellHasFocus) {
				String sValue = value.getUserRole().getName();
				return cellRenderer.getListCellRendererComponent(list, sValue, index, isSelected, cellHasFocus);
			}
		});
		userRoleObjectPanel.add(new JScrollPane(userRoleObjectList), BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		addUserRoleAction = new AddUserRoleAction();
		JButton addUserRole = new JButton(addUserRoleAction);
		buttonPanel.add(addUserRole);

		removeUserRoleAction = new RemoveUserRoleAction();
		JButton removeUserRole = new JButton(removeUserRoleAction);
		buttonPanel.add(removeUserRole);

		userRoleObjectPanel.add(buttonPanel, BorderLayout.SOUTH);

		userRoleObjectPanel.setBorder(
				new TitledBorder(modelEnviroment.getMessageResolver().resolveMessage("gui.userdialog.roles")));
		return userRoleObjectPanel;
	}

	@Override
	public void setEditable(boolean b) {
		// Editability and enablement are one state in this panel.
		setEnabled(b);
	}

	@Override
	public boolean isEditable() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Pushes the flag into the inputs. Add-role also needs at least one unassigned role,
		// add-tile additionally a loaded user; remove-role follows the flag alone until the next
		// selection change or refresh narrows it. Pickers become editable only where their box is
		// ticked.
		super.setEnabled(enabled);
		this.enabled = enabled;
		login.setEnabled(enabled);
		name.setEnabled(enabled);
		profession.setEnabled(enabled);
		phone.setEnabled(enabled);
		email.setEnabled(enabled);
		password.setEnabled(enabled);
		password2.setEnabled(enabled);
		addUserRoleAction.setEnabled(enabled && !getAddableUserRoles().isEmpty());
		removeUserRoleAction.setEnabled(enabled);
		addBackgroundTileAction.setEnabled(enabled && userModel != null && !getAddableBackgroundTiles().isEmpty());
		userRoleObjectList.setEnabled(enabled);
		holidayCombobox.setEnabled(enabled);
		validFromActive.setEnabled(enabled);
		validTillActive.setEnabled(enabled);
		validFrom.setEditable(enabled && validFromActive.isSelected());
		validTill.setEditable(enabled && validTillActive.isSelected());

		admin.setEnabled(enabled);
	}

	@Override
	public void clear() {
		// userModel is nulled before the refresh calls so both lists are rebuilt empty and both
		// add actions end up disabled.
		userModel = null;
		login.setText("");
		name.setText("");
		profession.setText("");
		phone.setText("");
		email.setText("");
		password.setText("");
		password2.setText("");
		refreshUserRoles();
		refreshUserBackgroundTiles();
		holidayCombobox.setSelectedItem(null);
		validFrom.setValue(null);
		validTill.setValue(null);
		validFromActive.setSelected(false);
		validTillActive.setSelected(false);
		validFrom.setEditable(false);
		validTill.setEditable(false);
		admin.setSelected(false);
	}

	@Override
	public void setValue(UserModel userDialogUserModel) {
		this.userModel = userDialogUserModel;
		if (userModel == null) {
			clear();
		} else {
			login.setText(userDialogUserModel.getLogin());
			name.setText(userDialogUserModel.getName());
			profession.setText(userDialogUserModel.getProfession());
			phone.setText(userDialogUserModel.getPhone());
			email.setText(userDialogUserModel.getEmail());
			// Password fields are emptied rather than filled, so saving without typing a password
			// leaves the stored hash and salt untouched, and validateInput then requires an
			// existing hash.
			password.setText("");
			password2.setText("");
			refreshUserRoles();
			refreshUserBackgroundTiles();
			holidayCombobox.setSelectedItem(userDialogUserModel.getWageHolidaySet());
			// These locals shadow the picker fields, hence the this. prefix below; a null date
			// leaves its box unticked and its picker read-only.
			Date validFrom = userDialogUserModel.getValidFrom();
			Date validTill = userDialogUserModel.getValidTill();
			validFromActive.setSelected(validFrom != null);
			validTillActive.setSelected(validTill != null);
			this.validFrom.setSelectedItem(validFrom);
			this.validTill.setSelectedItem(validTill);
			this.validFrom.setEditable(enabled && validFrom != null);
			this.validTill.setEditable(enabled && validTill != null);
			// A null admin value shows as unticked.
			admin.setSelected(PrimitiveUtil.nullToFalse(userDialogUserModel.getAdmin()));
		}
	}

	/**
	 * Rebuilds the role list from the user's relations, ordered by role name with id as
	 * tie-breaker; the list model changes only here. With no selection left, remove is disabled,
	 * and add needs an enabled panel, a user and at least one unassigned role.
	 */
	protected void refreshUserRoles() {
		DefaultListModel<UserUserRoleRelationModel> dlm = (DefaultListModel<UserUserRoleRelationModel>) userRoleObjectList
				.getModel();
		dlm.removeAllElements();
		if (userModel != null) {
			StreamSupport.stream(userModel.iterableUserRoles().spliterator(), false).sorted((r1, r2) -> {
				UserRoleModel userRole1 = r1.getUserRole();
				UserRoleModel userRole2 = r2.getUserRole();
				return new ComparatorBuilder().append(userRole1.getName(), userRole2.getName())
						.append(userRole1.getId(), userRole2.getId()).compare();
			}).forEach(r -> {
				dlm.addElement(r);
			});
			userRoleObjectList.clearSelection();
		}
		removeUserRoleAction.setEnabled(false);
		addUserRoleAction.setEnabled(enabled && userModel != null && !getAddableUserRoles().isEmpty());
	}

	public UserModel getUserModel() {
		return userModel;
	}

	/**
	 * Writes into the panel's own userModel field and validates afterwards, so a thrown
	 * UpdateFailedException leaves the model holding the entered values; tile sort orders are
	 * renumbered to the list order before validation.
	 */
	@Override
	public void adaptValuesToModel(UserModel t) throws UpdateFailedException {
		userModel.setLogin(login.getText());
		userModel.setName(name.getText());
		char[] password = this.password.getPassword();
		// Only a non-empty first password field produces a new hash; a new salt is drawn each time
		// and prepended, so salt S and password p hash the string S+p, and both hash and salt are
		// stored on the model.
		if (password.length > 0) {
			String passwordString = new String(password);
			String salt = RandomUtil.nextAsciiString(32);
			userModel.setMd5Password(StringUtil.getMd5String(salt + passwordString));
			userModel.setSalt(salt);
		}
		userModel.setProfession(profession.getText());
		userModel.setPhone(phone.getText());
		userModel.setEmail(email.getText());
		userModel.setWageHolidaySet(holidayCombobox.getSelectedItem());
		// An unticked box saves null even if its picker still shows a date.
		userModel.setValidFrom(validFromActive.isSelected() ? validFrom.getSelectedItem() : null);
		userModel.setValidTill(validTillActive.isSelected() ? validTill.getSelectedItem() : null);
		userModel.setAdmin(admin.isSelected());
		reorderUserBackgroundTiles();
		ErrorMessages errorMessages = validateInput();
		if (errorMessages.hasErrors()) {
			// All collected messages are resolved and joined with newlines into one exception
			// text.
			throw new UpdateFailedException(
					modelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n"));
		}
	}

	private ErrorMessages validateInput() {
		ErrorMessages errorMessages = new ErrorMessages();
		// No user or a deleted user skips every check and yields an empty result.
		if (userModel == null || userModel.isDeleted()) {
			return errorMessages;
		}

		// is the login allready used?
		String setLogin = login.getText();
		// The login is compared with every cached user except the edited one, found by equals; the
		// comparison is case-sensitive, so "anna" and "Anna" do not clash. The loop stops at the
		// first clash, giving at most one message.
		if (!StringUtil.isBlank(setLogin)) {
			Collection<UserModel> users = getAllUsersInCache();
			for (UserModel userModel : users) {
				if (userModel.equals(this.userModel)) {
					continue;
				}
				if (new EqualsBuilder().append(setLogin, userModel.getLogin()).isEquals()) {
					errorMessages.addErrorMessage("gui.userdialog.multipleLogin", setLogin);
					break;
				}
			}

		} else {
			errorMessages.addErrorMessage("gui.userdialog.loginEmpty");
		}

		// are the two passwords equals or at all
		char[] password = this.password.getPassword();
		char[] password2 = this.password2.getPassword();
		// If either field has text, both must match exactly, so "abc" against "" fails. With both
		// empty the user must already have a hash; adaptValuesToModel hashes only non-empty input,
		// so a new user with no hash gets passwordempty here.
		if (password.length > 0 || password2.length > 0) {
			if (!Arrays.equals(password, password2)) {
				errorMessages.addErrorMessage("gui.userdialog.passwordnotequal");
			}
		} else {
			if (userModel.getMd5Password() == null) {
				errorMessages.addErrorMessage("gui.userdialog.passwordempty");
			}
		}
		return errorMessages;
	}

	/**
	 * Users to check login uniqueness against; the edited user may be among them and is skipped by
	 * equals.
	 */
	protected abstract Collection<UserModel> getAllUsersInCache();

	/**
	 * Every role that may be assigned; getAddableUserRoles removes the ones the user already
	 * holds.
	 */
	protected abstract Collection<UserRoleModel> getUserRoles();

	/**
	 * Every tile set that may be assigned; getAddableBackgroundTiles removes the ones the user
	 * already holds.
	 */
	protected abstract Collection<UserBackgroundTileSetModel> getBackgroundTileSets();

	private class AddUserRoleAction extends AbstractAction {

		private static final long serialVersionUID = -2414642713027146321L;

		public AddUserRoleAction() {
			super(modelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Offers only unassigned roles, sorted by name then id, in a Yes/No dialog parented on
			// the enclosing window. On Yes a new relation is pointed at the user and the chosen
			// role, then the list is rebuilt from the user's relations.
			Collection<UserRoleModel> userRoles = getAddableUserRoles();
			AbstractModelComboBox<UserRoleModel> box = new AbstractModelComboBox<UserRoleModel>(userRoles
					.stream().sorted((userRole1, userRole2) -> new ComparatorBuilder()
							.append(userRole1.getName(), userRole2.getName())
							.append(userRole1.getId(), userRole2.getId()).compare())
					.collect(Collectors.toList()), false) {
				private static final long serialVersionUID = -490134015747783809L;

				@Override
				protected String getStringRepresentation(UserRoleModel t) {
					return t.getName();
				}
			};

			int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(SingleUserPanel.this), box,
					modelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
					JOptionPane.YES_NO_OPTION);
			if (d == JOptionPane.YES_OPTION) {
				UserUserRoleRelationModel rel = new UserUserRoleRelationModelImpl();
				rel.setUser(userModel);
				rel.setUserRole(box.getSelectedItem());
				refreshUserRoles();
			}
		}
	}

	private class RemoveUserRoleAction extends AbstractAction {

		private static final long serialVersionUID = -2414642713027146321L;

		public RemoveUserRoleAction() {
			super(modelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		@SuppressWarnings("unchecked")
		@Override
		public void actionPerformed(ActionEvent e) {
			int[] selected = userRoleObjectList.getSelectedIndices();
			DefaultListModel<UserUserRoleRelationModel> dlm = (DefaultListModel<UserUserRoleRelationModel>) userRoleObjectList
					.getModel();
			// Walks the selected indices from last to first; each relation gets both ends cleared
			// and is marked deleted, while the list model itself is left alone until the refresh
			// rebuilds it from the user.
			for (int i = selected.length - 1; i >= 0; i--) {
				UserUserRoleRelationModel rel = dlm.getElementAt(selected[i]);
				rel.setUser(null);
				rel.setUserRole(null);
				rel.delete();
			}
			refreshUserRoles();

		}
	}

	private class AddBackgroundTileAction extends AbstractAction {

		private static final long serialVersionUID = -2414642713027146321L;

		public AddBackgroundTileAction() {
			super(modelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		@SuppressWarnings("unchecked")
		@Override
		public void actionPerformed(ActionEvent e) {
			// Offers only tile sets the user does not hold yet, sorted by name then id, in the
			// same Yes/No dialog as the role action.
			Collection<UserBackgroundTileSetModel> backgroundTiles = getAddableBackgroundTiles();
			AbstractModelComboBox<UserBackgroundTileSetModel> box = new AbstractModelComboBox<UserBackgroundTileSetModel>(
					backgroundTiles.stream()
							.sorted((tile1, tile2) -> new ComparatorBuilder()
									.append(tile1.getName(), tile2.getName())
									.append(tile1.getId(), tile2.getId()).compare())
							.collect(Collectors.toList()),
					false) {
				private static final long serialVersionUID = -490134015747783809L;

				@Override
				protected String getStringRepresentation(UserBackgroundTileSetModel t) {
					return t.getName();
				}
			};

			int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(SingleUserPanel.this), box,
					modelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
					JOptionPane.YES_NO_OPTION);
			if (d == JOptionPane.YES_OPTION) {
				UserUserBackgroundTileRelationModel rel = new UserUserBackgroundTileRelationModelImpl();
				rel.setUser(userModel);
				rel.setUserBackgroundTileSet(box.getSelectedItem());
				DefaultListModel<UserUserBackgroundTileRelationModel> dlm = (DefaultListModel<UserUserBackgroundTileRelationModel>) userBackgroundTileSetList
						.getModel();
				// Finds the largest non-null sort order among the listed tiles; nulls are skipped,
				// and an empty list or only null orders give 0. Example: orders 0, 1, 2 give 2, so
				// the new tile ties with the last one and the refresh's name and id comparison
				// settles the tie.
				Integer max = null;
				for (int i = 0; i < dlm.getSize(); i++) {
					Integer sortOrder = dlm.getElementAt(i).getSortOrder();
					if (max == null || sortOrder != null && sortOrder.intValue() > max.intValue()) {
						max = sortOrder;
					}
				}
				if (max == null) {
					max = 0;
				}
				rel.setSortOrder(max);
				refreshUserBackgroundTiles();
			}
		}
	}

	private class RemoveBackgroundTileAction extends AbstractAction {

		private static final long serialVersionUID = -2414642713027146321L;

		public RemoveBackgroundTileAction() {
			super(modelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		@SuppressWarnings("unchecked")
		@Override
		public void actionPerformed(ActionEvent e) {
			int[] selected = userBackgroundTileSetList.getSelectedIndices();
			DefaultListModel<UserUserBackgroundTileRelationModel> dlm = (DefaultListModel<UserUserBackgroundTileRelationModel>) userBackgroundTileSetList
					.getModel();
			// Same detach-and-delete pattern as role removal; the refresh then renumbers whatever
			// relations the user still lists to 0..n-1.
			for (int i = selected.length - 1; i >= 0; i--) {
				UserUserBackgroundTileRelationModel rel = dlm.getElementAt(selected[i]);
				rel.setUser(null);
				rel.setUserBackgroundTileSet(null);
				rel.delete();
			}
			refreshUserBackgroundTiles();
		}
	}

	private class MoveTileAction extends AbstractAction {

		private static final long serialVersionUID = -5090629371422505334L;

		/**
		 * Offset added to the selected index: -1 for up, 1 for down.
		 */
		private int inc;

		public MoveTileAction(Icon icon, int inc) {
			super("", icon);
			this.inc = inc;
			// Starts disabled; only the tile list's selection listener enables it.
			setEnabled(false);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void actionPerformed(ActionEvent e) {
			int index = userBackgroundTileSetList.getSelectedIndex();
			if (index >= 0) {
				DefaultListModel<UserUserBackgroundTileRelationModel> dlm = (DefaultListModel<UserUserBackgroundTileRelationModel>) userBackgroundTileSetList
						.getModel();
				// Remove then insert at index + inc: with [A, B, C] and B selected, moving down
				// gives [A, C, B], and reorderUserBackgroundTiles writes sort orders 0, 1, 2 in
				// that order. Only the listener's button enabling keeps index + inc in range;
				// insertElementAt throws for a position outside 0..size.
				UserUserBackgroundTileRelationModel r = dlm.remove(index);
				dlm.insertElementAt(r, index + inc);
				reorderUserBackgroundTiles();
			}
		}
	}

	/**
	 * All roles minus those the user already holds; removal relies on UserRoleModel equality, and
	 * the set has no defined order, so the add action sorts it itself.
	 */
	private Collection<UserRoleModel> getAddableUserRoles() {
		Set<UserRoleModel> userRoles = new HashSet<UserRoleModel>(getUserRoles());
		if (userModel != null) {
			StreamSupport.stream(userModel.iterableUserRoles().spliterator(), false)
					.forEach(r -> userRoles.remove(r.getUserRole()));
		}
		return userRoles;
	}

	/**
	 * All tile sets minus those the user already holds, by UserBackgroundTileSetModel equality;
	 * unordered like the role variant.
	 */
	private Collection<UserBackgroundTileSetModel> getAddableBackgroundTiles() {
		Set<UserBackgroundTileSetModel> backgroundTiles = new HashSet<UserBackgroundTileSetModel>(getBackgroundTileSets());
		if (userModel != null) {
			StreamSupport.stream(userModel.iterableUserBackgroundTiles().spliterator(), false)
					.forEach(r -> backgroundTiles.remove(r.getUserBackgroundTileSet()));
		}
		return backgroundTiles;
	}

	/**
	 * Like refreshUserRoles, but ordered by sort order, then tile set name, then id, and it ends
	 * by renumbering sort orders to list positions, so even loading a user through setValue
	 * rewrites its relations' orders; for example orders 2, 2, 5 become 0, 1, 2.
	 */
	protected void refreshUserBackgroundTiles() {
		DefaultListModel<UserUserBackgroundTileRelationModel> dlm = (DefaultListModel<UserUserBackgroundTileRelationModel>) userBackgroundTileSetList
				.getModel();
		dlm.removeAllElements();
		if (userModel != null) {
			StreamSupport.stream(userModel.iterableUserBackgroundTiles().spliterator(), false).sorted((r1, r2) -> {
				UserBackgroundTileSetModel tile1 = r1.getUserBackgroundTileSet();
				UserBackgroundTileSetModel tile2 = r2.getUserBackgroundTileSet();
				return new ComparatorBuilder()
						.append(r1.getSortOrder(), r2.getSortOrder(), false)
						.append(tile1.getName(), tile2.getName())
						.append(tile1.getId(), tile2.getId()).compare();
			}).forEach(r -> {
				dlm.addElement(r);
			});
			userBackgroundTileSetList.clearSelection();
		}
		removeBackgroundTileAction.setEnabled(false);
		addBackgroundTileAction.setEnabled(enabled && userModel != null && !getAddableBackgroundTiles().isEmpty());
		reorderUserBackgroundTiles();
	}

	@SuppressWarnings("unchecked")
	private void reorderUserBackgroundTiles() {
		DefaultListModel<UserUserBackgroundTileRelationModel> dlm = (DefaultListModel<UserUserBackgroundTileRelationModel>) userBackgroundTileSetList
				.getModel();
		for (int i = 0; i < dlm.getSize(); i++) {
			dlm.getElementAt(i).setSortOrder(i);
		}
	}

}
