/*
 * Client-side model of a single objection record that lazily loads its own data and its child
 * histories through a CommonCaller and records each user edit in a ChangeSet. Every getter first
 * fetches the model through commonCaller while the instance is still a proxy, and every public
 * setter marks it dirty, wraps the field write in ChangeSet.startChange/finishChange and then
 * fires a value-changed event. The histories set stays null until first use, when it is filled per
 * instance or in bulk by attachHistories. updateByDto and updateMasterRelationsByDto copy server
 * DTOs in, checkStaleByDto checks the cached related models, and createDto/createProxy build
 * outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.quality;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.LetterModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.LetterDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.quality.ObjectionFullDto;
import de.alrevio.peppergis.dto.quality.ObjectionHistoryDto;
import de.alrevio.peppergis.dto.quality.ObjectionProxyDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.Medium;
import de.alrevio.peppergis.type.ObjectionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class ObjectionModelImpl
    extends AbstractModel< ObjectionFullDto, ObjectionProxyDto >
    implements ObjectionModel {
    
    /**
     * Maps each property to the string key passed to ChangeSet.startChange and to fetchChildren;
     * the constant itself is what fireValueChanged receives, so listeners can tell properties
     * apart by enum value.
     */
    public enum ObjectionModelEnum {
        INCIDENT_DATE( "incidentDate" ), OBJECTION_DATE( "objectionDate" ),
        MEDIUM( "medium" ), TYPE( "type" ), PARCEL( "parcel" ), CUSTOMER(
            "customer" ),
        SUBSCRIPTION( "subscription" ), LETTER( "letter" ), STOP(
            "stop" ), DISTRIBUTION_ORDER( "distributionOrder" ),
        AREA_DELIVERER( "areaDeliverer" ), HISTORY_AREA_TOUR(
            "historyAreaTour" ),
        AREA_LAYER( "areaLayer" ), AREA_OBJECT( "areaObject" ),
        FIRST_NAME( "firstName" ), LAST_NAME( "lastName" ), COMPANY_NAME(
            "companyName" ),
        PHONE( "phone" ), MAIL( "mail" ), IMAGE( "image" ), VRM_ID(
            "vrmId" ), HISTORIES(
                "histories" ), AUDIO_LINK( "audioLink" ), OPT_IN(
                    "optIn" );

        /**
         * Set once by the constructor; the strings must match the keys CommonCaller and ChangeSet
         * use for this property, so renaming one here changes what the server-side fetch and
         * change tracking receive.
         */
        private String propertyName;

        private ObjectionModelEnum( String propertyName )
        {
            this.propertyName = propertyName;
        }
        public String getPropertyName() {
            return propertyName;
        }
        
    }
    
    /**
     * Opens and at once closes a change for this instance with a null property name, unlike the
     * setters, which always pass a named property; the no-argument path is the one with no id or
     * CommonCaller.
     */
    public ObjectionModelImpl() {
        ChangeSet.startChange( this, null );
        ChangeSet.finishChange();
    }

    /**
     * Builds an instance bound to an id and the CommonCaller that later getters use to fetch data;
     * no ChangeSet entry is made here.
     */
    public ObjectionModelImpl( Long id, CommonCaller commonCaller ) {
        super( id, commonCaller );
    }

	private Date incidentDate;

	/**
	 * Each getter in this class follows this shape: while isProxy() is true it calls
	 * commonCaller.fetchModel(this) before reading the field, so callers never see the unloaded
	 * field of a proxy through a getter.
	 */
	@Override
	public Date getIncidentDate() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return incidentDate;
	}

	/**
	 * Public setters always go through the private overload with setDirty true, so user edits are
	 * tracked in the ChangeSet.
	 */
	@Override
    public void setIncidentDate( Date incidentDate ) {
		setIncidentDate( incidentDate, true );
	}

	/**
	 * Shared setter pattern: read the old value through the getter (which may fetch a proxy
	 * first), return early if unchanged, mark dirty and open a ChangeSet entry, write the field,
	 * close the entry, then fire the event with new and old values. With setDirty false only the
	 * write and the event happen.
	 */
	private void setIncidentDate( Date incidentDate, boolean setDirty ) {
		Date oldIncidentDate = getIncidentDate();
		// EqualsBuilder compares with equals and treats two nulls as equal, so setting null over
		// null or an equal Date fires nothing and leaves the dirty flag alone.
		if ( new EqualsBuilder().append( oldIncidentDate, incidentDate )
				.isEquals() ) {
			return;
		}
		// Dirty marking and startChange come before the write so the ChangeSet entry is opened
		// while the field still holds its old value.
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.INCIDENT_DATE.getPropertyName() );
		}
		this.incidentDate = incidentDate;
		// finishChange closes the entry opened above; both calls are under the same flag, so the
		// pair always matches.
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		// The event fires after the ChangeSet entry is closed and carries the new value first,
		// then the old one.
		fireValueChanged( ObjectionModelEnum.INCIDENT_DATE, incidentDate,
				oldIncidentDate );
	}

	private Date objectionDate;

	@Override
	public Date getObjectionDate() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return objectionDate;
	}

	@Override
    public void setObjectionDate( Date objectionDate ) {
		setObjectionDate( objectionDate, true );
	}

	/**
	 * Same pattern as setIncidentDate, keyed by OBJECTION_DATE.
	 */
	private void setObjectionDate( Date objectionDate, boolean setDirty ) {
		Date oldObjectionDate = getObjectionDate();
		if ( new EqualsBuilder().append( oldObjectionDate, objectionDate )
				.isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.OBJECTION_DATE.getPropertyName() );
		}
		this.objectionDate = objectionDate;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( ObjectionModelEnum.OBJECTION_DATE, objectionDate,
				oldObjectionDate );
	}

	private Medium medium;

	@Override
	public Medium getMedium() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return medium;
	}

	@Override
    public void setMedium( Medium medium ) {
		setMedium( medium, true );
	}

	/**
	 * Medium values are compared with equals through EqualsBuilder, so assigning the current value
	 * is a no-op.
	 */
	private void setMedium( Medium medium, boolean setDirty ) {
		Medium oldMedium = getMedium();
		if ( new EqualsBuilder().append( oldMedium, medium ).isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.MEDIUM.getPropertyName() );
		}
		this.medium = medium;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( ObjectionModelEnum.MEDIUM, medium, oldMedium );
	}

	private ObjectionType type;

	@Override
	public ObjectionType getType() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return type;
	}

	@Override
    public void setType( ObjectionType type ) {
		setType( type, true );
	}

	/**
	 * Same pattern as setMedium, keyed by TYPE.
	 */
	private void setType( ObjectionType type, boolean setDirty ) {
		ObjectionType oldType = getType();
		if ( new EqualsBuilder().append( oldType, type ).isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.TYPE.getPropertyName() );
		}
		this.type = type;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( ObjectionModelEnum.TYPE, type, oldType );
	}

	private ParcelModel parcel;

	@Override
	public ParcelModel getParcel() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return parcel;
	}

	@Override
    public void setParcel( ParcelModel parcel ) {
		setParcel( parcel, true );
	}

	/**
	 * Unlike the plain reference setters, this one keeps the parcel's side of the link in step:
	 * the old parcel drops this objection before the change and the new parcel gains it after the
	 * event.
	 */
	private void setParcel( ParcelModel parcel, boolean setDirty ) {
		ParcelModel oldParcel = getParcel();
		// References are compared by identity, not equals, so a different instance that equals the
		// current parcel is still treated as a change.
		if ( oldParcel == parcel ) {
			return;
		}
		// Detaching happens before the dirty flag and ChangeSet entry, so it runs even when
		// setDirty is false.
		if ( oldParcel != null ) {
			oldParcel.removeObjection( this );
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.PARCEL.getPropertyName() );
		}
		this.parcel = parcel;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( ObjectionModelEnum.PARCEL, parcel, oldParcel );
		// Reads the field, not the argument, after the event; when addObjection leads back into
		// this setter with the same parcel, the identity check above returns at once.
		if ( this.parcel != null ) {
			this.parcel.addObjection( this );
		}
	}

	private CustomerModel customer;

	@Override
	public CustomerModel getCustomer() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return customer;
	}

	@Override
    public void setCustomer( CustomerModel customer ) {
		setCustomer( customer, true );
	}

	/**
	 * Plain reference setter: identity comparison and no back-link update on the customer; the
	 * following reference setters for subscription, letter, stop, distribution order, area
	 * deliverer, history area tour and area layer work the same way.
	 */
	private void setCustomer( CustomerModel customer, boolean setDirty ) {
		CustomerModel oldCustomer = getCustomer();
		if ( oldCustomer == customer ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.CUSTOMER.getPropertyName() );
		}
		this.customer = customer;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( ObjectionModelEnum.CUSTOMER, customer, oldCustomer );
	}

	private SubscriptionModel subscription;

	@Override
	public SubscriptionModel getSubscription() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return subscription;
	}

	@Override
    public void setSubscription( SubscriptionModel subscription ) {
		setSubscription( subscription, true );
	}

	/**
	 * Same as setCustomer, keyed by SUBSCRIPTION; no call is made on the old or new subscription.
	 */
	private void setSubscription( SubscriptionModel subscription, boolean setDirty ) {
		SubscriptionModel oldSubscription = getSubscription();
		if ( oldSubscription == subscription ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.SUBSCRIPTION.getPropertyName() );
		}
		this.subscription = subscription;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( ObjectionModelEnum.SUBSCRIPTION, subscription, oldSubscription );
	}

	private LetterModel letter;

	@Override
	public LetterModel getLetter() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return letter;
	}

	@Override
    public void setLetter( LetterModel letter ) {
		setLetter( letter, true );
	}

	/**
	 * Same as setCustomer, keyed by LETTER.
	 */
	private void setLetter( LetterModel letter, boolean setDirty ) {
		LetterModel oldLetter = getLetter();
		if ( oldLetter == letter ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.LETTER.getPropertyName() );
		}
		this.letter = letter;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( ObjectionModelEnum.LETTER, letter, oldLetter );
	}

	private StopModel stop;

	@Override
	public StopModel getStop() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return stop;
	}

	@Override
    public void setStop( StopModel stop ) {
		setStop( stop, true );
	}

	/**
	 * Same as setCustomer, keyed by STOP.
	 */
	private void setStop( StopModel stop, boolean setDirty ) {
		StopModel oldStop = getStop();
		if ( oldStop == stop ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.STOP.getPropertyName() );
		}
		this.stop = stop;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( ObjectionModelEnum.STOP, stop, oldStop );
	}

	private DistributionOrderModel distributionOrder;

	@Override
	public DistributionOrderModel getDistributionOrder() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return distributionOrder;
	}

	@Override
    public void setDistributionOrder( DistributionOrderModel distributionOrder ) {
		setDistributionOrder( distributionOrder, true );
	}

	/**
	 * Same as setCustomer, keyed by DISTRIBUTION_ORDER.
	 */
	private void setDistributionOrder( DistributionOrderModel distributionOrder,
			boolean setDirty ) {
		DistributionOrderModel oldDistributionOrder = getDistributionOrder();
		if ( oldDistributionOrder == distributionOrder ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.DISTRIBUTION_ORDER.getPropertyName() );
		}
		this.distributionOrder = distributionOrder;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( ObjectionModelEnum.DISTRIBUTION_ORDER, distributionOrder,
				oldDistributionOrder );
	}

	private AreaDelivererModel areaDeliverer;

	@Override
	public AreaDelivererModel getAreaDeliverer() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return areaDeliverer;
	}

	@Override
    public void setAreaDeliverer( AreaDelivererModel areaDeliverer ) {
		setAreaDeliverer( areaDeliverer, true );
	}

	/**
	 * Same as setCustomer, keyed by AREA_DELIVERER.
	 */
	private void setAreaDeliverer( AreaDelivererModel areaDeliverer, boolean setDirty ) {
		AreaDelivererModel oldAreaDeliverer = getAreaDeliverer();
		if ( oldAreaDeliverer == areaDeliverer ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.AREA_DELIVERER.getPropertyName() );
		}
		this.areaDeliverer = areaDeliverer;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( ObjectionModelEnum.AREA_DELIVERER, areaDeliverer, oldAreaDeliverer );
	}

	private HistoryAreaTourModel historyAreaTour;

	@Override
	public HistoryAreaTourModel getHistoryAreaTour() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return historyAreaTour;
	}

	@Override
    public void setHistoryAreaTour( HistoryAreaTourModel historyAreaTour ) {
		setHistoryAreaTour( historyAreaTour, true );
	}

	/**
	 * Same as setCustomer, keyed by HISTORY_AREA_TOUR.
	 */
	private void setHistoryAreaTour( HistoryAreaTourModel historyAreaTour, boolean setDirty ) {
		HistoryAreaTourModel oldHistoryAreaTour = getHistoryAreaTour();
		if ( oldHistoryAreaTour == historyAreaTour ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.HISTORY_AREA_TOUR.getPropertyName() );
		}
		this.historyAreaTour = historyAreaTour;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( ObjectionModelEnum.HISTORY_AREA_TOUR, historyAreaTour,
				oldHistoryAreaTour );
	}

	private AreaLayerModel areaLayer;

	@Override
	public AreaLayerModel getAreaLayer() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return areaLayer;
	}

	@Override
    public void setAreaLayer( AreaLayerModel areaLayer ) {
		setAreaLayer( areaLayer, true );
	}

	/**
	 * Same as setCustomer, keyed by AREA_LAYER.
	 */
	private void setAreaLayer( AreaLayerModel areaLayer, boolean setDirty ) {
		AreaLayerModel oldAreaLayer = getAreaLayer();
		if ( oldAreaLayer == areaLayer ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.AREA_LAYER.getPropertyName() );
		}
		this.areaLayer = areaLayer;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( ObjectionModelEnum.AREA_LAYER, areaLayer, oldAreaLayer );
	}

	private AreaObjectModel areaObject;

	@Override
	public AreaObjectModel getAreaObject() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return areaObject;
	}

	@Override
    public void setAreaObject( AreaObjectModel areaObject ) {
		setAreaObject( areaObject, true );
	}

	/**
	 * Like setParcel, this keeps both ends of the link in step: the old area object drops this
	 * objection first and the new one gains it after the event fires.
	 */
	private void setAreaObject( AreaObjectModel areaObject, boolean setDirty ) {
		AreaObjectModel oldAreaObject = getAreaObject();
		if ( oldAreaObject == areaObject ) {
			return;
		}
		if ( oldAreaObject != null ) {
			oldAreaObject.removeObjection( this );
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.AREA_OBJECT.getPropertyName() );
		}
		this.areaObject = areaObject;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( ObjectionModelEnum.AREA_OBJECT, areaObject, oldAreaObject );
		if ( this.areaObject != null ) {
			this.areaObject.addObjection( this );
		}
	}

	private String firstName;

	@Override
	public String getFirstName() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return firstName;
	}

	@Override
    public void setFirstName( String firstName ) {
		setFirstName( firstName, true );
	}

	/**
	 * String setters compare with equals, so "Anna" replacing an equal "Anna" instance fires
	 * nothing; an empty string and null count as different.
	 */
	private void setFirstName( String firstName, boolean setDirty ) {
		String oldFirstName = getFirstName();
		if ( new EqualsBuilder().append( oldFirstName, firstName ).isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.FIRST_NAME.getPropertyName() );
		}
		this.firstName = firstName;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( ObjectionModelEnum.FIRST_NAME, firstName, oldFirstName );
	}

	private String lastName;

	@Override
	public String getLastName() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return lastName;
	}

	@Override
    public void setLastName( String lastName ) {
		setLastName( lastName, true );
	}

	/**
	 * Same pattern as setFirstName, keyed by LAST_NAME.
	 */
	private void setLastName( String lastName, boolean setDirty ) {
		String oldLastName = getLastName();
		if ( new EqualsBuilder().append( oldLastName, lastName ).isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.LAST_NAME.getPropertyName() );
		}
		this.lastName = lastName;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( ObjectionModelEnum.LAST_NAME, lastName, oldLastName );
	}

	private String companyName;

	@Override
	public String getCompanyName() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return companyName;
	}

	@Override
    public void setCompanyName( String companyName ) {
		setCompanyName( companyName, true );
	}

	/**
	 * Same pattern as setFirstName, keyed by COMPANY_NAME.
	 */
	private void setCompanyName( String companyName, boolean setDirty ) {
		String oldCompanyName = getCompanyName();
		if ( new EqualsBuilder().append( oldCompanyName, companyName ).isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.COMPANY_NAME.getPropertyName() );
		}
		this.companyName = companyName;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( ObjectionModelEnum.COMPANY_NAME, companyName, oldCompanyName );
	}

	private String phone;

	@Override
	public String getPhone() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return phone;
	}

	@Override
    public void setPhone( String phone ) {
		setPhone( phone, true );
	}

	/**
	 * Same pattern as setFirstName, keyed by PHONE.
	 */
	private void setPhone( String phone, boolean setDirty ) {
		String oldPhone = getPhone();
		if ( new EqualsBuilder().append( oldPhone, phone ).isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.PHONE.getPropertyName() );
		}
		this.phone = phone;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( ObjectionModelEnum.PHONE, phone, oldPhone );
	}

	private String mail;

	@Override
	public String getMail() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return mail;
	}

	@Override
    public void setMail( String mail ) {
		setMail( mail, true );
	}

	/**
	 * Same pattern as setFirstName, keyed by MAIL.
	 */
	private void setMail( String mail, boolean setDirty ) {
		String oldMail = getMail();
		if ( new EqualsBuilder().append( oldMail, mail ).isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.MAIL.getPropertyName() );
		}
		this.mail = mail;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( ObjectionModelEnum.MAIL, mail, oldMail );
	}

	/**
	 * The array is stored and returned as given, so changes a caller makes to the array elements
	 * bypass the setter and raise no event.
	 */
	private byte[] image;

	@Override
	public byte[] getImage() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return image;
	}

	@Override
    public void setImage( byte[] image ) {
		setImage( image, true );
	}

	private void setImage( byte[] image, boolean setDirty ) {
		byte[] oldImage = getImage();
		// EqualsBuilder compares arrays element by element, so passing a new array with the same
		// bytes, for example {1, 2} over {1, 2}, counts as unchanged and fires nothing.
		if ( new EqualsBuilder().append( oldImage, image ).isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.IMAGE.getPropertyName() );
		}
		this.image = image;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( ObjectionModelEnum.IMAGE, image, oldImage );
	}

	private String vrmId;

	@Override
	public String getVrmId() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return vrmId;
	}

	@Override
    public void setVrmId( String vrmId ) {
		setVrmId( vrmId, true );
	}

	/**
	 * Same pattern as setFirstName, keyed by VRM_ID.
	 */
	private void setVrmId( String vrmId, boolean setDirty ) {
		String oldVrmId = getVrmId();
		if ( new EqualsBuilder().append( oldVrmId, vrmId ).isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.VRM_ID.getPropertyName() );
		}
		this.vrmId = vrmId;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( ObjectionModelEnum.VRM_ID, vrmId, oldVrmId );
	}

	/**
	 * Null means not loaded yet, which is distinct from an empty set; the accessors below load on
	 * first use and setProxy resets it to null. A LinkedHashSet keeps insertion order and ignores
	 * duplicates.
	 */
	private Set< ObjectionHistoryModel > histories = null;

	/**
	 * Loads the set on first call: after fetching a proxy, an instance with no id starts with an
	 * empty set without asking the server, otherwise commonCaller.fetchChildren supplies the
	 * children under the "histories" key. A new unsaved objection therefore returns 0 here.
	 */
	@Override
	public int countHistories() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		if ( histories == null ) {
			histories = new LinkedHashSet<>();
			// A null id means the object has not been persisted, so there are no server-side
			// children to fetch.
			if ( getId() != null ) {
				Collection historiesCollection =
					commonCaller.fetchChildren( this, ObjectionModelEnum.HISTORIES.getPropertyName() );
				histories.addAll( historiesCollection );
			}
		}
		return histories.size();
	}

	@Override
	public Iterator< ObjectionHistoryModel > iterateHistories() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		if ( histories == null ) {
			histories = new LinkedHashSet<>();
			if ( getId() != null ) {
				Collection historiesCollection =
					commonCaller.fetchChildren( this, ObjectionModelEnum.HISTORIES.getPropertyName() );
				histories.addAll( historiesCollection );
			}
		}
		return new ImmutableIterator<>( histories );
	}
	
	/**
	 * Wraps the same iterator so the histories can be used in a for-each loop; each call gives a
	 * fresh single-pass Iterable.
	 */
	@Override
	public Iterable< ObjectionHistoryModel > iterableHistories() {
		return new IteratorIterable<>( iterateHistories() );
	}

	/**
	 * Adds one history and links it back: after lazy loading, a history already in the set is
	 * ignored, otherwise it is added, an event fires and the history's objection is set to this
	 * instance.
	 */
	@Override
	public void addHistorie( ObjectionHistoryModel historie ) {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		if ( histories == null ) {
			histories = new LinkedHashSet<>();
			if ( getId() != null ) {
				Collection historiesCollection =
					commonCaller.fetchChildren( this, ObjectionModelEnum.HISTORIES.getPropertyName() );
				histories.addAll( historiesCollection );
			}
		}
		// The contains check stops a second add and a second event when setObjection on the
		// history calls back into this method.
		if ( histories.contains( historie ) ) {
			return;
		}
		histories.add( historie );
		// The event carries the added history as the new value and null as the old one; no dirty
		// flag or ChangeSet entry is recorded for collection changes.
		fireValueChanged( ObjectionModelEnum.HISTORIES, historie, null );
		// A null element can be stored in the set, but only non-null histories get their
		// back-reference set.
		if ( historie != null ) {
			historie.setObjection( this );
		}
	}

	/**
	 * Mirror of addHistorie: returns quietly when the history is not present, otherwise removes
	 * it, fires an event and clears the history's objection.
	 */
	@Override
	public void removeHistorie( ObjectionHistoryModel historie ) {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		if ( histories == null ) {
			histories = new LinkedHashSet<>();
			if ( getId() != null ) {
				Collection historiesCollection =
					commonCaller.fetchChildren( this, ObjectionModelEnum.HISTORIES.getPropertyName() );
				histories.addAll( historiesCollection );
			}
		}
		if ( !histories.contains( historie ) ) {
			return;
		}
		histories.remove( historie );
		// The removed history is passed as the new value and null as the old one, the same
		// argument order addHistorie uses.
		fireValueChanged( ObjectionModelEnum.HISTORIES, historie, null );
		if ( historie != null ) {
			historie.setObjection( null );
		}
	}

	/**
	 * Loads the set if needed, copies it, empties it, fires one event with null values and then
	 * clears each former history's back-reference.
	 */
	@Override
	public void clearHistories() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		if ( histories == null ) {
			histories = new LinkedHashSet<>();
			if ( getId() != null ) {
				Collection historiesCollection =
					commonCaller.fetchChildren( this, ObjectionModelEnum.HISTORIES.getPropertyName() );
				histories.addAll( historiesCollection );
			}
		}
		// The copy is needed because setObjection(null) on a history may call removeHistorie here,
		// which would otherwise change the set during the loop.
		ArrayList< ObjectionHistoryModel > oldHistories = new ArrayList<>( histories );
		histories.clear();
		fireValueChanged( ObjectionModelEnum.HISTORIES, null, null );
		for ( ObjectionHistoryModel oldHistorie : oldHistories ) {
			if ( oldHistorie != null ) {
				oldHistorie.setObjection( null );
			}
		}
	}

	/**
	 * Loads the set if needed before answering, so the result reflects the server's children, not
	 * just an unloaded null.
	 */
	@Override
	public boolean isHistoriesEmpty() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		if ( histories == null ) {
			histories = new LinkedHashSet<>();
			if ( getId() != null ) {
				Collection historiesCollection =
					commonCaller.fetchChildren( this, ObjectionModelEnum.HISTORIES.getPropertyName() );
				histories.addAll( historiesCollection );
			}
		}
		return histories.isEmpty();
	}

	/**
	 * Lazy-loads like the other accessors, then checks membership with the set's equals/hashCode.
	 */
	@Override
	public boolean containsHistorie( ObjectionHistoryModel historie ) {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		if ( histories == null ) {
			histories = new LinkedHashSet<>();
			if ( getId() != null ) {
				Collection historiesCollection =
					commonCaller.fetchChildren( this, ObjectionModelEnum.HISTORIES.getPropertyName() );
				histories.addAll( historiesCollection );
			}
		}
		return histories.contains( historie );
	}

	/**
	 * Only reports whether loading has happened; it never fetches, so it can be called without a
	 * server round trip.
	 */
	@Override
	public boolean isHistoriesInitialized() {
		return histories != null;
	}
	
	/**
	 * Bulk load without forcing: instances whose histories are already loaded are left as they
	 * are.
	 */
	public static void attachHistories( Collection< ? extends ObjectionModel > parents ) {
		attachHistories( parents, false );
	}

	/**
	 * Loads histories for many objections in one call: it filters the parents, fetches every child
	 * with a single fetchChildrenByParents request and hands each child to the parent it names.
	 * With forced true, already-loaded sets are replaced too.
	 */
	public static void attachHistories( Collection< ? extends ObjectionModel > parents, boolean forced ) {
		Set< ObjectionModelImpl > filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for ( ObjectionModel parent : parents ) {
			// Null entries, unsaved objections without an id and instances of other ObjectionModel
			// classes are skipped, since only this class has the histories field to fill.
			if ( parent == null || parent.getId() == null || !( parent instanceof ObjectionModelImpl ) ) {
				continue;
			}
			ObjectionModelImpl parentImpl = ((ObjectionModelImpl)parent);
			// Proxies are fetched one by one before the histories check, so a proxy is loaded even
			// when it is then skipped.
			if ( parent.isProxy() ) {
				parentImpl.commonCaller.fetchModel( parentImpl );
			}
			// Example: for parents A (histories loaded) and B (not loaded) with forced false, only
			// B goes into the request; with forced true both do.
			if ( !forced && parentImpl.histories != null ) {
				continue;
			}
			filteredParents.add( parentImpl );
			// All parents in one batch must share one CommonCaller, because only one request is
			// sent; a parent with a different instance makes the whole call throw a
			// RuntimeException before any data is changed.
			if ( commonCaller == null ) {
				commonCaller = parentImpl.commonCaller;
			} else if ( commonCaller != parentImpl.commonCaller ) {
				throw new RuntimeException();
			}
		}
		// When every parent was filtered out, no request is made and commonCaller stays null
		// unused.
		if ( !filteredParents.isEmpty() ) {
			Collection< ObjectionHistoryModel > children =
				commonCaller.fetchChildrenByParents( filteredParents, ObjectionModelEnum.HISTORIES.getPropertyName() );
			// Each filtered parent gets a fresh empty set before children are assigned, so a
			// parent with no children ends up loaded and empty rather than null.
			filteredParents.forEach( parent -> parent.histories = new LinkedHashSet<>() );
			// Children are routed by their own getObjection() value; one whose objection is null,
			// or points to an instance whose histories are still null, is dropped.
			children.forEach( child -> {
				ObjectionModelImpl parent = (ObjectionModelImpl) child.getObjection();
				if ( parent != null && parent.histories != null ) {
					parent.histories.add( child );
				}
			});
		}
	}

	private String audioLink;

	@Override
	public String getAudioLink() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return audioLink;
	}

	@Override
    public void setAudioLink( String audioLink ) {
		setAudioLink( audioLink, true );
	}

	private void setAudioLink( String audioLink, boolean setDirty ) {
		String oldAudioLink = getAudioLink();
		if ( new EqualsBuilder().append( oldAudioLink, audioLink ).isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.AUDIO_LINK.getPropertyName() );
		}
		this.audioLink = audioLink;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( ObjectionModelEnum.AUDIO_LINK, audioLink, oldAudioLink );
	}

	/**
	 * A Boolean rather than boolean, so null is a third state distinct from false; the setter
	 * treats null over null as unchanged.
	 */
	private Boolean optIn;

	@Override
	public Boolean getOptIn() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return optIn;
	}

	@Override
    public void setOptIn( Boolean optIn ) {
		setOptIn( optIn, true );
	}

	private void setOptIn( Boolean optIn, boolean setDirty ) {
		Boolean oldOptIn = getOptIn();
		if ( new EqualsBuilder().append( oldOptIn, optIn ).isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, ObjectionModelEnum.OPT_IN.getPropertyName() );
		}
		this.optIn = optIn;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( ObjectionModelEnum.OPT_IN, optIn, oldOptIn );
	}

	/**
	 * Turning an instance back into a proxy also discards its loaded histories, so the next access
	 * reloads them; turning proxy off keeps the current set.
	 */
	@Override
	public void setProxy( boolean proxy ) {
		super.setProxy( proxy );
		if ( proxy ) {
			histories = null;
		}
	}

	/**
	 * Copies the DTO's fields into this instance directly, without events, dirty marking or
	 * ChangeSet entries. References go through the model cache, which turns each DTO into its
	 * cached model instance.
	 */
	@Override
	protected void updateByDto( ObjectionFullDto objectionDto ) {
		incidentDate = objectionDto.getIncidentDate();
		objectionDate = objectionDto.getObjectionDate();
		medium = objectionDto.getMedium();
		type = objectionDto.getType();
		// Parcel and area object links are written straight into the fields, so addObjection and
		// removeObjection on the related models are not called here, unlike in the setters.
		parcel = (ParcelModel)getModelCache().getModel( objectionDto.getParcel() );
		customer = (CustomerModel)getModelCache().getModel( objectionDto.getCustomer() );
		subscription = (SubscriptionModel)getModelCache().getModel( objectionDto.getSubscription() );
		letter = (LetterModel)getModelCache().getModel( objectionDto.getLetter() );
		stop = (StopModel)getModelCache().getModel( objectionDto.getStop() );
		distributionOrder = (DistributionOrderModel)getModelCache().getModel( objectionDto.getDistributionOrder() );
		areaDeliverer = (AreaDelivererModel)getModelCache().getModel( objectionDto.getAreaDeliverer() );
		historyAreaTour = (HistoryAreaTourModel)getModelCache().getModel( objectionDto.getHistoryAreaTour() );
		areaLayer = (AreaLayerModel)getModelCache().getModel( objectionDto.getAreaLayer() );
		areaObject = (AreaObjectModel)getModelCache().getModel( objectionDto.getAreaObject() );
		firstName = objectionDto.getFirstName();
		lastName = objectionDto.getLastName();
		companyName = objectionDto.getCompanyName();
		phone = objectionDto.getPhone();
		mail = objectionDto.getMail();
		image = objectionDto.getImage();
		vrmId = objectionDto.getVrmId();
		// Only prepares the histories set: when the DTO carries an array, the set is created or
		// emptied; its elements are added later by updateMasterRelationsByDto. A null array leaves
		// the current set as it is.
		ObjectionHistoryDto[] histories = objectionDto.getHistories();
		if ( histories != null ) {
			if ( this.histories == null ) {
				this.histories = new LinkedHashSet<>();
			} else {
				this.histories.clear();
			}
		}
		audioLink = objectionDto.getAudioLink();
		optIn = objectionDto.getOptIn();
	}

	/**
	 * Fills histories from the DTO through the model cache; a DTO without a histories array resets
	 * the field to null, so the next access lazily fetches the children from the server.
	 */
	@Override
	protected void updateMasterRelationsByDto( ObjectionFullDto objectionDto ) {
		ObjectionHistoryDto[] histories = objectionDto.getHistories();
		if ( histories != null ) {
			if ( this.histories == null ) {
				this.histories = new LinkedHashSet<>();
			} else {
				this.histories.clear();
			}
			for ( ObjectionHistoryDto historieDto : histories ) {
				ObjectionHistoryModel historieModel =
					(ObjectionHistoryModel)getModelCache().getModel( historieDto );
				this.histories.add( historieModel );
			}
		} else {
			// Null here means not loaded, not empty; an empty array in the DTO instead yields an
			// empty but loaded set.
			this.histories = null;
		}
	}

	/**
	 * Checks every related model in the DTO against its cached copy: for each reference with an
	 * id, the cached model, if any, runs checkStaleState and may throw StaleStateException.
	 * References not in the cache are not checked.
	 */
	@Override
	protected void
		checkStaleByDto( ObjectionFullDto objectionDto ) throws StaleStateException {
		ParcelDto parcelDto = objectionDto.getParcel();
		// DTOs without an id belong to objects not yet saved, so there is no cached version to
		// compare with.
		if ( parcelDto != null && parcelDto.getId() != null ) {
			ParcelModelImpl parcelModel = (ParcelModelImpl)getModelCache().getModel( ParcelModel.class,
					parcelDto.getId() );
			if ( parcelModel != null ) {
				parcelModel.checkStaleState( parcelDto );
			}
		}
		CustomerDto customerDto = objectionDto.getCustomer();
		if ( customerDto != null && customerDto.getId() != null ) {
			CustomerModelImpl customerModel = (CustomerModelImpl)getModelCache().getModel(
					CustomerModel.class, customerDto.getId() );
			if ( customerModel != null ) {
				customerModel.checkStaleState( customerDto );
			}
		}
		SubscriptionDto subscriptionDto = objectionDto.getSubscription();
		if ( subscriptionDto != null && subscriptionDto.getId() != null ) {
			SubscriptionModelImpl subscriptionModel = (SubscriptionModelImpl)getModelCache().getModel(
					SubscriptionModel.class, subscriptionDto.getId() );
			if ( subscriptionModel != null ) {
				subscriptionModel.checkStaleState( subscriptionDto );
			}
		}
		LetterDto letterDto = objectionDto.getLetter();
		if ( letterDto != null && letterDto.getId() != null ) {
			LetterModelImpl letterModel =
				(LetterModelImpl)getModelCache().getModel( LetterModel.class, letterDto.getId() );
			if ( letterModel != null ) {
				letterModel.checkStaleState( letterDto );
			}
		}
		StopDto stopDto = objectionDto.getStop();
		if ( stopDto != null && stopDto.getId() != null ) {
			StopModelImpl stopModel =
				(StopModelImpl)getModelCache().getModel( StopModel.class, stopDto.getId() );
			if ( stopModel != null ) {
				stopModel.checkStaleState( stopDto );
			}
		}
		DistributionOrderDto distributionOrderDto = objectionDto.getDistributionOrder();
		if ( distributionOrderDto != null && distributionOrderDto.getId() != null ) {
			DistributionOrderModelImpl distributionOrderModel =
				(DistributionOrderModelImpl)getModelCache().getModel( DistributionOrderModel.class,
						distributionOrderDto.getId() );
			if ( distributionOrderModel != null ) {
				distributionOrderModel.checkStaleState( distributionOrderDto );
			}
		}
		AreaDelivererDto areaDelivererDto = objectionDto.getAreaDeliverer();
		if ( areaDelivererDto != null && areaDelivererDto.getId() != null ) {
			AreaDelivererModelImpl areaDelivererModel = (AreaDelivererModelImpl)getModelCache().getModel(
					AreaDelivererModel.class, areaDelivererDto.getId() );
			if ( areaDelivererModel != null ) {
				areaDelivererModel.checkStaleState( areaDelivererDto );
			}
		}
		HistoryAreaTourDto historyAreaTourDto = objectionDto.getHistoryAreaTour();
		if ( historyAreaTourDto != null && historyAreaTourDto.getId() != null ) {
			HistoryAreaTourModelImpl historyAreaTourModel =
				(HistoryAreaTourModelImpl)getModelCache().getModel( HistoryAreaTourModel.class,
						historyAreaTourDto.getId() );
			if ( historyAreaTourModel != null ) {
				historyAreaTourModel.checkStaleState( historyAreaTourDto );
			}
		}
		AreaLayerDto areaLayerDto = objectionDto.getAreaLayer();
		if ( areaLayerDto != null && areaLayerDto.getId() != null ) {
			AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl)getModelCache().getModel(
					AreaLayerModel.class, areaLayerDto.getId() );
			if ( areaLayerModel != null ) {
				areaLayerModel.checkStaleState( areaLayerDto );
			}
		}
		AreaObjectDto areaObjectDto = objectionDto.getAreaObject();
		if ( areaObjectDto != null && areaObjectDto.getId() != null ) {
			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl)getModelCache().getModel(
					AreaObjectModel.class, areaObjectDto.getId() );
			if ( areaObjectModel != null ) {
				areaObjectModel.checkStaleState( areaObjectDto );
			}
		}
		// Each history DTO is checked against its cached model by id; unlike the single references
		// above, no null-id check is made before the lookup.
		ObjectionHistoryDto[] histories = objectionDto.getHistories();
		if ( histories != null ) {
			for ( ObjectionHistoryDto historieDto : histories ) {
				ObjectionHistoryModelImpl historieModel =
					(ObjectionHistoryModelImpl)getModelCache().getModel( ObjectionHistoryModel.class,
							historieDto.getId() );
				if ( historieModel != null ) {
					historieModel.checkStaleState( historieDto );
				}
			}
		}
	}

	/**
	 * Builds the full DTO sent to the server. Values are read through the getters, so a proxy is
	 * fetched first; related models are sent as proxy DTOs carrying only identity, and histories
	 * are not included.
	 */
	@Override
	public ObjectionFullDto createDto() {
		ObjectionFullDto objectionDto;
		Long id = getId();
		// An unsaved instance is identified by its temporary UUID; a saved one by id plus version,
		// which lets the server compare versions.
		if ( id == null ) {
			objectionDto = new ObjectionFullDto( getTempUUID() );
		} else {
			objectionDto = new ObjectionFullDto( id, getVersion() );
		}
		objectionDto.setIncidentDate( getIncidentDate() );
		objectionDto.setObjectionDate( getObjectionDate() );
		objectionDto.setMedium( getMedium() );
		objectionDto.setType( getType() );
		// The cast assumes the implementation class, since createProxy is called on it to get the
		// identity-only DTO for the link.
		ParcelModelImpl parcel = (ParcelModelImpl)getParcel();
		if ( parcel != null ) {
			objectionDto.setParcel( parcel.createProxy() );
		}
		CustomerModelImpl customer = (CustomerModelImpl)getCustomer();
		if ( customer != null ) {
			objectionDto.setCustomer( customer.createProxy() );
		}
		SubscriptionModelImpl subscription = (SubscriptionModelImpl)getSubscription();
		if ( subscription != null ) {
			objectionDto.setSubscription( subscription.createProxy() );
		}
		LetterModelImpl letter = (LetterModelImpl)getLetter();
		if ( letter != null ) {
			objectionDto.setLetter( letter.createProxy() );
		}
		StopModelImpl stop = (StopModelImpl)getStop();
		if ( stop != null ) {
			objectionDto.setStop( stop.createProxy() );
		}
		DistributionOrderModelImpl distributionOrder =
			(DistributionOrderModelImpl)getDistributionOrder();
		if ( distributionOrder != null ) {
			objectionDto.setDistributionOrder( distributionOrder.createProxy() );
		}
		AreaDelivererModelImpl areaDeliverer = (AreaDelivererModelImpl)getAreaDeliverer();
		if ( areaDeliverer != null ) {
			objectionDto.setAreaDeliverer( areaDeliverer.createProxy() );
		}
		HistoryAreaTourModelImpl historyAreaTour =
			(HistoryAreaTourModelImpl)getHistoryAreaTour();
		if ( historyAreaTour != null ) {
			objectionDto.setHistoryAreaTour( historyAreaTour.createProxy() );
		}
		AreaLayerModelImpl areaLayer = (AreaLayerModelImpl)getAreaLayer();
		if ( areaLayer != null ) {
			objectionDto.setAreaLayer( areaLayer.createProxy() );
		}
		AreaObjectModelImpl areaObject = (AreaObjectModelImpl)getAreaObject();
		if ( areaObject != null ) {
			objectionDto.setAreaObject( areaObject.createProxy() );
		}
		objectionDto.setFirstName( getFirstName() );
		objectionDto.setLastName( getLastName() );
		objectionDto.setCompanyName( getCompanyName() );
		objectionDto.setPhone( getPhone() );
		objectionDto.setMail( getMail() );
		objectionDto.setImage( getImage() );
		objectionDto.setVrmId( getVrmId() );
		objectionDto.setAudioLink( getAudioLink() );
		objectionDto.setOptIn( getOptIn() );
		return objectionDto;
	}

	/**
	 * Returns identity only, built the same way as the header of createDto: temporary UUID when
	 * there is no id, otherwise id and version; no getter runs, so a proxy is not fetched.
	 */
	@Override
	public ObjectionProxyDto createProxy() {
		ObjectionProxyDto objectionDto;
		Long id = getId();
		if ( id == null ) {
			objectionDto = new ObjectionProxyDto( getTempUUID() );
		} else {
			objectionDto = new ObjectionProxyDto( id, getVersion() );
		}
		return objectionDto;
	}
}
