/*
 * A combo box of enum constants that only offers the current value and the values that may follow
 * it. After initialization, and after each accepted change, the model is rebuilt to hold the
 * selected value first, followed by its distinct followers. A user change runs checkChange, which
 * can accept the change, replace the value with another, or reject it so that the previous value
 * is restored. The locked flag blocks the item events that the rebuilding itself fires from
 * re-entering that logic.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.util.enumeration.FollowingEnum;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Pulldown mit Enums, braucht T extends FollowingEnum<T> .
 */
public class FollowingEnumComboBox<T extends Enum<T>, S extends FollowingEnum<T>> extends EnumComboBox<T> {

	private static final long serialVersionUID = -1550567384875120644L;
	private boolean locked = false;
	/**
	 * The last accepted value, which a rejected change reverts to.
	 */
	private T lastSelected;

	public FollowingEnumComboBox(Class<T> clazz, boolean shortcutIfPresent) {
		super(clazz, false, false, shortcutIfPresent);
	}

	public FollowingEnumComboBox(Class<T> clazz) {
		this(clazz, false);
	}

	@Override
	protected void doAfterInitialize() {
		super.doAfterInitialize();

		reduceToSelectableStates();
		lastSelected = getSelectedValue();
		addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (!locked) {
					locked = true;
					// Only real value changes are handled; EqualsBuilder treats two nulls as
					// equal.
					if (!new EqualsBuilder().append(getSelectedValue(), lastSelected).isEquals()) {
						boolean b = hasFocus();
						// Focus moves to the root pane while the box is disabled and rebuilt, and
						// comes back afterwards.
						if (b) {
							getRootPane().requestFocus();
						}
						reduceToSelectableStates();
						setEnabled(false);
						Tupel<T, Boolean> tupel = checkChange();
						if (tupel.getElement2()) {
							T t = tupel.getElement1();
							if (t != null) {
								setSelectedValue(t);
							}
							lastSelected = getSelectedValue();
						} else {
							setSelectedValue(lastSelected);
						}
						setEnabled(true);

						if (b) {
							requestFocus();
						}
					}
					locked = false;
				}
			}

		});
	}

	/**
	 * Returns the replacement value (null keeps the user's choice) and whether the change is
	 * accepted; by default every change is accepted unchanged.
	 */
	protected Tupel<T, Boolean> checkChange() {
		return new Tupel<T, Boolean>(null, true);
	}

	public void reduceToSelectableStates() {
		T t = getSelectedValue();
		if (t != null) {
			reduceToSelectableState(t);
		}
	}

	/**
	 * Builds a new model: t first, then the followers in their given order, skipping t itself and
	 * any repeats. For example, followers [B, A, B] for A give the entries A, B.
	 */
	private synchronized void reduceToSelectableState(T t) {
		S s = (S) t;
		List<T> followers = getFollowers(s);
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		model.removeAllElements();
		model.addElement(new EnumItem<T>(t));

		List<T> followersFiltered = new ArrayList<T>(followers.size());
		Set<T> set = new HashSet<T>();
		followers.forEach(f -> {
			if (f != t && !set.contains(f)) {
				followersFiltered.add(f);
				set.add(f);
			}
		});

		followersFiltered.forEach(f -> {
			model.addElement(new EnumItem<T>(f));
		});

		setModel(model);
		setSelectedIndex(0);
	}

	protected List<T> getFollowers(S s) {
		return s.getFollowers();
	}

	@Override
	public void setSelectedValue(T t) {
		// The model is narrowed before the superclass call so that it contains t, and narrowed
		// again afterwards so that it follows t.
		reduceToSelectableState(t);
		super.setSelectedValue(t);
		reduceToSelectableState(t);
		lastSelected = getSelectedValue();
	}

}
