/*
 * Client-side model of a filter pattern setup that holds a name, a modifiable flag and an ordered
 * list of relation models, and converts to and from DTOs. While the model is a proxy, every
 * property accessor first calls commonCaller.fetchModel. The relation list is fetched as children
 * on first use, and only when the model has an id. Scalar setters mark the model dirty inside a
 * ChangeSet start/finish pair and then fire a value change, while relation mutators keep each
 * relation's back reference and sortOrder equal to its list position.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.ServiceTicketStopRelationFilterPatternRelationDto;
import de.alrevio.peppergis.dto.tour.ServiceTicketStopRelationFilterPatternSetupFullDto;
import de.alrevio.peppergis.dto.tour.ServiceTicketStopRelationFilterPatternSetupProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class ServiceTicketStopRelationFilterPatternSetupModelImpl extends AbstractModel<ServiceTicketStopRelationFilterPatternSetupFullDto, ServiceTicketStopRelationFilterPatternSetupProxyDto> implements ServiceTicketStopRelationFilterPatternSetupModel {

	// property names passed to fireValueChanged and the change set
	public enum ServiceTicketStopRelationFilterPatternSetupModelEnum {
		/**
		 * RELATIONS also names the child collection passed to fetchChildren, so changing its
		 * string changes which children are loaded, not only the event property.
		 */
		NAME("name"),
		RELATIONS("relations"),
		MODIFIABLE("modifiable");
		
		private String propertyName;

				private ServiceTicketStopRelationFilterPatternSetupModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}

		
	/**
	 * Registers the instance itself in the change set, with a null property name rather than a
	 * single property change.
	 */
	public ServiceTicketStopRelationFilterPatternSetupModelImpl() {
		// register the new model in the change set
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Unlike the no-argument constructor, this one records nothing in the change set; commonCaller
	 * is what later fetches proxy data and relation children.
	 */
	public ServiceTicketStopRelationFilterPatternSetupModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
		
	

	/****************************************************************************************************************
	 *  Property name 
	 ****************************************************************************************************************/
	private String name;
	
	/**
	 * On a proxy even a read goes through the caller first; otherwise the field is returned as is
	 * and may be null.
	 */
	public String getName() {
		if( isProxy() ) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	public void setName(String name) {
		setName(name, true);
	}
	
	/**
	 * With setDirty false the field is still updated and listeners notified, but the model is
	 * neither marked dirty nor entered in the change set. The old value comes from getName, so a
	 * proxy is fetched first, and EqualsBuilder counts two nulls as equal, so null over null
	 * returns without an event.
	 */
	private void setName(String name, boolean setDirty) {
		// return without an event if the value didn't changed
		String oldName = getName();
		if( new EqualsBuilder().append(oldName, name).isEquals() ) {
			return;
		}
		
		// set dirty flag for that model
		if( setDirty ) {
			setDirty(true);
			// The write below falls between startChange and finishChange, inside the change opened
			// for NAME; finishChange must run to close it.
			ChangeSet.startChange(this, ServiceTicketStopRelationFilterPatternSetupModelEnum.NAME.getPropertyName());
		}
		
		// set new value
		this.name = name;
		
		// set final model for transaction
		if( setDirty ) {
			ChangeSet.finishChange();
		}
		
		// notify listeners
		fireValueChanged(ServiceTicketStopRelationFilterPatternSetupModelEnum.NAME, name, oldName);
	}
	

	/****************************************************************************************************************
	 *  Property relations 
	 ****************************************************************************************************************/
	private List<ServiceTicketStopRelationFilterPatternRelationModel> relations = null;
	
	/**
	 * Every relation accessor opens with the same lazy load: a null list becomes an empty
	 * ArrayList, filled with the fetched children only when getId is non-null, so an unsaved model
	 * starts empty and never fetches. The list is then reused until setProxy(true) or
	 * updateMasterRelationsByDto sets it back to null.
	 */
	public int countRelations() {
		if( isProxy() ) {
			commonCaller.fetchModel(this);
		}
		if( relations == null ) {
			relations = new ArrayList<ServiceTicketStopRelationFilterPatternRelationModel>();
			if( getId() != null ) {
				Collection<ServiceTicketStopRelationFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll( relationsCollection );
			}
		}
		return relations.size();
	}

	/**
	 * Callers get an ImmutableIterator rather than the list, so changes have to go through the
	 * mutators that keep sort orders in step.
	 */
	public Iterator<ServiceTicketStopRelationFilterPatternRelationModel> iterateRelations() {
		if( isProxy() ) {
			commonCaller.fetchModel(this);
		}
		if( relations == null ) {
			relations = new ArrayList<ServiceTicketStopRelationFilterPatternRelationModel>();
			if( getId() != null ) {
				Collection<ServiceTicketStopRelationFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll( relationsCollection );
			}
		}
		return new ImmutableIterator<ServiceTicketStopRelationFilterPatternRelationModel>(relations);
	}

	/**
	 * iterateRelations runs when the Iterable is built, so the lazy load happens here and not at
	 * the first loop step.
	 */
	public Iterable<ServiceTicketStopRelationFilterPatternRelationModel> iterableRelations() {
		return new IteratorIterable<ServiceTicketStopRelationFilterPatternRelationModel>(iterateRelations());
	}

	/**
	 * An already present relation is ignored, with no event and no order change. A new one is
	 * appended with sortOrder size-1: adding to a list of 3 gives it position and sortOrder 3. A
	 * null element is added to the list but gets no back reference or order.
	 */
	public void addRelation(ServiceTicketStopRelationFilterPatternRelationModel relation) {
		if( isProxy() ) {
			commonCaller.fetchModel(this);
		}
		if( relations == null ) {
			relations = new ArrayList<ServiceTicketStopRelationFilterPatternRelationModel>();
			if( getId() != null ) {
				Collection<ServiceTicketStopRelationFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll( relationsCollection );
			}
		}
		if( relations.contains(relation) ) {
			return;
		}
		relations.add( relation );
		fireValueChanged(ServiceTicketStopRelationFilterPatternSetupModelEnum.RELATIONS, relation, null);
		if( relation != null ) {
			relation.setPatternSetup(this);
			relation.setSortOrder(relations.size() - 1);
		}
	}
	
	/**
	 * Absent relations are ignored. After removal the whole list is renumbered from 0: removing b
	 * from a(0), b(1), c(2) leaves a(0), c(1). The removed relation's back reference and sortOrder
	 * become null.
	 */
	public void removeRelation(ServiceTicketStopRelationFilterPatternRelationModel relation) {
		if( isProxy() ) {
			commonCaller.fetchModel(this);
		}
		if( relations == null ) {
			relations = new ArrayList<ServiceTicketStopRelationFilterPatternRelationModel>();
			if( getId() != null ) {
				Collection<ServiceTicketStopRelationFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll( relationsCollection );
			}
		}
		if( !relations.contains(relation) ) {
			return;
		}
		relations.remove( relation );
		fireValueChanged(ServiceTicketStopRelationFilterPatternSetupModelEnum.RELATIONS, relation, null);
		if( relation != null ) {
			relation.setPatternSetup(null);
			relation.setSortOrder(null);
		}
		reorderRelations(0);
	}
	
	/**
	 * The index goes straight to List.get, so anything outside 0..count-1 throws
	 * IndexOutOfBoundsException after the lazy load.
	 */
	public ServiceTicketStopRelationFilterPatternRelationModel getRelationAt(int index) {
		if( isProxy() ) {
			commonCaller.fetchModel(this);
		}
		if( relations == null ) {
			relations = new ArrayList<ServiceTicketStopRelationFilterPatternRelationModel>();
			if( getId() != null ) {
				Collection<ServiceTicketStopRelationFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll( relationsCollection );
			}
		}
		return relations.get( index );
	}
	
	/**
	 * A relation already in the list is first removed through removeRelation, which renumbers
	 * everything, so index then refers to the shortened list. Inserting c at 0 into a, b, c gives
	 * a, b, then c, a, b with orders 0, 1, 2. Only positions from index on are renumbered; index
	 * may equal the size to append, and a larger one throws.
	 */
	public void insertRelation(ServiceTicketStopRelationFilterPatternRelationModel relation, int index) {
		if( isProxy() ) {
			commonCaller.fetchModel(this);
		}
		if( relations == null ) {
			relations = new ArrayList<ServiceTicketStopRelationFilterPatternRelationModel>();
			if( getId() != null ) {
				Collection<ServiceTicketStopRelationFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll( relationsCollection );
			}
		}
		if( relations.contains(relation) ) {
			removeRelation(relation);
		}
		relations.add( index, relation );
		fireValueChanged(ServiceTicketStopRelationFilterPatternSetupModelEnum.RELATIONS, relation, null);
		if( relation != null ) {
			relation.setPatternSetup(this);
		}
		reorderRelations(index);
	}
	
	/**
	 * Renumbering starts at index, the first element that shifted left: removing index 1 from a,
	 * b, c gives a(0), c(1). An out-of-range index throws before anything changes.
	 */
	public void removeRelationAt(int index) {
		if( isProxy() ) {
			commonCaller.fetchModel(this);
		}
		if( relations == null ) {
			relations = new ArrayList<ServiceTicketStopRelationFilterPatternRelationModel>();
			if( getId() != null ) {
				Collection<ServiceTicketStopRelationFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll( relationsCollection );
			}
		}
		ServiceTicketStopRelationFilterPatternRelationModel oldRelation = relations.get( index );
		relations.remove( index );
		fireValueChanged(ServiceTicketStopRelationFilterPatternSetupModelEnum.RELATIONS, oldRelation, null);
		if( oldRelation != null ) {
			oldRelation.setPatternSetup(null);
			oldRelation.setSortOrder(null);
		}
		reorderRelations(index);
	}
	
	/**
	 * Every other element keeps its position, so no renumbering is needed: the new relation takes
	 * sortOrder index directly and the replaced one is detached.
	 */
	public void setRelationAt(ServiceTicketStopRelationFilterPatternRelationModel relation, int index) {
		if( isProxy() ) {
			commonCaller.fetchModel(this);
		}
		if( relations == null ) {
			relations = new ArrayList<ServiceTicketStopRelationFilterPatternRelationModel>();
			if( getId() != null ) {
				Collection<ServiceTicketStopRelationFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll( relationsCollection );
			}
		}
		ServiceTicketStopRelationFilterPatternRelationModel oldRelation = relations.get( index );
		relations.set( index, relation );
		fireValueChanged(ServiceTicketStopRelationFilterPatternSetupModelEnum.RELATIONS, relation, oldRelation);
		if( oldRelation != null ) {
			oldRelation.setPatternSetup(null);
			oldRelation.setSortOrder(null);
		}
		if( relation != null ) {
			relation.setPatternSetup(this);
			relation.setSortOrder(index);
		}
	}
	
	/**
	 * The copy is taken before clear so the old relations can still be detached afterwards; one
	 * event with null values stands for the whole clear.
	 */
	public void clearRelations() {
		if( isProxy() ) {
			commonCaller.fetchModel(this);
		}
		if( relations == null ) {
			relations = new ArrayList<ServiceTicketStopRelationFilterPatternRelationModel>();
			if( getId() != null ) {
				Collection<ServiceTicketStopRelationFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll( relationsCollection );
			}
		}
		ArrayList<ServiceTicketStopRelationFilterPatternRelationModel> oldRelations = new ArrayList<ServiceTicketStopRelationFilterPatternRelationModel>(relations);
		relations.clear();
		fireValueChanged(ServiceTicketStopRelationFilterPatternSetupModelEnum.RELATIONS, null, null);
		for( ServiceTicketStopRelationFilterPatternRelationModel oldRelation: oldRelations ) {
			if( oldRelation != null ) {
				oldRelation.setPatternSetup(null);
				oldRelation.setSortOrder(null);
			}
		}
	}
	
	public boolean isRelationsEmpty() {
		if( isProxy() ) {
			commonCaller.fetchModel(this);
		}
		if( relations == null ) {
			relations = new ArrayList<ServiceTicketStopRelationFilterPatternRelationModel>();
			if( getId() != null ) {
				Collection<ServiceTicketStopRelationFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll( relationsCollection );
			}
		}
		return relations.isEmpty();
	}
	
	public boolean containsRelation(ServiceTicketStopRelationFilterPatternRelationModel relation) {
		if( isProxy() ) {
			commonCaller.fetchModel(this);
		}
		if( relations == null ) {
			relations = new ArrayList<ServiceTicketStopRelationFilterPatternRelationModel>();
			if( getId() != null ) {
				Collection<ServiceTicketStopRelationFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll( relationsCollection );
			}
		}
		return relations.contains(relation);
	}
	
	/**
	 * Returns -1 when the relation is absent, as List.indexOf does.
	 */
	public int indexOfRelation(ServiceTicketStopRelationFilterPatternRelationModel relation) {
		if( isProxy() ) {
			commonCaller.fetchModel(this);
		}
		if( relations == null ) {
			relations = new ArrayList<ServiceTicketStopRelationFilterPatternRelationModel>();
			if( getId() != null ) {
				Collection<ServiceTicketStopRelationFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll( relationsCollection );
			}
		}
		return relations.indexOf(relation);
	}	

	/**
	 * Reads the field only and never fetches, so it tells whether a list is held, not whether
	 * relations exist.
	 */
	public boolean isRelationsInitialized() {
		return relations != null;
	}

	/**
	 * Gives consecutive sortOrders from startIndex to the end: startIndex 1 over a, x, b, c sets x
	 * 1, b 2, c 3. Callers pass the first position whose element changed, so earlier orders stay
	 * untouched.
	 */
	private void reorderRelations(int startIndex) {
		if( isProxy() ) {
			commonCaller.fetchModel(this);
		}
		if( relations == null ) {
			relations = new ArrayList<ServiceTicketStopRelationFilterPatternRelationModel>();
			if( getId() != null ) {
				Collection<ServiceTicketStopRelationFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll( relationsCollection );
			}
		}
		ListIterator<ServiceTicketStopRelationFilterPatternRelationModel> listIterator = relations.listIterator(startIndex);
		int index = startIndex;
		while( listIterator.hasNext() ) {
			ServiceTicketStopRelationFilterPatternRelationModel relation = listIterator.next();
			relation.setSortOrder( index++ );
		}
	}
	

	/****************************************************************************************************************
	 *  Property modifiable 
	 ****************************************************************************************************************/
	private Boolean modifiable;
	
	public Boolean getModifiable() {
		if( isProxy() ) {
			commonCaller.fetchModel(this);
		}
		return modifiable;
	}

	public void setModifiable(Boolean modifiable) {
		setModifiable(modifiable, true);
	}
	
	/**
	 * Same rules as setName: an unchanged Boolean, null to null included, returns silently, and
	 * only the public path marks the model dirty and opens a MODIFIABLE change.
	 */
	private void setModifiable(Boolean modifiable, boolean setDirty) {
		// return without an event if the value didn't changed
		Boolean oldModifiable = getModifiable();
		if( new EqualsBuilder().append(oldModifiable, modifiable).isEquals() ) {
			return;
		}
		
		// set dirty flag for that model
		if( setDirty ) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceTicketStopRelationFilterPatternSetupModelEnum.MODIFIABLE.getPropertyName());
		}
		
		// set new value
		this.modifiable = modifiable;
		
		// set final model for transaction
		if( setDirty ) {
			ChangeSet.finishChange();
		}
		
		// notify listeners
		fireValueChanged(ServiceTicketStopRelationFilterPatternSetupModelEnum.MODIFIABLE, modifiable, oldModifiable);
	}
	

	/****************************************************************************************************************
	 *  Proxy handling
	 ****************************************************************************************************************/

	@Override
	public void setProxy(boolean proxy) {
		// Becoming a proxy drops the held relation list, so the next relation access loads it
		// again; turning proxy off keeps the list.
		super.setProxy(proxy);
		if( proxy ) {
			this.relations = null;
		}
	}


	/****************************************************************************************************************
	 *  DTO handling
	 ****************************************************************************************************************/

	@Override
	protected void updateByDto(ServiceTicketStopRelationFilterPatternSetupFullDto serviceTicketStopRelationFilterPatternSetupDto) {
		// Copies the scalar fields. If the DTO carries relations, the list is only emptied here,
		// and updateMasterRelationsByDto fills it from the relation DTOs. If the DTO has none, the
		// current list, loaded or null, stays as it is.
		this.name = serviceTicketStopRelationFilterPatternSetupDto.getName();
		ServiceTicketStopRelationFilterPatternRelationDto[] relations = serviceTicketStopRelationFilterPatternSetupDto.getRelations();
		if( relations != null ) {
			if( this.relations == null ) {
				this.relations = new ArrayList<ServiceTicketStopRelationFilterPatternRelationModel>(  );
			}
			else {
				this.relations.clear();
			}
		}
		this.modifiable = serviceTicketStopRelationFilterPatternSetupDto.getModifiable();
	}

	@Override
	protected void updateMasterRelationsByDto(ServiceTicketStopRelationFilterPatternSetupFullDto serviceTicketStopRelationFilterPatternSetupDto) {
		// Rebuilds the list in DTO array order from models looked up in the model cache, without
		// touching sortOrder. A DTO without relations sets the list to null, so the next accessor
		// fetches the children again.
		ServiceTicketStopRelationFilterPatternRelationDto[] relations = serviceTicketStopRelationFilterPatternSetupDto.getRelations();
		if( relations != null ) {
			if( this.relations == null ) {
				this.relations = new ArrayList<ServiceTicketStopRelationFilterPatternRelationModel>(  );
			}
			else {
				this.relations.clear();
			}
			for( ServiceTicketStopRelationFilterPatternRelationDto relationDto: relations ) {
				ServiceTicketStopRelationFilterPatternRelationModel relationModel = (ServiceTicketStopRelationFilterPatternRelationModel) getModelCache().getModel(relationDto);
				this.relations.add(relationModel);
			}
		}
		else {
			this.relations = null;
		}
	}

	@Override
	protected void checkStaleByDto(ServiceTicketStopRelationFilterPatternSetupFullDto serviceTicketStopRelationFilterPatternSetupDto) throws StaleStateException {
		// Only relations whose model is already cached under the DTO's id are checked; the others
		// are skipped. A StaleStateException from any relation is not caught, so the first stale
		// relation ends the check.
		ServiceTicketStopRelationFilterPatternRelationDto[] relationDtos = serviceTicketStopRelationFilterPatternSetupDto.getRelations();
		if( relationDtos != null ) {
			for( ServiceTicketStopRelationFilterPatternRelationDto relationDto: relationDtos ) {
				ServiceTicketStopRelationFilterPatternRelationModelImpl relationModel = (ServiceTicketStopRelationFilterPatternRelationModelImpl) getModelCache().getModel(ServiceTicketStopRelationFilterPatternRelationModel.class, relationDto.getId());
				if( relationModel != null ) {
					relationModel.checkStaleState(relationDto);
				}			
			}
		}
	}

	/**
	 * A null id selects the temporary UUID, otherwise id plus version. Only name and modifiable
	 * are copied, so the DTO carries no relations, and both getters fetch first if this is still a
	 * proxy.
	 */
	public ServiceTicketStopRelationFilterPatternSetupFullDto createDto() {
		Long id = getId();
		ServiceTicketStopRelationFilterPatternSetupFullDto serviceTicketStopRelationFilterPatternSetupDto;
		if( id == null ) {
			serviceTicketStopRelationFilterPatternSetupDto = new ServiceTicketStopRelationFilterPatternSetupFullDto(getTempUUID());
		}
		else {
			serviceTicketStopRelationFilterPatternSetupDto = new ServiceTicketStopRelationFilterPatternSetupFullDto(id, getVersion());
		}
		serviceTicketStopRelationFilterPatternSetupDto.setName(getName());
		serviceTicketStopRelationFilterPatternSetupDto.setModifiable(getModifiable());
		return serviceTicketStopRelationFilterPatternSetupDto;
	}

	/**
	 * Carries identity only, chosen as in createDto, and reads none of this model's properties.
	 */
	public ServiceTicketStopRelationFilterPatternSetupProxyDto createProxy() {
		Long id = getId();
		ServiceTicketStopRelationFilterPatternSetupProxyDto serviceTicketStopRelationFilterPatternSetupDto;
		if( id == null ) {
			serviceTicketStopRelationFilterPatternSetupDto = new ServiceTicketStopRelationFilterPatternSetupProxyDto(getTempUUID());
		}
		else {
			serviceTicketStopRelationFilterPatternSetupDto = new ServiceTicketStopRelationFilterPatternSetupProxyDto(id, getVersion());
		}
		return serviceTicketStopRelationFilterPatternSetupDto;
	}
}
