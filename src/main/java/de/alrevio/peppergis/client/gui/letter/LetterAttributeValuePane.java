/*
 * Adapts the generic attribute-value pane to letters by wrapping each letter value and letter
 * descriptor in a letter-specific wrapper before the base class sees it. The base class then works
 * only on those wrappers and calls back the overridden hooks to create, list, invalidate and
 * detach values. Constructors either turn a given descriptor collection into wrappers or pass a
 * letter and its attribute groups straight through. Current and future values come from
 * AttributeUtil as maps keyed by descriptor and are flattened into wrapper lists.
 */
package de.alrevio.peppergis.client.gui.letter;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueModelImpl;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.LetterStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.letter.attribute.LetterAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.letter.attribute.LetterAttributeValueModelAttributeWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

public class LetterAttributeValuePane extends
		AbstractAttributeValuePane<LetterModel, LetterAttributeValueModel, LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel>
{

	private static final long serialVersionUID = -1369136622912475480L;

	public LetterAttributeValuePane(Collection<LetterAttributeValueDescriptorModel> descriptors, int rowsPerCol,
			ModelEnviroment modelEnviroment, boolean editable, DateProvider dateProvider)
	{
		// convertDescriptors is static because it runs inside the argument list of super, before
		// the instance exists.
		super(convertDescriptors(descriptors), rowsPerCol, modelEnviroment, editable, dateProvider);
	}

	public LetterAttributeValuePane(Collection<LetterAttributeValueDescriptorModel> descriptors,
			ModelEnviroment modelEnviroment, boolean editable, DateProvider dateProvider)
	{
		super(convertDescriptors(descriptors), modelEnviroment, editable, dateProvider);
	}

	public LetterAttributeValuePane(LetterModel letter, Set<AttributeGroupModel> groups, int rowsPerCol,
			ModelEnviroment modelEnviroment, DateProvider dateProvider)
	{
		super(letter, groups, rowsPerCol, modelEnviroment, dateProvider);
	}

	public LetterAttributeValuePane(LetterModel letter, Set<AttributeGroupModel> groups,
			ModelEnviroment modelEnviroment, DateProvider dateProvider)
	{
		super(letter, groups, modelEnviroment, dateProvider);
	}

	@Override
	protected AttributeValueModel<LetterAttributeValueModel, LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel> createAttributeValueModel(
			LetterModel letter,
			AttributeValueDescriptorModel<LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel> attributeValueDescriptorModel,
			UserModel user)
	{
		// The new value is tied to the letter, to the raw descriptor behind the wrapper
		// (getAttachedObject) and to the creating user. It is returned wrapped so the base class
		// can handle it through the generic interface.
		LetterAttributeValueModel letterAttributeValueModel = new LetterAttributeValueModelImpl();
		letterAttributeValueModel.setLetter(letter);
		letterAttributeValueModel.setLetterAttributeValueDescriptor(attributeValueDescriptorModel.getAttachedObject());
		letterAttributeValueModel.setUserCreate(user);
		return new LetterAttributeValueModelAttributeWrapper(letterAttributeValueModel);
	}

	@Override
	protected Collection<AttributeValueDescriptorModel<LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel>> getAttributeValueDescriptors(
			LetterModel letter)
	{
		// The letter argument is not used here, so every letter gets the same full list of letter
		// descriptors from the letter caller.
		Collection<LetterAttributeValueDescriptorModel> descriptorModels = getModelEnviroment().getAllCaller()
				.getLetterCaller().getAllLetterAttributeValueDescriptors();
		Collection<AttributeValueDescriptorModel<LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel>> wrappers = new ArrayList<AttributeValueDescriptorModel<LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel>>(
				descriptorModels.size());
		for (LetterAttributeValueDescriptorModel descriptorModel : descriptorModels)
		{
			wrappers.add(new LetterAttributeValueDescriptorModelAttributeWrapper(descriptorModel));
		}
		return wrappers;
	}

	@Override
	protected AttributeValueModel<LetterAttributeValueModel, LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel> getAttributeValueModel(
			LetterAttributeValueModel attributeValue)
	{
		return new LetterAttributeValueModelAttributeWrapper(attributeValue);
	}

	@Override
	protected void invalidateAttributeValueModel(LetterAttributeValueModel attributeValue)
	{
		// Marks the value as deleted instead of removing it: the deleting user comes from the
		// session's user information and the delete date is the current system time, not the
		// DateProvider.
		attributeValue.setUserDelete(ModelEnviroment.getUserInformation().getUserModel());
		attributeValue.setDateDelete(new Date());
	}

	@Override
	protected Collection<AttributeValueModel<LetterAttributeValueModel, LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel>> getAttributeValues(
			LetterModel letter, Date date)
	{
		// The map holds one current value per descriptor at the given date, so the result has at
		// most one wrapper per descriptor.
		Map<LetterAttributeValueDescriptorModel, LetterAttributeValueModel> map = AttributeUtil.getCurrentAttributes(
				letter, date);
		List<AttributeValueModel<LetterAttributeValueModel, LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel>> attributeValueModels = new ArrayList<AttributeValueModel<LetterAttributeValueModel, LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel>>(
				map.size());
		map.values().forEach((value) -> {
			attributeValueModels.add(new LetterAttributeValueModelAttributeWrapper(value));
		});
		return attributeValueModels;
	}

	@Override
	protected Collection<AttributeValueModel<LetterAttributeValueModel, LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel>> getFutureAttributeValues(
			LetterModel letter, Date date)
	{
		Map<LetterAttributeValueDescriptorModel, SortedSet<LetterAttributeValueModel>> attributeMap = AttributeUtil
				.getFutureAttributes(letter, date);
		// The capacity of twice the descriptor count is only an initial guess. Each descriptor may
		// add any number of future values, which are appended in map order and then in each set's
		// sorted order.
		List<AttributeValueModel<LetterAttributeValueModel, LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel>> attributeValueModels = new ArrayList<AttributeValueModel<LetterAttributeValueModel, LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel>>(
				attributeMap.size() * 2);
		for (SortedSet<LetterAttributeValueModel> set : attributeMap.values())
		{
			for (LetterAttributeValueModel valueModel : set)
			{
				attributeValueModels.add(new LetterAttributeValueModelAttributeWrapper(valueModel));
			}
		}
		return attributeValueModels;
	}

	/**
	 * An empty input gives an empty list; the list keeps the input's iteration order.
	 */
	private static Collection<AttributeValueDescriptorModel<LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel>> convertDescriptors(
			Collection<LetterAttributeValueDescriptorModel> descriptors)
	{
		List<AttributeValueDescriptorModel<LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel>> list = new ArrayList<AttributeValueDescriptorModel<LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel>>(
				descriptors.size());
		for (LetterAttributeValueDescriptorModel descriptor : descriptors)
		{
			list.add(new LetterAttributeValueDescriptorModelAttributeWrapper(descriptor));
		}
		return list;
	}

	@Override
	protected String getPropertyPrefix()
	{
		// The base class receives this prefix for the letter variant of the pane.
		return "letter";
	}

	@Override
	protected void attachDescriptorSubValues(
			Collection<AttributeValueDescriptorModel<LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel>> descriptors)
	{
		// Unwraps all descriptors to their letter models and hands them over in one call, so
		// static choice values are attached to the whole list at once.
		LetterAttributeValueDescriptorModelImpl.attachStaticChoiceValues(descriptors.stream()
				.map((descriptor) -> descriptor.getAttachedObject()).collect(Collectors.toList()));
	}

	@Override
	protected void prepareForDeleteAttributeValue(LetterAttributeValueModel attributeValue)
	{
		// Clears every reference the value holds to the descriptor, the letter, the static choice
		// and both users; the date fields stay as they are.
		attributeValue.setLetterAttributeValueDescriptor(null);
		attributeValue.setLetter(null);
		attributeValue.setStaticChoiceValue(null);
		attributeValue.setUserCreate(null);
		attributeValue.setUserDelete(null);
	}
}
