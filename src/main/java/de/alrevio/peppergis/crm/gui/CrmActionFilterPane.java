/*
 * Filters the CRM actions in the shared bucket with check boxes for action types and customer
 * types and multi-select lists for users and user roles. A Filter registered on the bucket accepts
 * a wrapper only when all four tests pass, and each test passes when its selection is empty.
 * Ticking boxes changes only the local working sets. The Filter button copies those sets into the
 * applied sets, activates the filter and fires an UPDATE on the bucket. The Clear button unticks
 * and empties everything, deactivates the filter and fires the same event. User and role
 * selections are not copied; the filter reads them live each time it runs.
 */
package de.alrevio.peppergis.crm.gui;

import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;
import de.alrevio.peppergis.client.gui.common.MultiInputFilteredListSelector;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserRoleModel;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.client.util.common.Filter;
import de.alrevio.peppergis.crm.util.CrmActionBucket;
import de.alrevio.peppergis.crm.util.CrmActionWrapper;
import de.alrevio.peppergis.type.CustomerActionType;
import de.alrevio.peppergis.type.CustomerType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

import org.apache.commons.collections.CollectionUtils;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;

public class CrmActionFilterPane extends EmptyAWTEventListernerPane {

	private static final long serialVersionUID = 5505832756279200243L;

	/**
	 * Action types the filter applies. The Filter button replaces them; createEnumCheckBox fills
	 * them at start. Empty means no restriction on action type.
	 */
	private Collection<CustomerActionType> selActionTypes = new HashSet<>();

	private MultiInputFilteredListSelector<UserModel> userSelector;

	private MultiInputFilteredListSelector<UserRoleModel> userRoleSelector;

	/**
	 * Customer types the filter applies, kept like selActionTypes.
	 */
	private Collection<CustomerType> selCustomerTypes = new HashSet<>();

	/**
	 * Every type check box, so that Clear can untick them all.
	 */
	private Collection<JCheckBox> checkBoxes = new HashSet<>();
	
	private CrmActionBucket bucket;

	/**
	 * Returned by the filter's isActive: true at start and after Filter, false after Clear. It is
	 * always set together with the bucket's emptyTs flag, in the opposite sense.
	 */
	private boolean active = true;

	public CrmActionFilterPane(CrmActionBucket bucket) {
		super(new BorderLayout());
		this.bucket = bucket;
		this.bucket.setEmptyTs(false);

		// The selectors the filter reads exist before the filter is added: the calendar fills
		// itself on a thread of its own and may filter at once.
		initialize();

		// The user argument is not consulted; only the wrapper decides. The &= steps do not
		// short-circuit, so every test runs even after one has failed.
		this.bucket.getFilters().add(new Filter<CrmActionWrapper, UserModel>() {
			@Override
			public boolean isActive() {
				return active;
			}

			@Override
			public boolean inFilter(CrmActionWrapper wrapper, UserModel user) {
				boolean result = hasActionType(wrapper);
				result &= hasUser(wrapper);
				result &= hasUserRole(wrapper);
				result &= hasCustomerType(wrapper);
				return result;
			}
		});

		 bucket.addValueChangeListener(new ValueChangeListener() {
			@Override
			public void valueChanged(ValueChangeEvent e) {
			}
		 }, 0);
	}
	
	private void initialize() {
		JPanel center = new JPanel(new SpringLayout());
		// Working set of ticked action types. The check boxes write to it, and only the Filter
		// button copies it into selActionTypes.
		Collection<CustomerActionType> ats = new HashSet<>();
		addActionTypeFilter(ats, center);
		center.add(new JLabel(" "));
		
		addUserSelector(center);
		center.add(new JLabel(" "));
		
		addUserRoleSelector(center);
		center.add(new JLabel(" "));
		
		Collection<CustomerType> cts = new HashSet<>();
		addCustomerTypeFilter(cts, center);
		
		SpringUtilities.makeCompactGrid(center, 1, 5);

		JPanel south = new JPanel(new GridLayout(1, 2));
		south.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {

			private static final long serialVersionUID = -8818613007407882434L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// setSelected fires no ActionEvent, so the box listeners do not update ats and
				// cts; the two sets are cleared directly below.
				for (JCheckBox checkBox : checkBoxes) {
					checkBox.setSelected(false);
				}
				ats.clear();
				userSelector.clearSelection();
				userRoleSelector.clearSelection();
				cts.clear();
				active = false;
				bucket.setEmptyTs(true);
				ValueChangeEvent event = new ValueChangeEvent(this, ValueChangeEvent.Type.UPDATE, CrmActionFilterPane.this,
						CrmActionFilterPane.this, ValueChangeEvent.Type.UPDATE);
				bucket.fireValueChangeEvent(event);
			}
		}));
		south.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter")) {

			private static final long serialVersionUID = 5753136531460950928L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Publishes the working sets. The user and role selectors need no copying because
				// the filter reads them directly.
				selActionTypes.clear();
				selActionTypes.addAll(ats);
				selCustomerTypes.clear();
				selCustomerTypes.addAll(cts);
				active = true;
				bucket.setEmptyTs(false);
				ValueChangeEvent event = new ValueChangeEvent(this, ValueChangeEvent.Type.UPDATE, CrmActionFilterPane.this,
						CrmActionFilterPane.this, ValueChangeEvent.Type.UPDATE);
				bucket.fireValueChangeEvent(event);
			}
		}));

		JPanel p = new JPanel(new BorderLayout());
		p.add(center, BorderLayout.NORTH);
		JScrollPane sp = new JScrollPane(p);
		JScrollBar sb = sp.getVerticalScrollBar();
		// Scrolling one unit moves five times the default step.
		sb.setUnitIncrement(sb.getUnitIncrement() * 5);
		
		add(sp, BorderLayout.CENTER);
		add(south, BorderLayout.SOUTH);
	}
	
	private void addActionTypeFilter(Collection<CustomerActionType> types, JComponent c) {
		c.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(CustomerActionType.class)));
		c.add(new JLabel(" "));
		Stream.of(CustomerActionType.values()).forEach(o -> {
			// selected is true, so every box starts ticked and every action type starts in both
			// ats and selActionTypes.
			JCheckBox cb = createEnumCheckBox(o, types, true, selActionTypes);
			checkBoxes.add(cb);
			c.add(cb);
		});
	}
	
	private void addUserSelector(JPanel pane) {

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.user")));

		// Offers every user the bucket holds, each labelled by UserModelUtil.toString. Shift-based
		// selection applies exactly while shift is pressed.
		pane.add(userSelector = new MultiInputFilteredListSelector<UserModel>(bucket.getAllTs(), 5) {

			private static final long serialVersionUID = 5858881705077096062L;

			@Override
			protected List<String> getString(UserModel t) {
				return CollectionUtil.buildArrayList(UserModelUtil.toString(t));
			}

			@Override
			protected boolean shiftEnable(AtomicBoolean shiftPressed) {
				return shiftPressed.get();
			}
		});

	}
	
	private void addUserRoleSelector(JPanel pane) {

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.userdialog.userrole")));
			
		// Roles are fetched once, at construction, so the list does not follow later role changes.
		Collection<UserRoleModel> urs =  bucket.getModelEnviroment().getAllCaller().getUserCaller().getAllUserRoles();

		pane.add(userRoleSelector = new MultiInputFilteredListSelector<UserRoleModel>(urs, 5) {

			private static final long serialVersionUID = -6536629246016090453L;

			@Override
			protected List<String> getString(UserRoleModel t) {
				return CollectionUtil.buildArrayList(t.getName());
			}

			@Override
			protected boolean shiftEnable(AtomicBoolean shiftPressed) {
				return shiftPressed.get();
			}
		});

	}


	private void addCustomerTypeFilter(Collection<CustomerType> types, JComponent c) {
		c.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(CustomerType.class)));
		c.add(new JLabel(" "));
		Stream.of(CustomerType.values()).forEach(o -> {
			JCheckBox cb = createEnumCheckBox(o, types, true, selCustomerTypes);
			checkBoxes.add(cb);
			c.add(cb);
		});
	}

	/**
	 * Keeps one box in step with two sets: types, the working set, and sels, the applied set. A
	 * user click adds or removes the type in types only. Whenever repaint(long) is called, both
	 * the box's tick and types are reset from sels. When selected is true, the box starts ticked
	 * with the type in both sets.
	 */
	private <T extends Enum<?>> JCheckBox createEnumCheckBox(T type, Collection<T> types, boolean selected, Collection<T> sels) {
		JCheckBox cb = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessageForEnum(type)) {

			private static final long serialVersionUID = 3028904020591636288L;

			@Override
			public void repaint(long tm) {
				boolean contains = sels.contains(type);
				if (contains) {
					types.add(type);
				} else {
					types.remove(type);
				}
				setSelected(contains);
				super.repaint(tm);
			}
		};
		// Only action types carry a colour. Customer-type boxes get a null background, which AWT
		// treats as inheriting the parent's background.
		Color color = null;
		if (type instanceof CustomerActionType) {
			color = ((CustomerActionType) type).getColor();
		}
		cb.setBackground(color);
		cb.setOpaque(true);
		cb.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (cb.isSelected()) {
					types.add(type);
				} else {
					types.remove(type);
				}
			}
		});
		if (selected) {
			cb.setSelected(selected);
			types.add(type);
			sels.add(type);
		}
		return cb;
	}


	private boolean hasActionType(CrmActionWrapper wrapper) {
		if (selActionTypes.isEmpty()) {
			return true;
		}
		return selActionTypes.contains(wrapper.getType());
	}
	
	private boolean hasUser(CrmActionWrapper wrapper) {
		// An empty user selection accepts every wrapper. Otherwise the wrapper's editor must be
		// one of the selected users.
		Collection<UserModel> sel = userRoleSelector == null ? Collections.emptySet(): userSelector.getSelectedValues(false);
		if (sel.isEmpty()) {
			return true;
		}
		return sel.contains(wrapper.getEditor());
	}
	
	/**
	 * Passes when the editor holds any selected role. With Sales selected, an editor with roles
	 * Sales and Admin passes, while one with only Admin fails.
	 */
	private boolean hasUserRole(CrmActionWrapper wrapper) {
		Collection<UserRoleModel> sel = userRoleSelector.getSelectedValues(false);
		
		if (sel.isEmpty()) {
			return true;
		}

		Set<UserRoleModel> urs = CollectionUtil.mapToSet(wrapper.getEditor().iterableUserRoles(), o -> o.getUserRole());
		return CollectionUtils.containsAny(sel, urs);
	}
	
	/**
	 * Passes when the wrapper shares at least one customer type with the selection.
	 */
	private boolean hasCustomerType(CrmActionWrapper wrapper) {
		if (selCustomerTypes.isEmpty()) {
			return true;
		}
		return CollectionUtils.containsAny(selCustomerTypes, wrapper.getCustomerTypes());
	}


}
