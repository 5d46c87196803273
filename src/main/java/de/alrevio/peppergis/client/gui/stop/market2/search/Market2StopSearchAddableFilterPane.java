/*
 * Builds addable search parameters from a service's value descriptors and turns the user's entries
 * into criteria of a Market2StopSearchDto. setServiceDescriptors stores the descriptors and offers
 * a text parameter for each STRING or TEXT descriptor and a choice parameter for each
 * STATIC_CHOICE one; other types are not offered. When the selection changes, update collects the
 * chosen static choices, asks the customer search caller for the choices that remain, and rebuilds
 * the parameters restricted to them. modifyMarket2StopSearchDto splits the current arguments into
 * choice and text criteria and tags each one with a service number.
 */
package de.alrevio.peppergis.client.gui.stop.market2.search;

import de.alrevio.peppergis.client.gui.common.search.addable.AbstractAddableSearchBuildPane;
import de.alrevio.peppergis.client.gui.common.search.addable.ChoiceSearchParameter;
import de.alrevio.peppergis.client.gui.common.search.addable.SearchParameter;
import de.alrevio.peppergis.client.gui.common.search.addable.TextSearchComponent.Relation;
import de.alrevio.peppergis.client.gui.common.search.addable.TextSearchParameter;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto.AttributeRelation;
import de.alrevio.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class Market2StopSearchAddableFilterPane extends AbstractAddableSearchBuildPane {

	private static final long serialVersionUID = 6767463617460020378L;

	private ModelEnviroment modelEnviroment;
	/**
	 * Null until setServiceDescriptors runs; both update and modifyMarket2StopSearchDto read it.
	 */
	private List<ServiceValueDescriptorModel> serviceDescriptors;

	public Market2StopSearchAddableFilterPane(ModelEnviroment modelEnviroment) {
		super(Collections.emptyList());
		this.modelEnviroment = modelEnviroment;
		// Starts with one empty group; real fields appear only after setServiceDescriptors.
		setSearchFields(createSearchFilters(Collections.emptyList(), null), true);
	}

	private static List<Tupel<String, List<SearchParameter>>> createSearchFilters(List<ServiceValueDescriptorModel> serviceDescriptors, Collection<StaticChoiceValueModel> choices) {
		// A null choices collection means no restriction, so every static choice is offered.
		// Otherwise only choices in the set remain. Example: descriptor values A, B, C with
		// choices {A, C} give a parameter that offers A and C.
		Set<StaticChoiceValueModel> choiceSet = null;
		if (choices != null)
			choiceSet = new HashSet<>(choices);

		List<SearchParameter> searchFields = new LinkedList<>();
		if (serviceDescriptors == null)
			serviceDescriptors = Collections.emptyList();
		for (ServiceValueDescriptorModel d : serviceDescriptors) {
			switch (d.getServiceValueType()) {
				case STRING:
				case TEXT:
					searchFields.add(new TextSearchParameter(d.getKey(), d.getName()));
					break;
				case STATIC_CHOICE:
					searchFields.add(new ChoiceSearchParameter<StaticChoice>(d.getKey(), d.getName(), createStaticChoices(d, choiceSet)));
					break;
				default:
					break;
			}
		}
		// All parameters go into a single group with an empty title, in descriptor order.
		return Collections.singletonList(new Tupel<String, List<SearchParameter>>("", searchFields));

	}

	private static List<StaticChoice> createStaticChoices(ServiceValueDescriptorModel d, Set<StaticChoiceValueModel> choiceSet) {
		// Keeps the descriptor's value order; the set membership test relies on the equality and
		// hashing of StaticChoiceValueModel.
		List<StaticChoice> result = new ArrayList<>(d.countStaticChoiceValues());
		d.iterableStaticChoiceValues().forEach(s -> {
			if (choiceSet == null || choiceSet.contains(s))
				result.add(new StaticChoice(s));
		});
		return result;
	}

	@Override
	protected List<Tupel<String, List<SearchParameter>>> update(List<Tupel<SearchParameter, Object>> searchArguments) {
		// Returns no groups while modelEnviroment is unset, because the remaining choices cannot
		// be fetched without it.
		if (modelEnviroment == null)
			return Collections.emptyList();
		Collection<Collection<StaticChoiceValueModel>> values = new LinkedList<>();
		// Only CHOICE arguments count here, and an empty selection adds nothing. If nothing is
		// selected at all, null is passed instead of an empty collection.
		searchArguments.forEach(s -> {
			switch (s.getElement1().getSearchType()) {
				case CHOICE:
					Collection<StaticChoice> c = (Collection<StaticChoice>) s.getElement2();
					List<StaticChoiceValueModel> models = new ArrayList<>(c.size());
					c.forEach(st -> models.add(st.getModel()));
					if (!models.isEmpty())
						values.add(models);
					break;
			}

		});

		// The returned choices replace the ones offered, so each choice parameter narrows to the
		// values the caller returned. A null serviceDescriptors is treated as no descriptors.
		Collection<StaticChoiceValueModel> updateResult = modelEnviroment.getAllCaller().getCustomerSearchCaller().countMatchingStopsAndGetRemainStaticChoices(values.isEmpty() ? null : values);
		return createSearchFilters(this.serviceDescriptors, updateResult);
	}

	private Tupel<List<Tupel<String, Collection<String>>>, List<Tripel<String, AttributeRelation, String>>> createParameters(List<Tupel<SearchParameter, Object>> searchArguments) {
		List<Tupel<String, Collection<String>>> addableChoiceServiceValues = new LinkedList<>();
		List<Tripel<String, AttributeRelation, String>> addableTextServiceValues = new LinkedList<>();

		// Splits the arguments by search type into choice and text lists and keeps their order;
		// arguments of any other type are not carried over.
		searchArguments.forEach(s -> {
			switch (s.getElement1().getSearchType()) {
				case TEXT:
					TextSearchParameter textSearchParameter = (TextSearchParameter) s.getElement1();
					addableTextServiceValues.add(createTextParameter(textSearchParameter, (Tupel<Relation, String>) s.getElement2()));
					break;
				case CHOICE:
					ChoiceSearchParameter<StaticChoice> choiceSearchParameter = (ChoiceSearchParameter<StaticChoice>) s.getElement1();
					addableChoiceServiceValues.add(createChoiceParameter(choiceSearchParameter, (Collection<StaticChoice>) s.getElement2()));
					break;
			}
		});
		return new Tupel<List<Tupel<String, Collection<String>>>, List<Tripel<String, AttributeRelation, String>>>(addableChoiceServiceValues, addableTextServiceValues);
	}

	private Tupel<String, Collection<String>> createChoiceParameter(ChoiceSearchParameter<StaticChoice> choiceSearchParameter, Collection<StaticChoice> parameter) {
		List<String> values = new ArrayList<>(parameter.size());
		// Stores each selected choice's value, not its display name, under the parameter key.
		parameter.forEach(s -> values.add(s.getModel().getValue()));
		return new Tupel<>(choiceSearchParameter.getKey(), values);
	}

	private Tripel<String, AttributeRelation, String> createTextParameter(TextSearchParameter textSearchParameter, Tupel<Relation, String> parameter) {
		AttributeRelation attributeRelation = null;
		// CONTAINS and CONTAINS_NOT map to the DTO's CONTAINS and NOT_CONTAINS; any other relation
		// leaves the relation null.
		switch (parameter.getElement1()) {
			case CONTAINS:
				attributeRelation = AttributeRelation.CONTAINS;
				break;
			case CONTAINS_NOT:
				attributeRelation = AttributeRelation.NOT_CONTAINS;
				break;
		}
		return new Tripel<String, AttributeRelation, String>(textSearchParameter.getKey(), attributeRelation, parameter.getElement2());
	}

	public void setServiceDescriptors(Iterable<ServiceValueDescriptorModel> serviceDescriptors) {
		// Replaces the descriptors and rebuilds the fields with every choice offered, since no
		// restriction is passed.
		this.serviceDescriptors = CollectionUtil.iterableToList(serviceDescriptors);
		setSearchFields(createSearchFilters(this.serviceDescriptors, null), true);
	}

	public void modifyMarket2StopSearchDto(Market2StopSearchDto stopSearchDto) {
		// With no descriptors the DTO is left unchanged. Otherwise the service number of the first
		// descriptor is attached to every criterion.
		if (!(serviceDescriptors == null || serviceDescriptors.isEmpty())) {
			ServiceModel service = serviceDescriptors.iterator().next().getService();
			String serviceNumber = service.getServiceNumber();
			Tupel<List<Tupel<String, Collection<String>>>, List<Tripel<String, AttributeRelation, String>>> tupel = createParameters(getSearchArguments());

			List<Tupel<String, Collection<String>>> choices = tupel.getElement1();
			List<Tripel<String, String, Collection<String>>> sChoices = null;
			// An empty list is stored as null in the DTO. Example: service number S and choice
			// argument (K, [v1, v2]) become (S, K, [v1, v2]).
			if (choices != null && !choices.isEmpty()) {
				sChoices = new ArrayList<>(choices.size());
				for (Tupel<String, Collection<String>> c : choices) {
					sChoices.add(new Tripel<String, String, Collection<String>>(serviceNumber, c.getElement1(), c.getElement2()));
				}
			}

			List<Tripel<String, AttributeRelation, String>> texts = tupel.getElement2();
			List<Quad<String, String, AttributeRelation, String>> sTexts = null;
			// Text criteria also get the service number in front, so (K, CONTAINS, t) becomes (S,
			// K, CONTAINS, t).
			if (texts != null && !texts.isEmpty()) {
				sTexts = new ArrayList<>(texts.size());
				for (Tripel<String, AttributeRelation, String> c : texts) {
					sTexts.add(new Quad<String, String, AttributeRelation, String>(serviceNumber, c.getElement1(), c.getElement2(), c.getElement3()));
				}
			}

			stopSearchDto.setAddableChoiceServiceValues(sChoices);

			stopSearchDto.setAddableTextServiceValues(sTexts);

		}

	}

	/**
	 * Wraps a static choice value model for use as a choice parameter item. Equality and hash use
	 * only the model, so wrappers built in different rebuilds compare equal.
	 */
	private static class StaticChoice implements ChoiceSearchParameter.Choice {

		private StaticChoiceValueModel model;

		public StaticChoice(StaticChoiceValueModel model) {
			this.model = model;
		}

		@Override
		public String getName() {
			return model.getName();
		}

		public StaticChoiceValueModel getModel() {
			return model;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof StaticChoice) {
				StaticChoice other = (StaticChoice) obj;
				return new EqualsBuilder().append(this.model, other.model).isEquals();
			}
			return false;
		}

		@Override
		public int hashCode() {
			return new HashCodeBuilder().append(this.model).toHashCode();
		}

	}

}
