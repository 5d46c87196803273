/*
 * Client-side model of a tenant that loads its data on demand: each getter first calls
 * commonCaller.fetchModel when the instance is still a proxy, then returns the local field. The
 * four text properties go through private setters that skip unchanged values, mark the model
 * dirty, wrap the write in a ChangeSet change and fire a value-changed event. The branch and
 * area-layer sets use null to mean "not loaded yet" and are filled on first access, or in bulk for
 * many tenants by the static attach methods. The DTO hooks refresh fields and sets from server
 * data, check cached children for stale state, and build full or proxy DTOs back.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.dto.base.TenantFullDto;
import de.alrevio.peppergis.dto.base.TenantProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class TenantModelImpl extends AbstractModel<TenantFullDto, TenantProxyDto> implements TenantModel {

	/**
	 * Each constant carries the property name used as the key for ChangeSet changes, for
	 * fetchChildren and fetchChildrenByParents requests, and as the property of fired events.
	 */
	public enum TenantModelEnum {
		NUMBER("number"), NAME("name"), INVOICE_SYSTEM_KEY("invoiceSystemKey"), INVOICE_SYSTEM_CALLBACK_URL(
				"invoiceSystemCallbackUrl"), BRANCHES("branches"), AREA_LAYERS("areaLayers");

		private String propertyName;

		TenantModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	private String number;

	private String name;

	private String invoiceSystemKey;

	private String invoiceSystemCallbackUrl;

	public TenantModelImpl() {
		// Opens a change for this instance with a null property name and closes it at once, with
		// nothing written in between.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public TenantModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getNumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return number;
	}

	@Override
	public void setNumber(String number) {
		setNumber(number, true);
	}

	private void setNumber(String number, boolean setDirty) {
		// Going through the getter loads a proxy first, so the new value is compared with the
		// loaded value, not with an empty field.
		String oldNumber = getNumber();
		// EqualsBuilder treats two nulls as equal, so setting null on a null number returns here
		// with no dirty flag and no event.
		if (new EqualsBuilder().append(oldNumber, number).isEquals()) {
			return;
		}
		// With setDirty false the model is not marked dirty and no ChangeSet change is opened, but
		// the value-changed event below still fires.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, TenantModelEnum.NUMBER.getPropertyName());
		}
		this.number = number;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TenantModelEnum.NUMBER, number, oldNumber);
	}

	@Override
	public String getName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name) {
		setName(name, true);
	}

	private void setName(String name, boolean setDirty) {
		// Same pattern as setNumber: the getter loads a proxy, equal values return early, and only
		// the dirty path opens and closes a ChangeSet change around the write.
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, TenantModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TenantModelEnum.NAME, name, oldName);
	}

	@Override
	public String getInvoiceSystemKey() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return invoiceSystemKey;
	}

	@Override
	public void setInvoiceSystemKey(String invoiceSystemKey) {
		setInvoiceSystemKey(invoiceSystemKey, true);
	}

	private void setInvoiceSystemKey(String invoiceSystemKey, boolean setDirty) {
		// Same compare, mark-dirty and event sequence as setNumber, keyed by INVOICE_SYSTEM_KEY.
		String oldInvoiceSystemKey = getInvoiceSystemKey();
		if (new EqualsBuilder().append(oldInvoiceSystemKey, invoiceSystemKey).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, TenantModelEnum.INVOICE_SYSTEM_KEY.getPropertyName());
		}
		this.invoiceSystemKey = invoiceSystemKey;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TenantModelEnum.INVOICE_SYSTEM_KEY, invoiceSystemKey, oldInvoiceSystemKey);
	}

	@Override
	public String getInvoiceSystemCallbackUrl() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return invoiceSystemCallbackUrl;
	}

	@Override
	public void setInvoiceSystemCallbackUrl(String invoiceSystemCallbackUrl) {
		setInvoiceSystemCallbackUrl(invoiceSystemCallbackUrl, true);
	}

	private void setInvoiceSystemCallbackUrl(String invoiceSystemCallbackUrl, boolean setDirty) {
		// Same compare, mark-dirty and event sequence as setNumber, keyed by
		// INVOICE_SYSTEM_CALLBACK_URL.
		String oldInvoiceSystemCallbackUrl = getInvoiceSystemCallbackUrl();
		if (new EqualsBuilder().append(oldInvoiceSystemCallbackUrl, invoiceSystemCallbackUrl).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, TenantModelEnum.INVOICE_SYSTEM_CALLBACK_URL.getPropertyName());
		}
		this.invoiceSystemCallbackUrl = invoiceSystemCallbackUrl;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(TenantModelEnum.INVOICE_SYSTEM_CALLBACK_URL, invoiceSystemCallbackUrl,
				oldInvoiceSystemCallbackUrl);
	}

	/**
	 * Null means the branches are not loaded yet; an empty set means they are loaded and there are
	 * none. The insertion-ordered set keeps load order and ignores duplicates.
	 */
	private Set<BranchModel> branches = null;

	@Override
	public int countBranches() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Lazy load shared by all branch accessors: a tenant without an id starts with an empty
		// set and no server call; a stored tenant gets its children through fetchChildren.
		if (branches == null) {
			branches = new LinkedHashSet<BranchModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<BranchModel> branchesCollection = commonCaller.fetchChildren(this,
						TenantModelEnum.BRANCHES.getPropertyName());
				branches.addAll(branchesCollection);
			}
		}
		return branches.size();
	}

	@Override
	public Iterator<BranchModel> iterateBranches() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branches == null) {
			branches = new LinkedHashSet<BranchModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<BranchModel> branchesCollection = commonCaller.fetchChildren(this,
						TenantModelEnum.BRANCHES.getPropertyName());
				branches.addAll(branchesCollection);
			}
		}
		// Callers get a read-only view over the live set, so branches can only be changed through
		// addBranche, removeBranche and clearBranches.
		return new ImmutableIterator<BranchModel>(branches);
	}

	@Override
	public Iterable<BranchModel> iterableBranches() {
		// Wraps a single iterator, which iterateBranches returns fresh on each call of this
		// method.
		return new IteratorIterable<BranchModel>(iterateBranches());
	}

	@Override
	public void addBranche(BranchModel branche) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branches == null) {
			branches = new LinkedHashSet<BranchModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<BranchModel> branchesCollection = commonCaller.fetchChildren(this,
						TenantModelEnum.BRANCHES.getPropertyName());
				branches.addAll(branchesCollection);
			}
		}
		// A branch already in the set returns early, so a repeated add fires no event and does not
		// call setTenant again.
		if (branches.contains(branche)) {
			return;
		}
		// A null branch is also stored and announced, but it gets no back-reference because
		// setTenant is skipped for null.
		branches.add(branche);
		// The event carries the added branch as new value and null as old value; the
		// back-reference is set only after listeners were told.
		fireValueChanged(TenantModelEnum.BRANCHES, branche, null);
		if (branche != null) {
			branche.setTenant(this);
		}
	}

	@Override
	public void removeBranche(BranchModel branche) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branches == null) {
			branches = new LinkedHashSet<BranchModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<BranchModel> branchesCollection = commonCaller.fetchChildren(this,
						TenantModelEnum.BRANCHES.getPropertyName());
				branches.addAll(branchesCollection);
			}
		}
		// Removing a branch that is not in the set returns early, with no event and no setTenant
		// call.
		if (!branches.contains(branche)) {
			return;
		}
		branches.remove(branche);
		// The event has the same shape as for adding: the removed branch as new value and null as
		// old value.
		fireValueChanged(TenantModelEnum.BRANCHES, branche, null);
		if (branche != null) {
			branche.setTenant(null);
		}
	}

	@Override
	public void clearBranches() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branches == null) {
			branches = new LinkedHashSet<BranchModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<BranchModel> branchesCollection = commonCaller.fetchChildren(this,
						TenantModelEnum.BRANCHES.getPropertyName());
				branches.addAll(branchesCollection);
			}
		}
		// The copy keeps the old members for the back-reference loop after the set is cleared; any
		// call back into removeBranche during that loop finds an empty set and returns at once.
		ArrayList<BranchModel> oldBranches = new ArrayList<BranchModel>(branches);
		branches.clear();
		// A clear fires a single event with both values null, not one event per branch.
		fireValueChanged(TenantModelEnum.BRANCHES, null, null);
		for (BranchModel oldBranche : oldBranches) {
			if (oldBranche != null) {
				oldBranche.setTenant(null);
			}
		}
	}

	@Override
	public boolean isBranchesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branches == null) {
			branches = new LinkedHashSet<BranchModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<BranchModel> branchesCollection = commonCaller.fetchChildren(this,
						TenantModelEnum.BRANCHES.getPropertyName());
				branches.addAll(branchesCollection);
			}
		}
		return branches.isEmpty();
	}

	@Override
	public boolean containsBranche(BranchModel branche) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branches == null) {
			branches = new LinkedHashSet<BranchModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<BranchModel> branchesCollection = commonCaller.fetchChildren(this,
						TenantModelEnum.BRANCHES.getPropertyName());
				branches.addAll(branchesCollection);
			}
		}
		return branches.contains(branche);
	}

	@Override
	public boolean isBranchesInitialized() {
		// Reports whether the set is loaded without triggering a fetch.
		return branches != null;
	}

	/**
	 * Batch-loads branches for many tenants with one server call, skipping tenants whose branches
	 * are already loaded.
	 */
	public static void attachBranches(Collection<? extends TenantModel> parents) {
		attachBranches(parents, false);
	}

	@SuppressWarnings("unchecked")
	public static void attachBranches(Collection<? extends TenantModel> parents, boolean forced) {
		Set<TenantModelImpl> filteredParents = new HashSet<TenantModelImpl>();
		CommonCaller commonCaller = null;
		for (TenantModel parent : parents) {
			// Nulls, unsaved tenants and other TenantModel implementations are skipped; if none
			// remain, no server call is made and commonCaller stays null.
			if ((parent != null) && (parent.getId() != null) && (parent instanceof TenantModelImpl)) {
				TenantModelImpl parentImpl = (TenantModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (forced || (parentImpl.branches == null)) {
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else {
						// All requested tenants must share one CommonCaller instance, compared by
						// identity; a mismatch throws after earlier parents may already have been
						// fetched.
						if (commonCaller != parentImpl.commonCaller) {
							throw new RuntimeException();
						}
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<BranchModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					TenantModelEnum.BRANCHES.getPropertyName());
			// Every requested tenant gets a fresh empty set before children are sorted in, so a
			// tenant with no children ends up loaded and empty rather than unloaded.
			filteredParents.forEach(filteredParent -> {
				filteredParent.branches = new LinkedHashSet<BranchModel>();
			});
			// Each child is put into the set of the tenant returned by its getTenant, which is
			// cast to TenantModelImpl; children without a tenant, or whose tenant has no loaded
			// set, are dropped.
			children.forEach(child -> {
				TenantModelImpl childParent = (TenantModelImpl) child.getTenant();
				if ((childParent != null) && (childParent.branches != null)) {
					childParent.branches.add(child);
				}
			});
		}
	}

	/**
	 * Null means the area layers are not loaded yet; the set follows the same lazy-loading rules
	 * as branches.
	 */
	private Set<AreaLayerModel> areaLayers = null;

	@Override
	public int countAreaLayers() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Same lazy load as for branches, keyed by AREA_LAYERS.
		if (areaLayers == null) {
			areaLayers = new LinkedHashSet<AreaLayerModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaLayerModel> areaLayersCollection = commonCaller.fetchChildren(this,
						TenantModelEnum.AREA_LAYERS.getPropertyName());
				areaLayers.addAll(areaLayersCollection);
			}
		}
		return areaLayers.size();
	}

	@Override
	public Iterator<AreaLayerModel> iterateAreaLayers() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaLayers == null) {
			areaLayers = new LinkedHashSet<AreaLayerModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaLayerModel> areaLayersCollection = commonCaller.fetchChildren(this,
						TenantModelEnum.AREA_LAYERS.getPropertyName());
				areaLayers.addAll(areaLayersCollection);
			}
		}
		return new ImmutableIterator<AreaLayerModel>(areaLayers);
	}

	@Override
	public Iterable<AreaLayerModel> iterableAreaLayers() {
		return new IteratorIterable<AreaLayerModel>(iterateAreaLayers());
	}

	@Override
	public void addAreaLayer(AreaLayerModel areaLayer) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaLayers == null) {
			areaLayers = new LinkedHashSet<AreaLayerModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaLayerModel> areaLayersCollection = commonCaller.fetchChildren(this,
						TenantModelEnum.AREA_LAYERS.getPropertyName());
				areaLayers.addAll(areaLayersCollection);
			}
		}
		// A layer already present returns early, with no event and no repeated setTenant call.
		if (areaLayers.contains(areaLayer)) {
			return;
		}
		// A null layer is stored and announced, but gets no back-reference.
		areaLayers.add(areaLayer);
		fireValueChanged(TenantModelEnum.AREA_LAYERS, areaLayer, null);
		if (areaLayer != null) {
			areaLayer.setTenant(this);
		}
	}

	@Override
	public void removeAreaLayer(AreaLayerModel areaLayer) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaLayers == null) {
			areaLayers = new LinkedHashSet<AreaLayerModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaLayerModel> areaLayersCollection = commonCaller.fetchChildren(this,
						TenantModelEnum.AREA_LAYERS.getPropertyName());
				areaLayers.addAll(areaLayersCollection);
			}
		}
		// A layer not in the set returns early; otherwise the event has the removed layer as new
		// value and null as old value.
		if (!areaLayers.contains(areaLayer)) {
			return;
		}
		areaLayers.remove(areaLayer);
		fireValueChanged(TenantModelEnum.AREA_LAYERS, areaLayer, null);
		if (areaLayer != null) {
			areaLayer.setTenant(null);
		}
	}

	@Override
	public void clearAreaLayers() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaLayers == null) {
			areaLayers = new LinkedHashSet<AreaLayerModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaLayerModel> areaLayersCollection = commonCaller.fetchChildren(this,
						TenantModelEnum.AREA_LAYERS.getPropertyName());
				areaLayers.addAll(areaLayersCollection);
			}
		}
		// The copy keeps the old layers for resetting their tenant after the set is cleared; one
		// event with null values is fired for the whole clear.
		ArrayList<AreaLayerModel> oldAreaLayers = new ArrayList<AreaLayerModel>(areaLayers);
		areaLayers.clear();
		fireValueChanged(TenantModelEnum.AREA_LAYERS, null, null);
		for (AreaLayerModel oldAreaLayer : oldAreaLayers) {
			if (oldAreaLayer != null) {
				oldAreaLayer.setTenant(null);
			}
		}
	}

	@Override
	public boolean isAreaLayersEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaLayers == null) {
			areaLayers = new LinkedHashSet<AreaLayerModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaLayerModel> areaLayersCollection = commonCaller.fetchChildren(this,
						TenantModelEnum.AREA_LAYERS.getPropertyName());
				areaLayers.addAll(areaLayersCollection);
			}
		}
		return areaLayers.isEmpty();
	}

	@Override
	public boolean containsAreaLayer(AreaLayerModel areaLayer) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaLayers == null) {
			areaLayers = new LinkedHashSet<AreaLayerModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaLayerModel> areaLayersCollection = commonCaller.fetchChildren(this,
						TenantModelEnum.AREA_LAYERS.getPropertyName());
				areaLayers.addAll(areaLayersCollection);
			}
		}
		return areaLayers.contains(areaLayer);
	}

	@Override
	public boolean isAreaLayersInitialized() {
		return areaLayers != null;
	}

	/**
	 * Batch-loads area layers for many tenants with one server call, skipping tenants whose layers
	 * are already loaded.
	 */
	public static void attachAreaLayers(Collection<? extends TenantModel> parents) {
		attachAreaLayers(parents, false);
	}

	@SuppressWarnings("unchecked")
	public static void attachAreaLayers(Collection<? extends TenantModel> parents, boolean forced) {
		Set<TenantModelImpl> filteredParents = new HashSet<TenantModelImpl>();
		CommonCaller commonCaller = null;
		for (TenantModel parent : parents) {
			if ((parent != null) && (parent.getId() != null) && (parent instanceof TenantModelImpl)) {
				TenantModelImpl parentImpl = (TenantModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (forced || (parentImpl.areaLayers == null)) {
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else {
						if (commonCaller != parentImpl.commonCaller) {
							throw new RuntimeException();
						}
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<AreaLayerModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					TenantModelEnum.AREA_LAYERS.getPropertyName());
			filteredParents.forEach(filteredParent -> {
				filteredParent.areaLayers = new LinkedHashSet<AreaLayerModel>();
			});
			children.forEach(child -> {
				TenantModelImpl childParent = (TenantModelImpl) child.getTenant();
				if ((childParent != null) && (childParent.areaLayers != null)) {
					childParent.areaLayers.add(child);
				}
			});
		}
	}

	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		// Turning back into a proxy drops both loaded sets, so the next access loads them again;
		// setting proxy to false keeps them.
		if (proxy) {
			branches = null;
			areaLayers = null;
		}
	}

	@Override
	protected void updateByDto(TenantFullDto tenantDto) {
		// The locals below shadow the fields of the same name, so the fields are reached through
		// this.
		number = tenantDto.getNumber();
		name = tenantDto.getName();
		invoiceSystemKey = tenantDto.getInvoiceSystemKey();
		invoiceSystemCallbackUrl = tenantDto.getInvoiceSystemCallbackUrl();

		BranchDto[] branches = tenantDto.getBranches();
		// A branch array in the DTO only resets the set to empty here; a null array leaves the
		// current set, loaded or not, untouched.
		if (branches != null) {
			if (this.branches == null) {
				this.branches = new LinkedHashSet<BranchModel>();
			} else {
				this.branches.clear();
			}
		}

		AreaLayerDto[] areaLayers = tenantDto.getAreaLayers();
		if (areaLayers != null) {
			if (this.areaLayers == null) {
				this.areaLayers = new LinkedHashSet<AreaLayerModel>();
			} else {
				this.areaLayers.clear();
			}
		}
	}

	@Override
	protected void updateMasterRelationsByDto(TenantFullDto tenantDto) {
		BranchDto[] branches = tenantDto.getBranches();
		if (branches != null) {
			if (this.branches == null) {
				this.branches = new LinkedHashSet<BranchModel>();
			} else {
				this.branches.clear();
			}
			for (BranchDto brancheDto : branches) {
				// Each child DTO is turned into a model through the model cache, so the set holds
				// the models the cache returns for these DTOs.
				BranchModel brancheModel = (BranchModel) getModelCache().getModel(brancheDto);
				this.branches.add(brancheModel);
			}
		} else {
			this.branches = null;
		}
		AreaLayerDto[] areaLayers = tenantDto.getAreaLayers();
		if (areaLayers != null) {
			if (this.areaLayers == null) {
				this.areaLayers = new LinkedHashSet<AreaLayerModel>();
			} else {
				this.areaLayers.clear();
			}
			for (AreaLayerDto areaLayerDto : areaLayers) {
				AreaLayerModel areaLayerModel = (AreaLayerModel) getModelCache().getModel(areaLayerDto);
				this.areaLayers.add(areaLayerModel);
			}
		} else {
			this.areaLayers = null;
		}
	}

	@Override
	protected void checkStaleByDto(TenantFullDto tenantDto) throws StaleStateException {
		BranchDto[] brancheDtos = tenantDto.getBranches();
		if (brancheDtos != null) {
			for (BranchDto brancheDto : brancheDtos) {
				BranchModelImpl brancheModel = (BranchModelImpl) getModelCache().getModel(BranchModel.class,
						brancheDto.getId());
				if (brancheModel != null) {
					brancheModel.checkStaleState(brancheDto);
				}
			}
		}
		AreaLayerDto[] areaLayerDtos = tenantDto.getAreaLayers();
		if (areaLayerDtos != null) {
			for (AreaLayerDto areaLayerDto : areaLayerDtos) {
				AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl) getModelCache().getModel(AreaLayerModel.class,
						areaLayerDto.getId());
				if (areaLayerModel != null) {
					areaLayerModel.checkStaleState(areaLayerDto);
				}
			}
		}
	}

	@Override
	public TenantFullDto createDto() {
		Long id = getId();
		TenantFullDto tenantDto;
		// An unsaved tenant is sent with its temporary UUID; a stored one with its id and version.
		if (id == null) {
			tenantDto = new TenantFullDto(getTempUUID());
		} else {
			tenantDto = new TenantFullDto(id, getVersion());
		}
		// The getters load a proxy before its values are copied; the branch and area-layer sets
		// are not put into the DTO.
		tenantDto.setNumber(getNumber());
		tenantDto.setName(getName());
		tenantDto.setInvoiceSystemKey(getInvoiceSystemKey());
		tenantDto.setInvoiceSystemCallbackUrl(getInvoiceSystemCallbackUrl());

		return tenantDto;
	}

	@Override
	public TenantProxyDto createProxy() {
		Long id = getId();
		TenantProxyDto tenantDto;
		if (id == null) {
			tenantDto = new TenantProxyDto(getTempUUID());
		} else {
			tenantDto = new TenantProxyDto(id, getVersion());
		}
		return tenantDto;
	}
}
