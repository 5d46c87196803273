/*
 * Binds the deliverer attribute pane to area deliverers. It creates, loads, wraps, invalidates and
 * unlinks AreaDelivererAttributeValueModel objects. Descriptors always come from the server's full
 * list of area deliverer descriptors and are wrapped for the generic pane. Values are read from
 * the deliverer through AttributeUtil, either as the value current at a date or as all future
 * values. Each descriptor's group, taken from d.getGroup(), is what decides editability under
 * FIRED_EDITABLE. Removing a value either marks it deleted with user and time, or clears its
 * references before deletion, depending on which hook the superclass calls.
 */
package de.alrevio.peppergis.client.gui.deliverer;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.AbstractDelivererPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.deliverer.attribute.AreaDelivererAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.deliverer.attribute.AreaDelivererAttributeValueModelAttributeWrapper;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

public class AreaDelivererAttributeValuePane
		extends AbstractDelivererAttributeValuePane<AreaDelivererModel, AreaDelivererAttributeValueModel, AreaDelivererAttributeValueDescriptorModel, AreaDelivererStaticChoiceAttributeValueModel> {

	private static final long serialVersionUID = -1369136622912475480L;

	public AreaDelivererAttributeValuePane(Collection<AttributeValueDescriptorModel<AreaDelivererAttributeValueDescriptorModel, AreaDelivererStaticChoiceAttributeValueModel>> descriptors, int rowsPerCol, ModelEnviroment modelEnviroment, AbstractDelivererPane.EditMode editMode, DateProvider dateProvider) {
		// The descriptor's own group is handed to the base class, which uses it to decide
		// editability from the EditMode.
		super(descriptors, rowsPerCol, modelEnviroment, editMode, dateProvider, d -> d.getGroup());
	}

	public AreaDelivererAttributeValuePane(Collection<AttributeValueDescriptorModel<AreaDelivererAttributeValueDescriptorModel, AreaDelivererStaticChoiceAttributeValueModel>> descriptors, ModelEnviroment modelEnviroment, AbstractDelivererPane.EditMode editMode, DateProvider dateProvider) {
		super(descriptors, modelEnviroment, editMode, dateProvider, d -> d.getGroup());
	}

	public AreaDelivererAttributeValuePane(AreaDelivererModel t, Set<AttributeGroupModel> groups, int rowsPerCol, ModelEnviroment modelEnviroment, DateProvider dateProvider) {
		// Without an EditMode, this variant always uses EDITABLE, unlike the other model-based
		// constructor without a mode, which leaves editability to the superclass.
		this(t, groups, rowsPerCol, modelEnviroment, AbstractDelivererPane.EditMode.EDITABLE, dateProvider);
	}

	public AreaDelivererAttributeValuePane(AreaDelivererModel t, Set<AttributeGroupModel> groups, int rowsPerCol, ModelEnviroment modelEnviroment, AbstractDelivererPane.EditMode editMode, DateProvider dateProvider) {
		super(t, groups, rowsPerCol, modelEnviroment, editMode, dateProvider);
	}

	public AreaDelivererAttributeValuePane(AreaDelivererModel t, Set<AttributeGroupModel> groups, ModelEnviroment modelEnviroment, DateProvider dateProvider) {
		super(t, groups, modelEnviroment, dateProvider);
	}

	public AreaDelivererAttributeValuePane(AreaDelivererModel t, Set<AttributeGroupModel> groups, ModelEnviroment modelEnviroment, AbstractDelivererPane.EditMode editMode, DateProvider dateProvider) {
		super(t, groups, modelEnviroment, editMode, dateProvider);
	}

	@Override
	protected AttributeValueModel<AreaDelivererAttributeValueModel, AreaDelivererStaticChoiceAttributeValueModel, AreaDelivererAttributeValueDescriptorModel> createAttributeValueModel(AreaDelivererModel t,
			AttributeValueDescriptorModel<AreaDelivererAttributeValueDescriptorModel, AreaDelivererStaticChoiceAttributeValueModel> attributeValueDescriptorModel, UserModel user) {
		// A new value is linked to the deliverer and the unwrapped descriptor, records the
		// creating user, and is tagged as a USER change before it is wrapped for the generic pane.
		AreaDelivererAttributeValueModel areaDelivererAttributeValueModel = new AreaDelivererAttributeValueModelImpl();
		areaDelivererAttributeValueModel.setAreaDeliverer(t);
		areaDelivererAttributeValueModel.setAreaDelivererAttributeValueDescriptor(attributeValueDescriptorModel.getAttachedObject());
		areaDelivererAttributeValueModel.setUserCreate(user);
		areaDelivererAttributeValueModel.setHistoryChangeType(HistoryChangeType.USER);
		return new AreaDelivererAttributeValueModelAttributeWrapper(areaDelivererAttributeValueModel);
	}

	@Override
	protected Collection<AttributeValueDescriptorModel<AreaDelivererAttributeValueDescriptorModel, AreaDelivererStaticChoiceAttributeValueModel>> getAttributeValueDescriptors(AreaDelivererModel t) {
		// The result does not depend on t. Every area deliverer descriptor known to the server is
		// returned, each in its own wrapper, in the order the fetch returns them.
		Collection<AreaDelivererAttributeValueDescriptorModel> areaDelivererAttributeValueDescriptorModels = getModelEnviroment().getAllCaller().getTourCaller()
				.fetchAllAreaDelivererAttributeValueDescriptors();
		Collection<AttributeValueDescriptorModel<AreaDelivererAttributeValueDescriptorModel, AreaDelivererStaticChoiceAttributeValueModel>> areaDelivererAttributeValueModelAttributeWrappers = new ArrayList<>(
				areaDelivererAttributeValueDescriptorModels.size());
		for (AreaDelivererAttributeValueDescriptorModel areaDelivererAttributeValueDescriptorModel : areaDelivererAttributeValueDescriptorModels) {
			areaDelivererAttributeValueModelAttributeWrappers.add(new AreaDelivererAttributeValueDescriptorModelAttributeWrapper(areaDelivererAttributeValueDescriptorModel));
		}
		return areaDelivererAttributeValueModelAttributeWrappers;
	}

	@Override
	protected AttributeValueModel<AreaDelivererAttributeValueModel, AreaDelivererStaticChoiceAttributeValueModel, AreaDelivererAttributeValueDescriptorModel> getAttributeValueModel(AreaDelivererAttributeValueModel attributeValue) {
		return new AreaDelivererAttributeValueModelAttributeWrapper(attributeValue);
	}

	@Override
	protected void invalidateAttributeValueModel(AreaDelivererAttributeValueModel attributeValue) {
		// Marks the value deleted by the logged-in user at the current client time, without
		// removing it. Its history change type is set to USER.
		attributeValue.setUserDelete(ModelEnviroment.getUserInformation().getUserModel());
		attributeValue.setDateDelete(new Date());
		attributeValue.setHistoryChangeType(HistoryChangeType.USER);
	}

	@Override
	protected Collection<AttributeValueModel<AreaDelivererAttributeValueModel, AreaDelivererStaticChoiceAttributeValueModel, AreaDelivererAttributeValueDescriptorModel>> getAttributeValues(
			AreaDelivererModel t, Date date) {
		// AttributeUtil yields at most one value per descriptor, the one in effect at date, so the
		// list holds one wrapper per descriptor that has a value.
		Map<AreaDelivererAttributeValueDescriptorModel, AreaDelivererAttributeValueModel> attributeMap = AttributeUtil.getCurrentAttributes(t, date);
		List<AttributeValueModel<AreaDelivererAttributeValueModel, AreaDelivererStaticChoiceAttributeValueModel, AreaDelivererAttributeValueDescriptorModel>> list = new ArrayList<>(attributeMap.size());
		for (AreaDelivererAttributeValueModel areaDelivererAttributeValueModel : attributeMap.values()) {
			list.add(new AreaDelivererAttributeValueModelAttributeWrapper(areaDelivererAttributeValueModel));
		}
		return list;
	}

	@Override
	protected Collection<AttributeValueModel<AreaDelivererAttributeValueModel, AreaDelivererStaticChoiceAttributeValueModel, AreaDelivererAttributeValueDescriptorModel>> getFutureAttributeValues(
			AreaDelivererModel t, Date date) {
		// Each descriptor can have several values that start after date. They are flattened in
		// descriptor order and, within a descriptor, in the sorted set's order. The capacity of
		// size * 2 is only an initial guess, and the list grows if needed.
		Map<AreaDelivererAttributeValueDescriptorModel, SortedSet<AreaDelivererAttributeValueModel>> attributeMap = AttributeUtil.getFutureAttributes(t, date);
		List<AttributeValueModel<AreaDelivererAttributeValueModel, AreaDelivererStaticChoiceAttributeValueModel, AreaDelivererAttributeValueDescriptorModel>> list = new ArrayList<>(attributeMap.size() * 2);
		for (SortedSet<AreaDelivererAttributeValueModel> set : attributeMap.values()) {
			for (AreaDelivererAttributeValueModel areaDelivererAttributeValueModel : set) {
				list.add(new AreaDelivererAttributeValueModelAttributeWrapper(areaDelivererAttributeValueModel));
			}
		}
		return list;
	}

	@Override
	protected String getPropertyPrefix() {
		// Prefix returned to the base class to distinguish area deliverer properties from those of
		// other deliverer types.
		return "areaDeliverer";
	}

	@Override
	protected void attachDescriptorSubValues(
			Collection<AttributeValueDescriptorModel<AreaDelivererAttributeValueDescriptorModel, AreaDelivererStaticChoiceAttributeValueModel>> descriptors) {
		// Unwraps the descriptors so that the static choice values are attached to the underlying
		// descriptor models in a single call.
		AreaDelivererAttributeValueDescriptorModelImpl.attachStaticChoiceValues(descriptors.stream().map(d -> d.getAttachedObject()).collect(Collectors.toList()));
	}

	@Override
	protected void prepareForDeleteAttributeValue(AreaDelivererAttributeValueModel attributeValue) {
		// Clears every reference the value holds, which are the descriptor, deliverer, static
		// choice and both users, so that deleting it leaves no links behind.
		attributeValue.setAreaDelivererAttributeValueDescriptor(null);
		attributeValue.setAreaDeliverer(null);
		attributeValue.setStaticChoiceValue(null);
		attributeValue.setUserCreate(null);
		attributeValue.setUserDelete(null);
	}

}
