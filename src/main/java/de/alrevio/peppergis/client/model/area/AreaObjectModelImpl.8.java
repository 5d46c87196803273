package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.AreaTourIdentifierRelationModel;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationAreaModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelHistoryModel;
import de.alrevio.peppergis.client.model.message.RemainFetchingRequestModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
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
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.dto.ImmutablePolygonKindDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.datatypes.Holder;

public class AreaObjectModelImpl extends AbstractModel<AreaObjectFullDto, AreaObjectProxyDto>
		implements AreaObjectModel {
	private String displayname;

	private String shortcut;
	private AreaLayerModel areaLayer;
	private Holder<AreaObjectGenInfoModel> genInfo;
	private ImmutablePolygonKind geom;
	/**
	 * Collection fields are null until loaded; an empty set means loaded with no entries.
	 */
	private Set<AreaAttributeValueModel> areaAttributeValues = null;
	private Set<AreaObjectParcelRelModel> areaObjectParcelRel = null;
	private Set<AreaPoiRelationModel> areaPoiRels = null;
	private Set<DetaillessAreaObjectGeometryModel> detaillessAreaObjectGeometries = null;
	private WageParameterModel wageParameter;
	private Date lastExportedTimestamp;
	private PoiModel firstPickPoint;
	private PoiModel lastPickPoint;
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
	private CurrentAreaStreetRangePdfModel currentAreaStreetRangePdf;

	@Override
	public void removeRemainFetchingRequest(RemainFetchingRequestModel remainFetchingRequest) {
		// A proxy is fetched in full before its fields are read or changed.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		// Null means not loaded yet. The first access creates the set and, for a persisted object,
		// fills it from the server; an object without an id has no stored children and starts
		// empty.
		if (remainFetchingRequests == null) {
			remainFetchingRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection remainFetchingRequestsCollection = commonCaller.fetchChildren(this,
						AreaObjectModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				remainFetchingRequests.addAll(remainFetchingRequestsCollection);
			}
		}

		// Removing an entry that is not present returns without firing an event or touching the
		// request's back-reference.
		if (!remainFetchingRequests.contains(remainFetchingRequest)) {
			return;
		}
		remainFetchingRequests.remove(remainFetchingRequest);

		// The event fires while the request still points at this area object; the back-reference
		// is cleared afterwards.
		fireValueChanged(AreaObjectModelEnum.REMAIN_FETCHING_REQUESTS, remainFetchingRequest, null);

		if (remainFetchingRequest != null) {
			remainFetchingRequest.setAreaObject(null);
		}
	}

	@Override
	public void clearRemainFetchingRequests() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (remainFetchingRequests == null) {
			remainFetchingRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection remainFetchingRequestsCollection = commonCaller.fetchChildren(this,
						AreaObjectModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				remainFetchingRequests.addAll(remainFetchingRequestsCollection);
			}
		}

		// A copy is taken before clearing so the back-reference of every former child can be reset
		// once the set is empty. The whole clear fires only one event, with null values.
		ArrayList<RemainFetchingRequestModel> oldRemainFetchingRequests = new ArrayList<>(remainFetchingRequests);
		remainFetchingRequests.clear();
		fireValueChanged(AreaObjectModelEnum.REMAIN_FETCHING_REQUESTS, null, null);
		for (RemainFetchingRequestModel oldRemainFetchingRequest : oldRemainFetchingRequests) {
			// Null entries in the set are tolerated and skipped.
			if (oldRemainFetchingRequest != null) {
				oldRemainFetchingRequest.setAreaObject(null);
			}
		}
	}

	@Override
	public boolean isRemainFetchingRequestsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (remainFetchingRequests == null) {
			remainFetchingRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection remainFetchingRequestsCollection = commonCaller.fetchChildren(this,
						AreaObjectModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				remainFetchingRequests.addAll(remainFetchingRequestsCollection);
			}
		}

		return remainFetchingRequests.isEmpty();
	}

	@Override
	public boolean containsRemainFetchingRequest(RemainFetchingRequestModel remainFetchingRequest) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (remainFetchingRequests == null) {
			remainFetchingRequests = new LinkedHashSet<>();
			if (getId() != null) {
				Collection remainFetchingRequestsCollection = commonCaller.fetchChildren(this,
						AreaObjectModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
				remainFetchingRequests.addAll(remainFetchingRequestsCollection);
			}
		}

		return remainFetchingRequests.contains(remainFetchingRequest);
	}

	@Override
	public boolean isRemainFetchingRequestsInitialized() {
		// Reports only whether the set is loaded and never triggers a fetch.
		return remainFetchingRequests != null;
	}

	public static void attachRemainFetchingRequests(
			Collection<? extends AreaObjectModel> parents) {

		attachRemainFetchingRequests(parents, false);
	}

	/**
	 * Loads the remain fetching requests of many area objects with one server call. Null parents,
	 * parents without an id and other implementations are skipped. Proxies are fetched first.
	 */
	public static void attachRemainFetchingRequests(
			Collection<? extends AreaObjectModel> parents, boolean forced) {

		Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;

		for (AreaObjectModel parent : parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof AreaObjectModelImpl)) {
				// Unless forced, parents whose set is already loaded are skipped, so a forced call
				// reloads and replaces entries that were loaded earlier.
				continue;
			}
			AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (!forced && parentImpl.remainFetchingRequests != null) {
				continue;
			}
			filteredParents.add(parentImpl);

			// all parents must share the same caller
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}

		// Also guards the call below: commonCaller stays null when no parent passed the filter.
		if (filteredParents.isEmpty()) {
			return;
		}

		Collection<RemainFetchingRequestModel> children = commonCaller.fetchChildrenByParents(filteredParents,
				AreaObjectModelEnum.REMAIN_FETCHING_REQUESTS.getPropertyName());
		// Every selected parent gets a fresh empty set before children are distributed, so a
		// parent with no children ends up loaded and empty rather than null.
		filteredParents.forEach(parent -> parent.remainFetchingRequests = new LinkedHashSet<>());
		children.forEach(child -> {
			AreaObjectModelImpl parent = (AreaObjectModelImpl) child.getAreaObject();
			if (parent == null) {
				return;
			}

			// A child whose parent still has no loaded set is ignored rather than starting a
			// partial set for that parent.
			if (parent.remainFetchingRequests == null) {
				return;
			}
			parent.remainFetchingRequests.add(child);
		});
	}

	@Override
	public CurrentAreaStreetRangePdfModel getCurrentAreaStreetRangePdf() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return currentAreaStreetRangePdf;
	}

	@Override
	public void setCurrentAreaStreetRangePdf(CurrentAreaStreetRangePdfModel currentAreaStreetRangePdf) {
		setCurrentAreaStreetRangePdf(currentAreaStreetRangePdf, true);
	}

	/**
	 * The public setter always passes true; with false the value is set without marking the model
	 * dirty or recording a change set entry, but the event still fires.
	 */
	private void setCurrentAreaStreetRangePdf(
			CurrentAreaStreetRangePdfModel currentAreaStreetRangePdf, boolean setDirty) {

		// The getter fetches a proxy first, so the old value compared and reported is current.
		CurrentAreaStreetRangePdfModel oldCurrentAreaStreetRangePdf = getCurrentAreaStreetRangePdf();
		// Identity comparison: setting the same instance again marks nothing dirty and fires no
		// event.
		if (oldCurrentAreaStreetRangePdf == currentAreaStreetRangePdf) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			// Only the assignment lies between the start and finish of the change.
			ChangeSet.startChange(this, AreaObjectModelEnum.CURRENT_AREA_STREET_RANGE_PDF.getPropertyName());
		}
		this.currentAreaStreetRangePdf = currentAreaStreetRangePdf;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		// Arguments are the new value, then the old one.
		fireValueChanged(AreaObjectModelEnum.CURRENT_AREA_STREET_RANGE_PDF, currentAreaStreetRangePdf,
				oldCurrentAreaStreetRangePdf);
	}

	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			genInfo = null;
			areaAttributeValues = null;
			areaObjectParcelRel = null;
			areaPoiRels = null;
			detaillessAreaObjectGeometries = null;
			letters = null;
			deliveryRoundRelations = null;
			deliveryRoundReplacements = null;
			futureAreaObjectParcelRel = null;
			histories = null;
			stops = null;
			distributionOrderAreaServiceProviderSettingsRelations = null;
			recurringStops = null;
			regularDeliveryAreaRelations = null;
			areaTourIdentifierRelations = null;
			branchLayerRelationAreas = null;
			objections = null;
			remainFetchingRequests = null;
		}
	}

	/**
	 * Copies the DTO into this model; single references are resolved through the model cache.
	 */
	@Override
	protected void updateByDto(AreaObjectFullDto areaObjectDto) {
		displayname = areaObjectDto.getDisplayname();
		shortcut = areaObjectDto.getShortcut();
		areaLayer = (AreaLayerModel) getModelCache()
				.getModel(areaObjectDto.getAreaLayer());
		AreaObjectGenInfoDto genInfoDto = areaObjectDto.getGenInfo();
		// A holder is created only when the DTO carries gen info and none exists; an existing
		// holder is kept, and its content is not set in this method.
		if (genInfoDto != null && genInfo == null) {
			genInfo = new Holder<>();
		}
		ImmutablePolygonKindDto geom = areaObjectDto.getGeom();
		// A missing geometry in the DTO clears the local geometry.
		this.geom = geom == null ? null : geom.getGeoObject();
		AreaAttributeValueDto[] areaAttributeValues = areaObjectDto.getAreaAttributeValues();
		// For every collection, a null array means the DTO did not carry it, and the local set is
		// left as it was, possibly still unloaded. A non-null array marks the set as loaded: it is
		// created or cleared, keeping the same instance, but no entries are added in this method.
		if (areaAttributeValues != null) {
			if (this.areaAttributeValues == null) {
				this.areaAttributeValues = new LinkedHashSet<>();
			} else {
				this.areaAttributeValues.clear();
			}
		}
		AreaObjectParcelRelDto[] areaObjectParcelRel = areaObjectDto.getAreaObjectParcelRel();
		if (areaObjectParcelRel != null) {
			if (this.areaObjectParcelRel == null) {
				this.areaObjectParcelRel = new LinkedHashSet<>();
			} else {
				this.areaObjectParcelRel.clear();
			}
		}
		AreaPoiRelationDto[] areaPoiRels = areaObjectDto.getAreaPoiRels();
		if (areaPoiRels != null) {
			if (this.areaPoiRels == null) {
				this.areaPoiRels = new LinkedHashSet<>();
			} else {
				this.areaPoiRels.clear();
			}
		}
		DetaillessAreaObjectGeometryDto[] detaillessAreaObjectGeometries = areaObjectDto
				.getDetaillessAreaObjectGeometries();
		if (detaillessAreaObjectGeometries != null) {
			if (this.detaillessAreaObjectGeometries == null) {
				this.detaillessAreaObjectGeometries = new LinkedHashSet<>();
			} else {
				this.detaillessAreaObjectGeometries.clear();
			}
		}
		wageParameter = (WageParameterModel) getModelCache()
				.getModel(areaObjectDto.getWageParameter());
		lastExportedTimestamp = areaObjectDto.getLastExportedTimestamp();
		firstPickPoint = (PoiModel) getModelCache()
				.getModel(areaObjectDto.getFirstPickPoint());
		lastPickPoint = (PoiModel) getModelCache()
				.getModel(areaObjectDto.getLastPickPoint());
		LetterDto[] letters = areaObjectDto.getLetters();
		if (letters != null) {
			if (this.letters == null) {
				this.letters = new LinkedHashSet<>();
			} else {
				this.letters.clear();
			}
		}
		DeliveryRoundRelationDto[] deliveryRoundRelations = areaObjectDto.getDeliveryRoundRelations();
		if (deliveryRoundRelations != null) {
			if (this.deliveryRoundRelations == null) {
				this.deliveryRoundRelations = new LinkedHashSet<>();
			} else {
				this.deliveryRoundRelations.clear();
			}
		}
		AreaDeliveryRoundReplacementDto[] deliveryRoundReplacements = areaObjectDto.getDeliveryRoundReplacements();
		if (deliveryRoundReplacements != null) {
			if (this.deliveryRoundReplacements == null) {
				this.deliveryRoundReplacements = new LinkedHashSet<>();
			} else {
				this.deliveryRoundReplacements.clear();
			}
		}
		FutureAreaObjectParcelRelDto[] futureAreaObjectParcelRel = areaObjectDto.getFutureAreaObjectParcelRel();
		if (futureAreaObjectParcelRel != null) {
			if (this.futureAreaObjectParcelRel == null) {
				this.futureAreaObjectParcelRel = new LinkedHashSet<>();
			} else {
				this.futureAreaObjectParcelRel.clear();
			}
		}
		ParcelHistoryDto[] histories = areaObjectDto.getHistories();
		if (histories != null) {
			if (this.histories == null) {
				this.histories = new LinkedHashSet<>();
			} else {
				this.histories.clear();
			}
		}
		StopDto[] stops = areaObjectDto.getStops();
		if (stops != null) {
			if (this.stops == null) {
				this.stops = new LinkedHashSet<>();
			} else {
				this.stops.clear();
			}
		}
		DistributionOrderAreaServiceProviderSettingsRelationDto[] distributionOrderAreaServiceProviderSettingsRelations = areaObjectDto
				.getDistributionOrderAreaServiceProviderSettingsRelations();
		if (distributionOrderAreaServiceProviderSettingsRelations != null) {
			if (this.distributionOrderAreaServiceProviderSettingsRelations == null) {
				this.distributionOrderAreaServiceProviderSettingsRelations = new LinkedHashSet<>();
			} else {
				this.distributionOrderAreaServiceProviderSettingsRelations.clear();
			}
		}
		RecurringStopDto[] recurringStops = areaObjectDto.getRecurringStops();
		if (recurringStops != null) {
			if (this.recurringStops == null) {
				this.recurringStops = new LinkedHashSet<>();
			} else {
				this.recurringStops.clear();
			}
		}
		AreaDelivererRegularDeliveryAreaRelationDto[] regularDeliveryAreaRelations = areaObjectDto
				.getRegularDeliveryAreaRelations();
		if (regularDeliveryAreaRelations != null) {
			if (this.regularDeliveryAreaRelations == null) {
				this.regularDeliveryAreaRelations = new LinkedHashSet<>();
			} else {
				this.regularDeliveryAreaRelations.clear();
			}
		}
		AreaTourIdentifierRelationDto[] areaTourIdentifierRelations = areaObjectDto.getAreaTourIdentifierRelations();
		if (areaTourIdentifierRelations != null) {
			if (this.areaTourIdentifierRelations == null) {
				this.areaTourIdentifierRelations = new LinkedHashSet<>();
			} else {
				this.areaTourIdentifierRelations.clear();
			}
		}
		BranchLayerRelationAreaDto[] branchLayerRelationAreas = areaObjectDto.getBranchLayerRelationAreas();
		if (branchLayerRelationAreas != null) {
			if (this.branchLayerRelationAreas == null) {
				this.branchLayerRelationAreas = new LinkedHashSet<>();
			} else {
				this.branchLayerRelationAreas.clear();
			}
		}
		ObjectionDto[] objections = areaObjectDto.getObjections();
		if (objections != null) {
			if (this.objections == null) {
				this.objections = new LinkedHashSet<>();
			} else {
				this.objections.clear();
			}
		}
		RemainFetchingRequestDto[] remainFetchingRequests = areaObjectDto.getRemainFetchingRequests();
		if (remainFetchingRequests != null) {
			if (this.remainFetchingRequests == null) {
				this.remainFetchingRequests = new LinkedHashSet<>();
			} else {
				this.remainFetchingRequests.clear();
			}
		}
		currentAreaStreetRangePdf = (CurrentAreaStreetRangePdfModel) getModelCache()
				.getModel(areaObjectDto.getCurrentAreaStreetRangePdf());
	}
}
