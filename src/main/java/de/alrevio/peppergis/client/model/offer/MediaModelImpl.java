package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.offer.MediaFullDto;
import de.alrevio.peppergis.dto.offer.MediaProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * One-property variant of the same pattern. A proxy loads on the first call to getName, including
 * the call inside setName.
 */
public class MediaModelImpl extends AbstractModel<MediaFullDto, MediaProxyDto> implements MediaModel {

	public enum MediaModelEnum {
		NAME("name"),
		;
		
		private String propertyName;
		private MediaModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		public String getPropertyName() {
			return propertyName;
		}
	}
	
	private String name;
	
	/**
	 * This constructor is called on the creation of a new cache entry. The
	 * ChangeSet gives information about the properties which have 
	 * been changed during the construction of the object. To correctly identify
	 * all 'dirty' properties, a call to ChangeSet.startChange(...) in the
	 * parameterless constructor is needed.
	 */
	public MediaModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();		
	}
	
	/**
	 * Constructor for special Proxy Object.
	 * 
	 * @param id The id of the corresponding model
	 * @param commonCaller The CommonCaller implementation which has to be used to load the model
	 */
	public MediaModelImpl(Long id, CommonCaller commonCaller){
		super(id,commonCaller);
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
		setName(name,true);
	}

	/**
	 * Equal names, null against null included, return early without dirty flag, ChangeSet entry or
	 * event.
	 */
	private void setName(String name, boolean callback){ 
		// get old value
		String oldName = getName();
		// check, if value really changed
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if(callback) {
			// set dirty flag if value changed
			setDirty(true);
			// only if true must be callback for this property set on model
			ChangeSet.startChange(this, MediaModelEnum.NAME.getPropertyName());
		}
		// The write stays between startChange and finishChange for "name". Listeners are notified
		// afterwards, even when callback is false.
		this.name = name;
		if(callback) {
			// only if true must be callback for this property set on model
			ChangeSet.finishChange();
		}
		// firre callback for changed value
		fireValueChanged(MediaModelEnum.NAME, name, oldName);
	}
	
	
	/**
	 * Copies the name without dirty flag, change tracking or event.
	 */
	@Override
	protected void updateByDto(MediaFullDto mediaDto) {
		// copy properties
		name = mediaDto.getName();
	}

	@Override
	protected void updateMasterRelationsByDto(MediaFullDto mediaDto) {
	}

	@Override
	protected void checkStaleByDto(MediaFullDto mediaDto) throws StaleStateException {
	}
	
	@Override
	public MediaFullDto createDto() {
		Long id = getId();
		final MediaFullDto mediaDto;
		// Without an id, the temporary UUID identifies the DTO instead of id and version.
		if (id == null) {
			mediaDto = new MediaFullDto(getTempUUID());
		} else {
			mediaDto = new MediaFullDto(id, getVersion());
		}
		mediaDto.setName(getName());
		return mediaDto;
	}
	
	@Override
	public MediaProxyDto createProxy() {
		Long id = getId();
		final MediaProxyDto mediaDto;
		if (id == null) {
			mediaDto = new MediaProxyDto(getTempUUID());
		} else {
			mediaDto = new MediaProxyDto(id, getVersion());
		}
		return mediaDto;
	}

}
