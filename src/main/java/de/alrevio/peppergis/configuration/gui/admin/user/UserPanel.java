/*
 * Shows every user in an editable list whose edit pane is one shared SingleUserPanel, with a text
 * field above the list that filters users by their role names. The constructor builds the edit
 * panel first, then the list, then loads all users from the user caller. Users are sorted so that
 * currently valid users come first, each group ordered by login, and rows for users outside their
 * validity window are drawn light gray. Subclasses supply the roles and background tile sets the
 * edit panel offers, and the refresh methods forward to that panel.
 */
package de.alrevio.peppergis.configuration.gui.admin.user;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserBackgroundTileSetModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.admin.UserRoleModel;
import de.alrevio.peppergis.client.model.admin.UserUserRoleRelationModel;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public abstract class UserPanel extends JPanel {

	private static final long serialVersionUID = -2681725121377073203L;

	private AbstractEditableJListWithEditPane<UserModel> users;
	/**
	 * Created before the list because the list's createEditComponent hands out this same instance.
	 */
	private SingleUserPanel singleUserPanel;

	public UserPanel(final ModelEnviroment modelEnviroment)
	{
		super(new BorderLayout());
		buildLayout(modelEnviroment);
	}

	private void buildLayout(final ModelEnviroment modelEnviroment) {
		// getAllUsersInCache reads the users field only when it is called, so it must not run
		// before the list below has been assigned.
		singleUserPanel = new SingleUserPanel(modelEnviroment) {

			private static final long serialVersionUID = -6813549797121879679L;

			@Override
			protected Collection<UserRoleModel> getUserRoles() {
				return UserPanel.this.getUserRoles();
			}

			@Override
			protected Collection<UserModel> getAllUsersInCache() {
				return users.getElements();
			}

			@Override
			protected Collection<UserBackgroundTileSetModel> getBackgroundTileSets() {
				return UserPanel.this.getBackgroundTileSets();
			}

		};

		// Its text is read by the list's filter override, and every edit to it re-runs the list
		// filter through the document listener below.
		final JTextField filter = new JTextField();

		JPanel topListPanel = new JPanel(new BorderLayout());
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.userdialog.roles"));
		label.setBorder(new EmptyBorder(0,0,0,5));
		topListPanel.add(label, BorderLayout.WEST);
		topListPanel.add(filter);
		topListPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		users =  new AbstractEditableJListWithEditPane<UserModel>(modelEnviroment, true, false, false) {

			private static final long serialVersionUID = -5619041474652277957L;

			// Background of the first unselected cell rendered, reused so that a cell drawn gray
			// for an inactive user can be set back to normal later.
			private Color defaultColor;

			@Override
			protected EditableSubComponent<UserModel> createEditComponent(ModelEnviroment modelEnviroment) {
				// Always the one shared panel, so every selected user is edited in the same
				// component.
				return singleUserPanel;
			}

			@Override
			protected void	remove(final UserModel t)
			{
				// Dependent records go before the user itself: properties, then role relations,
				// then each session after its sub-sessions, each unlinked from its parent before
				// delete is called.
				CollectionUtil.iterableToList(t.iterableUserProperties()).forEach((p) ->
				{
					p.setUser(null);
					p.delete();
				});
				CollectionUtil.iterableToList(t.iterableUserRoles()).forEach((r) ->
				{
					r.setUser(null);
					r.setUserRole(null);
					r.delete();
				});
				CollectionUtil.iterableToList(t.iterableUserSessions()).forEach((s) -> {
					CollectionUtil.iterableToList(s.iterableSubSessions()).forEach((ss) -> {
						ss.setUserSession(null);
						ss.delete();;
					});
					s.setUser(null);
					s.delete();
				});
				t.delete();
			}

			@Override
			protected String	getStringRepresentation(final UserModel t)
			{
				// For example a user with login "admin" and name "Administrator" is listed as
				// "admin (Administrator)".
				return t.getLogin() + " (" + t.getName() + ")";
			}

			@Override
			protected Tupel<UserModel, Integer>	createNewElement()
			{
				UserModel userModel = new UserModelImpl();
				// Placeholder login; every other text field starts empty and the new user is not
				// an admin.
				userModel.setLogin("Login...");
				userModel.setName("");
				userModel.setAdmin(false);
				userModel.setEmail("");
				userModel.setPhone("");
				userModel.setProfession("");
				// Walks the list from the end so the new user goes right after the last active
				// user. With [A active, B active, C inactive], i starts at 3, C lowers it to 2,
				// and B sets index 2, which is before C. With no active user the index stays null.
				Integer index = null;
				List<UserModel> elements =new ArrayList<>(this.getElements());
				Collections.reverse(elements);
				int i = elements.size();
				for (UserModel user : elements) {
					if (isUserActive(user)) {
						index = i;
						break;
					} else {
						i--;
					}
				}

				return new Tupel<UserModel, Integer>(userModel, index);
			}

			@Override
			protected void handleUpdateFailedException(EditableSubComponent.UpdateFailedException e)
			{
				// The base handling runs first, then the message goes to the user in a dialog
				// placed on this panel's window or internal frame.
				super.handleUpdateFailedException(e);
				JOptionPane.showMessageDialog(
						SwingUtils.findWindowOrInternalFrameParent(UserPanel.this),
						e.getMessage(),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
						JOptionPane.PLAIN_MESSAGE);
			}

			@Override
			protected Component getTopListComponent() {
				return topListPanel;
			}

			@Override
			protected boolean filter(UserModel t) {
				// The role filter only narrows what the base filter already accepts, and blank
				// text leaves the base result unchanged.
				boolean b = super.filter(t);
				if (b) {
					String text = filter.getText();
					if (!StringUtil.isBlank(text)) {
						b = UserPanel.this.filter(t, text);
					}
				}

				return b;
			}


			@Override
			protected Component	modifyRenderComponent(Component	c, UserModel value, int	index, boolean	isSelected, boolean	cellHasFocus)
			{
				Component comp = super.modifyRenderComponent(c, value, index, isSelected, cellHasFocus);
				// Selected cells keep the renderer's selection colour; only unselected cells are
				// set to the default or gray background.
				if (!isSelected) {
					if (defaultColor == null) {
						defaultColor = comp.getBackground();
					}
					Color color = defaultColor;
					if (!UserPanel.this.isUserActive(value)) {
						color = Color.LIGHT_GRAY;
					}
					comp.setBackground(color);
				}

				return comp;
			}
		};

		// Insert, remove and attribute changes all trigger the same re-filter, so the list follows
		// each keystroke.
		filter.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				users.filter();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				users.filter();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				users.filter();;
			}
		});
		List<UserModel> allUsers = new ArrayList<>(modelEnviroment.getAllCaller().getUserCaller().getAllUsers());
		// Active users sort before inactive ones; within the same group, users are ordered by
		// login.
		Collections.sort(allUsers, (u1, u2) -> {
			boolean active1 = isUserActive(u1);
			boolean active2 = isUserActive(u2);
			if (active1 == active2) { 
				return new ComparatorBuilder()
						.append(u1.getLogin(), u2.getLogin())
						.compare();
			} else if (active1) {
				return -1;
			} else if (active2) {
				return 1;
			} else {
				return 0;
			}
		});

		users.setElements(allUsers);
		add(users, BorderLayout.CENTER);
	}

	/**
	 * Both bounds are optional and count by whole day. For example, validTill set to today at
	 * 00:00 still counts as active at 15:00 because of the same-day check, and a validFrom later
	 * today also counts.
	 */
	private boolean isUserActive(UserModel u) {
		Date now = new Date();
		Date validFrom = u.getValidFrom();
		Date validTill = u.getValidTill();
		return (validFrom == null || TimeUtil.isSameDay(now, validFrom) || now.getTime() > validFrom.getTime()) &&
				(validTill == null || TimeUtil.isSameDay(now, validTill) || now.getTime() < validTill.getTime());
	}

	// Matches the user's role names against the filter text, '*' acting as wildcard
	private boolean filter(final UserModel t, String text) {

		// The "*" delimiter is returned as its own token, so each "*" becomes ".*" and all other
		// text is quoted literally. For example "nor*th" becomes ".*\Qnor\E.*\Qth\E.*", a
		// case-insensitive match anywhere in the name.
		StringTokenizer st = new StringTokenizer(text, "*", true);
		StringBuilder sb = new StringBuilder(".*");
		while (st.hasMoreTokens()) {
			String next = st.nextToken();
			if (next.equals("*")) {
				sb.append(".*");
			} else {
				sb.append(Pattern.quote(next));
			}
		}
		sb.append(".*");
		Pattern pattern = Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);

		// The first matching role is enough. Relations without a role and blank role names are
		// skipped, so a user without roles never passes a non-blank filter.
		for (UserUserRoleRelationModel rel : t.iterableUserRoles()) {
			UserRoleModel role = rel.getUserRole();
			if (role != null) {

				String name = role.getName();
				if (!StringUtil.isBlank(name) && pattern.matcher(name).matches()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Called through the overrides of the shared edit panel.
	 */
	protected abstract Collection<UserRoleModel> getUserRoles();
	protected abstract Collection<UserBackgroundTileSetModel> getBackgroundTileSets();
	protected abstract void handleUpdateFailedException(EditableSubComponent.UpdateFailedException e);

	/**
	 * The result comes straight from the list's close.
	 */
	public boolean close() {
		return this.users.close();
	}

	/**
	 * Both refresh methods forward to the shared edit panel, for example after roles or tile sets
	 * change elsewhere.
	 */
	public void refreshUserRoles()
	{
		this.singleUserPanel.refreshUserRoles();
	}

	public void refreshUserBackgroundTiles()
	{
		this.singleUserPanel.refreshUserBackgroundTiles();
	}
}
