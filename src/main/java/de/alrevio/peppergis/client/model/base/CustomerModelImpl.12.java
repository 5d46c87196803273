package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSubOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderShellSettingModel;
import de.alrevio.peppergis.client.model.offer.OfferModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.dto.base.CustomerActionDto;
import de.alrevio.peppergis.dto.base.CustomerAttributeValueDto;
import de.alrevio.peppergis.dto.base.CustomerContactDto;
import de.alrevio.peppergis.dto.base.CustomerFullDto;
import de.alrevio.peppergis.dto.base.CustomerHistoryDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationHistoryDto;
import de.alrevio.peppergis.dto.base.CustomerProxyDto;
import de.alrevio.peppergis.dto.base.LetterDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceAmountDiscountDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProjectCustomerRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderServiceProviderSettingsRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderServiceProviderSubOrderDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderShellSettingDto;
import de.alrevio.peppergis.dto.offer.OfferDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.RecurringStopDto;
import de.alrevio.peppergis.dto.tour.StopDto;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Client-side model of a customer, filled from a CustomerFullDto. Each relation field stays null
 * until a full DTO supplies that relation. Null therefore means "not supplied", while an empty
 * collection means "supplied with no entries".
 */
public class CustomerModelImpl extends AbstractModel<CustomerFullDto, CustomerProxyDto> implements CustomerModel {

	// fields

	private Set<StopModel> stops = null;

	/**
	 * Relations held in a LinkedHashSet keep the DTO array order by first occurrence but hold each
	 * model only once. For example, a stops array of 3 DTOs where two resolve to the same model
	 * gives a set of size 2.
	 */
	private Set<SubscriptionModel> subscriptions = null;

	private Set<LetterModel> letters = null;

	private Set<OfferModel> offers = null;

	/**
	 * The customerContacts, locations and actions relations are ArrayLists instead. They keep
	 * every array entry, repeats included, so the same 3 DTOs give a list of size 3.
	 */
	private List<CustomerContactModel> customerContacts = null;

	private List<CustomerLocationRelationModel> locations = null;

	private Set<DistributionOrderModel> distributionOrders = null;

	private Set<DistributionOrderServiceProviderSettingsRelationModel> distributionOrderServiceProviderSettingsRelations = null;

	private Set<DistributionOrderAreaRelationModel> distributionOrderAreaRelations = null;

	private Set<DistributionOrderProjectCustomerRelationModel> distributionOrderProjectCustomerRelations = null;

	private Set<RecurringStopModel> recurringStops = null;

	private Set<DistributionOrderServiceProviderSubOrderModel> distributionOrderServiceProviderSubOrders = null;

	private Set<CustomerAttributeValueModel> customerAttributeValues = null;

	private Set<DistributionOrderCustomerPriceModel> distributionOrderCustomerPrices = null;

	private Set<DistributionOrderCustomerPriceAmountDiscountModel> distributionOrderCustomerPriceAmountDiscounts = null;

	private Set<DelivererModel> logisticDeliverers = null;

	private Set<AreaDelivererModel> areaDelivererServiceProviders = null;

	private Set<CustomerHistoryModel> historys = null;

	private Set<CustomerLocationRelationHistoryModel> customerLocationRelationHistories = null;

	private Set<DistributionOrderShellSettingModel> distributionOrderShellSettings = null;

	private List<CustomerActionModel> actions = null;

	/**
	 * Replaces every master relation with what the DTO carries, always in the fixed order from
	 * stops through actions. Each relation follows one rule. A null array sets the field to null.
	 * Any other array, even an empty one, leaves a collection whose contents match that array.
	 * customerDto must not be null, since the first getter call on it would throw a
	 * NullPointerException.
	 */
	@Override
	protected void updateMasterRelationsByDto(CustomerFullDto customerDto) {
		StopDto[] stops = customerDto.getStops();
		// Only a null array resets the relation to null. A zero-length array takes this branch and
		// ends as an empty collection, not null.
		if (stops != null) {
			// An existing collection is cleared and refilled rather than replaced, so the same
			// instance stays attached to this model across updates. A new collection is made only
			// when the field is null, which happens on the first delivery or after a null array.
			if (this.stops == null) {
				this.stops = new LinkedHashSet<StopModel>();
			} else {
				// Clearing before the loop is what removes models that are no longer in the DTO.
				// Without it, entries from an earlier update would remain next to the new ones.
				this.stops.clear();
			}
			// If a cache lookup throws partway through, this collection is left cleared and only
			// partly filled. Every relation handled after it keeps its previous contents, because
			// the method stops at the exception.
			for (StopDto stopDto : stops) {
				// The collection holds whatever model instance the cache returns for each DTO, not
				// the DTO itself. The cast throws a ClassCastException if the cache returns a
				// model of another type for this DTO.
				StopModel stopModel = (StopModel) this.getModelCache().getModel(stopDto);
				this.stops.add(stopModel);
			}
		} else {
			// Dropping the reference here means a later non-null array builds a fresh collection
			// instead of refilling the one held before.
			this.stops = null;
		}
		SubscriptionDto[] subscriptions = customerDto.getSubscriptions();
		if (subscriptions != null) {
			if (this.subscriptions == null) {
				this.subscriptions = new LinkedHashSet<SubscriptionModel>();
			} else {
				this.subscriptions.clear();
			}
			for (SubscriptionDto subscriptionDto : subscriptions) {
				SubscriptionModel subscriptionModel = (SubscriptionModel) this.getModelCache().getModel(subscriptionDto);
				this.subscriptions.add(subscriptionModel);
			}
		} else {
			this.subscriptions = null;
		}
		LetterDto[] letters = customerDto.getLetters();
		if (letters != null) {
			if (this.letters == null) {
				this.letters = new LinkedHashSet<LetterModel>();
			} else {
				this.letters.clear();
			}
			for (LetterDto letterDto : letters) {
				LetterModel letterModel = (LetterModel) this.getModelCache().getModel(letterDto);
				this.letters.add(letterModel);
			}
		} else {
			this.letters = null;
		}
		OfferDto[] offers = customerDto.getOffers();
		if (offers != null) {
			if (this.offers == null) {
				this.offers = new LinkedHashSet<OfferModel>();
			} else {
				this.offers.clear();
			}
			for (OfferDto offerDto : offers) {
				OfferModel offerModel = (OfferModel) this.getModelCache().getModel(offerDto);
				this.offers.add(offerModel);
			}
		} else {
			this.offers = null;
		}
		CustomerContactDto[] customerContacts = customerDto.getCustomerContacts();
		if (customerContacts != null) {
			if (this.customerContacts == null) {
				this.customerContacts = new ArrayList<CustomerContactModel>();
			} else {
				this.customerContacts.clear();
			}
			for (CustomerContactDto customerContactDto : customerContacts) {
				CustomerContactModel customerContactModel = (CustomerContactModel) this.getModelCache().getModel(customerContactDto);
				this.customerContacts.add(customerContactModel);
			}
		} else {
			this.customerContacts = null;
		}
		// Each add appends, so for these lists position i holds the model for element i of the DTO
		// array. The sets give no such index match once a repeat has been dropped.
		CustomerLocationRelationDto[] locations = customerDto.getLocations();
		if (locations != null) {
			if (this.locations == null) {
				this.locations = new ArrayList<CustomerLocationRelationModel>();
			} else {
				this.locations.clear();
			}
			for (CustomerLocationRelationDto locationDto : locations) {
				CustomerLocationRelationModel locationModel = (CustomerLocationRelationModel) this.getModelCache().getModel(locationDto);
				this.locations.add(locationModel);
			}
		} else {
			this.locations = null;
		}
		DistributionOrderDto[] distributionOrders = customerDto.getDistributionOrders();
		if (distributionOrders != null) {
			if (this.distributionOrders == null) {
				this.distributionOrders = new LinkedHashSet<DistributionOrderModel>();
			} else {
				this.distributionOrders.clear();
			}
			for (DistributionOrderDto distributionOrderDto : distributionOrders) {
				DistributionOrderModel distributionOrderModel = (DistributionOrderModel) this.getModelCache().getModel(distributionOrderDto);
				this.distributionOrders.add(distributionOrderModel);
			}
		} else {
			this.distributionOrders = null;
		}
		DistributionOrderServiceProviderSettingsRelationDto[] distributionOrderServiceProviderSettingsRelations = customerDto.getDistributionOrderServiceProviderSettingsRelations();
		if (distributionOrderServiceProviderSettingsRelations != null) {
			if (this.distributionOrderServiceProviderSettingsRelations == null) {
				this.distributionOrderServiceProviderSettingsRelations = new LinkedHashSet<DistributionOrderServiceProviderSettingsRelationModel>();
			} else {
				this.distributionOrderServiceProviderSettingsRelations.clear();
			}
			for (DistributionOrderServiceProviderSettingsRelationDto distributionOrderServiceProviderSettingsRelationDto : distributionOrderServiceProviderSettingsRelations) {
				DistributionOrderServiceProviderSettingsRelationModel distributionOrderServiceProviderSettingsRelationModel = (DistributionOrderServiceProviderSettingsRelationModel) this.getModelCache().getModel(distributionOrderServiceProviderSettingsRelationDto);
				this.distributionOrderServiceProviderSettingsRelations.add(distributionOrderServiceProviderSettingsRelationModel);
			}
		} else {
			this.distributionOrderServiceProviderSettingsRelations = null;
		}
		DistributionOrderAreaRelationDto[] distributionOrderAreaRelations = customerDto.getDistributionOrderAreaRelations();
		if (distributionOrderAreaRelations != null) {
			if (this.distributionOrderAreaRelations == null) {
				this.distributionOrderAreaRelations = new LinkedHashSet<DistributionOrderAreaRelationModel>();
			} else {
				this.distributionOrderAreaRelations.clear();
			}
			for (DistributionOrderAreaRelationDto distributionOrderAreaRelationDto : distributionOrderAreaRelations) {
				DistributionOrderAreaRelationModel distributionOrderAreaRelationModel = (DistributionOrderAreaRelationModel) this.getModelCache().getModel(distributionOrderAreaRelationDto);
				this.distributionOrderAreaRelations.add(distributionOrderAreaRelationModel);
			}
		} else {
			this.distributionOrderAreaRelations = null;
		}
		DistributionOrderProjectCustomerRelationDto[] distributionOrderProjectCustomerRelations = customerDto.getDistributionOrderProjectCustomerRelations();
		if (distributionOrderProjectCustomerRelations != null) {
			if (this.distributionOrderProjectCustomerRelations == null) {
				this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			} else {
				this.distributionOrderProjectCustomerRelations.clear();
			}
			for (DistributionOrderProjectCustomerRelationDto distributionOrderProjectCustomerRelationDto : distributionOrderProjectCustomerRelations) {
				DistributionOrderProjectCustomerRelationModel distributionOrderProjectCustomerRelationModel = (DistributionOrderProjectCustomerRelationModel) this.getModelCache().getModel(distributionOrderProjectCustomerRelationDto);
				this.distributionOrderProjectCustomerRelations.add(distributionOrderProjectCustomerRelationModel);
			}
		} else {
			this.distributionOrderProjectCustomerRelations = null;
		}
		RecurringStopDto[] recurringStops = customerDto.getRecurringStops();
		if (recurringStops != null) {
			if (this.recurringStops == null) {
				this.recurringStops = new LinkedHashSet<RecurringStopModel>();
			} else {
				this.recurringStops.clear();
			}
			for (RecurringStopDto recurringStopDto : recurringStops) {
				RecurringStopModel recurringStopModel = (RecurringStopModel) this.getModelCache().getModel(recurringStopDto);
				this.recurringStops.add(recurringStopModel);
			}
		} else {
			this.recurringStops = null;
		}
		DistributionOrderServiceProviderSubOrderDto[] distributionOrderServiceProviderSubOrders = customerDto.getDistributionOrderServiceProviderSubOrders();
		if (distributionOrderServiceProviderSubOrders != null) {
			if (this.distributionOrderServiceProviderSubOrders == null) {
				this.distributionOrderServiceProviderSubOrders = new LinkedHashSet<DistributionOrderServiceProviderSubOrderModel>();
			} else {
				this.distributionOrderServiceProviderSubOrders.clear();
			}
			for (DistributionOrderServiceProviderSubOrderDto distributionOrderServiceProviderSubOrderDto : distributionOrderServiceProviderSubOrders) {
				DistributionOrderServiceProviderSubOrderModel distributionOrderServiceProviderSubOrderModel = (DistributionOrderServiceProviderSubOrderModel) this.getModelCache().getModel(distributionOrderServiceProviderSubOrderDto);
				this.distributionOrderServiceProviderSubOrders.add(distributionOrderServiceProviderSubOrderModel);
			}
		} else {
			this.distributionOrderServiceProviderSubOrders = null;
		}
		CustomerAttributeValueDto[] customerAttributeValues = customerDto.getCustomerAttributeValues();
		if (customerAttributeValues != null) {
			if (this.customerAttributeValues == null) {
				this.customerAttributeValues = new LinkedHashSet<CustomerAttributeValueModel>();
			} else {
				this.customerAttributeValues.clear();
			}
			for (CustomerAttributeValueDto customerAttributeValueDto : customerAttributeValues) {
				CustomerAttributeValueModel customerAttributeValueModel = (CustomerAttributeValueModel) this.getModelCache().getModel(customerAttributeValueDto);
				this.customerAttributeValues.add(customerAttributeValueModel);
			}
		} else {
			this.customerAttributeValues = null;
		}
		DistributionOrderCustomerPriceDto[] distributionOrderCustomerPrices = customerDto.getDistributionOrderCustomerPrices();
		if (distributionOrderCustomerPrices != null) {
			if (this.distributionOrderCustomerPrices == null) {
				this.distributionOrderCustomerPrices = new LinkedHashSet<DistributionOrderCustomerPriceModel>();
			} else {
				this.distributionOrderCustomerPrices.clear();
			}
			for (DistributionOrderCustomerPriceDto distributionOrderCustomerPriceDto : distributionOrderCustomerPrices) {
				DistributionOrderCustomerPriceModel distributionOrderCustomerPriceModel = (DistributionOrderCustomerPriceModel) this.getModelCache().getModel(distributionOrderCustomerPriceDto);
				this.distributionOrderCustomerPrices.add(distributionOrderCustomerPriceModel);
			}
		} else {
			this.distributionOrderCustomerPrices = null;
		}
		DistributionOrderCustomerPriceAmountDiscountDto[] distributionOrderCustomerPriceAmountDiscounts = customerDto.getDistributionOrderCustomerPriceAmountDiscounts();
		if (distributionOrderCustomerPriceAmountDiscounts != null) {
			if (this.distributionOrderCustomerPriceAmountDiscounts == null) {
				this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<DistributionOrderCustomerPriceAmountDiscountModel>();
			} else {
				this.distributionOrderCustomerPriceAmountDiscounts.clear();
			}
			for (DistributionOrderCustomerPriceAmountDiscountDto distributionOrderCustomerPriceAmountDiscountDto : distributionOrderCustomerPriceAmountDiscounts) {
				DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscountModel = (DistributionOrderCustomerPriceAmountDiscountModel) this.getModelCache().getModel(distributionOrderCustomerPriceAmountDiscountDto);
				this.distributionOrderCustomerPriceAmountDiscounts.add(distributionOrderCustomerPriceAmountDiscountModel);
			}
		} else {
			this.distributionOrderCustomerPriceAmountDiscounts = null;
		}
		DelivererDto[] logisticDeliverers = customerDto.getLogisticDeliverers();
		if (logisticDeliverers != null) {
			if (this.logisticDeliverers == null) {
				this.logisticDeliverers = new LinkedHashSet<DelivererModel>();
			} else {
				this.logisticDeliverers.clear();
			}
			for (DelivererDto logisticDelivererDto : logisticDeliverers) {
				DelivererModel logisticDelivererModel = (DelivererModel) this.getModelCache().getModel(logisticDelivererDto);
				this.logisticDeliverers.add(logisticDelivererModel);
			}
		} else {
			this.logisticDeliverers = null;
		}
		AreaDelivererDto[] areaDelivererServiceProviders = customerDto.getAreaDelivererServiceProviders();
		if (areaDelivererServiceProviders != null) {
			if (this.areaDelivererServiceProviders == null) {
				this.areaDelivererServiceProviders = new LinkedHashSet<AreaDelivererModel>();
			} else {
				this.areaDelivererServiceProviders.clear();
			}
			for (AreaDelivererDto areaDelivererServiceProviderDto : areaDelivererServiceProviders) {
				AreaDelivererModel areaDelivererServiceProviderModel = (AreaDelivererModel) this.getModelCache().getModel(areaDelivererServiceProviderDto);
				this.areaDelivererServiceProviders.add(areaDelivererServiceProviderModel);
			}
		} else {
			this.areaDelivererServiceProviders = null;
		}
		CustomerHistoryDto[] historys = customerDto.getHistorys();
		if (historys != null) {
			if (this.historys == null) {
				this.historys = new LinkedHashSet<CustomerHistoryModel>();
			} else {
				this.historys.clear();
			}
			for (CustomerHistoryDto historyDto : historys) {
				CustomerHistoryModel historyModel = (CustomerHistoryModel) this.getModelCache().getModel(historyDto);
				this.historys.add(historyModel);
			}
		} else {
			this.historys = null;
		}
		CustomerLocationRelationHistoryDto[] customerLocationRelationHistories = customerDto.getCustomerLocationRelationHistories();
		if (customerLocationRelationHistories != null) {
			if (this.customerLocationRelationHistories == null) {
				this.customerLocationRelationHistories = new LinkedHashSet<CustomerLocationRelationHistoryModel>();
			} else {
				this.customerLocationRelationHistories.clear();
			}
			for (CustomerLocationRelationHistoryDto customerLocationRelationHistorieDto : customerLocationRelationHistories) {
				CustomerLocationRelationHistoryModel customerLocationRelationHistorieModel = (CustomerLocationRelationHistoryModel) this.getModelCache().getModel(customerLocationRelationHistorieDto);
				this.customerLocationRelationHistories.add(customerLocationRelationHistorieModel);
			}
		} else {
			this.customerLocationRelationHistories = null;
		}
		DistributionOrderShellSettingDto[] distributionOrderShellSettings = customerDto.getDistributionOrderShellSettings();
		if (distributionOrderShellSettings != null) {
			if (this.distributionOrderShellSettings == null) {
				this.distributionOrderShellSettings = new LinkedHashSet<DistributionOrderShellSettingModel>();
			} else {
				this.distributionOrderShellSettings.clear();
			}
			for (DistributionOrderShellSettingDto distributionOrderShellSettingDto : distributionOrderShellSettings) {
				DistributionOrderShellSettingModel distributionOrderShellSettingModel = (DistributionOrderShellSettingModel) this.getModelCache().getModel(distributionOrderShellSettingDto);
				this.distributionOrderShellSettings.add(distributionOrderShellSettingModel);
			}
		} else {
			this.distributionOrderShellSettings = null;
		}
		CustomerActionDto[] actions = customerDto.getActions();
		if (actions != null) {
			if (this.actions == null) {
				this.actions = new ArrayList<CustomerActionModel>();
			} else {
				this.actions.clear();
			}
			for (CustomerActionDto actionDto : actions) {
				CustomerActionModel actionModel = (CustomerActionModel) this.getModelCache().getModel(actionDto);
				this.actions.add(actionModel);
			}
		} else {
			this.actions = null;
		}
	}
}
