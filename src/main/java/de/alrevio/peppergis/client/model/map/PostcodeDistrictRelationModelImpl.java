/*
 * Client-side model of one link between a postcode and a district, plus the streets that belong to
 * that link. A proxy instance holds only its id, and every accessor first asks the shared
 * CommonCaller to fetch the full model. The street set stays null until something reads it, and is
 * then loaded once, either lazily or in a batch through attachStreets. The setters keep both sides
 * of each link in step: they detach from the old partner, assign, fire a change event and then
 * attach to the new partner. The DTO methods read server state into the model through the model
 * cache, check it for staleness, and write it back as full or proxy DTOs.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.map.DistrictDto;
import de.alrevio.peppergis.dto.map.PostcodeDistrictRelationFullDto;
import de.alrevio.peppergis.dto.map.PostcodeDistrictRelationProxyDto;
import de.alrevio.peppergis.dto.map.PostcodeDto;
import de.alrevio.peppergis.dto.map.StreetDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class PostcodeDistrictRelationModelImpl extends
		AbstractModel<PostcodeDistrictRelationFullDto, PostcodeDistrictRelationProxyDto>
		implements PostcodeDistrictRelationModel {

	/**
	 * Maps each relation field to the property name used for ChangeSet entries, change events and
	 * child fetches.
	 */
	public static enum PostcodeDistrictRelationModelEnum {
		POSTCODE("postcode"), DISTRICT("district"), STREETS("streets");

		private String propertyName;

		PostcodeDistrictRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * For a new instance, this opens a ChangeSet change with a null property name and closes it at
	 * once; the id-taking constructor does not do this.
	 */
	public PostcodeDistrictRelationModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Used for a model that already has a server id; commonCaller serves all later fetches for
	 * this instance.
	 */
	public PostcodeDistrictRelationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/** Postcode */
	private PostcodeModel postcode;

	/**
	 * Get Postcode
	 */
	@Override
	public PostcodeModel getPostcode() {
		// A proxy fetches itself first, so the field is read after that fetch.
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return this.postcode;
	}

	/**
	 * Set Postcode
	 */
	@Override
	public void setPostcode(PostcodeModel postcode) {
		setPostcode(postcode, true);
	}

	/**
	 * Set Postcode
	 * 
	 * @param setDirty
	 *            Should the participating models be marked as dirty?
	 */
	private void setPostcode(PostcodeModel postcode, boolean setDirty) {
		// This reads through getPostcode rather than the field, so a proxy is loaded before the
		// comparison. Identity comparison: passing the current instance returns early with no
		// event and no dirty flag.
		PostcodeModel oldPostcode = getPostcode();
		if (oldPostcode == postcode) {
			return;
		}
		if (oldPostcode != null) {
			// Detaches this relation from the old postcode's district collection so that side
			// keeps no stale link.
			oldPostcode.removeDistrict(this);
		}
		// The model is flagged dirty and the assignment is enclosed between startChange and
		// finishChange under the "postcode" property name.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, PostcodeDistrictRelationModelEnum.POSTCODE.getPropertyName());
		}
		this.postcode = postcode;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fires after the assignment, with the new value before the old one.
		fireValueChanged(PostcodeDistrictRelationModelEnum.POSTCODE, postcode, oldPostcode);
		// The back-link is added last. If the postcode side calls back into setPostcode, the
		// identity check at the top stops the loop.
		if (this.postcode != null) {
			this.postcode.addDistrict(this);
		}
	}

	/** District */
	private DistrictModel district;

	/**
	 * Get District
	 */
	@Override
	public DistrictModel getDistrict() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return this.district;
	}

	/**
	 * Set District
	 */
	@Override
	public void setDistrict(DistrictModel district) {
		setDistrict(district, true);
	}

	/**
	 * Set District
	 * 
	 * @param setDirty
	 *            Should the participating models be marked as dirty?
	 */
	private void setDistrict(DistrictModel district, boolean setDirty) {
		// Same steps as setPostcode, applied to the district side and its postcode collection.
		DistrictModel oldDistrict = getDistrict();
		if (oldDistrict == district) {
			return;
		}
		if (oldDistrict != null) {
			oldDistrict.removePostcode(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, PostcodeDistrictRelationModelEnum.DISTRICT.getPropertyName());
		}
		this.district = district;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(PostcodeDistrictRelationModelEnum.DISTRICT, district, oldDistrict);
		if (this.district != null) {
			this.district.addPostcode(this);
		}
	}

	/** Streets */

	private Set<StreetModel> streets = null;

	/**
	 * Count Streets
	 */
	@Override
	public int countStreets() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}

		// A null set means the streets are not loaded yet. An unsaved model (null id) starts with
		// an empty set and makes no server call. The LinkedHashSet keeps fetch order and drops
		// duplicates. Every street accessor below repeats this block.
		if (this.streets == null) {
			this.streets = new LinkedHashSet<>();

			if (this.getId() != null) {
				Collection collection = commonCaller.fetchChildren(this,
						PostcodeDistrictRelationModelEnum.STREETS.getPropertyName());
				// fetchChildren returns a raw Collection, so its elements are added without a type
				// check.
				this.streets.addAll(collection);
			}
		}
		return this.streets.size();
	}

	/**
	 * Iterate over Streets
	 */
	@Override
	public Iterator<StreetModel> iterateStreets() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}

		if (this.streets == null) {
			this.streets = new LinkedHashSet<>();

			if (this.getId() != null) {
				Collection collection = commonCaller.fetchChildren(this,
						PostcodeDistrictRelationModelEnum.STREETS.getPropertyName());
				this.streets.addAll(collection);
			}
		}
		// Callers get a wrapper around the set's iterator, not the set itself.
		return new ImmutableIterator<>(this.streets);
	}

	/**
	 * Iterable over Streets
	 */
	@Override
	public Iterable<StreetModel> iterableStreets() {
		// The streets are loaded when this method runs, not when the returned iterable is first
		// used.
		return new IteratorIterable<>(iterateStreets());
	}

	/**
	 * Add Street
	 * 
	 * @param streetModel
	 */
	@Override
	public void addStreet(StreetModel streetModel) {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}

		if (this.streets == null) {
			this.streets = new LinkedHashSet<>();

			if (this.getId() != null) {
				Collection collection = commonCaller.fetchChildren(this,
						PostcodeDistrictRelationModelEnum.STREETS.getPropertyName());
				this.streets.addAll(collection);
			}
		}

		// A street that is already present returns without an event or a back-link. This also ends
		// recursion if setPostcodeDistrictRelation calls back into addStreet.
		if (this.streets.contains(streetModel)) {
			return;
		}
		this.streets.add(streetModel);
		// The added street is passed as the new value, with null as the old one.
		fireValueChanged(PostcodeDistrictRelationModelEnum.STREETS, streetModel, null);
		if (streetModel != null) {
			streetModel.setPostcodeDistrictRelation(this);
		}
	}

	/**
	 * Remove Street
	 * 
	 * @param streetModel
	 */
	@Override
	public void removeStreet(StreetModel streetModel) {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}

		if (this.streets == null) {
			this.streets = new LinkedHashSet<>();

			if (this.getId() != null) {
				Collection collection = commonCaller.fetchChildren(this,
						PostcodeDistrictRelationModelEnum.STREETS.getPropertyName());
				this.streets.addAll(collection);
			}
		}

		// Removing a street that is absent does nothing.
		if (!this.streets.contains(streetModel)) {
			return;
		}
		this.streets.remove(streetModel);
		// The event has the same shape as for an add (street, null), so listeners cannot tell an
		// add from a remove by its arguments alone.
		fireValueChanged(PostcodeDistrictRelationModelEnum.STREETS, streetModel, null);
		if (streetModel != null) {
			streetModel.setPostcodeDistrictRelation(null);
		}
	}

	/**
	 * Remove all Streets
	 */
	@Override
	public void clearStreets() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}

		if (this.streets == null) {
			this.streets = new LinkedHashSet<>();

			if (this.getId() != null) {
				Collection collection = commonCaller.fetchChildren(this,
						PostcodeDistrictRelationModelEnum.STREETS.getPropertyName());
				this.streets.addAll(collection);
			}
		}

		// The copy is needed because the set is cleared first and the back-links are reset
		// afterwards. One event with null values covers the whole clear.
		ArrayList<StreetModel> oldStreets = new ArrayList<>(this.streets);
		this.streets.clear();
		fireValueChanged(PostcodeDistrictRelationModelEnum.STREETS, null, null);
		for (StreetModel removedStreetModel : oldStreets) {
			if (removedStreetModel != null) {
				removedStreetModel.setPostcodeDistrictRelation(null);
			}
		}
	}

	/**
	 * Is no Street present?
	 */
	@Override
	public boolean isStreetsEmpty() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}

		if (this.streets == null) {
			this.streets = new LinkedHashSet<>();

			if (this.getId() != null) {
				Collection collection = commonCaller.fetchChildren(this,
						PostcodeDistrictRelationModelEnum.STREETS.getPropertyName());
				this.streets.addAll(collection);
			}
		}
		return this.streets.isEmpty();
	}

	/**
	 * Checks if element is contained in Streets.
	 */
	@Override
	public boolean containsStreet(StreetModel streetModel) {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}

		if (this.streets == null) {
			this.streets = new LinkedHashSet<>();

			if (this.getId() != null) {
				Collection collection = commonCaller.fetchChildren(this,
						PostcodeDistrictRelationModelEnum.STREETS.getPropertyName());
				this.streets.addAll(collection);
			}
		}
		return this.streets.contains(streetModel);
	}

	/**
	 * Returns true if the Streets collection has been initialized
	 */
	@Override
	public boolean isStreetsInitialized() {
		// Only reports the state; it never triggers a fetch.
		return this.streets != null;
	}

	/**
	 * Load the given children
	 */
	public static void attachStreets(Collection<? extends PostcodeDistrictRelationModel> parents) {
		attachStreets(parents, false);
	}

	/**
	 * Load the given children
	 */
	public static void attachStreets(Collection<? extends PostcodeDistrictRelationModel> parents, boolean force) {
		// Collect items for the batch fetch
		Set<PostcodeDistrictRelationModelImpl> filteredSet = new HashSet<>();
		// Every parent in one batch must share the same CommonCaller, otherwise a RuntimeException
		// is thrown. Parents that are null, unsaved or of another implementation are skipped.
		CommonCaller commonCaller = null;
		for (PostcodeDistrictRelationModel parent : parents) {
			if (parent == null || parent.getId() == null
					|| !(parent instanceof PostcodeDistrictRelationModelImpl)) {
				continue;
			}
			PostcodeDistrictRelationModelImpl castedParent = (PostcodeDistrictRelationModelImpl) parent;
			// Each proxy parent is fetched on its own before the batch call.
			if (parent.isProxy()) {
				castedParent.commonCaller.fetchModel(castedParent);
			}
			// Without force, parents that already hold a street set are left as they are. Example:
			// A has loaded streets and B has null. Only B is fetched and replaced.
			if (!force && castedParent.streets != null) {
				continue;
			}
			filteredSet.add(castedParent);
			if (commonCaller == null) {
				commonCaller = castedParent.commonCaller;
			} else if (commonCaller != castedParent.commonCaller) {
				throw new RuntimeException();
			}

		}
		if (filteredSet.isEmpty()) {
			return;
		}
		// A single server call fetches the streets of every parent in filteredSet.
		Collection<StreetModel> children = commonCaller.fetchChildrenByParents(filteredSet,
				PostcodeDistrictRelationModelEnum.STREETS.getPropertyName());
		// Each selected parent gets a fresh empty set before the children are distributed. A
		// parent with no streets therefore ends up loaded and empty, and with force any old
		// contents are dropped.
		filteredSet.forEach(parent -> {
			parent.streets = new LinkedHashSet<>();
		});
		// Each child goes to the parent named by its own back-reference. A child is dropped if
		// that reference is null or the parent has no loaded set.
		children.forEach(child -> {
			PostcodeDistrictRelationModelImpl parent = (PostcodeDistrictRelationModelImpl) child
					.getPostcodeDistrictRelation();
			if (parent != null && parent.streets != null) {
				parent.streets.add(child);
			}
		});
	}

	/**
	 * Turning back into a proxy discards the loaded streets, so the next access fetches them
	 * again.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			this.streets = null;
		}
	}

	/**
	 * Update the values of the current model
	 */
	@Override
	protected void updateByDto(PostcodeDistrictRelationFullDto postcodeDistrictRelationDto) {

		// The postcode and district references are resolved to shared model instances through the
		// model cache.
		this.postcode = (PostcodeModel) this.getModelCache()
				.getModel(postcodeDistrictRelationDto.getPostcode());

		this.district = (DistrictModel) this.getModelCache()
				.getModel(postcodeDistrictRelationDto.getDistrict());

		// Reset the Streets collection if the DTO carries streets
		StreetDto[] streetsDtos = postcodeDistrictRelationDto.getStreets();
		// The set is only emptied here when the DTO carries a street array;
		// updateMasterRelationsByDto fills it. A null array leaves the current set untouched at
		// this step.
		if (streetsDtos != null) {
			if (this.streets == null) {
				this.streets = new LinkedHashSet<>();
			} else {
				this.streets.clear();
			}
		}
	}

	/**
	 * Update the relations of the relation fields of the current model
	 */
	@Override
	protected void updateMasterRelationsByDto(PostcodeDistrictRelationFullDto postcodeDistrictRelationDto) {
		StreetDto[] streetsDtos = postcodeDistrictRelationDto.getStreets();
		// A null array resets streets to null, which forces a lazy reload on the next access.
		if (streetsDtos != null) {
			if (this.streets == null) {
				this.streets = new LinkedHashSet<>();
			} else {
				this.streets.clear();
			}
			for (StreetDto streetDto : streetsDtos) {
				StreetModel streetModel = (StreetModel) this.getModelCache()
						.getModel(streetDto);
				this.streets.add(streetModel);
			}
		} else {
			this.streets = null;
		}
	}

	/**
	 * Check if the given DTO fits the model (regarding the version)
	 * 
	 * @throws StaleStateException
	 */
	@Override
	protected void checkStaleByDto(PostcodeDistrictRelationFullDto postcodeDistrictRelationDto) throws StaleStateException {
		// Versions are checked only for related models already in the cache; uncached ones are
		// skipped.
		PostcodeDto postcodeDto = postcodeDistrictRelationDto.getPostcode();
		if (postcodeDto != null && postcodeDto.getId() != null) {
			PostcodeModelImpl postcodeModel = (PostcodeModelImpl) this.getModelCache()
					.getModel(PostcodeModel.class, postcodeDto.getId());
			if (postcodeModel != null) {
				postcodeModel.checkStaleState(postcodeDto);
			}
		}

		DistrictDto districtDto = postcodeDistrictRelationDto.getDistrict();
		if (districtDto != null && districtDto.getId() != null) {
			DistrictModelImpl districtModel = (DistrictModelImpl) this.getModelCache()
					.getModel(DistrictModel.class, districtDto.getId());
			if (districtModel != null) {
				districtModel.checkStaleState(districtDto);
			}
		}

		StreetDto[] streetsDtos = postcodeDistrictRelationDto.getStreets();
		if (streetsDtos != null) {
			for (StreetDto streetDto : streetsDtos) {
				StreetModelImpl streetModel = (StreetModelImpl) this.getModelCache()
						.getModel(StreetModel.class, streetDto.getId());
				if (streetModel != null) {
					streetModel.checkStaleState(streetDto);
				}
			}
		}
	}

	/**
	 * Create a Full DTO for the current model
	 */
	@Override
	public PostcodeDistrictRelationFullDto createDto() {
		PostcodeDistrictRelationFullDto postcodeDistrictRelationDto;
		Long id = getId();
		if (id == null) {
			// An unsaved model is identified by its temporary UUID, a saved one by its id and
			// version.
			postcodeDistrictRelationDto = new PostcodeDistrictRelationFullDto(getTempUUID());
		} else {
			postcodeDistrictRelationDto = new PostcodeDistrictRelationFullDto(id, getVersion());
		}

		// getPostcode can trigger a fetch on a proxy. Relations are written as proxy DTOs, and the
		// streets are not written to the DTO.
		PostcodeModelImpl postcodeModel = (PostcodeModelImpl) this.getPostcode();
		if (postcodeModel != null) {
			postcodeDistrictRelationDto.setPostcode(postcodeModel.createProxy());
		}

		DistrictModelImpl districtModel = (DistrictModelImpl) this.getDistrict();
		if (districtModel != null) {
			postcodeDistrictRelationDto.setDistrict(districtModel.createProxy());
		}

		return postcodeDistrictRelationDto;
	}

	/**
	 * Create a Proxy DTO for the current model
	 */
	@Override
	public PostcodeDistrictRelationProxyDto createProxy() {
		// The proxy DTO carries only identity: a temporary UUID, or the id and version.
		PostcodeDistrictRelationProxyDto postcodeDistrictRelationDto;
		Long id = getId();
		if (id == null) {
			postcodeDistrictRelationDto = new PostcodeDistrictRelationProxyDto(getTempUUID());
		} else {
			postcodeDistrictRelationDto = new PostcodeDistrictRelationProxyDto(id,
					getVersion());
		}
		return postcodeDistrictRelationDto;
	}

}
