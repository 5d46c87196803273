package de.alrevio.peppergis.client.model.area;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationModel;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel;
import de.alrevio.peppergis.client.model.base.CustomerPaymentSetModelImpl;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.client.model.base.ImageModelImpl;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.base.MailConfigModel;
import de.alrevio.peppergis.client.model.base.MailConfigModelImpl;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.base.TenantModel;
import de.alrevio.peppergis.client.model.base.TenantModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceAmountDiscountModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderShellSettingModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderShellSettingModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderSpoilageModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderSpoilageModelImpl;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererLayerRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel;
import de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModelImpl;
import de.alrevio.peppergis.dto.area.AreaFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.area.AreaLayerFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerProxyDto;
import de.alrevio.peppergis.dto.area.AreaLayerTextBrickRelationDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.AreaPoiPriorityLocationDto;
import de.alrevio.peppergis.dto.area.DetaillessLevelDto;
import de.alrevio.peppergis.dto.area.FeragPackageSizeTopAddOnDto;
import de.alrevio.peppergis.dto.area.FutureAreaObjectParcelRelSetDto;
import de.alrevio.peppergis.dto.base.BranchLayerRelationDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.CustomerFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.base.CustomerPaymentSetDto;
import de.alrevio.peppergis.dto.base.ImageDto;
import de.alrevio.peppergis.dto.base.LetterFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.base.MailConfigDto;
import de.alrevio.peppergis.dto.base.PoiFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.base.TenantDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceAmountDiscountDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceAmountDiscountDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductAreaLayerRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderShellSettingDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderSpoilageDto;
import de.alrevio.peppergis.dto.filter.DisjunctClassFilterAreaLayerRelationDto;
import de.alrevio.peppergis.dto.map.ParcelFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLayerRelationDto;
import de.alrevio.peppergis.dto.tour.AreaTourDifficultyLevelDto;
import de.alrevio.peppergis.exception.StaleStateException;

/**
 * Client model of an area layer, typed on AreaLayerFullDto and AreaLayerProxyDto. The stale check
 * shown here covers the child models reachable from the full DTO.
 */
public class AreaLayerModelImpl extends AbstractModel<AreaLayerFullDto, AreaLayerProxyDto> implements AreaLayerModel {

	/**
	 * Walks every nested collection and single reference of the full layer DTO and lets each
	 * cached child model compare itself with its incoming DTO. Null arrays and null references are
	 * skipped, and an empty array checks nothing. The checks run in the order written, so if one
	 * child check throws, the later children are left unchecked and the exception comes from the
	 * first failing child in this order.
	 */
	@Override
	@SuppressWarnings("boxing")
	protected void checkStaleByDto(AreaLayerFullDto rbmDto) throws StaleStateException {
		// Area objects are checked first, so a failing area object check stops the walk before any
		// relation, price or setting of the layer is checked.
		AreaObjectDto[] rbmAoDtos = ((AreaLayerFullDto) rbmDto).getAreaObjects();
		if (rbmAoDtos != null) {
			for (AreaObjectDto rbmAoDto : rbmAoDtos) {
				// Only children already held in the model cache are checked. The cast assumes the
				// cache stores an AreaObjectModelImpl under AreaObjectModel.class; any other
				// implementation stored there fails with a ClassCastException rather than being
				// skipped.
				AreaObjectModelImpl aoModel = (AreaObjectModelImpl) getModelCache().getModel(AreaObjectModel.class,
						rbmAoDto.getId());
				// A child that is not in the cache has no local state to compare, so a missing
				// entry is skipped and not treated as stale.
				if (aoModel != null) {
					aoModel.checkStaleState(rbmAoDto);
				}
			}
		}

		// Every collection below follows the same pattern. A null array is skipped, each entry is
		// looked up by its id under the model interface's class, and only the entries found in the
		// cache are checked.
		AreaFilterPatternRelationAreaLayerRelationDto[] rbmDtos = rbmDto
				.getAreaFilterPatternRelationAreaLayerRelations();
		if (rbmDtos != null) {
			for (AreaFilterPatternRelationAreaLayerRelationDto rbmTmpDto : rbmDtos) {
				AreaFilterPatternRelationAreaLayerRelationModelImpl model = (AreaFilterPatternRelationAreaLayerRelationModelImpl) getModelCache()
						.getModel(AreaFilterPatternRelationAreaLayerRelationModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		PoiFilterPatternRelationAreaLayerRelationDto[] catFilterDtos = rbmDto.getPoiFilterPatternRelationAreaLayerRelations();
		if (catFilterDtos != null) {
			for (PoiFilterPatternRelationAreaLayerRelationDto tmpFilterDto : catFilterDtos) {
				PoiFilterPatternRelationAreaLayerRelationModelImpl model = (PoiFilterPatternRelationAreaLayerRelationModelImpl) getModelCache()
						.getModel(PoiFilterPatternRelationAreaLayerRelationModel.class, tmpFilterDto.getId());
				if (model != null) {
					model.checkStaleState(tmpFilterDto);
				}
			}
		}
		SubscriptionFilterPatternRelationAreaLayerRelationDto[] subsFilterDtos = rbmDto.getSubscriptionFilterPatternRelationAreaLayerRelations();
		if (subsFilterDtos != null) {
			for (SubscriptionFilterPatternRelationAreaLayerRelationDto tmpFilterDto : subsFilterDtos) {
				SubscriptionFilterPatternRelationAreaLayerRelationModelImpl model = (SubscriptionFilterPatternRelationAreaLayerRelationModelImpl) getModelCache()
						.getModel(SubscriptionFilterPatternRelationAreaLayerRelationModel.class, tmpFilterDto.getId());
				if (model != null) {
					model.checkStaleState(tmpFilterDto);
				}
			}
		}
		ParcelFilterPatternRelationAreaLayerRelationDto[] tmpFilterDtos = rbmDto.getParcelFilterPatternRelationAreaLayerRelations();
		if (tmpFilterDtos != null) {
			for (ParcelFilterPatternRelationAreaLayerRelationDto tmpFilterDto : tmpFilterDtos) {
				ParcelFilterPatternRelationAreaLayerRelationModelImpl model = (ParcelFilterPatternRelationAreaLayerRelationModelImpl) getModelCache()
						.getModel(ParcelFilterPatternRelationAreaLayerRelationModel.class, tmpFilterDto.getId());
				if (model != null) {
					model.checkStaleState(tmpFilterDto);
				}
			}
		}
		LetterFilterPatternRelationAreaLayerRelationDto[] letterFilterDtos = rbmDto.getLetterFilterPatternRelationAreaLayerRelations();
		if (letterFilterDtos != null) {
			for (LetterFilterPatternRelationAreaLayerRelationDto tmpFilterDto : letterFilterDtos) {
				LetterFilterPatternRelationAreaLayerRelationModelImpl model = (LetterFilterPatternRelationAreaLayerRelationModelImpl) getModelCache()
						.getModel(LetterFilterPatternRelationAreaLayerRelationModel.class, tmpFilterDto.getId());
				if (model != null) {
					model.checkStaleState(tmpFilterDto);
				}
			}
		}
		CustomerFilterPatternRelationAreaLayerRelationDto[] customerFilterDtos = rbmDto.getCustomerFilterPatternRelationAreaLayerRelations();
		if (customerFilterDtos != null) {
			for (CustomerFilterPatternRelationAreaLayerRelationDto tmpFilterDto : customerFilterDtos) {
				CustomerFilterPatternRelationAreaLayerRelationModelImpl model = (CustomerFilterPatternRelationAreaLayerRelationModelImpl) getModelCache()
						.getModel(CustomerFilterPatternRelationAreaLayerRelationModel.class, tmpFilterDto.getId());
				if (model != null) {
					model.checkStaleState(tmpFilterDto);
				}
			}
		}
		DetaillessLevelDto[] rbmDetaillessLevelDtos = rbmDto.getDetaillessLevels();
		if (rbmDetaillessLevelDtos != null) {
			for (DetaillessLevelDto rbmTmpDto : rbmDetaillessLevelDtos) {
				DetaillessLevelModelImpl model = (DetaillessLevelModelImpl) getModelCache().getModel(
						DetaillessLevelModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}

		// The cast narrows whatever getLogo() returns to ImageDto. A logo of any other type fails
		// here with a ClassCastException before the null test runs.
		ImageDto rbmImageDto = (ImageDto) rbmDto.getLogo();
		// A single reference is looked up only when it carries an id, because a DTO without an id
		// has no cache entry to match. Collection entries are passed to the cache without this id
		// test.
		if (rbmImageDto != null && rbmImageDto.getId() != null) {
			ImageModelImpl model = (ImageModelImpl) getModelCache().getModel(ImageModel.class, rbmImageDto.getId());
			if (model != null) {
				model.checkStaleState(rbmImageDto);
			}
		}

		AreaDelivererLayerRelationDto[] rbmAreaDelivererDtos = ((AreaLayerFullDto) rbmDto).getAreaDelivererLayerRelations();
		if ((rbmAreaDelivererDtos != null)) {
			for (AreaDelivererLayerRelationDto rbmTmpDto : rbmAreaDelivererDtos) {
				AreaDelivererLayerRelationModelImpl model = (AreaDelivererLayerRelationModelImpl) getModelCache()
						.getModel(AreaDelivererLayerRelationModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		DisjunctClassFilterAreaLayerRelationDto[] rbmClassFilters = rbmDto
				.getDisjunctClassFilterAreaLayerRelations();
		if ((rbmClassFilters != null)) {
			for (DisjunctClassFilterAreaLayerRelationDto rbmTmpDto : rbmClassFilters) {
				DisjunctClassFilterAreaLayerRelationModelImpl model = (DisjunctClassFilterAreaLayerRelationModelImpl) getModelCache()
						.getModel(DisjunctClassFilterAreaLayerRelationModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		FutureAreaObjectParcelRelSetDto[] rbmFutureAreaObjectParcelRelSetDtos = ((AreaLayerFullDto) rbmDto).getFutureAreaObjectParcelRelSets();
		if ((rbmFutureAreaObjectParcelRelSetDtos != null)) {
			for (FutureAreaObjectParcelRelSetDto rbmTmpDto : rbmFutureAreaObjectParcelRelSetDtos) {
				FutureAreaObjectParcelRelSetModelImpl model = (FutureAreaObjectParcelRelSetModelImpl) getModelCache().getModel(FutureAreaObjectParcelRelSetModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		// Prices and their amount discounts are checked as separate collections. This method
		// reaches each discount directly from the layer DTO, not through its price.
		DistributionOrderPriceDto[] rbmDistributionOrderPriceDtos = rbmDto.getDistributionOrderPrices();
		if (rbmDistributionOrderPriceDtos != null) {
			for (DistributionOrderPriceDto rbmTmpDto : rbmDistributionOrderPriceDtos) {
				DistributionOrderPriceModelImpl model = (DistributionOrderPriceModelImpl) getModelCache().getModel(DistributionOrderPriceModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		DistributionOrderPriceAmountDiscountDto[] rbmDistributionOrderPriceAmountDiscountDtos = rbmDto
				.getDistributionOrderPriceAmountDiscounts();
		if (rbmDistributionOrderPriceAmountDiscountDtos != null) {
			for (DistributionOrderPriceAmountDiscountDto rbmTmpDto : rbmDistributionOrderPriceAmountDiscountDtos) {
				DistributionOrderPriceAmountDiscountModelImpl model = (DistributionOrderPriceAmountDiscountModelImpl) getModelCache()
						.getModel(DistributionOrderPriceAmountDiscountModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		DistributionOrderProductAreaLayerRelationDto[] rbmDistributionOrderProductAreaLayerRelationDtos = rbmDto
				.getDistributionOrderProductAreaLayerRelations();
		if (rbmDistributionOrderProductAreaLayerRelationDtos != null) {
			for (DistributionOrderProductAreaLayerRelationDto rbmTmpDto : rbmDistributionOrderProductAreaLayerRelationDtos) {
				DistributionOrderProductAreaLayerRelationModelImpl model = (DistributionOrderProductAreaLayerRelationModelImpl) getModelCache()
						.getModel(DistributionOrderProductAreaLayerRelationModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		SubscriptionDto[] rbmSubscriptionDtos = rbmDto.getSubscriptions();
		if (rbmSubscriptionDtos != null) {
			for (SubscriptionDto rbmTmpDto : rbmSubscriptionDtos) {
				SubscriptionModelImpl model = (SubscriptionModelImpl) getModelCache().getModel(SubscriptionModel.class,
						rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}

		AreaPoiPriorityLocationDto[] rbmPrioLocations = rbmDto.getPoiPrioLocations();
		if (rbmPrioLocations != null) {
			for (AreaPoiPriorityLocationDto rbmTmpDto : rbmPrioLocations) {
				AreaPoiPriorityLocationModelImpl model = (AreaPoiPriorityLocationModelImpl) getModelCache().getModel(
						AreaPoiPriorityLocationModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}

		// Logo, header logo and footer logo all resolve through ImageModel.class, so they can
		// share one cached model. If the logo and the header logo both have id 7, the same
		// ImageModelImpl is checked twice, once against each DTO.
		ImageDto rbmdistributionOrderHeaderLogoDto = rbmDto.getDistributionOrderHeaderLogo();
		if (rbmdistributionOrderHeaderLogoDto != null && rbmdistributionOrderHeaderLogoDto.getId() != null) {
			ImageModelImpl model = (ImageModelImpl) getModelCache().getModel(ImageModel.class, rbmdistributionOrderHeaderLogoDto.getId());
			if (model != null) {
				model.checkStaleState(rbmdistributionOrderHeaderLogoDto);
			}
		}

		ImageDto rbmdistributionOrderFooterLogoDto = rbmDto.getDistributionOrderFooterLogo();
		if (rbmdistributionOrderFooterLogoDto != null && rbmdistributionOrderFooterLogoDto.getId() != null) {
			ImageModelImpl model = (ImageModelImpl) getModelCache().getModel(ImageModel.class,
					rbmdistributionOrderFooterLogoDto.getId());
			if (model != null) {
				model.checkStaleState(rbmdistributionOrderFooterLogoDto);
			}
		}

		AreaLayerTextBrickRelationDto[] rbmPdfTextBrickRelDtos = rbmDto.getAreaLayerTextBrickRelations();
		if (rbmPdfTextBrickRelDtos != null) {
			for (AreaLayerTextBrickRelationDto rbmTmpDto : rbmPdfTextBrickRelDtos) {
				AreaLayerTextBrickRelationModelImpl model = (AreaLayerTextBrickRelationModelImpl) getModelCache()
						.getModel(AreaLayerTextBrickRelationModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}

		BranchLayerRelationDto[] rbmAreaRelDtos = ((AreaLayerFullDto) rbmDto).getBranches();
		if ((rbmAreaRelDtos != null)) {
			for (BranchLayerRelationDto rbmTmpDto : rbmAreaRelDtos) {
				BranchLayerRelationModelImpl model = (BranchLayerRelationModelImpl) getModelCache().getModel(
						BranchLayerRelationModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		// Customer prices and customer price amount discounts are likewise checked as two separate
		// collections.
		DistributionOrderCustomerPriceDto[] rbmDistributionOrderCustomerPriceDtos = ((AreaLayerFullDto) rbmDto).getDistributionOrderCustomerPrices();
		if (rbmDistributionOrderCustomerPriceDtos != null) {
			for (DistributionOrderCustomerPriceDto rbmTmpDto : rbmDistributionOrderCustomerPriceDtos) {
				DistributionOrderCustomerPriceModelImpl model = (DistributionOrderCustomerPriceModelImpl) getModelCache().getModel(DistributionOrderCustomerPriceModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		DistributionOrderCustomerPriceAmountDiscountDto[] rbmDistributionOrderCustomerPriceAmountDiscountDtos = rbmDto.getDistributionOrderCustomerPriceAmountDiscounts();
		if (rbmDistributionOrderCustomerPriceAmountDiscountDtos != null) {
			for (DistributionOrderCustomerPriceAmountDiscountDto rbmTmpDto : rbmDistributionOrderCustomerPriceAmountDiscountDtos) {
				DistributionOrderCustomerPriceAmountDiscountModelImpl model = (DistributionOrderCustomerPriceAmountDiscountModelImpl) getModelCache().getModel(DistributionOrderCustomerPriceAmountDiscountModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		CustomerDto[] customerDtos = rbmDto.getCustomers();
		if (customerDtos != null) {
			for (CustomerDto rbmTmpDto : customerDtos) {
				CustomerModelImpl model = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		DistributionOrderSpoilageDto[] spoilageDtos = rbmDto.getDistributionOrderSpoilages();
		if (spoilageDtos != null) {
			for (DistributionOrderSpoilageDto rbmTmpDto : spoilageDtos) {
				DistributionOrderSpoilageModelImpl model = (DistributionOrderSpoilageModelImpl) getModelCache()
						.getModel(DistributionOrderSpoilageModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		DistributionOrderShellSettingDto[] shellSettingDtos = rbmDto.getDistributionOrderShellSettings();
		if (shellSettingDtos != null) {
			for (DistributionOrderShellSettingDto rbmTmpDto : shellSettingDtos) {
				DistributionOrderShellSettingModelImpl model = (DistributionOrderShellSettingModelImpl) getModelCache()
						.getModel(DistributionOrderShellSettingModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		AreaTourDifficultyLevelDto[] rbmTourDifficultyLevelDtos = rbmDto.getTourDifficultyLevels();
		if (rbmTourDifficultyLevelDtos != null) {
			for (AreaTourDifficultyLevelDto rbmTmpDto : rbmTourDifficultyLevelDtos) {
				AreaTourDifficultyLevelModelImpl model = (AreaTourDifficultyLevelModelImpl) getModelCache()
						.getModel(AreaTourDifficultyLevelModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}


		CustomerPaymentSetDto[] customerPaymentSetDtos = rbmDto.getCustomerPaymentSets();
		if (customerPaymentSetDtos != null) {
            for (CustomerPaymentSetDto rbmTmpDto : customerPaymentSetDtos) {
                CustomerPaymentSetModelImpl model = (CustomerPaymentSetModelImpl) getModelCache()
                        .getModel(CustomerPaymentSetModel.class, rbmTmpDto.getId());
                if (model != null) {
                    model.checkStaleState(rbmTmpDto);
                }
            }
        }

		// The delivery tour mail config follows the same rule. It needs an id and a cached
		// MailConfigModelImpl before it is checked.
		MailConfigDto deliveryTourMailConfigDto = rbmDto.getDeliveryTourMailConfig();
		if (deliveryTourMailConfigDto != null && deliveryTourMailConfigDto.getId() != null) {
			MailConfigModelImpl model = (MailConfigModelImpl) getModelCache().getModel(MailConfigModel.class, deliveryTourMailConfigDto.getId());
			if (model != null) {
				model.checkStaleState(deliveryTourMailConfigDto);
			}
		}

		// The tenant is handled like the other single references: it is checked only when it has
		// an id and a cached model.
		TenantDto tenantDto = rbmDto.getTenant();
		if (tenantDto != null && tenantDto.getId() != null) {
			TenantModelImpl model = (TenantModelImpl) getModelCache().getModel(TenantModel.class, tenantDto.getId());
			if (model != null) {
				model.checkStaleState(tenantDto);
			}
		}

		// This is the last block. A new child collection added to AreaLayerFullDto needs its own
		// block here, otherwise its cached models are never checked by this method.
		FeragPackageSizeTopAddOnDto[] feragPackageSizeTopAddOnDtos = rbmDto.getFeragPackageSizeTopAddOns();
		if (feragPackageSizeTopAddOnDtos != null) {
			for (FeragPackageSizeTopAddOnDto feragPackageSizeTopAddOnDto : feragPackageSizeTopAddOnDtos) {
				FeragPackageSizeTopAddOnModelImpl model = (FeragPackageSizeTopAddOnModelImpl) getModelCache().getModel(FeragPackageSizeTopAddOnModel.class, feragPackageSizeTopAddOnDto.getId());
				if (model != null) {
					model.checkStaleState(feragPackageSizeTopAddOnDto);
				}
			}
		}
	}

}
