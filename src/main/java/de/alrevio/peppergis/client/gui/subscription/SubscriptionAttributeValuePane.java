/*
 * Adapts the generic attribute value pane to subscriptions by supplying the subscription-specific
 * hooks the base class calls. Raw subscription descriptors and values are wrapped in attribute
 * wrapper objects so the base class can work through the common AttributeValueModel and
 * AttributeValueDescriptorModel types. The raw objects are unwrapped again through
 * getAttachedObject whenever a subscription type is needed. Descriptors either come in through the
 * first two constructors or are loaded from the subscription caller. Values for a subscription are
 * read from AttributeUtil for a given date, and removal either marks a value with a deleting user
 * and date or clears all its references.
 */
package de.alrevio.peppergis.client.gui.subscription;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.subscription.attribute.SubscriptionAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.subscription.attribute.SubscriptionAttributeValueModelAttributeWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

/**
 * UI-Element for {@link SubscriptionModel} {@link SubscriptionAttributeValueModel}s.
 * 
 */
public class SubscriptionAttributeValuePane extends
		AbstractAttributeValuePane<SubscriptionModel, SubscriptionAttributeValueModel, SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel> {

	private static final long serialVersionUID = -1369136622912475480L;

	/**
	 * Builds a pane from an explicit descriptor collection with a given number of rows per column;
	 * the descriptors are wrapped by the static convertDescriptors because the conversion must
	 * happen inside the super call.
	 */
	public SubscriptionAttributeValuePane(final Collection<SubscriptionAttributeValueDescriptorModel> descriptors, final int rowsPerCol,
			final ModelEnviroment modelEnviroment, final boolean editable,
			final DateProvider dateProvider) {
		super(convertDescriptors(descriptors), rowsPerCol, modelEnviroment, editable, dateProvider);
	}

	public SubscriptionAttributeValuePane(final Collection<SubscriptionAttributeValueDescriptorModel> descriptors, final ModelEnviroment modelEnviroment,
			final boolean editable, final DateProvider dateProvider) {
		super(convertDescriptors(descriptors), modelEnviroment, editable, dateProvider);
	}

	/**
	 * Builds a pane for an existing subscription; the attribute groups and subscription are handed
	 * to the base class unchanged.
	 */
	public SubscriptionAttributeValuePane(final SubscriptionModel t, final Set<AttributeGroupModel> groups,
			final int rowsPerCol, final ModelEnviroment modelEnviroment, final DateProvider dateProvider) {
		super(t, groups, rowsPerCol, modelEnviroment, dateProvider);
	}

	public SubscriptionAttributeValuePane(final SubscriptionModel t, final Set<AttributeGroupModel> groups,
			final ModelEnviroment modelEnviroment, final DateProvider dateProvider) {
		super(t, groups, modelEnviroment, dateProvider);
	}

	/**
	 * Creates a new value tied to subscription t, to the raw descriptor held by the wrapper and to
	 * the creating user; no value or dates are set here, and the result is returned wrapped so the
	 * base class can edit it.
	 */
	@Override
	protected AttributeValueModel<SubscriptionAttributeValueModel, SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel> createAttributeValueModel(
			final SubscriptionModel t,
			final AttributeValueDescriptorModel<SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel> attributeValueDescriptorModel,
			final UserModel user) {
		// create
		final SubscriptionAttributeValueModel subscriptionAttributeValueModel = new SubscriptionAttributeValueModelImpl();
		// set objects
		subscriptionAttributeValueModel.setSubscription(t);
		subscriptionAttributeValueModel.setSubscriptionAttributeValueDescriptor(attributeValueDescriptorModel.getAttachedObject());
		subscriptionAttributeValueModel.setUserCreate(user);

		return (new SubscriptionAttributeValueModelAttributeWrapper(subscriptionAttributeValueModel));
	}

	/**
	 * The subscription argument is not used: every call fetches the full descriptor list through
	 * the caller and wraps each entry, so an empty list from the caller yields an empty
	 * collection.
	 */
	@Override
	protected Collection<AttributeValueDescriptorModel<SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel>> getAttributeValueDescriptors(
			final SubscriptionModel t) {
		final Collection<SubscriptionAttributeValueDescriptorModel> subscriptionAttributeValueDescriptorModels = getModelEnviroment().getAllCaller()
				.getSubscriptionCaller().getAllSubscriptionAttributeValueDescriptors();
		final Collection<AttributeValueDescriptorModel<SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel>> subscriptionAttributeValueModelAttributeWrappers = new ArrayList<>(
				subscriptionAttributeValueDescriptorModels.size());

		for (final SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptorModel : subscriptionAttributeValueDescriptorModels) {
			subscriptionAttributeValueModelAttributeWrappers.add(new SubscriptionAttributeValueDescriptorModelAttributeWrapper(
					subscriptionAttributeValueDescriptorModel));
		}

		return (subscriptionAttributeValueModelAttributeWrappers);
	}

	/**
	 * Wraps a single stored value so the base class can read it through the common interface.
	 */
	@Override
	protected AttributeValueModel<SubscriptionAttributeValueModel, SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel> getAttributeValueModel(
			final SubscriptionAttributeValueModel s) {
		return (new SubscriptionAttributeValueModelAttributeWrapper(s));
	}

	/**
	 * Marks the value as deleted by recording the logged-in user and the current system time via
	 * new Date(), rather than the DateProvider passed to the constructors.
	 */
	@Override
	protected void invalidateAttributeValueModel(final SubscriptionAttributeValueModel s) {
		s.setUserDelete(ModelEnviroment.getUserInformation().getUserModel());
		s.setDateDelete(new Date());
	}

	/**
	 * AttributeUtil maps each descriptor to the one value current at the given date, so the result
	 * holds at most one wrapper per descriptor, in the map's iteration order.
	 */
	@Override
	protected Collection<AttributeValueModel<SubscriptionAttributeValueModel, SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel>> getAttributeValues(
			final SubscriptionModel t, final Date date) {
		final Map<SubscriptionAttributeValueDescriptorModel, SubscriptionAttributeValueModel> attributeMap = AttributeUtil.getCurrentAttributes(t,
				date);
		final List<AttributeValueModel<SubscriptionAttributeValueModel, SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel>> list = new ArrayList<AttributeValueModel<SubscriptionAttributeValueModel, SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel>>(
				attributeMap.size());

		for (final SubscriptionAttributeValueModel subscriptionAttributeValueModel : attributeMap.values()) {
			list.add(new SubscriptionAttributeValueModelAttributeWrapper(subscriptionAttributeValueModel));
		}

		return list;
	}

	/**
	 * Each descriptor maps to a sorted set of future values, which is flattened in set order; for
	 * example, three descriptors with one, two and zero future values give three wrappers. The
	 * capacity of twice the descriptor count only presizes the list.
	 */
	@Override
	protected Collection<AttributeValueModel<SubscriptionAttributeValueModel, SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel>> getFutureAttributeValues(
			final SubscriptionModel t, final Date date) {
		final Map<SubscriptionAttributeValueDescriptorModel, SortedSet<SubscriptionAttributeValueModel>> attributeMap = AttributeUtil
				.getFutureAttributes(t, date);
		final List<AttributeValueModel<SubscriptionAttributeValueModel, SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel>> list = new ArrayList<AttributeValueModel<SubscriptionAttributeValueModel, SubscriptionStaticChoiceAttributeValueModel, SubscriptionAttributeValueDescriptorModel>>(
				attributeMap.size() * 2);

		for (final SortedSet<SubscriptionAttributeValueModel> set : attributeMap.values()) {
			for (final SubscriptionAttributeValueModel subscriptionAttributeValueModel : set) {
				list.add(new SubscriptionAttributeValueModelAttributeWrapper(subscriptionAttributeValueModel));
			}
		}

		return list;
	}

	/**
	 * Convert list.
	 * 
	 * @param descriptors
	 *            the descriptors
	 * @return the collection
	 */
	private static Collection<AttributeValueDescriptorModel<SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel>> convertDescriptors(
			final Collection<SubscriptionAttributeValueDescriptorModel> descriptors) {
		// Static so it can run before the super constructor; a null collection fails at size(),
		// and an empty one gives an empty list.
		final List<AttributeValueDescriptorModel<SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel>> list = new ArrayList<AttributeValueDescriptorModel<SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel>>(
				descriptors.size());

		for (final SubscriptionAttributeValueDescriptorModel descriptor : descriptors) {
			list.add(new SubscriptionAttributeValueDescriptorModelAttributeWrapper(descriptor));
		}

		return list;
	}

	@Override
	protected String getPropertyPrefix() {
		// Prefix this pane reports to the base class through getPropertyPrefix.
		return "subscription";
	}

	@Override
	protected void attachDescriptorSubValues(
			final Collection<AttributeValueDescriptorModel<SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel>> descriptors) {

		// Unwraps every descriptor and hands the whole raw list over in one call, so static choice
		// values are attached to all descriptors together rather than one by one.
		SubscriptionAttributeValueDescriptorModelImpl
				.attachStaticChoiceValues(descriptors.stream().map(d -> d.getAttachedObject()).collect(Collectors.toList()));
	}

	/**
	 * Clears every reference the value holds (descriptor, subscription, chosen static value,
	 * creating and deleting user) so it no longer points at other model objects when the base
	 * class deletes it.
	 */
	@Override
	protected void prepareForDeleteAttributeValue(SubscriptionAttributeValueModel a) {
		a.setSubscriptionAttributeValueDescriptor(null);
		a.setSubscription(null);
		a.setStaticChoiceValue(null);
		a.setUserCreate(null);
		a.setUserDelete(null);
	}

}
