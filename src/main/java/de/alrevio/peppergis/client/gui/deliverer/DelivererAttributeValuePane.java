/*
 * Supplies the deliverer-specific parts of a generic attribute-editing pane. It implements the
 * hooks of AbstractDelivererAttributeValuePane by fetching or building
 * DelivererAttributeValueModel and descriptor objects, then wrapping them in the common attribute
 * wrapper types the base class works with. Descriptors come from the tour caller of the model
 * environment, and current and future values come from AttributeUtil for a given date. A new value
 * is created with its deliverer, its descriptor, the creating user and the USER change type
 * already set. Two separate hooks deal with removal: one stamps a value as deleted by a user at a
 * time, the other clears its references to other models.
 */
package de.alrevio.peppergis.client.gui.deliverer;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.AbstractDelivererPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.deliverer.attribute.DelivererAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.deliverer.attribute.DelivererAttributeValueModelAttributeWrapper;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

/**
 * GUI Komponente, um ein wechselndes Attribut verändern
 * zu können.
 *
 */
public class DelivererAttributeValuePane extends
	AbstractDelivererAttributeValuePane<DelivererModel, DelivererAttributeValueModel, DelivererAttributeValueDescriptorModel, DelivererStaticChoiceAttributeValueModel> {
    private static final long serialVersionUID = -1369136622912475480L;

    public DelivererAttributeValuePane(Collection<AttributeValueDescriptorModel<DelivererAttributeValueDescriptorModel, DelivererStaticChoiceAttributeValueModel>> descriptors, int rowsPerCol, ModelEnviroment modelEnviroment,
	    AbstractDelivererPane.EditMode editMode, DateProvider dateProvider) {
	// Constructors built from descriptors hand the base class a function that groups descriptors
	// by getGroup(); the deliverer-based constructors below pass no such function.
	super(descriptors, rowsPerCol, modelEnviroment, editMode, dateProvider, (descriptor) -> descriptor.getGroup());
    }

    public DelivererAttributeValuePane(Collection<AttributeValueDescriptorModel<DelivererAttributeValueDescriptorModel, DelivererStaticChoiceAttributeValueModel>> descriptors, ModelEnviroment modelEnviroment,
	    AbstractDelivererPane.EditMode editMode, DateProvider dateProvider) {
	super(descriptors, modelEnviroment, editMode, dateProvider, (descriptor) -> descriptor.getGroup());
    }

    public DelivererAttributeValuePane(DelivererModel deliverer, Set<AttributeGroupModel> groups, int rowsPerCol,
	    ModelEnviroment modelEnviroment, DateProvider dateProvider) {
	// Without an explicit edit mode, the pane is created as EDITABLE.
	this(deliverer, groups, rowsPerCol, modelEnviroment, AbstractDelivererPane.EditMode.EDITABLE, dateProvider);
    }

    public DelivererAttributeValuePane(DelivererModel deliverer, Set<AttributeGroupModel> groups, int rowsPerCol,
	    ModelEnviroment modelEnviroment, AbstractDelivererPane.EditMode editMode, DateProvider dateProvider) {
	super(deliverer, groups, rowsPerCol, modelEnviroment, editMode, dateProvider);
    }

    public DelivererAttributeValuePane(DelivererModel deliverer, Set<AttributeGroupModel> groups, ModelEnviroment modelEnviroment, DateProvider dateProvider) {
	super(deliverer, groups, modelEnviroment, dateProvider);
    }

    public DelivererAttributeValuePane(DelivererModel deliverer, Set<AttributeGroupModel> groups,
	    ModelEnviroment modelEnviroment, AbstractDelivererPane.EditMode editMode, DateProvider dateProvider) {
	super(deliverer, groups, modelEnviroment, editMode, dateProvider);
    }

    @Override
    protected AttributeValueModel<DelivererAttributeValueModel, DelivererStaticChoiceAttributeValueModel, DelivererAttributeValueDescriptorModel> createAttributeValueModel(
	    DelivererModel deliverer,
	    AttributeValueDescriptorModel<DelivererAttributeValueDescriptorModel, DelivererStaticChoiceAttributeValueModel> attributeValueDescriptorModel, UserModel user) {

	// The value is built fresh; getAttachedObject unwraps the descriptor wrapper so the stored
	// reference is the plain deliverer descriptor model.
	DelivererAttributeValueModel delivererAttributeValueModel = new DelivererAttributeValueModelImpl();
	delivererAttributeValueModel.setDeliverer(deliverer);
	delivererAttributeValueModel.setDelivererAttributeValueDescriptor(attributeValueDescriptorModel.getAttachedObject());
	delivererAttributeValueModel.setUserCreate(user);
	// Marking the change type USER records the new value as entered by a person.
	delivererAttributeValueModel.setHistoryChangeType(HistoryChangeType.USER);
	// Wrapping lets the base class handle the value only through the common AttributeValueModel
	// interface.
	return new DelivererAttributeValueModelAttributeWrapper(delivererAttributeValueModel);
    }

    @Override
    protected Collection<AttributeValueDescriptorModel<DelivererAttributeValueDescriptorModel, DelivererStaticChoiceAttributeValueModel>> getAttributeValueDescriptors(
	    DelivererModel deliverer) {
	// Every deliverer attribute descriptor known to the tour caller is fetched in one call.
	Collection<DelivererAttributeValueDescriptorModel> delivererAttributeValueDescriptorModels = getModelEnviroment().getAllCaller().getTourCaller()
		.fetchAllDelivererAttributeValueDescriptors();
	// The list is presized to the descriptor count, and each descriptor becomes exactly one
	// wrapper in iteration order, so 4 descriptors give 4 wrappers.
	Collection<AttributeValueDescriptorModel<DelivererAttributeValueDescriptorModel, DelivererStaticChoiceAttributeValueModel>> delivererAttributeValueModelAttributeWrappers = new ArrayList<AttributeValueDescriptorModel<DelivererAttributeValueDescriptorModel, DelivererStaticChoiceAttributeValueModel>>(
		delivererAttributeValueDescriptorModels.size());
	for (DelivererAttributeValueDescriptorModel delivererAttributeValueDescriptorModel : delivererAttributeValueDescriptorModels) {
	    delivererAttributeValueModelAttributeWrappers
		    .add(new DelivererAttributeValueDescriptorModelAttributeWrapper(delivererAttributeValueDescriptorModel));
	}
	return delivererAttributeValueModelAttributeWrappers;
    }

    @Override
    protected AttributeValueModel<DelivererAttributeValueModel, DelivererStaticChoiceAttributeValueModel, DelivererAttributeValueDescriptorModel> getAttributeValueModel(
	    DelivererAttributeValueModel delivererAttributeValue) {
	return new DelivererAttributeValueModelAttributeWrapper(delivererAttributeValue);
    }

    @Override
    protected void invalidateAttributeValueModel(DelivererAttributeValueModel delivererAttributeValue) {
	// The deleting user is read from the static user information of ModelEnviroment, and the
	// delete date is the moment of the call rather than a date from the DateProvider.
	delivererAttributeValue.setUserDelete(ModelEnviroment.getUserInformation().getUserModel());
	delivererAttributeValue.setDateDelete(new Date());
	delivererAttributeValue.setHistoryChangeType(HistoryChangeType.USER);
    }

    @Override
    protected Collection<AttributeValueModel<DelivererAttributeValueModel, DelivererStaticChoiceAttributeValueModel, DelivererAttributeValueDescriptorModel>> getAttributeValues(
	    DelivererModel deliverer, Date date) {
	// AttributeUtil yields at most one value per descriptor valid at the given date; only the map
	// values are wrapped and returned, and the descriptor keys are dropped.
	Map<DelivererAttributeValueDescriptorModel, DelivererAttributeValueModel> attributeMap = AttributeUtil.getCurrentAttributes(deliverer, date);
	List<AttributeValueModel<DelivererAttributeValueModel, DelivererStaticChoiceAttributeValueModel, DelivererAttributeValueDescriptorModel>> list = new ArrayList<AttributeValueModel<DelivererAttributeValueModel, DelivererStaticChoiceAttributeValueModel, DelivererAttributeValueDescriptorModel>>(
		attributeMap.size());
	for (DelivererAttributeValueModel delivererAttributeValueModel : attributeMap.values()) {
	    list.add(new DelivererAttributeValueModelAttributeWrapper(delivererAttributeValueModel));
	}
	return list;
    }

    @Override
    protected Collection<AttributeValueModel<DelivererAttributeValueModel, DelivererStaticChoiceAttributeValueModel, DelivererAttributeValueDescriptorModel>> getFutureAttributeValues(
	    DelivererModel deliverer, Date date) {
	// Each descriptor maps to a sorted set of values after the date, and the loops flatten all
	// sets into one list, keeping each set's sort order.
	Map<DelivererAttributeValueDescriptorModel, SortedSet<DelivererAttributeValueModel>> attributeMap = AttributeUtil.getFutureAttributes(deliverer, date);
	// The initial capacity assumes about two future values per descriptor, so 3 descriptors give a
	// capacity of 6; the list grows if more values arrive.
	List<AttributeValueModel<DelivererAttributeValueModel, DelivererStaticChoiceAttributeValueModel, DelivererAttributeValueDescriptorModel>> list = new ArrayList<AttributeValueModel<DelivererAttributeValueModel, DelivererStaticChoiceAttributeValueModel, DelivererAttributeValueDescriptorModel>>(
		attributeMap.size() * 2);
	for (SortedSet<DelivererAttributeValueModel> set : attributeMap.values()) {
	    for (DelivererAttributeValueModel delivererAttributeValueModel : set) {
		list.add(new DelivererAttributeValueModelAttributeWrapper(delivererAttributeValueModel));
	    }
	}
	return list;
    }

    @Override
    protected String getPropertyPrefix() {
	return "deliverer";
    }

    @Override
    protected void attachDescriptorSubValues(Collection<AttributeValueDescriptorModel<DelivererAttributeValueDescriptorModel, DelivererStaticChoiceAttributeValueModel>> descriptors) {
	// The wrappers are unwrapped to their underlying descriptor models and passed together in one
	// call, so their static choice values are attached in bulk.
	DelivererAttributeValueDescriptorModelImpl.attachStaticChoiceValues(descriptors.stream().map(descriptor -> descriptor.getAttachedObject()).collect(Collectors.toList()));
    }

    @Override
    protected void prepareForDeleteAttributeValue(DelivererAttributeValueModel delivererAttributeValue) {
	// Every reference to another model (descriptor, deliverer, static choice, creating and
	// deleting user) is set to null; unlike invalidateAttributeValueModel, no delete date or
	// change type is set here.
	delivererAttributeValue.setDelivererAttributeValueDescriptor(null);
	delivererAttributeValue.setDeliverer(null);
	delivererAttributeValue.setStaticChoiceValue(null);
	delivererAttributeValue.setUserCreate(null);
	delivererAttributeValue.setUserDelete(null);
    }
}
