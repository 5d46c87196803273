package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.ClassOfBusinessFullDto;
import de.alrevio.peppergis.dto.base.ClassOfBusinessProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 *
 * <p>Java Bean for ClassOfBusiness.<br/>
 * An object contains information about a class of business entry.
 * </p>
 * 
 * <p><b>Note:</b><br/>
 * You should not instanciate a Model object by yourself.<br/>
 * Use the surrounding {@link ModelCache} to do that for you.
 * To get a model from it's {@link ClassOfBusinessFullDto} use
 * the cache method {@link ModelCache#getModel(AbstractDto)}. 
 * Use {@link ModelCache#getModel(Class, Long)} to get the cached model
 * instance for the given model class and id.
 * </p> 
 *
 */
public class ClassOfBusinessModelImpl extends AbstractModel<ClassOfBusinessFullDto, ClassOfBusinessProxyDto> implements ClassOfBusinessModel {
	
	/** The enum collecting all properties of a ClassOfBusiness */
	public enum ClassOfBusinessModelEnum {
		
		/**
		 * These strings are passed to ChangeSet.startChange as property names. Renaming one
		 * changes the key under which changes to that property are recorded.
		 */
		KEY("key"),
		NAME("name"),
		INFORMATION("information"),
		;
	
		/** The name of the property */
		private String propertyName;
		
		/**
		 * Hidden constructor setting the property name
		 * @param propertyName The name of the property
		 */
		private ClassOfBusinessModelEnum(final String propertyName) {
			
			this.propertyName = propertyName;
		}
	
		/**
		 * @return The name of the property
		 */
		public String getPropertyName() {
		
			return propertyName;
		}
	}
	
	
	/** The key identifier of a class of business  */
	private String key;
	
	/** The name of a class of business  */
	private String name;
	
	/** Additional information about a class of business  */
	private String information;
	
	
	/** 
	 * Constructor for a new ClassOfBusinessModelImpl.
	 */
	public ClassOfBusinessModelImpl() {
		
		super();
		// Opens and closes a change with no property name, so a new instance passes through
		// ChangeSet before any property is set.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	
	/** 
	 * Constructor for a proxy ClassOfBusinessModelImpl.
	 * 
	 * @param id 				The id of the bean
	 * @param commonCaller 		The CommonCaller instance
	 */
	public ClassOfBusinessModelImpl(final Long id, final CommonCaller commonCaller) {
		
		// Nothing is recorded here; key, name and information stay null until a getter fetches the
		// model.
		super(id, commonCaller);
	}
	
	
    /*
     * (non-Javadoc)
     * @see de.alrevio.peppergis.client.model.base.ClassOfBusinessModel#getKey()
     */
    @Override
    public String getKey() {
    	
    	if(isProxy()) 
    		commonCaller.fetchModel(this);
    	
    	return key;
    }


	@Override
	public void setKey(final String key) {

		setKey(key, true);
	}
	
	/**
	 * Every setter ends here. With setDirty false the value and events still change, but the model
	 * is not marked dirty and nothing reaches ChangeSet.
	 */
	private void setKey(final String key, final boolean setDirty) {
		
		final String oldKey;
		
		// The getter fetches a proxy first, so the comparison and the old event value use loaded
		// data.
		oldKey = getKey();
		
		// This comparison is null safe and by value. Setting "abc" over "abc" or null over null
		// returns early with no event.
		if(new EqualsBuilder().append(oldKey, key).isEquals())
			return;
		
		
		if(setDirty) {
			
			setDirty(true);
			ChangeSet.startChange(this, ClassOfBusinessModelEnum.KEY.getPropertyName());
		}
	
		this.key = key;
		
		if(setDirty)
			ChangeSet.finishChange();
			
		fireValueChanged(ClassOfBusinessModelEnum.KEY, key, oldKey);
	}
    /*
     * (non-Javadoc)
     * @see de.alrevio.peppergis.client.model.base.ClassOfBusinessModel#getName()
     */
    @Override
    public String getName() {
    	
    	if(isProxy()) 
    		commonCaller.fetchModel(this);
    	
    	return name;
    }


	@Override
	public void setName(final String name) {

		setName(name, true);
	}
	
	private void setName(final String name, final boolean setDirty) {
		
		final String oldName;
		
		oldName = getName();
		
		if(new EqualsBuilder().append(oldName, name).isEquals())
			return;
		
		
		if(setDirty) {
			
			setDirty(true);
			ChangeSet.startChange(this, ClassOfBusinessModelEnum.NAME.getPropertyName());
		}
	
		this.name = name;
		
		if(setDirty)
			ChangeSet.finishChange();
			
		fireValueChanged(ClassOfBusinessModelEnum.NAME, name, oldName);
	}
    /*
     * (non-Javadoc)
     * @see de.alrevio.peppergis.client.model.base.ClassOfBusinessModel#getInformation()
     */
    @Override
    public String getInformation() {
    	
    	if(isProxy()) 
    		commonCaller.fetchModel(this);
    	
    	return information;
    }


	@Override
	public void setInformation(final String information) {

		setInformation(information, true);
	}
	
	private void setInformation(final String information, final boolean setDirty) {
		
		final String oldInformation;
		
		oldInformation = getInformation();
		
		if(new EqualsBuilder().append(oldInformation, information).isEquals())
			return;
		
		
		if(setDirty) {
			
			setDirty(true);
			ChangeSet.startChange(this, ClassOfBusinessModelEnum.INFORMATION.getPropertyName());
		}
	
		this.information = information;
		
		if(setDirty)
			ChangeSet.finishChange();
			
		fireValueChanged(ClassOfBusinessModelEnum.INFORMATION, information, oldInformation);
	}
	
	@Override
	protected void updateByDto(final ClassOfBusinessFullDto classOfBusinessDto) {
		
		
			// The fields are written directly and the setters are skipped: no dirty flag, no
			// ChangeSet entry and no events.
			this.key = classOfBusinessDto.getKey();
			this.name = classOfBusinessDto.getName();
			this.information = classOfBusinessDto.getInformation();
	}

	@Override
	protected void updateMasterRelationsByDto(final ClassOfBusinessFullDto classOfBusinessDto) {
	}
	
	/**
	 * This model holds no references to other models, so there is nothing to check.
	 */
	@Override
	protected void checkStaleByDto(final ClassOfBusinessFullDto classOfBusinessDto)
			throws StaleStateException {
		
	}
	
	@Override
	public ClassOfBusinessFullDto createDto() {
		
		final Long id;
		final ClassOfBusinessFullDto classOfBusinessDto;
		
			id = getId();
			
			// Unsaved models have no id and go out with their temporary UUID. Saved ones go out
			// with id and version.
			if(id==null) {
			
				classOfBusinessDto = new ClassOfBusinessFullDto(getTempUUID());
			}
			else {
				
				classOfBusinessDto = new ClassOfBusinessFullDto(id, getVersion());
			}
			
			classOfBusinessDto.setKey(getKey());
			classOfBusinessDto.setName(getName());
			classOfBusinessDto.setInformation(getInformation());
			
		return classOfBusinessDto;
	}
    
	@Override
	public ClassOfBusinessProxyDto createProxy() {
		
		final Long id;
		final ClassOfBusinessProxyDto classOfBusinessDto;
		
			id = getId();
			
			// The proxy DTO takes only identity and version, so no getter runs and no fetch is
			// triggered.
			if(id==null) {
			
				classOfBusinessDto = new ClassOfBusinessProxyDto(getTempUUID());
			}
			else {
				
				classOfBusinessDto = new ClassOfBusinessProxyDto(id, getVersion());
			}
			
		return classOfBusinessDto;
	}
	
}
