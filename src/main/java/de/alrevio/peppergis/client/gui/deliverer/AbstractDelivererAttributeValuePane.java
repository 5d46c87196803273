/*
 * Base for attribute value panes that edit a deliverer, adding two things to the generic attribute
 * pane. It works out from an EditMode whether the pane is editable. For FIRED_EDITABLE, that
 * depends on whether any attribute group involved is named in a server-provided list. It also
 * keeps the deliverer model most recently passed in and answers the sex, birthday, last name and
 * birth name queries from it. Descriptor-based constructors take a function that maps each
 * descriptor to its attribute group. setEnabled(EditMode, ...) uses the same function to recompute
 * editability later.
 */
package de.alrevio.peppergis.client.gui.deliverer;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.AbstractDelivererPane;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.type.Salutation;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

public abstract class AbstractDelivererAttributeValuePane<T extends CommonDelivererModel, S extends Model, U extends Model, V extends Model>
		extends AbstractAttributeValuePane<T, S, U, V> {

	private static final long serialVersionUID = -1369136622912475480L;
	/**
	 * The deliverer currently shown. It is set by the model-based constructors and replaced by
	 * fillValues, and while it is null the personal data getters fall back.
	 */
	private T t;

	/**
	 * Editability is computed before the superclass constructor runs, from the groups of the given
	 * descriptors, and is passed in as a plain boolean.
	 */
	public AbstractDelivererAttributeValuePane(Collection<AttributeValueDescriptorModel<U, V>> descriptors, int rowsPerCol, ModelEnviroment modelEnviroment, AbstractDelivererPane.EditMode editMode, boolean aggregate, boolean special,
			boolean isNew, DateProvider dateProvider, Function<U, AttributeGroupModel> attributeGroupGetter) {
		super(descriptors, rowsPerCol, modelEnviroment, isEditable(editMode, descriptors, modelEnviroment, attributeGroupGetter), aggregate, special, isNew, dateProvider);
	}

	public AbstractDelivererAttributeValuePane(Collection<AttributeValueDescriptorModel<U, V>> descriptors, int rowsPerCol, ModelEnviroment modelEnviroment, AbstractDelivererPane.EditMode editMode, boolean aggregate, boolean special,
			DateProvider dateProvider, Function<U, AttributeGroupModel> attributeGroupGetter) {
		super(descriptors, rowsPerCol, modelEnviroment, isEditable(editMode, descriptors, modelEnviroment, attributeGroupGetter), aggregate, special, dateProvider);
	}

	public AbstractDelivererAttributeValuePane(Collection<AttributeValueDescriptorModel<U, V>> descriptors, int rowsPerCol, ModelEnviroment modelEnviroment, AbstractDelivererPane.EditMode editMode, DateProvider dateProvider,
			Function<U, AttributeGroupModel> attributeGroupGetter) {
		super(descriptors, rowsPerCol, modelEnviroment, isEditable(editMode, descriptors, modelEnviroment, attributeGroupGetter), dateProvider);
	}

	public AbstractDelivererAttributeValuePane(Collection<AttributeValueDescriptorModel<U, V>> descriptors, ModelEnviroment modelEnviroment, AbstractDelivererPane.EditMode editMode, boolean aggregate, boolean special, DateProvider dateProvider,
			Function<U, AttributeGroupModel> attributeGroupGetter) {
		super(descriptors, modelEnviroment, isEditable(editMode, descriptors, modelEnviroment, attributeGroupGetter), aggregate, special, dateProvider);
	}

	public AbstractDelivererAttributeValuePane(Collection<AttributeValueDescriptorModel<U, V>> descriptors, ModelEnviroment modelEnviroment, AbstractDelivererPane.EditMode editMode, DateProvider dateProvider, Function<U, AttributeGroupModel> attributeGroupGetter) {
		super(descriptors, modelEnviroment, isEditable(editMode, descriptors, modelEnviroment, attributeGroupGetter), dateProvider);
	}

	public AbstractDelivererAttributeValuePane(T t, Set<AttributeGroupModel> groups, int rowsPerCol, ModelEnviroment modelEnviroment, AbstractDelivererPane.EditMode editMode, DateProvider dateProvider) {
		super(t, groups, rowsPerCol, modelEnviroment, isEditable(editMode, groups, modelEnviroment), dateProvider);
		this.t = t;
	}

	/**
	 * With no EditMode given, the superclass decides editability on its own.
	 */
	public AbstractDelivererAttributeValuePane(T t, Set<AttributeGroupModel> groups, int rowsPerCol, ModelEnviroment modelEnviroment, DateProvider dateProvider) {
		super(t, groups, rowsPerCol, modelEnviroment, dateProvider);
		this.t = t;
	}

	public AbstractDelivererAttributeValuePane(T t, Set<AttributeGroupModel> groups, ModelEnviroment modelEnviroment, AbstractDelivererPane.EditMode editMode, DateProvider dateProvider) {
		super(t, groups, modelEnviroment, isEditable(editMode, groups, modelEnviroment), dateProvider);
		this.t = t;
	}

	public AbstractDelivererAttributeValuePane(T t, Set<AttributeGroupModel> groups, ModelEnviroment modelEnviroment, DateProvider dateProvider) {
		super(t, groups, modelEnviroment, dateProvider);
		this.t = t;
	}

	@Override
	public Collection<AttributeValueModel<S, V, U>> fillValues(T t) {
		// Stores the model first, so that the personal data getters answer for the deliverer that
		// is being filled.
		this.t = t;
		return super.fillValues(t);
	}

	@Override
	protected Boolean getSex() {
		// Uses the superclass answer only when no deliverer is known. A known deliverer with no
		// salutation yields null, not the superclass value.
		return t == null ? super.getSex() : getSexFromSalutation(t.getSalutation());
	}

	/**
	 * Maps MR to true and MRS and DIVERS to false. COMPANY, null and any other constant yield
	 * null, meaning no sex is known.
	 */
	private Boolean getSexFromSalutation(Salutation salutation) {
		if (salutation == null) {
			return null;
		}
		switch (salutation) {
			case DIVERS :
				return false;
			case MR :
				return true;
			case COMPANY :
				return null;
			case MRS :
				return false;
			default :
				return null;
		}

	}

	@Override
	protected Date getBirthday() {
		return t == null ? null : t.getBirthday();
	}

	@Override
	protected String getLastname() {
		return t == null ? null : t.getLastName();
	}

	@Override
	protected String getBirthname() {
		return t == null ? null : t.getBirthName();
	}

	/**
	 * EDITABLE is always editable, and UNEDITABLE and FIRE_UNEDITABLE never are. FIRED_EDITABLE is
	 * editable only if at least one group has a non-null name in the server's configured set. For
	 * example, groups named "A" and "B" with a configured set holding only "B" give true, and an
	 * empty group collection gives false.
	 */
	private static boolean isEditable(AbstractDelivererPane.EditMode editMode, Collection<AttributeGroupModel> groups, ModelEnviroment modelEnviroment) {
		switch (editMode) {
			case EDITABLE :
				return true;
			case FIRED_EDITABLE : {
				final Set<String> groupNames = modelEnviroment.getModelEnviromentServerValues().getFiredEditableStaffAttributeGroupNames();
				boolean found = false;
				for (AttributeGroupModel group : groups) {
					String name = group.getName();
					found |= name != null && groupNames.contains(name);
				}
				return found;
			}
			case FIRE_UNEDITABLE :
			case UNEDITABLE :
				return false;
			default :
				return false;
		}
	}

	/**
	 * Gathers the distinct non-null groups of the descriptors through the supplied getter and then
	 * applies the group-based rule. Descriptors without a group add nothing, so with
	 * FIRED_EDITABLE a pane whose descriptors have no groups is not editable.
	 */
	private static <U extends Model, V extends Model> boolean isEditable(AbstractDelivererPane.EditMode editMode, Collection<AttributeValueDescriptorModel<U, V>> descriptors, ModelEnviroment modelEnviroment, Function<U, AttributeGroupModel> attributeGroupGetter) {
		Set<AttributeGroupModel> groups = new HashSet<>();
		for (AttributeValueDescriptorModel<U, V> desc : descriptors) {
			AttributeGroupModel group = attributeGroupGetter.apply(desc.getAttachedObject());
			if (group != null) {
				groups.add(group);
			}
		}
		return isEditable(editMode, groups, modelEnviroment);
	}

	/**
	 * Recomputes editability from the descriptors the pane currently holds. This lets a caller
	 * switch the mode after construction without rebuilding the pane.
	 */
	public void setEnabled(AbstractDelivererPane.EditMode editMode, Function<U, AttributeGroupModel> attributeGroupGetter) {
		boolean editable = isEditable(editMode, getDescriptorMap().values(), getModelEnviroment(), attributeGroupGetter);
		setEnabled(editable);
	}

}
