/*
 * Adapts the generic attribute value pane to area objects by filling in its hooks. The hooks
 * create, list, wrap, invalidate and strip area attribute values. Raw area models are wrapped in
 * attribute wrapper adapters so the generic base can handle them uniformly. Descriptors come from
 * the area caller of the model environment, while current and future values come from
 * AttributeUtil, keyed by descriptor. The constructors only forward their arguments to the
 * matching base constructors.
 */
package de.alrevio.peppergis.client.gui.attribute.area;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.wrapper.area.attribute.AreaAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.area.attribute.AreaAttributeValueModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

public class AreaAttributeValuePane extends
		AbstractAttributeValuePane<AreaObjectModel, AreaAttributeValueModel, AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> {
	private static final long serialVersionUID = 7641960260006464829L;

	public AreaAttributeValuePane(AreaObjectModel t,
			Set<AttributeGroupModel> groups, int rowsPerCol,
			ModelEnviroment modelEnviroment, DateProvider dateProvider) {
		super(t, groups, rowsPerCol, modelEnviroment, dateProvider);
	}

	public AreaAttributeValuePane(AreaObjectModel t,
			Set<AttributeGroupModel> groups, int rowsPerCol,
			ModelEnviroment modelEnviroment, boolean editable,
			DateProvider dateProvider) {
		super(t, groups, rowsPerCol, modelEnviroment, editable, dateProvider);
	}

	public AreaAttributeValuePane(AreaObjectModel t,
			Set<AttributeGroupModel> groups, ModelEnviroment modelEnviroment,
			DateProvider dateProvider) {
		super(t, groups, modelEnviroment, dateProvider);
	}

	/**
	 * These overloads take a collection of descriptors instead of an area object.
	 */
	public AreaAttributeValuePane(
			Collection<AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel>> descriptors,
			ModelEnviroment modelEnviroment, boolean editable,
			DateProvider dateProvider) {
		super(descriptors, modelEnviroment, editable, dateProvider);
	}

	public AreaAttributeValuePane(
			Collection<AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel>> descriptors,
			ModelEnviroment modelEnviroment, boolean editable,
			boolean aggregate, boolean special, DateProvider dateProvider) {
		super(descriptors, modelEnviroment, editable, aggregate, special,
				dateProvider);
	}

	@Override
	protected AttributeValueModel<AreaAttributeValueModel, AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel> createAttributeValueModel(
			AreaObjectModel t,
			AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> attributeValueDescriptorModel,
			UserModel user) {
		// The new value is linked to the area object, to the raw descriptor unwrapped by
		// getAttachedObject, and to the creating user. Its content is left unset.
		AreaAttributeValueModel areaAttributeValueModel = new AreaAttributeValueModelImpl();
		areaAttributeValueModel.setAreaObject(t);
		areaAttributeValueModel
				.setAreaAttributeValueDescriptor(attributeValueDescriptorModel
						.getAttachedObject());
		areaAttributeValueModel.setUserCreate(user);

		return new AreaAttributeValueModelAttributeWrapper(areaAttributeValueModel);
	}

	@Override
	protected Collection<AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel>> getAttributeValueDescriptors(
			AreaObjectModel t) {
		// The area object t plays no part here, so every area descriptor is returned, not only the
		// ones t already has values for.
		Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptorModels = getModelEnviroment()
				.getAllCaller().getAreaCaller()
				.fetchAllAreaAttributeValueDescriptors();

		List<AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel>> attributeValueDescriptorModels = new ArrayList<AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel>>(
				areaAttributeValueDescriptorModels.size());
		for (AreaAttributeValueDescriptorModel areaAttributeValueDescriptorModel : areaAttributeValueDescriptorModels) {
			attributeValueDescriptorModels
					.add(new AreaAttributeValueDescriptorModelAttributeWrapper(
							areaAttributeValueDescriptorModel));
		}
		return attributeValueDescriptorModels;
	}

	@Override
	protected AttributeValueModel<AreaAttributeValueModel, AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel> getAttributeValueModel(
			AreaAttributeValueModel areaAttributeValueModel) {
		return new AreaAttributeValueModelAttributeWrapper(
				areaAttributeValueModel);
	}

	@Override
	protected void invalidateAttributeValueModel(
			AreaAttributeValueModel areaAttributeValueModel) {
		// A value is invalidated by stamping it with the current session user and the current
		// date. The object itself is kept.
		areaAttributeValueModel
				.setUserDelete(ModelEnviroment.getUserInformation()
						.getUserModel());
		areaAttributeValueModel
				.setDateDelete(new Date());
	}

	@Override
	protected Collection<AttributeValueModel<AreaAttributeValueModel, AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel>> getAttributeValues(
			AreaObjectModel t, Date date) {
		// The map holds one current value per descriptor for the given date, so each descriptor
		// yields at most one entry. Their order follows the map's value iteration.
		Map<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> map = AttributeUtil
				.getCurrentAttributes(t, date);
		List<AttributeValueModel<AreaAttributeValueModel, AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel>> attributeValueModels = new ArrayList<AttributeValueModel<AreaAttributeValueModel, AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel>>(
				map.size());
		map.values()
				.forEach(
						v -> attributeValueModels
								.add(new AreaAttributeValueModelAttributeWrapper(
										v)));
		return attributeValueModels;
	}

	@Override
	protected Collection<AttributeValueModel<AreaAttributeValueModel, AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel>> getFutureAttributeValues(
			AreaObjectModel t, Date date) {
		// Each descriptor maps to a sorted set, and all sets are flattened, so one descriptor can
		// contribute several future values. They come in set order within each descriptor. The
		// capacity of size × 2 is only a starting size and does not limit the list.
		Map<AreaAttributeValueDescriptorModel, SortedSet<AreaAttributeValueModel>> attributeMap = AttributeUtil
				.getFutureAttributes(t, date);
		List<AttributeValueModel<AreaAttributeValueModel, AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel>> attributeValueModels = new ArrayList<AttributeValueModel<AreaAttributeValueModel, AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel>>(
				attributeMap.size() * 2);
		for (SortedSet<AreaAttributeValueModel> set : attributeMap.values()) {
			for (AreaAttributeValueModel areaAttributeValueModel : set) {
				attributeValueModels
						.add(new AreaAttributeValueModelAttributeWrapper(
								areaAttributeValueModel));
			}
		}
		return attributeValueModels;
	}

	@Override
	protected String getPropertyPrefix() {
		// A fixed prefix that identifies this pane as the area variant.
		return "area";
	}

	@Override
	protected void attachDescriptorSubValues(
			Collection<AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel>> descriptors) {
		// The wrappers are unwrapped into raw descriptor models so the static choice values can be
		// attached to all of them in one call.
		AreaAttributeValueDescriptorModelImpl
				.attachStaticChoiceValues(descriptors.stream()
						.map(d -> d.getAttachedObject())
						.collect(Collectors.toList()));
	}

	@Override
	protected void prepareForDeleteAttributeValue(
			AreaAttributeValueModel areaAttributeValueModel) {
		// Every link to another model is cleared: descriptor, area object, choice value and both
		// users. Dates and the value's own content are left as they are.
		areaAttributeValueModel.setAreaAttributeValueDescriptor(null);
		areaAttributeValueModel.setAreaObject(null);
		areaAttributeValueModel.setStaticChoiceValue(null);
		areaAttributeValueModel.setUserCreate(null);
		areaAttributeValueModel.setUserDelete(null);
	}
}
