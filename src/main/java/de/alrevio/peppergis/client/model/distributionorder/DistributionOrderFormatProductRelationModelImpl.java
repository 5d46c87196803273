/*
 * Client-side model of a link between a distribution order format and a product, which also owns a
 * set of shell settings that is loaded on first use. Most accessors first fetch the full model
 * through commonCaller when this instance is a proxy, then read the fields or load the child set.
 * The format and product setters keep both sides of each link in step: they detach from the old
 * partner, record the change in ChangeSet, fire a value-changed event, then attach to the new
 * partner. Static attach methods batch-load shell settings for many relations, and the DTO methods
 * copy server state in and build DTOs to send.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFormatDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFormatProductRelationFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFormatProductRelationProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderShellSettingDto;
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

public class DistributionOrderFormatProductRelationModelImpl extends AbstractModel<DistributionOrderFormatProductRelationFullDto, DistributionOrderFormatProductRelationProxyDto> implements DistributionOrderFormatProductRelationModel {

	/**
	 * Each constant supplies the property name used for ChangeSet change records and for the
	 * child-fetch calls to commonCaller; the constant itself is the key passed to
	 * fireValueChanged.
	 */
	public enum DistributionOrderFormatProductRelationModelEnum {
		FORMAT("format"),
		PRODUCT("product"),
		DISTRIBUTION_ORDER_SHELL_SETTINGS("distributionOrderShellSettings");

		private String propertyName;

		DistributionOrderFormatProductRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * Opens and at once closes a ChangeSet change for this instance with a null property name; the
	 * id-taking constructor does not do this.
	 */
	public DistributionOrderFormatProductRelationModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Used for models that already have an id; the given caller serves every later fetch of this
	 * model and its children.
	 */
	public DistributionOrderFormatProductRelationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	private DistributionOrderFormatModel format;

	@Override
	public DistributionOrderFormatModel getFormat() {
		// A proxy's fields have not been filled by updateByDto yet, so the full model is fetched
		// before the field is read.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return format;
	}

	@Override
	public void setFormat(DistributionOrderFormatModel format) {
		setFormat(format, true);
	}

	/**
	 * With setDirty false the link changes without marking this model dirty or recording a
	 * ChangeSet change; the public overload always passes true.
	 */
	private void setFormat(DistributionOrderFormatModel format, boolean setDirty) {
		// Reads through getFormat so a proxy is loaded first; reading the field directly could
		// miss the current format and skip detaching it.
		DistributionOrderFormatModel oldFormat = getFormat();
		// Identity check, so setting the same instance fires no event and records no change.
		// Because the field is assigned before the new format's add call, a call back into this
		// method with the same format ends here.
		if (oldFormat == format) {
			return;
		}
		// The old format drops this relation from its own collection before the link moves.
		if (oldFormat != null) {
			oldFormat.removeDistributionOrderFormatProductRelation(this);
		}
		// The ChangeSet bracket covers only the field assignment, and the dirty flag is set before
		// it opens.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderFormatProductRelationModelEnum.FORMAT.getPropertyName());
		}
		this.format = format;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event carries the new value first and the old value second, and fires before the new
		// format is told about this relation.
		fireValueChanged(DistributionOrderFormatProductRelationModelEnum.FORMAT, format, oldFormat);
		// A null format leaves the link cleared, with no partner to attach to.
		if (this.format != null) {
			this.format.addDistributionOrderFormatProductRelation(this);
		}
	}

	private DistributionOrderProductModel product;

	@Override
	public DistributionOrderProductModel getProduct() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return product;
	}

	@Override
	public void setProduct(DistributionOrderProductModel product) {
		setProduct(product, true);
	}

	/**
	 * Mirrors the private format setter: detach from the old product, optionally mark dirty and
	 * record a ChangeSet change, fire the event, then attach to the new product.
	 */
	private void setProduct(DistributionOrderProductModel product, boolean setDirty) {
		// Goes through getProduct so a proxy is loaded before the old value is compared and
		// detached.
		DistributionOrderProductModel oldProduct = getProduct();
		// Same instance returns at once; this also ends any call back from the new product's add
		// method, since the field is already assigned by then.
		if (oldProduct == product) {
			return;
		}
		if (oldProduct != null) {
			oldProduct.removeDistributionOrderFormatProductRelation(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderFormatProductRelationModelEnum.PRODUCT.getPropertyName());
		}
		this.product = product;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderFormatProductRelationModelEnum.PRODUCT, product, oldProduct);
		if (this.product != null) {
			this.product.addDistributionOrderFormatProductRelation(this);
		}
	}

	// Loaded lazily from the server on first access; null means not loaded yet
	@SuppressWarnings("rawtypes")
	private Set<DistributionOrderShellSettingModel> distributionOrderShellSettings = null;
	/**
	 * Loads the shell settings on first use and returns their number. For a relation with a null
	 * id no server call is made and the count is 0; the empty set is then kept, so later calls
	 * read it without fetching.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public int countDistributionOrderShellSettings() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// A null set means not yet loaded; once any set exists, even an empty one, this block is
		// skipped and the server is not asked again.
		if (this.distributionOrderShellSettings == null) {
			distributionOrderShellSettings = new LinkedHashSet<DistributionOrderShellSettingModel>();
			if (getId() != null) {
				Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this, DistributionOrderFormatProductRelationModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
				this.distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
			}
		}
		return distributionOrderShellSettings.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Iterator<DistributionOrderShellSettingModel> iterateDistributionOrderShellSettings() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.distributionOrderShellSettings == null) {
			distributionOrderShellSettings = new LinkedHashSet<DistributionOrderShellSettingModel>();
			if (getId() != null) {
				Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this, DistributionOrderFormatProductRelationModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
				this.distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
			}
		}
		// The returned iterator walks the live set, wrapped so it cannot be used to change it.
		return new ImmutableIterator<DistributionOrderShellSettingModel>(distributionOrderShellSettings);
	}
	
	@Override
	public Iterable<DistributionOrderShellSettingModel> iterableDistributionOrderShellSettings() {
		// The iterator is created during this call, so loading and proxy fetching happen here
		// rather than when the Iterable is later used.
		return new IteratorIterable<DistributionOrderShellSettingModel>(iterateDistributionOrderShellSettings());
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void addDistributionOrderShellSetting(DistributionOrderShellSettingModel distributionOrderShellSetting) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.distributionOrderShellSettings == null) {
			distributionOrderShellSettings = new LinkedHashSet<DistributionOrderShellSettingModel>();
			if (getId() != null) {
				Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this, DistributionOrderFormatProductRelationModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
				this.distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
			}
		}
		// Adding a setting that is already present returns without an event or a back-reference
		// update. Unlike the setters, adding does not mark this model dirty or touch ChangeSet.
		if (distributionOrderShellSettings.contains(distributionOrderShellSetting)) {
			return;
		}
		// The event has the added setting as the new value and null as the old one; the child's
		// back-reference is set afterwards, and a null element is stored but gets no
		// back-reference.
		this.distributionOrderShellSettings.add(distributionOrderShellSetting);
		fireValueChanged(DistributionOrderFormatProductRelationModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS, distributionOrderShellSetting, null);
		if (distributionOrderShellSetting != null) {
			distributionOrderShellSetting.setDistributionOrderFormatProductRelation(this);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void removeDistributionOrderShellSetting(DistributionOrderShellSettingModel distributionOrderShellSetting) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.distributionOrderShellSettings == null) {
			distributionOrderShellSettings = new LinkedHashSet<DistributionOrderShellSettingModel>();
			if (getId() != null) {
				Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this, DistributionOrderFormatProductRelationModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
				this.distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
			}
		}
		// Removing a setting that is not in the set does nothing.
		if (!distributionOrderShellSettings.contains(distributionOrderShellSetting)) {
			return;
		}
		this.distributionOrderShellSettings.remove(distributionOrderShellSetting);
		// The removed setting is passed in the new-value position with a null old value, the same
		// argument shape as an add event.
		fireValueChanged(DistributionOrderFormatProductRelationModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS, distributionOrderShellSetting, null);
		if (distributionOrderShellSetting != null) {
			distributionOrderShellSetting.setDistributionOrderFormatProductRelation(null);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void clearDistributionOrderShellSettings() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.distributionOrderShellSettings == null) {
			distributionOrderShellSettings = new LinkedHashSet<DistributionOrderShellSettingModel>();
			if (getId() != null) {
				Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this, DistributionOrderFormatProductRelationModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
				this.distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
			}
		}
		// The set is copied before clearing so the former children can still be detached
		// afterwards. If a child's back-reference change calls into
		// removeDistributionOrderShellSetting, that call returns early because the set no longer
		// contains it.
		ArrayList<DistributionOrderShellSettingModel> oldDistributionOrderShellSettings = new ArrayList<DistributionOrderShellSettingModel>(distributionOrderShellSettings);
		this.distributionOrderShellSettings.clear();
		// A clear fires one event with null for both values, not one per removed element.
		fireValueChanged(DistributionOrderFormatProductRelationModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS, null, null);
		for (DistributionOrderShellSettingModel oldDistributionOrderShellSetting : oldDistributionOrderShellSettings) {
			if (oldDistributionOrderShellSetting != null) {
				oldDistributionOrderShellSetting.setDistributionOrderFormatProductRelation(null);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean isDistributionOrderShellSettingsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.distributionOrderShellSettings == null) {
			distributionOrderShellSettings = new LinkedHashSet<DistributionOrderShellSettingModel>();
			if (getId() != null) {
				Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this, DistributionOrderFormatProductRelationModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
				this.distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
			}
		}
		return distributionOrderShellSettings.isEmpty();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean containsDistributionOrderShellSetting(DistributionOrderShellSettingModel distributionOrderShellSetting) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderShellSettings == null) {
			distributionOrderShellSettings = new LinkedHashSet<DistributionOrderShellSettingModel>();
			if (getId() != null) {
				Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this, DistributionOrderFormatProductRelationModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
				this.distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
			}
		}
		return distributionOrderShellSettings.contains(distributionOrderShellSetting);
	}
	
	@Override
	public boolean isDistributionOrderShellSettingsInitialized() {
		// Does not fetch or load anything; it only reports whether the set has been loaded or
		// assigned.
		return distributionOrderShellSettings != null;		
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void attachDistributionOrderShellSettings(Collection<? extends DistributionOrderFormatProductRelationModel> parents) {
		// Non-forced variant: relations whose settings are already loaded are left as they are.
		attachDistributionOrderShellSettings(parents, false);
	}
	
	// Loads the shell settings of all given relations with a single server call;
	// unless forced, relations whose settings are already loaded are skipped
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void attachDistributionOrderShellSettings(Collection<? extends DistributionOrderFormatProductRelationModel> parents, boolean forced) {
		// A HashSet, so a relation listed twice is fetched for only once.
		Set<DistributionOrderFormatProductRelationModelImpl> filteredParents = new HashSet<DistributionOrderFormatProductRelationModelImpl>();
		CommonCaller commonCaller = null;
		for (DistributionOrderFormatProductRelationModel parent : parents) {
			// Null entries, relations without an id and other implementations of the interface are
			// skipped.
			if (parent != null && parent.getId() != null && parent instanceof DistributionOrderFormatProductRelationModelImpl) {
				DistributionOrderFormatProductRelationModelImpl parentImpl = (DistributionOrderFormatProductRelationModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// Example: with three saved relations, one already loaded and forced false, only
				// the other two are sent to the server.
				if (!forced && parentImpl.distributionOrderShellSettings != null) {
					continue;
				}
				filteredParents.add(parentImpl);
				// All relations sent must share one caller; a relation with a different caller
				// makes this method throw RuntimeException before any fetch.
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		// Nothing to load, so no server call is made.
		if (filteredParents.isEmpty()) {
			return;
		}
		Collection<DistributionOrderShellSettingModel> children = commonCaller.fetchChildrenByParents(filteredParents, DistributionOrderFormatProductRelationModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
		// Every requested relation gets a fresh empty set before children are distributed, so a
		// forced load replaces the old contents and a relation with no children ends up empty but
		// loaded.
		filteredParents.forEach(filteredParent -> {
			filteredParent.distributionOrderShellSettings = new LinkedHashSet<>();
		});
		// Each child is routed by its own back-reference; children that point to no relation, or
		// to one whose set is still null, are dropped.
		children.forEach(child -> {
			DistributionOrderFormatProductRelationModelImpl relation = (DistributionOrderFormatProductRelationModelImpl) child.getDistributionOrderFormatProductRelation();
			if (relation == null) {
				return;
			}
			if (relation.distributionOrderShellSettings == null) {
				return;
			}
			relation.distributionOrderShellSettings.add(child);
		});
	}

	@Override
	public void setProxy(boolean proxy) {
		// Turning this model back into a proxy also discards the loaded shell settings, so the
		// next access fetches them again.
		super.setProxy(proxy);
		if (proxy) {
			distributionOrderShellSettings = null;
		}
	}

	@Override
	protected void updateByDto(DistributionOrderFormatProductRelationFullDto distributionOrderFormatProductRelationDto) {
		// Format and product are resolved through the model cache and written straight to the
		// fields, so no events fire, no ChangeSet change is recorded and neither partner's
		// collection is updated.
		format = (DistributionOrderFormatModel) getModelCache().getModel(distributionOrderFormatProductRelationDto.getFormat());
		product = (DistributionOrderProductModel) getModelCache().getModel(distributionOrderFormatProductRelationDto.getProduct());
		DistributionOrderShellSettingDto[] distributionOrderShellSettings = distributionOrderFormatProductRelationDto.getDistributionOrderShellSettings();
		// Here the set is only created or emptied; filling it from the DTOs happens in
		// updateMasterRelationsByDto. A null array leaves the current set untouched.
		if (distributionOrderShellSettings != null) {
			if (this.distributionOrderShellSettings == null) {
				this.distributionOrderShellSettings = new LinkedHashSet<DistributionOrderShellSettingModel>();
			} else {
				this.distributionOrderShellSettings.clear();
			}
		}
	}

	@Override
	protected void updateMasterRelationsByDto(DistributionOrderFormatProductRelationFullDto distributionOrderFormatProductRelationDto) {
		// Unlike updateByDto, a null array here resets the set to null, marking it as not loaded
		// so the next access fetches it.
		DistributionOrderShellSettingDto[] distributionOrderShellSettings = distributionOrderFormatProductRelationDto.getDistributionOrderShellSettings();
		if (distributionOrderShellSettings != null) {
			if (this.distributionOrderShellSettings == null) {
				this.distributionOrderShellSettings = new LinkedHashSet<DistributionOrderShellSettingModel>();
			} else {
				this.distributionOrderShellSettings.clear();
			}
			// Each setting DTO is mapped to its model through the model cache and added without
			// events or back-reference updates.
			for (DistributionOrderShellSettingDto distributionOrderShellSettingDto : distributionOrderShellSettings) {
				DistributionOrderShellSettingModel distributionOrderShellSettingModel = (DistributionOrderShellSettingModel) getModelCache().getModel(distributionOrderShellSettingDto);
				this.distributionOrderShellSettings.add(distributionOrderShellSettingModel);
			}
		} else {
			this.distributionOrderShellSettings = null;
		}
	}

	@Override
	protected void checkStaleByDto(
			DistributionOrderFormatProductRelationFullDto distributionOrderFormatProductRelationDto)
			throws StaleStateException {
		// Only related models already held in the model cache are checked, each against its own
		// DTO.
		DistributionOrderFormatDto formatDto = distributionOrderFormatProductRelationDto.getFormat();
		// Format and product DTOs without an id are skipped; the shell-setting lookup below passes
		// each DTO's id without such a check.
		if (formatDto != null && formatDto.getId() != null) {
			DistributionOrderFormatModelImpl formatModel = (DistributionOrderFormatModelImpl) getModelCache().getModel(DistributionOrderFormatModel.class, formatDto.getId());
			if (formatModel != null) {
				formatModel.checkStaleState(formatDto);;
			}
		}
		DistributionOrderProductDto productDto = distributionOrderFormatProductRelationDto.getProduct();
		if (productDto != null && productDto.getId() != null) {
			DistributionOrderProductModelImpl productModel = (DistributionOrderProductModelImpl) getModelCache().getModel(DistributionOrderProductModel.class, productDto.getId());
			if (productModel != null) {
				productModel.checkStaleState(productDto);;
			}
		}
		DistributionOrderShellSettingDto[] distributionOrderShellSettingDtos = distributionOrderFormatProductRelationDto.getDistributionOrderShellSettings();
		if (distributionOrderShellSettingDtos != null) {
			for (DistributionOrderShellSettingDto distributionOrderShellSettingDto : distributionOrderShellSettingDtos) {
				 DistributionOrderShellSettingModelImpl distributionOrderShellSettingModel = (DistributionOrderShellSettingModelImpl) getModelCache().getModel(DistributionOrderShellSettingModel.class, distributionOrderShellSettingDto.getId());
				 if (distributionOrderShellSettingModel != null) {
					 distributionOrderShellSettingModel.checkStaleState(distributionOrderShellSettingDto);;
				 }
			}
		}
	}

	/**
	 * An unsaved model is identified by its temporary UUID, a saved one by id and version. Format
	 * and product are embedded only as proxy DTOs, and the shell settings are not included.
	 */
	@Override
	public DistributionOrderFormatProductRelationFullDto createDto() {
		Long id = getId();
		DistributionOrderFormatProductRelationFullDto distributionOrderFormatProductRelationDto;
		if (id == null) {
			distributionOrderFormatProductRelationDto = new DistributionOrderFormatProductRelationFullDto(getTempUUID());
		} else {
			distributionOrderFormatProductRelationDto = new DistributionOrderFormatProductRelationFullDto(id, getVersion());
		}
		// getFormat loads this model first if it is a proxy, so the DTO reflects the fetched link.
		DistributionOrderFormatModelImpl format = (DistributionOrderFormatModelImpl) getFormat();
		if (format != null) {
			distributionOrderFormatProductRelationDto.setFormat(format.createProxy());
		}
		DistributionOrderProductModelImpl product = (DistributionOrderProductModelImpl) getProduct();
		if (product != null) {
			distributionOrderFormatProductRelationDto.setProduct(product.createProxy());
		}
		return distributionOrderFormatProductRelationDto;
	}

	/**
	 * Same identity rule as createDto, but the proxy carries no format, product or shell settings.
	 */
	@Override
	public DistributionOrderFormatProductRelationProxyDto createProxy() {
		Long id = getId();
		DistributionOrderFormatProductRelationProxyDto distributionOrderFormatProductRelationDto;
		if (id == null) {
			distributionOrderFormatProductRelationDto = new DistributionOrderFormatProductRelationProxyDto(getTempUUID());
		} else {
			distributionOrderFormatProductRelationDto = new DistributionOrderFormatProductRelationProxyDto(id, getVersion());
		}
		return distributionOrderFormatProductRelationDto;
	}
}
