package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.AreaTourIdentifierRelationModel;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationAreaModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelHistoryModel;
import de.alrevio.peppergis.client.model.message.RemainFetchingRequestModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDto;
import de.alrevio.peppergis.dto.area.AreaDeliveryRoundReplacementDto;
import de.alrevio.peppergis.dto.area.AreaObjectFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectGenInfoDto;
import de.alrevio.peppergis.dto.area.AreaObjectParcelRelDto;
import de.alrevio.peppergis.dto.area.AreaObjectProxyDto;
import de.alrevio.peppergis.dto.area.DeliveryRoundRelationDto;
import de.alrevio.peppergis.dto.area.DetaillessAreaObjectGeometryDto;
import de.alrevio.peppergis.dto.area.FutureAreaObjectParcelRelDto;
import de.alrevio.peppergis.dto.base.AreaPoiRelationDto;
import de.alrevio.peppergis.dto.base.AreaTourIdentifierRelationDto;
import de.alrevio.peppergis.dto.base.BranchLayerRelationAreaDto;
import de.alrevio.peppergis.dto.base.LetterDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationDto;
import de.alrevio.peppergis.dto.map.ParcelHistoryDto;
import de.alrevio.peppergis.dto.message.RemainFetchingRequestDto;
import de.alrevio.peppergis.dto.quality.ObjectionDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRegularDeliveryAreaRelationDto;
import de.alrevio.peppergis.dto.tour.RecurringStopDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import java.util.LinkedHashSet;
import java.util.Set;
import org.ralsarix.util.datatypes.Holder;

/**
 * Client-side model of an area object. It keeps its general info in a holder and each relation as
 * a set of models resolved through the model cache from the matching DTOs.
 */
public class AreaObjectModelImpl extends AbstractModel<AreaObjectFullDto, AreaObjectProxyDto> implements AreaObjectModel {
	/**
	 * Updates only replace the element inside this holder. This class never reassigns the holder
	 * itself.
	 */
	private Holder<AreaObjectGenInfoModel> genInfo;

	/**
	 * Null means the last DTO carried no data for this relation. An empty set means the relation
	 * was delivered and has no entries. The same rule holds for every relation set below.
	 */
	private Set<AreaAttributeValueModel> areaAttributeValues = null;

	private Set<AreaObjectParcelRelModel> areaObjectParcelRel = null;

	private Set<AreaPoiRelationModel> areaPoiRels = null;

	private Set<DetaillessAreaObjectGeometryModel> detaillessAreaObjectGeometries = null;

	private Set<LetterModel> letters = null;

	private Set<DeliveryRoundRelationModel> deliveryRoundRelations = null;

	private Set<AreaDeliveryRoundReplacementModel> deliveryRoundReplacements = null;

	private Set<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRel = null;

	private Set<ParcelHistoryModel> histories = null;

	private Set<StopModel> stops = null;

	private Set<DistributionOrderAreaServiceProviderSettingsRelationModel> distributionOrderAreaServiceProviderSettingsRelations = null;

	private Set<RecurringStopModel> recurringStops = null;

	private Set<AreaDelivererRegularDeliveryAreaRelationModel> regularDeliveryAreaRelations = null;

	private Set<AreaTourIdentifierRelationModel> areaTourIdentifierRelations = null;

	private Set<BranchLayerRelationAreaModel> branchLayerRelationAreas = null;

	private Set<ObjectionModel> objections = null;

	private Set<RemainFetchingRequestModel> remainFetchingRequests = null;

	/**
	 * Copies the general info and the relation collections of the given DTO into
	 * this model, resolving each entry through the model cache. A relation array
	 * that is null in the DTO resets the corresponding set to null.
	 */
	@Override
	protected void updateMasterRelationsByDto(AreaObjectFullDto areaObjectDto) {
		// The DTO must not be null, since its getters are called without a check.
		AreaObjectGenInfoDto genInfoDto = areaObjectDto.getGenInfo();
		// A DTO without general info leaves the previous element in place. The relation sets
		// behave differently: a null array resets them to null. Here only the holder's element is
		// swapped, so code that kept this holder sees the new model.
		if (genInfoDto != null) this.genInfo.setElement((AreaObjectGenInfoModel) getModelCache().getModel(genInfoDto));
		AreaAttributeValueDto[] areaAttributeValues = areaObjectDto.getAreaAttributeValues();
		if (areaAttributeValues != null) {
			if (this.areaAttributeValues == null) {
				// LinkedHashSet keeps the order of the DTO array. Entries that resolve to equal
				// models are stored only once, so the set can end up smaller than the array.
				this.areaAttributeValues = new LinkedHashSet<>();
			} else {
				// Clearing and refilling keeps the same set instance. Any caller that kept a
				// reference to it therefore sees the new contents rather than the old ones.
				this.areaAttributeValues.clear();
			}
			// An empty array yields an empty, non-null set. Null is reserved for a DTO that
			// carried no array for this relation at all.
			for (AreaAttributeValueDto areaAttributeValueDto : areaAttributeValues) {
				// The cast relies on the model cache returning the model type that matches the DTO
				// type. If the cast or the lookup throws, this set has already been cleared and
				// holds only the entries added so far. Every relation handled further down keeps
				// its old contents.
				AreaAttributeValueModel areaAttributeValueModel = (AreaAttributeValueModel) getModelCache().getModel(areaAttributeValueDto);
				this.areaAttributeValues.add(areaAttributeValueModel);
			}
		} else {
			// The field is dropped here instead of cleared. A reference to the old set taken
			// earlier by a caller keeps the old contents.
			this.areaAttributeValues = null;
		}
		// Every relation below follows the same pattern. A null array sets the field to null.
		// Otherwise the existing set is reused or created, and then filled in array order with
		// models from the cache.
		AreaObjectParcelRelDto[] areaObjectParcelRel = areaObjectDto.getAreaObjectParcelRel();
		if (areaObjectParcelRel != null) {
			if (this.areaObjectParcelRel == null) {
				this.areaObjectParcelRel = new LinkedHashSet<>();
			} else {
				this.areaObjectParcelRel.clear();
			}
			for (AreaObjectParcelRelDto aAreaObjectParcelRelDto : areaObjectParcelRel) {
				AreaObjectParcelRelModel aAreaObjectParcelRelModel = (AreaObjectParcelRelModel) getModelCache().getModel(aAreaObjectParcelRelDto);
				this.areaObjectParcelRel.add(aAreaObjectParcelRelModel);
			}
		} else {
			this.areaObjectParcelRel = null;
		}
		AreaPoiRelationDto[] areaPoiRels = areaObjectDto.getAreaPoiRels();
		if (areaPoiRels != null) {
			if (this.areaPoiRels == null) {
				this.areaPoiRels = new LinkedHashSet<>();
			} else {
				this.areaPoiRels.clear();
			}
			for (AreaPoiRelationDto areaPoiRelDto : areaPoiRels) {
				AreaPoiRelationModel areaPoiRelModel = (AreaPoiRelationModel) getModelCache().getModel(areaPoiRelDto);
				this.areaPoiRels.add(areaPoiRelModel);
			}
		} else {
			this.areaPoiRels = null;
		}
		DetaillessAreaObjectGeometryDto[] detaillessAreaObjectGeometries = areaObjectDto.getDetaillessAreaObjectGeometries();
		if (detaillessAreaObjectGeometries != null) {
			if (this.detaillessAreaObjectGeometries == null) {
				this.detaillessAreaObjectGeometries = new LinkedHashSet<>();
			} else {
				this.detaillessAreaObjectGeometries.clear();
			}
			for (DetaillessAreaObjectGeometryDto detaillessAreaObjectGeometrieDto : detaillessAreaObjectGeometries) {
				DetaillessAreaObjectGeometryModel detaillessAreaObjectGeometrieModel = (DetaillessAreaObjectGeometryModel) getModelCache().getModel(detaillessAreaObjectGeometrieDto);
				this.detaillessAreaObjectGeometries.add(detaillessAreaObjectGeometrieModel);
			}
		} else {
			this.detaillessAreaObjectGeometries = null;
		}
		LetterDto[] letters = areaObjectDto.getLetters();
		if (letters != null) {
			if (this.letters == null) {
				this.letters = new LinkedHashSet<>();
			} else {
				this.letters.clear();
			}
			for (LetterDto letterDto : letters) {
				LetterModel letterModel = (LetterModel) getModelCache().getModel(letterDto);
				this.letters.add(letterModel);
			}
		} else {
			this.letters = null;
		}
		DeliveryRoundRelationDto[] deliveryRoundRelations = areaObjectDto.getDeliveryRoundRelations();
		if (deliveryRoundRelations != null) {
			if (this.deliveryRoundRelations == null) {
				this.deliveryRoundRelations = new LinkedHashSet<>();
			} else {
				this.deliveryRoundRelations.clear();
			}
			for (DeliveryRoundRelationDto deliveryRoundRelationDto : deliveryRoundRelations) {
				DeliveryRoundRelationModel deliveryRoundRelationModel = (DeliveryRoundRelationModel) getModelCache().getModel(deliveryRoundRelationDto);
				this.deliveryRoundRelations.add(deliveryRoundRelationModel);
			}
		} else {
			this.deliveryRoundRelations = null;
		}
		AreaDeliveryRoundReplacementDto[] deliveryRoundReplacements = areaObjectDto.getDeliveryRoundReplacements();
		if (deliveryRoundReplacements != null) {
			if (this.deliveryRoundReplacements == null) {
				this.deliveryRoundReplacements = new LinkedHashSet<>();
			} else {
				this.deliveryRoundReplacements.clear();
			}
			for (AreaDeliveryRoundReplacementDto deliveryRoundReplacementDto : deliveryRoundReplacements) {
				AreaDeliveryRoundReplacementModel deliveryRoundReplacementModel = (AreaDeliveryRoundReplacementModel) getModelCache().getModel(deliveryRoundReplacementDto);
				this.deliveryRoundReplacements.add(deliveryRoundReplacementModel);
			}
		} else {
			this.deliveryRoundReplacements = null;
		}
		FutureAreaObjectParcelRelDto[] futureAreaObjectParcelRel = areaObjectDto.getFutureAreaObjectParcelRel();
		if (futureAreaObjectParcelRel != null) {
			if (this.futureAreaObjectParcelRel == null) {
				this.futureAreaObjectParcelRel = new LinkedHashSet<>();
			} else {
				this.futureAreaObjectParcelRel.clear();
			}
			for (FutureAreaObjectParcelRelDto aFutureAreaObjectParcelRelDto : futureAreaObjectParcelRel) {
				FutureAreaObjectParcelRelModel aFutureAreaObjectParcelRelModel = (FutureAreaObjectParcelRelModel) getModelCache().getModel(aFutureAreaObjectParcelRelDto);
				this.futureAreaObjectParcelRel.add(aFutureAreaObjectParcelRelModel);
			}
		} else {
			this.futureAreaObjectParcelRel = null;
		}
		ParcelHistoryDto[] histories = areaObjectDto.getHistories();
		if (histories != null) {
			if (this.histories == null) {
				this.histories = new LinkedHashSet<>();
			} else {
				this.histories.clear();
			}
			for (ParcelHistoryDto historieDto : histories) {
				ParcelHistoryModel historieModel = (ParcelHistoryModel) getModelCache().getModel(historieDto);
				this.histories.add(historieModel);
			}
		} else {
			this.histories = null;
		}
		StopDto[] stops = areaObjectDto.getStops();
		if (stops != null) {
			if (this.stops == null) {
				this.stops = new LinkedHashSet<>();
			} else {
				this.stops.clear();
			}
			for (StopDto stopDto : stops) {
				StopModel stopModel = (StopModel) getModelCache().getModel(stopDto);
				this.stops.add(stopModel);
			}
		} else {
			this.stops = null;
		}
		DistributionOrderAreaServiceProviderSettingsRelationDto[] distributionOrderAreaServiceProviderSettingsRelations = areaObjectDto.getDistributionOrderAreaServiceProviderSettingsRelations();
		if (distributionOrderAreaServiceProviderSettingsRelations != null) {
			if (this.distributionOrderAreaServiceProviderSettingsRelations == null) {
				this.distributionOrderAreaServiceProviderSettingsRelations = new LinkedHashSet<>();
			} else {
				this.distributionOrderAreaServiceProviderSettingsRelations.clear();
			}
			for (DistributionOrderAreaServiceProviderSettingsRelationDto distributionOrderAreaServiceProviderSettingsRelationDto : distributionOrderAreaServiceProviderSettingsRelations) {
				DistributionOrderAreaServiceProviderSettingsRelationModel distributionOrderAreaServiceProviderSettingsRelationModel = (DistributionOrderAreaServiceProviderSettingsRelationModel) getModelCache().getModel(distributionOrderAreaServiceProviderSettingsRelationDto);
				this.distributionOrderAreaServiceProviderSettingsRelations.add(distributionOrderAreaServiceProviderSettingsRelationModel);
			}
		} else {
			this.distributionOrderAreaServiceProviderSettingsRelations = null;
		}
		RecurringStopDto[] recurringStops = areaObjectDto.getRecurringStops();
		if (recurringStops != null) {
			if (this.recurringStops == null) {
				this.recurringStops = new LinkedHashSet<>();
			} else {
				this.recurringStops.clear();
			}
			for (RecurringStopDto recurringStopDto : recurringStops) {
				RecurringStopModel recurringStopModel = (RecurringStopModel) getModelCache().getModel(recurringStopDto);
				this.recurringStops.add(recurringStopModel);
			}
		} else {
			this.recurringStops = null;
		}
		AreaDelivererRegularDeliveryAreaRelationDto[] regularDeliveryAreaRelations = areaObjectDto.getRegularDeliveryAreaRelations();
		if (regularDeliveryAreaRelations != null) {
			if (this.regularDeliveryAreaRelations == null) {
				this.regularDeliveryAreaRelations = new LinkedHashSet<>();
			} else {
				this.regularDeliveryAreaRelations.clear();
			}
			for (AreaDelivererRegularDeliveryAreaRelationDto regularDeliveryAreaRelationDto : regularDeliveryAreaRelations) {
				AreaDelivererRegularDeliveryAreaRelationModel regularDeliveryAreaRelationModel = (AreaDelivererRegularDeliveryAreaRelationModel) getModelCache().getModel(regularDeliveryAreaRelationDto);
				this.regularDeliveryAreaRelations.add(regularDeliveryAreaRelationModel);
			}
		} else {
			this.regularDeliveryAreaRelations = null;
		}
		AreaTourIdentifierRelationDto[] areaTourIdentifierRelations = areaObjectDto.getAreaTourIdentifierRelations();
		if (areaTourIdentifierRelations != null) {
			if (this.areaTourIdentifierRelations == null) {
				this.areaTourIdentifierRelations = new LinkedHashSet<>();
			} else {
				this.areaTourIdentifierRelations.clear();
			}
			for (AreaTourIdentifierRelationDto areaTourIdentifierRelationDto : areaTourIdentifierRelations) {
				AreaTourIdentifierRelationModel areaTourIdentifierRelationModel = (AreaTourIdentifierRelationModel) getModelCache().getModel(areaTourIdentifierRelationDto);
				this.areaTourIdentifierRelations.add(areaTourIdentifierRelationModel);
			}
		} else {
			this.areaTourIdentifierRelations = null;
		}
		BranchLayerRelationAreaDto[] branchLayerRelationAreas = areaObjectDto.getBranchLayerRelationAreas();
		if (branchLayerRelationAreas != null) {
			if (this.branchLayerRelationAreas == null) {
				this.branchLayerRelationAreas = new LinkedHashSet<>();
			} else {
				this.branchLayerRelationAreas.clear();
			}
			for (BranchLayerRelationAreaDto branchLayerRelationAreaDto : branchLayerRelationAreas) {
				BranchLayerRelationAreaModel branchLayerRelationAreaModel = (BranchLayerRelationAreaModel) getModelCache().getModel(branchLayerRelationAreaDto);
				this.branchLayerRelationAreas.add(branchLayerRelationAreaModel);
			}
		} else {
			this.branchLayerRelationAreas = null;
		}
		ObjectionDto[] objections = areaObjectDto.getObjections();
		if (objections != null) {
			if (this.objections == null) {
				this.objections = new LinkedHashSet<>();
			} else {
				this.objections.clear();
			}
			for (ObjectionDto objectionDto : objections) {
				ObjectionModel objectionModel = (ObjectionModel) getModelCache().getModel(objectionDto);
				this.objections.add(objectionModel);
			}
		} else {
			this.objections = null;
		}
		RemainFetchingRequestDto[] remainFetchingRequests = areaObjectDto.getRemainFetchingRequests();
		if (remainFetchingRequests != null) {
			if (this.remainFetchingRequests == null) {
				this.remainFetchingRequests = new LinkedHashSet<>();
			} else {
				this.remainFetchingRequests.clear();
			}
			for (RemainFetchingRequestDto remainFetchingRequestDto : remainFetchingRequests) {
				RemainFetchingRequestModel remainFetchingRequestModel = (RemainFetchingRequestModel) getModelCache().getModel(remainFetchingRequestDto);
				this.remainFetchingRequests.add(remainFetchingRequestModel);
			}
		} else {
			this.remainFetchingRequests = null;
		}
	}
}
