package de.alrevio.peppergis.client.model.area;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModelImpl;
import de.alrevio.peppergis.client.model.base.AreaTourIdentifierRelationModel;
import de.alrevio.peppergis.client.model.base.AreaTourIdentifierRelationModelImpl;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationAreaModel;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationAreaModelImpl;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.LetterModelImpl;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PoiModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelHistoryModel;
import de.alrevio.peppergis.client.model.map.ParcelHistoryModelImpl;
import de.alrevio.peppergis.client.model.message.RemainFetchingRequestModel;
import de.alrevio.peppergis.client.model.message.RemainFetchingRequestModelImpl;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModelImpl;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModelImpl;

/**
 * Client model of an area object. It builds the full and proxy DTOs for this object and checks the
 * related models that are already cached against an incoming full DTO.
 */
public class AreaObjectModelImpl extends de.alrevio.peppergis.client.model.AbstractModel<de.alrevio.peppergis.dto.area.AreaObjectFullDto, de.alrevio.peppergis.dto.area.AreaObjectProxyDto> implements AreaObjectModel {

	/**
	 * Compares every related model already held in the model cache with the matching part of the
	 * incoming full DTO. This finds staleness anywhere in the loaded graph, not only on this
	 * object. Related DTOs with no cached model are skipped, because nothing local exists to
	 * compare. The checks run in the fixed order below. The first StaleStateException propagates
	 * and the remaining relations go unchecked, so reordering changes which conflict gets
	 * reported.
	 */
	@Override
	protected void checkStaleByDto(de.alrevio.peppergis.dto.area.AreaObjectFullDto source) throws de.alrevio.peppergis.exception.StaleStateException {
		// A single reference is looked up only when both the DTO and its id are present, since a
		// null id cannot key a cache lookup.
		de.alrevio.peppergis.dto.area.AreaLayerDto areaLayerDto = source.getAreaLayer();
		if ((areaLayerDto != null) && (areaLayerDto.getId() != null)) {
			// The cast assumes the cache returns the Impl class for each model interface. Any
			// other implementation fails here with a ClassCastException before the stale check
			// runs.
			AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl)getModelCache().getModel(AreaLayerModel.class, areaLayerDto.getId());
			if (areaLayerModel != null)
				areaLayerModel.checkStaleState(areaLayerDto);
		}
		de.alrevio.peppergis.dto.area.AreaObjectGenInfoDto genInfoDto = source.getGenInfo();
		if ((genInfoDto != null) && (genInfoDto.getId() != null)) {
			AreaObjectGenInfoModelImpl genInfoModel = (AreaObjectGenInfoModelImpl)getModelCache().getModel(AreaObjectGenInfoModel.class, genInfoDto.getId());
			if (genInfoModel != null)
				genInfoModel.checkStaleState(genInfoDto);
		}
		// A null array means the relation was not sent and is skipped, and an empty array checks
		// nothing. Array entries are looked up by their id directly, with no separate id test as
		// for single references.
		de.alrevio.peppergis.dto.area.AreaAttributeValueDto[] areaAttributeValueDtos = source.getAreaAttributeValues();
		if (areaAttributeValueDtos != null) {
			for (final de.alrevio.peppergis.dto.area.AreaAttributeValueDto areaAttributeValueDto : areaAttributeValueDtos) {
				AreaAttributeValueModelImpl areaAttributeValueModel = (AreaAttributeValueModelImpl)getModelCache().getModel(AreaAttributeValueModel.class, areaAttributeValueDto.getId());
				if (areaAttributeValueModel != null)
					areaAttributeValueModel.checkStaleState(areaAttributeValueDto);
			}
		}
		de.alrevio.peppergis.dto.area.AreaObjectParcelRelDto[] aAreaObjectParcelRelDtos = source.getAreaObjectParcelRel();
		if (aAreaObjectParcelRelDtos != null) {
			for (final de.alrevio.peppergis.dto.area.AreaObjectParcelRelDto aAreaObjectParcelRelDto : aAreaObjectParcelRelDtos) {
				AreaObjectParcelRelModelImpl aAreaObjectParcelRelModel = (AreaObjectParcelRelModelImpl)getModelCache().getModel(AreaObjectParcelRelModel.class, aAreaObjectParcelRelDto.getId());
				if (aAreaObjectParcelRelModel != null)
					aAreaObjectParcelRelModel.checkStaleState(aAreaObjectParcelRelDto);
			}
		}
		de.alrevio.peppergis.dto.base.AreaPoiRelationDto[] areaPoiRelDtos = source.getAreaPoiRels();
		if (areaPoiRelDtos != null) {
			for (final de.alrevio.peppergis.dto.base.AreaPoiRelationDto areaPoiRelDto : areaPoiRelDtos) {
				AreaPoiRelationModelImpl areaPoiRelModel = (AreaPoiRelationModelImpl)getModelCache().getModel(AreaPoiRelationModel.class, areaPoiRelDto.getId());
				if (areaPoiRelModel != null)
					areaPoiRelModel.checkStaleState(areaPoiRelDto);
			}
		}
		de.alrevio.peppergis.dto.area.DetaillessAreaObjectGeometryDto[] detaillessAreaObjectGeometrieDtos = source.getDetaillessAreaObjectGeometries();
		if (detaillessAreaObjectGeometrieDtos != null) {
			for (final de.alrevio.peppergis.dto.area.DetaillessAreaObjectGeometryDto detaillessAreaObjectGeometrieDto : detaillessAreaObjectGeometrieDtos) {
				DetaillessAreaObjectGeometryModelImpl detaillessAreaObjectGeometrieModel = (DetaillessAreaObjectGeometryModelImpl)getModelCache().getModel(DetaillessAreaObjectGeometryModel.class, detaillessAreaObjectGeometrieDto.getId());
				if (detaillessAreaObjectGeometrieModel != null)
					detaillessAreaObjectGeometrieModel.checkStaleState(detaillessAreaObjectGeometrieDto);
			}
		}
		de.alrevio.peppergis.dto.wage.WageParameterDto wageParameterDto = source.getWageParameter();
		if ((wageParameterDto != null) && (wageParameterDto.getId() != null)) {
			WageParameterModelImpl wageParameterModel = (WageParameterModelImpl)getModelCache().getModel(WageParameterModel.class, wageParameterDto.getId());
			if (wageParameterModel != null)
				wageParameterModel.checkStaleState(wageParameterDto);
		}
		// The first and last pick points share the PoiModel cache. If both carry the same id, that
		// one cached model is checked twice, once against each DTO.
		de.alrevio.peppergis.dto.base.PoiDto firstPickPointDto = source.getFirstPickPoint();
		if ((firstPickPointDto != null) && (firstPickPointDto.getId() != null)) {
			PoiModelImpl firstPickPointModel = (PoiModelImpl)getModelCache().getModel(PoiModel.class, firstPickPointDto.getId());
			if (firstPickPointModel != null)
				firstPickPointModel.checkStaleState(firstPickPointDto);
		}
		de.alrevio.peppergis.dto.base.PoiDto lastPickPointDto = source.getLastPickPoint();
		if ((lastPickPointDto != null) && (lastPickPointDto.getId() != null)) {
			PoiModelImpl lastPickPointModel = (PoiModelImpl)getModelCache().getModel(PoiModel.class, lastPickPointDto.getId());
			if (lastPickPointModel != null)
				lastPickPointModel.checkStaleState(lastPickPointDto);
		}
		de.alrevio.peppergis.dto.base.LetterDto[] letterDtos = source.getLetters();
		if (letterDtos != null) {
			for (final de.alrevio.peppergis.dto.base.LetterDto letterDto : letterDtos) {
				LetterModelImpl letterModel = (LetterModelImpl)getModelCache().getModel(LetterModel.class, letterDto.getId());
				if (letterModel != null)
					letterModel.checkStaleState(letterDto);
			}
		}
		de.alrevio.peppergis.dto.area.DeliveryRoundRelationDto[] deliveryRoundRelationDtos = source.getDeliveryRoundRelations();
		if (deliveryRoundRelationDtos != null) {
			for (final de.alrevio.peppergis.dto.area.DeliveryRoundRelationDto deliveryRoundRelationDto : deliveryRoundRelationDtos) {
				DeliveryRoundRelationModelImpl deliveryRoundRelationModel = (DeliveryRoundRelationModelImpl)getModelCache().getModel(DeliveryRoundRelationModel.class, deliveryRoundRelationDto.getId());
				if (deliveryRoundRelationModel != null)
					deliveryRoundRelationModel.checkStaleState(deliveryRoundRelationDto);
			}
		}
		de.alrevio.peppergis.dto.area.AreaDeliveryRoundReplacementDto[] deliveryRoundReplacementDtos = source.getDeliveryRoundReplacements();
		if (deliveryRoundReplacementDtos != null) {
			for (final de.alrevio.peppergis.dto.area.AreaDeliveryRoundReplacementDto deliveryRoundReplacementDto : deliveryRoundReplacementDtos) {
				AreaDeliveryRoundReplacementModelImpl deliveryRoundReplacementModel = (AreaDeliveryRoundReplacementModelImpl)getModelCache().getModel(AreaDeliveryRoundReplacementModel.class, deliveryRoundReplacementDto.getId());
				if (deliveryRoundReplacementModel != null)
					deliveryRoundReplacementModel.checkStaleState(deliveryRoundReplacementDto);
			}
		}
		// Current and future parcel relations arrive as separate arrays with separate model types,
		// so each is checked against its own cache entries.
		de.alrevio.peppergis.dto.area.FutureAreaObjectParcelRelDto[] aFutureAreaObjectParcelRelDtos = source.getFutureAreaObjectParcelRel();
		if (aFutureAreaObjectParcelRelDtos != null) {
			for (final de.alrevio.peppergis.dto.area.FutureAreaObjectParcelRelDto aFutureAreaObjectParcelRelDto : aFutureAreaObjectParcelRelDtos) {
				FutureAreaObjectParcelRelModelImpl aFutureAreaObjectParcelRelModel = (FutureAreaObjectParcelRelModelImpl)getModelCache().getModel(FutureAreaObjectParcelRelModel.class, aFutureAreaObjectParcelRelDto.getId());
				if (aFutureAreaObjectParcelRelModel != null)
					aFutureAreaObjectParcelRelModel.checkStaleState(aFutureAreaObjectParcelRelDto);
			}
		}
		de.alrevio.peppergis.dto.map.ParcelHistoryDto[] historieDtos = source.getHistories();
		if (historieDtos != null) {
			for (final de.alrevio.peppergis.dto.map.ParcelHistoryDto historieDto : historieDtos) {
				ParcelHistoryModelImpl historieModel = (ParcelHistoryModelImpl)getModelCache().getModel(ParcelHistoryModel.class, historieDto.getId());
				if (historieModel != null)
					historieModel.checkStaleState(historieDto);
			}
		}
		de.alrevio.peppergis.dto.tour.StopDto[] stopDtos = source.getStops();
		if (stopDtos != null) {
			for (final de.alrevio.peppergis.dto.tour.StopDto stopDto : stopDtos) {
				StopModelImpl stopModel = (StopModelImpl)getModelCache().getModel(StopModel.class, stopDto.getId());
				if (stopModel != null)
					stopModel.checkStaleState(stopDto);
			}
		}
		de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationDto[] distributionOrderAreaServiceProviderSettingsRelationDtos = source.getDistributionOrderAreaServiceProviderSettingsRelations();
		if (distributionOrderAreaServiceProviderSettingsRelationDtos != null) {
			for (final de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationDto distributionOrderAreaServiceProviderSettingsRelationDto : distributionOrderAreaServiceProviderSettingsRelationDtos) {
				DistributionOrderAreaServiceProviderSettingsRelationModelImpl distributionOrderAreaServiceProviderSettingsRelationModel = (DistributionOrderAreaServiceProviderSettingsRelationModelImpl)getModelCache().getModel(DistributionOrderAreaServiceProviderSettingsRelationModel.class, distributionOrderAreaServiceProviderSettingsRelationDto.getId());
				if (distributionOrderAreaServiceProviderSettingsRelationModel != null)
					distributionOrderAreaServiceProviderSettingsRelationModel.checkStaleState(distributionOrderAreaServiceProviderSettingsRelationDto);
			}
		}
		de.alrevio.peppergis.dto.tour.RecurringStopDto[] recurringStopDtos = source.getRecurringStops();
		if (recurringStopDtos != null) {
			for (final de.alrevio.peppergis.dto.tour.RecurringStopDto recurringStopDto : recurringStopDtos) {
				RecurringStopModelImpl recurringStopModel = (RecurringStopModelImpl)getModelCache().getModel(RecurringStopModel.class, recurringStopDto.getId());
				if (recurringStopModel != null)
					recurringStopModel.checkStaleState(recurringStopDto);
			}
		}
		de.alrevio.peppergis.dto.tour.AreaDelivererRegularDeliveryAreaRelationDto[] regularDeliveryAreaRelationDtos = source.getRegularDeliveryAreaRelations();
		if (regularDeliveryAreaRelationDtos != null) {
			for (final de.alrevio.peppergis.dto.tour.AreaDelivererRegularDeliveryAreaRelationDto regularDeliveryAreaRelationDto : regularDeliveryAreaRelationDtos) {
				AreaDelivererRegularDeliveryAreaRelationModelImpl regularDeliveryAreaRelationModel = (AreaDelivererRegularDeliveryAreaRelationModelImpl)getModelCache().getModel(AreaDelivererRegularDeliveryAreaRelationModel.class, regularDeliveryAreaRelationDto.getId());
				if (regularDeliveryAreaRelationModel != null)
					regularDeliveryAreaRelationModel.checkStaleState(regularDeliveryAreaRelationDto);
			}
		}
		de.alrevio.peppergis.dto.base.AreaTourIdentifierRelationDto[] areaTourIdentifierRelationDtos = source.getAreaTourIdentifierRelations();
		if (areaTourIdentifierRelationDtos != null) {
			for (final de.alrevio.peppergis.dto.base.AreaTourIdentifierRelationDto areaTourIdentifierRelationDto : areaTourIdentifierRelationDtos) {
				AreaTourIdentifierRelationModelImpl areaTourIdentifierRelationModel = (AreaTourIdentifierRelationModelImpl)getModelCache().getModel(AreaTourIdentifierRelationModel.class, areaTourIdentifierRelationDto.getId());
				if (areaTourIdentifierRelationModel != null)
					areaTourIdentifierRelationModel.checkStaleState(areaTourIdentifierRelationDto);
			}
		}
		de.alrevio.peppergis.dto.base.BranchLayerRelationAreaDto[] branchLayerRelationAreaDtos = source.getBranchLayerRelationAreas();
		if (branchLayerRelationAreaDtos != null) {
			for (final de.alrevio.peppergis.dto.base.BranchLayerRelationAreaDto branchLayerRelationAreaDto : branchLayerRelationAreaDtos) {
				BranchLayerRelationAreaModelImpl branchLayerRelationAreaModel = (BranchLayerRelationAreaModelImpl)getModelCache().getModel(BranchLayerRelationAreaModel.class, branchLayerRelationAreaDto.getId());
				if (branchLayerRelationAreaModel != null)
					branchLayerRelationAreaModel.checkStaleState(branchLayerRelationAreaDto);
			}
		}
		de.alrevio.peppergis.dto.quality.ObjectionDto[] objectionDtos = source.getObjections();
		if (objectionDtos != null) {
			for (final de.alrevio.peppergis.dto.quality.ObjectionDto objectionDto : objectionDtos) {
				ObjectionModelImpl objectionModel = (ObjectionModelImpl)getModelCache().getModel(ObjectionModel.class, objectionDto.getId());
				if (objectionModel != null)
					objectionModel.checkStaleState(objectionDto);
			}
		}
		de.alrevio.peppergis.dto.message.RemainFetchingRequestDto[] remainFetchingRequestDtos = source.getRemainFetchingRequests();
		if (remainFetchingRequestDtos != null) {
			for (final de.alrevio.peppergis.dto.message.RemainFetchingRequestDto remainFetchingRequestDto : remainFetchingRequestDtos) {
				RemainFetchingRequestModelImpl remainFetchingRequestModel = (RemainFetchingRequestModelImpl)getModelCache().getModel(RemainFetchingRequestModel.class, remainFetchingRequestDto.getId());
				if (remainFetchingRequestModel != null)
					remainFetchingRequestModel.checkStaleState(remainFetchingRequestDto);
			}
		}
		// This is the last check, so a conflict found only here is reported after all the checks
		// above have passed.
		de.alrevio.peppergis.dto.area.CurrentAreaStreetRangePdfDto currentAreaStreetRangePdfDto = source.getCurrentAreaStreetRangePdf();
		if ((currentAreaStreetRangePdfDto != null) && (currentAreaStreetRangePdfDto.getId() != null)) {
			CurrentAreaStreetRangePdfModelImpl currentAreaStreetRangePdfModel = (CurrentAreaStreetRangePdfModelImpl)getModelCache().getModel(CurrentAreaStreetRangePdfModel.class, currentAreaStreetRangePdfDto.getId());
			if (currentAreaStreetRangePdfModel != null)
				currentAreaStreetRangePdfModel.checkStaleState(currentAreaStreetRangePdfDto);
		}
	}

	/**
	 * Builds the full DTO from the current model state. An unsaved model (getId() null) is keyed
	 * by its temporary UUID and carries no version. A saved one with id 42 and version 3 becomes
	 * AreaObjectFullDto(42, 3).
	 */
	@Override
	public de.alrevio.peppergis.dto.area.AreaObjectFullDto createDto() {
		final Long id = getId();
		final de.alrevio.peppergis.dto.area.AreaObjectFullDto dto;
		if (id == null)
			dto =  new de.alrevio.peppergis.dto.area.AreaObjectFullDto(getTempUUID());
		else
			dto =  new de.alrevio.peppergis.dto.area.AreaObjectFullDto(id, getVersion());
		// This method writes only scalar fields and single references. The collections compared in
		// checkStaleByDto are not set here.
		dto.setDisplayname(getDisplayname());
		dto.setShortcut(getShortcut());
		// Related objects are written as proxies rather than full DTOs, so they travel by
		// identity. For a null reference the setter is simply not called.
		AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl)getAreaLayer();
		if (areaLayerModel != null)
			dto.setAreaLayer(areaLayerModel.createProxy());
		// The geometry is converted and set on every call, with no null check here, unlike the
		// references around it.
		de.alrevio.util.geo.ImmutablePolygonKind geomImmutable = getGeom();
		dto.setGeom(de.alrevio.util.geo.dto.ImmutablePolygonKindDto.create(geomImmutable));
		WageParameterModelImpl wageParameterModel = (WageParameterModelImpl)getWageParameter();
		if (wageParameterModel != null)
			dto.setWageParameter(wageParameterModel.createProxy());
		dto.setLastExportedTimestamp(getLastExportedTimestamp());
		PoiModelImpl firstPickPointModel = (PoiModelImpl)getFirstPickPoint();
		if (firstPickPointModel != null)
			dto.setFirstPickPoint(firstPickPointModel.createProxy());
		PoiModelImpl lastPickPointModel = (PoiModelImpl)getLastPickPoint();
		if (lastPickPointModel != null)
			dto.setLastPickPoint(lastPickPointModel.createProxy());
		CurrentAreaStreetRangePdfModelImpl currentAreaStreetRangePdfModel = (CurrentAreaStreetRangePdfModelImpl)getCurrentAreaStreetRangePdf();
		if (currentAreaStreetRangePdfModel != null)
			dto.setCurrentAreaStreetRangePdf(currentAreaStreetRangePdfModel.createProxy());
		return dto;
	}

	/**
	 * Identity-only form of this object. It follows the same rule as createDto: a temporary UUID
	 * while the id is null, otherwise the id together with the version.
	 */
	@Override
	public de.alrevio.peppergis.dto.area.AreaObjectProxyDto createProxy() {
		final Long id = getId();
		final de.alrevio.peppergis.dto.area.AreaObjectProxyDto dto;
		if (id == null)
			dto =  new de.alrevio.peppergis.dto.area.AreaObjectProxyDto(getTempUUID());
		else
			dto =  new de.alrevio.peppergis.dto.area.AreaObjectProxyDto(id, getVersion());
		return dto;
	}

}
