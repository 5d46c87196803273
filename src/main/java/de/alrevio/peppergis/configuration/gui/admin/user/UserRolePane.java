/*
 * Lists all user roles in an editable list, opening a new UserRoleObjectPane to edit the selected
 * role, and loads the roles from the user caller when constructed. Adding or removing a role
 * notifies every registered ChangeListener, so other views can refresh their role choices. close
 * first lets the list close; if it does, adaptValues writes pending edits back and rejects the
 * state when two or more roles share a name.
 */
package de.alrevio.peppergis.configuration.gui.admin.user;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserRoleModel;
import de.alrevio.peppergis.client.model.admin.UserRoleModelImpl;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class UserRolePane extends JPanel  {

	private static final long serialVersionUID = 2515641029054871038L;
	
	private AbstractEditableJListWithEditPane<UserRoleModel> userRoleObjects;
	
	/**
	 * Listeners are called in the order they were added; there is no way to remove one.
	 */
	private List<ChangeListener> changeListeners = new LinkedList<ChangeListener>();

	public UserRolePane(ModelEnviroment	modelEnviroment)
	{
		super(new BorderLayout());
		buildLayout(modelEnviroment);
		// The layout must be built first, because filling the values uses the list created there.
		fillValues(modelEnviroment);
	}
	
	private void fillValues(ModelEnviroment	modelEnviroment)
	{
		Collection<UserRoleModel>	userRoles = modelEnviroment.getAllCaller().getUserCaller().getAllUserRoles();
		userRoleObjects.setElements(userRoles);
	}

	private void buildLayout(ModelEnviroment	modelEnviroment)
	{
		
		userRoleObjects = new AbstractEditableJListWithEditPane<UserRoleModel>(modelEnviroment, true, true, false) {

			private static final long serialVersionUID = -8186670738740871129L;

			@Override
			protected EditableSubComponent<UserRoleModel> createEditComponent(ModelEnviroment modelEnviroment) {
				// Each call creates a new edit pane.
				return new UserRoleObjectPane(modelEnviroment);
			}
	
			@Override
			protected void	remove(final UserRoleModel t)
			{
				// Removal runs bottom-up: user relations are unlinked from both sides and deleted,
				// then each role object after its postcode relations, then the role, and only then
				// are listeners told.
				CollectionUtil.iterableToList(t.iterableUserRelations()).forEach((r) -> {
					r.setUser(null);
					r.setUserRole(null);
					r.delete();
				});

				CollectionUtil.iterableToList(t.iterableUserRoleObjects()).forEach((r) -> {
					r.setUserRole(null);
					CollectionUtil.iterableToList(r.iterableUserPostcodeRelations()).forEach((pr) -> {
						pr.setPostcode(null);
						pr.setUserRoleObject(null);
						pr.delete();;
					});
					r.delete();
				});;
				t.delete();
				UserRolePane.this.fireUserRolesChanged();
			}
	
			@Override
			protected String	getStringRepresentation(final UserRoleModel t)
			{
				return t.getName();
			}

			@Override
			protected Tupel<UserRoleModel, Integer>	createNewElement()
			{
				UserRoleModel userRoleModel = new UserRoleModelImpl();
				userRoleModel.setName("");
				
				// A null position is passed on to the list as the insert index.
				return new Tupel<UserRoleModel, Integer>(userRoleModel, null);
			}


			@Override
			public void	addElement(UserRoleModel t) 
			{
				super.addElement(t);
				// Listeners are notified only after the base list has added the role.
				UserRolePane.this.fireUserRolesChanged();
			}

			@Override
			protected void handleUpdateFailedException(EditableSubComponent.UpdateFailedException e)
			{
				super.handleUpdateFailedException(e);
				JOptionPane.showMessageDialog(
						SwingUtils.findWindowOrInternalFrameParent(UserRolePane.this),
						e.getMessage(),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
						JOptionPane.PLAIN_MESSAGE);
			}
		};
	
		add(userRoleObjects, BorderLayout.CENTER);
	}
	

	public Collection<UserRoleModel> getUserRoles()
	{
		return this.userRoleObjects.getElements();
	}
	
	public boolean	close()	throws EditableSubComponent.UpdateFailedException 
	{
		// Validation runs only when the list closes; an UpdateFailedException from adaptValues
		// leaves close without a return value.
		boolean b = userRoleObjects.close();
		if (b) {
			adaptValues();
		}
		return b;
	}

	public void addChangedListener(ChangeListener changeListener) {
		this.changeListeners.add(changeListener);

	}

	private void fireUserRolesChanged()
	{
		ChangeEvent e = new ChangeEvent(this);
		this.changeListeners.forEach(l -> l.stateChanged(e));
		
	}

	// Fails if more than one user role carries the same name
	public void adaptValues() throws EditableSubComponent.UpdateFailedException {
		// Pending edits are written to the models before names are counted. For example roles
		// "Sales", "Sales" and "Admin" count to {Sales=2, Admin=1}; Admin is dropped and the
		// message lists "Sales (2)".
		userRoleObjects.adaptValuesToModel();
		Collection<UserRoleModel> userRoles = getUserRoles();
		Map<String, Integer> nameMap = new HashMap<>();
		userRoles.forEach((r) -> {
			String name = r.getName();
			Integer count = nameMap.get(name);
			if (count == null) {
				count = 0;
			}
			nameMap.put(name, (count.intValue() + 1));
		});
		// Names are collected first and removed afterwards because removing them from the HashMap
		// inside its own forEach would throw ConcurrentModificationException.
		List<String>	toRemove = new LinkedList<String>();
		nameMap.forEach((n,c) -> {
			if (c <= 1)
			{
				toRemove.add(n);
			}
		});
		toRemove.forEach((n) ->
		{
			nameMap.remove(n);
		});

		if (!nameMap.isEmpty()) {
			// Sorted so the duplicate names appear in the message in alphabetical order.
			SortedSet<String> keys = new TreeSet<String>(nameMap.keySet());
			throw new EditableSubComponent.UpdateFailedException(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.user.error.multipleUserRoleNames",
							StringUtil.implode(keys, ", ", (k) -> k + " (" + nameMap.get(k) + ")")
					));
		}
	}

}
