package de.alrevio.peppergis.client.model.base;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceAmountDiscountModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSubOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSubOrderModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderShellSettingModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderShellSettingModelImpl;
import de.alrevio.peppergis.client.model.offer.AgencyModel;
import de.alrevio.peppergis.client.model.offer.AgencyModelImpl;
import de.alrevio.peppergis.client.model.offer.OfferModel;
import de.alrevio.peppergis.client.model.offer.OfferModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.ClassOfBusinessDto;
import de.alrevio.peppergis.dto.base.CustomerActionDto;
import de.alrevio.peppergis.dto.base.CustomerAttributeValueDto;
import de.alrevio.peppergis.dto.base.CustomerContactDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.CustomerFullDto;
import de.alrevio.peppergis.dto.base.CustomerGroupDto;
import de.alrevio.peppergis.dto.base.CustomerHistoryDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationHistoryDto;
import de.alrevio.peppergis.dto.base.CustomerProxyDto;
import de.alrevio.peppergis.dto.base.ImageDto;
import de.alrevio.peppergis.dto.base.LetterDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceAmountDiscountDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProjectCustomerRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderServiceProviderSettingsRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderServiceProviderSubOrderDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderShellSettingDto;
import de.alrevio.peppergis.dto.offer.AgencyDto;
import de.alrevio.peppergis.dto.offer.OfferDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.RecurringStopDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.exception.StaleStateException;

/**
 * Entity Model Implementation.
 */
public class CustomerModelImpl extends AbstractModel<CustomerFullDto, CustomerProxyDto> implements CustomerModel {


  /**
   * Walks every child reference carried in the full DTO and lets the cached model of each child
   * compare itself with the fresh child DTO. Only children that already have a model in the cache
   * are checked, because a child the client has never loaded holds no local state that could be
   * stale. The first child that reports a stale state ends the walk with its StaleStateException.
   * Children after it are not checked, so the order of the blocks below decides which exception
   * surfaces.
   */
  @Override
  protected void checkStaleByDto(CustomerFullDto dto) throws StaleStateException {
    // A null array means the DTO carries no list for this relation, and the block is skipped. An
    // empty array checks nothing.
    StopDto[] stopDtos = dto.getStops();
    if (stopDtos != null) {
      for (StopDto childDto : stopDtos) {
        // The cache is keyed by the model interface and the id, while checkStaleState is called on
        // the implementation class. The cast relies on the cache holding StopModelImpl instances
        // under StopModel, and any other implementation would throw ClassCastException here. The
        // same holds for every lookup below.
        StopModelImpl childModel = (StopModelImpl)getModelCache().getModel(StopModel.class, childDto.getId());
        // A null model means this stop has no cached counterpart, so there is nothing to compare
        // and the stop is skipped.
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    SubscriptionDto[] subscriptionDtos = dto.getSubscriptions();
    if (subscriptionDtos != null) {
      for (SubscriptionDto childDto : subscriptionDtos) {
        SubscriptionModelImpl childModel = (SubscriptionModelImpl)getModelCache().getModel(SubscriptionModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    LetterDto[] letterDtos = dto.getLetters();
    if (letterDtos != null) {
      for (LetterDto childDto : letterDtos) {
        LetterModelImpl childModel = (LetterModelImpl)getModelCache().getModel(LetterModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    // Single references are guarded by id as well as by null. A referenced DTO without an id is
    // skipped rather than used as a null cache key.
    AgencyDto agencyDto = dto.getAgency();
    if (agencyDto != null && agencyDto.getId() != null) {
      AgencyModelImpl childModel = (AgencyModelImpl)getModelCache().getModel(AgencyModel.class, agencyDto.getId());
      if (childModel != null)
        childModel.checkStaleState(agencyDto);
    }
    OfferDto[] offerDtos = dto.getOffers();
    if (offerDtos != null) {
      for (OfferDto childDto : offerDtos) {
        OfferModelImpl childModel = (OfferModelImpl)getModelCache().getModel(OfferModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    // Both classes of business are looked up under ClassOfBusinessModel. When both point at the
    // same id, the same cached model is checked twice, once against each DTO, and either check can
    // raise the exception.
    ClassOfBusinessDto classOfBusiness1Dto = dto.getClassOfBusiness1();
    if (classOfBusiness1Dto != null && classOfBusiness1Dto.getId() != null) {
      ClassOfBusinessModelImpl childModel = (ClassOfBusinessModelImpl)getModelCache().getModel(ClassOfBusinessModel.class, classOfBusiness1Dto.getId());
      if (childModel != null)
        childModel.checkStaleState(classOfBusiness1Dto);
    }

    ClassOfBusinessDto classOfBusiness2Dto = dto.getClassOfBusiness2();
    if (classOfBusiness2Dto != null && classOfBusiness2Dto.getId() != null) {
      ClassOfBusinessModelImpl childModel = (ClassOfBusinessModelImpl)getModelCache().getModel(ClassOfBusinessModel.class, classOfBusiness2Dto.getId());
      if (childModel != null)
        childModel.checkStaleState(classOfBusiness2Dto);
    }

    CustomerGroupDto customerGroupDto = dto.getCustomerGroup();
    if (customerGroupDto != null && customerGroupDto.getId() != null) {
      CustomerGroupModelImpl childModel = (CustomerGroupModelImpl)getModelCache().getModel(CustomerGroupModel.class, customerGroupDto.getId());
      if (childModel != null)
        childModel.checkStaleState(customerGroupDto);
    }

    CustomerContactDto[] customerContactDtos = dto.getCustomerContacts();
    if (customerContactDtos != null) {
      for (CustomerContactDto childDto : customerContactDtos) {
        CustomerContactModelImpl childModel = (CustomerContactModelImpl)getModelCache().getModel(CustomerContactModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    CustomerLocationRelationDto[] locationDtos = dto.getLocations();
    if (locationDtos != null) {
      for (CustomerLocationRelationDto childDto : locationDtos) {
        CustomerLocationRelationModelImpl childModel = (CustomerLocationRelationModelImpl)getModelCache().getModel(CustomerLocationRelationModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    DistributionOrderDto[] distributionOrderDtos = dto.getDistributionOrders();
    if (distributionOrderDtos != null) {
      for (DistributionOrderDto childDto : distributionOrderDtos) {
        DistributionOrderModelImpl childModel = (DistributionOrderModelImpl)getModelCache().getModel(DistributionOrderModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    DistributionOrderServiceProviderSettingsRelationDto[] serviceProviderSettingsRelationDtos = dto.getDistributionOrderServiceProviderSettingsRelations();
    if (serviceProviderSettingsRelationDtos != null) {
      for (DistributionOrderServiceProviderSettingsRelationDto childDto : serviceProviderSettingsRelationDtos) {
        DistributionOrderServiceProviderSettingsRelationModelImpl childModel = (DistributionOrderServiceProviderSettingsRelationModelImpl)getModelCache().getModel(DistributionOrderServiceProviderSettingsRelationModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    DistributionOrderAreaRelationDto[] areaRelationDtos = dto.getDistributionOrderAreaRelations();
    if (areaRelationDtos != null) {
      for (DistributionOrderAreaRelationDto childDto : areaRelationDtos) {
        DistributionOrderAreaRelationModelImpl childModel = (DistributionOrderAreaRelationModelImpl)getModelCache().getModel(DistributionOrderAreaRelationModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    DistributionOrderProjectCustomerRelationDto[] projectCustomerRelationDtos = dto.getDistributionOrderProjectCustomerRelations();
    if (projectCustomerRelationDtos != null) {
      for (DistributionOrderProjectCustomerRelationDto childDto : projectCustomerRelationDtos) {
        DistributionOrderProjectCustomerRelationModelImpl childModel = (DistributionOrderProjectCustomerRelationModelImpl)getModelCache().getModel(DistributionOrderProjectCustomerRelationModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    RecurringStopDto[] recurringStopDtos = dto.getRecurringStops();
    if (recurringStopDtos != null) {
      for (RecurringStopDto childDto : recurringStopDtos) {
        RecurringStopModelImpl childModel = (RecurringStopModelImpl)getModelCache().getModel(RecurringStopModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    DistributionOrderServiceProviderSubOrderDto[] subOrderDtos = dto.getDistributionOrderServiceProviderSubOrders();
    if (subOrderDtos != null) {
      for (DistributionOrderServiceProviderSubOrderDto childDto : subOrderDtos) {
        DistributionOrderServiceProviderSubOrderModelImpl childModel = (DistributionOrderServiceProviderSubOrderModelImpl)getModelCache().getModel(DistributionOrderServiceProviderSubOrderModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    CustomerAttributeValueDto[] customerAttributeValueDtos = dto.getCustomerAttributeValues();
    if (customerAttributeValueDtos != null) {
      for (CustomerAttributeValueDto childDto : customerAttributeValueDtos) {
        CustomerAttributeValueModelImpl childModel = (CustomerAttributeValueModelImpl)getModelCache().getModel(CustomerAttributeValueModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    // The main and the other address image are looked up under ImageModel. If both reference the
    // same image id, one cached model is checked against both DTOs.
    ImageDto mainAddressImageDto = dto.getMainAddressImage();
    if (mainAddressImageDto != null && mainAddressImageDto.getId() != null) {
      ImageModelImpl childModel = (ImageModelImpl)getModelCache().getModel(ImageModel.class, mainAddressImageDto.getId());
      if (childModel != null)
        childModel.checkStaleState(mainAddressImageDto);
    }

    ImageDto otherAddressImageDto = dto.getOtherAddressImage();
    if (otherAddressImageDto != null && otherAddressImageDto.getId() != null) {
      ImageModelImpl childModel = (ImageModelImpl)getModelCache().getModel(ImageModel.class, otherAddressImageDto.getId());
      if (childModel != null)
        childModel.checkStaleState(otherAddressImageDto);
    }

    // Prices and their amount discounts arrive as two separate arrays and are checked
    // independently. A discount is checked even when its price has no cached model.
    DistributionOrderCustomerPriceDto[] customerPriceDtos = dto.getDistributionOrderCustomerPrices();
    if (customerPriceDtos != null) {
      for (DistributionOrderCustomerPriceDto childDto : customerPriceDtos) {
        DistributionOrderCustomerPriceModelImpl childModel = (DistributionOrderCustomerPriceModelImpl)getModelCache().getModel(DistributionOrderCustomerPriceModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    DistributionOrderCustomerPriceAmountDiscountDto[] amountDiscountDtos = dto.getDistributionOrderCustomerPriceAmountDiscounts();
    if (amountDiscountDtos != null) {
      for (DistributionOrderCustomerPriceAmountDiscountDto childDto : amountDiscountDtos) {
        DistributionOrderCustomerPriceAmountDiscountModelImpl childModel = (DistributionOrderCustomerPriceAmountDiscountModelImpl)getModelCache().getModel(DistributionOrderCustomerPriceAmountDiscountModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    // Logistic deliverers are looked up under the general DelivererModel key, so the model checked
    // is whatever deliverer is cached under that id, however it was loaded.
    DelivererDto[] logisticDelivererDtos = dto.getLogisticDeliverers();
    if (logisticDelivererDtos != null) {
      for (DelivererDto childDto : logisticDelivererDtos) {
        DelivererModelImpl childModel = (DelivererModelImpl)getModelCache().getModel(DelivererModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    AreaDelivererDto[] areaDelivererDtos = dto.getAreaDelivererServiceProviders();
    if (areaDelivererDtos != null) {
      for (AreaDelivererDto childDto : areaDelivererDtos) {
        AreaDelivererModelImpl childModel = (AreaDelivererModelImpl)getModelCache().getModel(AreaDelivererModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    // Customer history entries and, further below, location relation histories are cached under
    // their own keys, separate from the live location relations checked above.
    CustomerHistoryDto[] historyDtos = dto.getHistorys();
    if (historyDtos != null) {
      for (CustomerHistoryDto childDto : historyDtos) {
        CustomerHistoryModelImpl childModel = (CustomerHistoryModelImpl)getModelCache().getModel(CustomerHistoryModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    AreaLayerDto areaLayerDto = dto.getAreaLayer();
    if (areaLayerDto != null && areaLayerDto.getId() != null) {
      AreaLayerModelImpl childModel = (AreaLayerModelImpl)getModelCache().getModel(AreaLayerModel.class, areaLayerDto.getId());
      if (childModel != null)
        childModel.checkStaleState(areaLayerDto);
    }

    CustomerLocationRelationHistoryDto[] locationRelationHistoryDtos = dto.getCustomerLocationRelationHistories();
    if (locationRelationHistoryDtos != null) {
      for (CustomerLocationRelationHistoryDto childDto : locationRelationHistoryDtos) {
        CustomerLocationRelationHistoryModelImpl childModel = (CustomerLocationRelationHistoryModelImpl)getModelCache().getModel(CustomerLocationRelationHistoryModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    // The agency is itself a customer and is looked up under CustomerModel, the same key under
    // which this class is cast back from the cache. Only a CustomerDto is available for it here,
    // not a full DTO.
    CustomerDto customerAgencyDto = dto.getCustomerAgency();
    if (customerAgencyDto != null && customerAgencyDto.getId() != null) {
      CustomerModelImpl childModel = (CustomerModelImpl)getModelCache().getModel(CustomerModel.class, customerAgencyDto.getId());
      if (childModel != null)
        childModel.checkStaleState(customerAgencyDto);
    }

    DistributionOrderShellSettingDto[] shellSettingDtos = dto.getDistributionOrderShellSettings();
    if (shellSettingDtos != null) {
      for (DistributionOrderShellSettingDto childDto : shellSettingDtos) {
        DistributionOrderShellSettingModelImpl childModel = (DistributionOrderShellSettingModelImpl)getModelCache().getModel(DistributionOrderShellSettingModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }

    CustomerActionDto[] actionDtos = dto.getActions();
    if (actionDtos != null) {
      for (CustomerActionDto childDto : actionDtos) {
        CustomerActionModelImpl childModel = (CustomerActionModelImpl)getModelCache().getModel(CustomerActionModel.class, childDto.getId());
        if (childModel != null)
          childModel.checkStaleState(childDto);
      }
    }


  }

}
