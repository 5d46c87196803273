/*
 * Holds the client-side state of one objection record and keeps it in step with the server through
 * a CommonCaller and a shared model cache. Each getter first has the full record loaded when the
 * model is still a proxy. Each public setter goes through a private variant that compares old and
 * new, marks the model dirty, wraps the assignment in a ChangeSet change and then fires a
 * value-changed event. The histories list is fetched separately on first use, and the methods that
 * edit it keep each child's back reference to this model in step. DTO conversion runs both ways:
 * updateByDto and updateMasterRelationsByDto fill the model, checkStaleByDto compares versions,
 * and createDto and createProxy build outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.LetterDto;
import de.alrevio.peppergis.dto.base.ObjectionFullDto;
import de.alrevio.peppergis.dto.base.ObjectionHistoryDto;
import de.alrevio.peppergis.dto.base.ObjectionProxyDto;
import de.alrevio.peppergis.dto.base.SubscriptionDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Implementation of the Model (see {@link ObjectionModel})
 */
public class ObjectionModelImpl extends AbstractModel<ObjectionFullDto, ObjectionProxyDto > implements ObjectionModel {

	/** Persistent properties / fields */
	private Date incidentDate;
	private Date objectionDate;
	/**
	 * References to other models are held as model objects, not ids. updateByDto resolves them
	 * through the model cache, and createDto sends them back as proxy DTOs.
	 */
	private ParcelModel parcel;
	private CustomerModel customer;
	private SubscriptionModel subscription;
	private LetterModel letter;
	private StopModel stop;
	private DistributionOrderModel distributionOrder;
	private String firstName;
	private String lastName;
	private String phone;
	private String mail;
	private String layerName;
	private String areaShortcut;
	/**
	 * Holds the array given to setImage or taken from the DTO as it is, and getImage hands out
	 * that same array, so edits to its contents bypass the setter, the dirty flag and the events.
	 */
	private byte[] image;

	/**
	 * Maps each tracked property to the name passed to ChangeSet.startChange and fireValueChanged.
	 * HISTORIES is also the key given to commonCaller.fetchChildren when the child list is loaded.
	 */
	public enum ObjectionModelEnum {
		INCIDENT_DATE("incidentDate"),
		OBJECTION_DATE("objectionDate"),
		PARCEL("parcel"),
		CUSTOMER("customer"),
		SUBSCRIPTION("subscription"),
		LETTER("letter"),
		STOP("stop"),
		DISTRIBUTION_ORDER("distributionOrder"),
		FIRST_NAME("firstName"),
		LAST_NAME("lastName"),
		PHONE("phone"),
		MAIL("mail"),
		LAYER_NAME("layerName"),
		AREA_SHORTCUT("areaShortcut"),
		IMAGE("image"),
		HISTORIES("histories");

		private String propertyName;

		ObjectionModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/** Default constructor - creates new (temporary) instance */
	public ObjectionModelImpl() {
		// A new model opens a change and closes it at once, with a null property name and no field
		// assigned in between. Setters, by contrast, always name the property they change.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/** Creates the model for the given id */
	public ObjectionModelImpl(Long id, CommonCaller commonCaller) {
		// Builds the model for a record that already has an id. The getters below rely on
		// commonCaller to load its fields while isProxy() is true.
		super(id, commonCaller);
	}

	@Override
	public Date getIncidentDate() {
		// A proxy carries only identity, so a read while isProxy() holds first asks commonCaller
		// to fetch the full record for this model before the field is returned.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return incidentDate;
	}

	@Override
	public void setIncidentDate(Date incidentDate) {
		// Public setters always pass true, so every change made by callers marks the model dirty
		// and is recorded through ChangeSet.
		setIncidentDate(incidentDate, true);
	}
	private void setIncidentDate(Date incidentDate, boolean setDirty) {
		// Reading through the getter rather than the field loads a proxy first, so the equality
		// check and the old value in the event use the stored data rather than an unloaded null.
		Date oldIncidentDate = getIncidentDate();
		// EqualsBuilder treats two nulls as equal, so setting null on a null date returns here
		// with no dirty flag, change or event. Two distinct Date objects with the same time also
		// count as unchanged.
		if (new EqualsBuilder().append(oldIncidentDate, incidentDate).isEquals()) {
			return;
		}
		// With setDirty false the value still changes and the event still fires, but neither the
		// dirty flag nor a ChangeSet change is produced.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionModelEnum.INCIDENT_DATE.getPropertyName());
		}

		this.incidentDate = incidentDate;

		if (setDirty) {
			// finishChange runs before fireValueChanged, so listeners react only after the change
			// has been closed.
			ChangeSet.finishChange();
		}
		// The event takes the new value first and the old value second.
		fireValueChanged(ObjectionModelEnum.INCIDENT_DATE, incidentDate, oldIncidentDate);
	}

	@Override
	public Date getObjectionDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return objectionDate;
	}

	@Override
	public void setObjectionDate(Date objectionDate) {
		setObjectionDate(objectionDate, true);
	}
	private void setObjectionDate(Date objectionDate, boolean setDirty) {
		Date oldObjectionDate = getObjectionDate();
		if (new EqualsBuilder().append(oldObjectionDate, objectionDate).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionModelEnum.OBJECTION_DATE.getPropertyName());
		}

		this.objectionDate = objectionDate;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionModelEnum.OBJECTION_DATE, objectionDate, oldObjectionDate);
	}

	/** get Master (One-To-One member) */
	@Override
	public ParcelModel getParcel() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return parcel;
	}

	/** set Master (One-To-One member) */
	@Override
	public void setParcel(ParcelModel parcel) {
		setParcel(parcel, true);
	}
	private void setParcel(ParcelModel parcel, boolean setDirty) {
		ParcelModel oldParcel = getParcel(); // to guarantee that parcel is loaded!
		// References compare by identity, not equals. Two distinct ParcelModel objects count as a
		// change even if they describe the same record, while passing the same object again
		// returns with no event.
		if (oldParcel == parcel) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionModelEnum.PARCEL.getPropertyName());
		}

		this.parcel = parcel;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The old parcel comes from getParcel, so listeners receive the previously stored
		// reference, which may be null.
		fireValueChanged(ObjectionModelEnum.PARCEL, parcel, oldParcel);
	}

	/** get Master (One-To-One member) */
	@Override
	public CustomerModel getCustomer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return customer;
	}

	/** set Master (One-To-One member) */
	@Override
	public void setCustomer(CustomerModel customer) {
		setCustomer(customer, true);
	}
	private void setCustomer(CustomerModel customer, boolean setDirty) {
		CustomerModel oldCustomer = getCustomer(); // to guarantee that customer is loaded!
		// Passing null clears the link, and a null-to-null call returns here because == holds.
		if (oldCustomer == customer) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionModelEnum.CUSTOMER.getPropertyName());
		}

		this.customer = customer;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionModelEnum.CUSTOMER, customer, oldCustomer);
	}

	/** get Master (One-To-One member) */
	@Override
	public SubscriptionModel getSubscription() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return subscription;
	}

	/** set Master (One-To-One member) */
	@Override
	public void setSubscription(SubscriptionModel subscription) {
		setSubscription(subscription, true);
	}
	private void setSubscription(SubscriptionModel subscription, boolean setDirty) {
		SubscriptionModel oldSubscription = getSubscription(); // to guarantee that subscription is loaded!
		if (oldSubscription == subscription) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionModelEnum.SUBSCRIPTION.getPropertyName());
		}

		this.subscription = subscription;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionModelEnum.SUBSCRIPTION, subscription, oldSubscription);
	}

	/** get Master (One-To-One member) */
	@Override
	public LetterModel getLetter() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return letter;
	}

	/** set Master (One-To-One member) */
	@Override
	public void setLetter(LetterModel letter) {
		setLetter(letter, true);
	}
	private void setLetter(LetterModel letter, boolean setDirty) {
		LetterModel oldLetter = getLetter(); // to guarantee that letter is loaded!
		if (oldLetter == letter) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionModelEnum.LETTER.getPropertyName());
		}

		this.letter = letter;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionModelEnum.LETTER, letter, oldLetter);
	}

	/** get Master (One-To-One member) */
	@Override
	public StopModel getStop() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return stop;
	}

	/** set Master (One-To-One member) */
	@Override
	public void setStop(StopModel stop) {
		setStop(stop, true);
	}
	private void setStop(StopModel stop, boolean setDirty) {
		StopModel oldStop = getStop(); // to guarantee that stop is loaded!
		if (oldStop == stop) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionModelEnum.STOP.getPropertyName());
		}

		this.stop = stop;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionModelEnum.STOP, stop, oldStop);
	}

	/** get Master (One-To-One member) */
	@Override
	public DistributionOrderModel getDistributionOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrder;
	}

	/** set Master (One-To-One member) */
	@Override
	public void setDistributionOrder(DistributionOrderModel distributionOrder) {
		setDistributionOrder(distributionOrder, true);
	}
	private void setDistributionOrder(DistributionOrderModel distributionOrder, boolean setDirty) {
		DistributionOrderModel oldDistributionOrder = getDistributionOrder(); // to guarantee that distributionOrder is loaded!
		// Only the reference held on this side changes, since nothing in these setters updates a
		// field on the referenced model.
		if (oldDistributionOrder == distributionOrder) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionModelEnum.DISTRIBUTION_ORDER.getPropertyName());
		}

		this.distributionOrder = distributionOrder;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionModelEnum.DISTRIBUTION_ORDER, distributionOrder, oldDistributionOrder);
	}

	@Override
	public String getFirstName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return firstName;
	}

	@Override
	public void setFirstName(String firstName) {
		setFirstName(firstName, true);
	}
	private void setFirstName(String firstName, boolean setDirty) {
		String oldFirstName = getFirstName();
		// Strings compare with equals, so replacing "abc" with an equal "abc" object does nothing,
		// while an empty string replacing null counts as a change and fires an event.
		if (new EqualsBuilder().append(oldFirstName, firstName).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionModelEnum.FIRST_NAME.getPropertyName());
		}

		this.firstName = firstName;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionModelEnum.FIRST_NAME, firstName, oldFirstName);
	}

	@Override
	public String getLastName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lastName;
	}

	@Override
	public void setLastName(String lastName) {
		setLastName(lastName, true);
	}
	private void setLastName(String lastName, boolean setDirty) {
		String oldLastName = getLastName();
		if (new EqualsBuilder().append(oldLastName, lastName).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionModelEnum.LAST_NAME.getPropertyName());
		}

		this.lastName = lastName;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionModelEnum.LAST_NAME, lastName, oldLastName);
	}

	@Override
	public String getPhone() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return phone;
	}

	@Override
	public void setPhone(String phone) {
		setPhone(phone, true);
	}
	private void setPhone(String phone, boolean setDirty) {
		String oldPhone = getPhone();
		if (new EqualsBuilder().append(oldPhone, phone).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionModelEnum.PHONE.getPropertyName());
		}

		this.phone = phone;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionModelEnum.PHONE, phone, oldPhone);
	}

	@Override
	public String getMail() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return mail;
	}

	@Override
	public void setMail(String mail) {
		setMail(mail, true);
	}
	private void setMail(String mail, boolean setDirty) {
		String oldMail = getMail();
		if (new EqualsBuilder().append(oldMail, mail).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionModelEnum.MAIL.getPropertyName());
		}

		this.mail = mail;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionModelEnum.MAIL, mail, oldMail);
	}

	@Override
	public String getLayerName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return layerName;
	}

	@Override
	public void setLayerName(String layerName) {
		setLayerName(layerName, true);
	}
	private void setLayerName(String layerName, boolean setDirty) {
		String oldLayerName = getLayerName();
		if (new EqualsBuilder().append(oldLayerName, layerName).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionModelEnum.LAYER_NAME.getPropertyName());
		}

		this.layerName = layerName;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionModelEnum.LAYER_NAME, layerName, oldLayerName);
	}

	@Override
	public String getAreaShortcut() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaShortcut;
	}

	@Override
	public void setAreaShortcut(String areaShortcut) {
		setAreaShortcut(areaShortcut, true);
	}
	private void setAreaShortcut(String areaShortcut, boolean setDirty) {
		String oldAreaShortcut = getAreaShortcut();
		if (new EqualsBuilder().append(oldAreaShortcut, areaShortcut).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionModelEnum.AREA_SHORTCUT.getPropertyName());
		}

		this.areaShortcut = areaShortcut;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionModelEnum.AREA_SHORTCUT, areaShortcut, oldAreaShortcut);
	}

	@Override
	public byte[] getImage() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return image;
	}

	@Override
	public void setImage(byte[] image) {
		setImage(image, true);
	}
	private void setImage(byte[] image, boolean setDirty) {
		byte[] oldImage = getImage();
		// For arrays EqualsBuilder compares element by element. A new array {1, 2} replacing a
		// stored {1, 2} returns here with no dirty flag or event, while {1, 3} or an array of
		// another length counts as a change.
		if (new EqualsBuilder().append(oldImage, image).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionModelEnum.IMAGE.getPropertyName());
		}

		// The field keeps the caller's array itself rather than a copy.
		this.image = image;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionModelEnum.IMAGE, image, oldImage);
	}

	/** List of (private) Slaves (One-To-Many member of this Object) */
	private List<ObjectionHistoryModel> histories = null;

	/**
	 * Get count of models in 'histories' list.
	 */
	@Override
	public int countHistories() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Null means the list has not been loaded yet. The first access creates it and, if the
		// model has an id, fills it with the children fetched under the histories property. A
		// model without an id, such as one from the default constructor, starts with an empty list
		// and makes no remote call.
		if (histories == null) {
			histories = new ArrayList<ObjectionHistoryModel>();
			if (getId() != null) {
				// fetchChildren returns a raw Collection, so its elements are added unchecked and
				// are taken to be ObjectionHistoryModel instances.
				Collection historiesCollection = commonCaller.fetchChildren(this, ObjectionModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		return histories.size();
	}

	/** Get iterator of 'histories' list. */
	@Override
	public Iterator<ObjectionHistoryModel> iterateHistories() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (histories == null) {
			histories = new ArrayList<ObjectionHistoryModel>();
			if (getId() != null) {
				Collection historiesCollection = commonCaller.fetchChildren(this, ObjectionModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		// Callers get an ImmutableIterator over the cached list rather than the list itself. Edits
		// therefore go through the methods below, which also fire events and keep back references
		// in step.
		return new ImmutableIterator<>(histories);
	}

	/** Get iterable over 'histories' list. */
	@Override
	public Iterable<ObjectionHistoryModel> iterableHistories() {
		// Each call takes a new iterator from iterateHistories, so the same lazy load applies.
		return new IteratorIterable<>(iterateHistories());
	}

	/** Add model to 'histories' list. */
	@Override
	public void addHistorie(ObjectionHistoryModel historie) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (histories == null) {
			histories = new ArrayList<ObjectionHistoryModel>();
			if (getId() != null) {
				Collection historiesCollection = commonCaller.fetchChildren(this, ObjectionModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		// Duplicates are ignored: adding an object already in the list returns with no event and
		// no back-reference update. contains uses equals, so an equal but distinct model also
		// counts as present.
		if (histories.contains(historie)) {
			return;
		}

		histories.add(historie);

		// List edits fire an event, but unlike the property setters they neither set the dirty
		// flag nor open a ChangeSet change.
		fireValueChanged(ObjectionModelEnum.HISTORIES, historie, null);
		if (historie != null) {
			// The child's back reference is set only after the list holds it. A null entry can be
			// added, but it gets no back reference.
			historie.setObjection(this);
		}
	}

	/** Remove model from 'histories' list. */
	@Override
	public void removeHistorie(ObjectionHistoryModel historie) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (histories == null) {
			histories = new ArrayList<ObjectionHistoryModel>();
			if (getId() != null) {
				Collection historiesCollection = commonCaller.fetchChildren(this, ObjectionModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		// Removing an object that is not in the list returns without an event.
		if (!histories.contains(historie)) {
			return;
		}

		histories.remove(historie);

		// The event passes the removed child in the new-value slot with a null old value, the same
		// argument shape that addHistorie uses.
		fireValueChanged(ObjectionModelEnum.HISTORIES, historie, null);
		if (historie != null) {
			// Clearing the child's back reference stops it from still pointing at this objection
			// once it has left the list.
			historie.setObjection(null);
		}
	}

	/** Get model at index of 'histories' list. */
	@Override
	public ObjectionHistoryModel getHistorieAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (histories == null) {
			histories = new ArrayList<ObjectionHistoryModel>();
			if (getId() != null) {
				Collection historiesCollection = commonCaller.fetchChildren(this, ObjectionModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		// An index outside 0 to size minus one throws IndexOutOfBoundsException from ArrayList.
		return histories.get(index);
	}

	/** Insert at 'histories' list. */
	@Override
	public void insertHistorie(ObjectionHistoryModel historie, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (histories == null) {
			histories = new ArrayList<ObjectionHistoryModel>();
			if (getId() != null) {
				Collection historiesCollection = commonCaller.fetchChildren(this, ObjectionModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		// An object already present is first taken out through removeHistorie, which fires its own
		// event and clears the back reference, so the index counts positions in the shortened
		// list. For example, inserting a into [a, b, c] at index 2 gives [b, c] after the removal
		// and then [b, c, a], with two events fired.
		if (histories.contains(historie)) {
			removeHistorie(historie);
		}

		// ArrayList.add throws IndexOutOfBoundsException for an index below 0 or above the current
		// size. If the object was already present, its removal has already taken place by then.
		histories.add(index, historie);

		fireValueChanged(ObjectionModelEnum.HISTORIES, historie, null);
		if (historie != null) {
			historie.setObjection(this);
		}
	}

	/** Remove from 'histories' list. */
	@Override
	public void removeHistorieAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (histories == null) {
			histories = new ArrayList<ObjectionHistoryModel>();
			if (getId() != null) {
				Collection historiesCollection = commonCaller.fetchChildren(this, ObjectionModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		// The element is read before removal so its back reference can be cleared and it can be
		// reported in the event. A bad index throws here, before the list changes.
		ObjectionHistoryModel oldHistorie = histories.get(index);

		histories.remove(index);

		fireValueChanged(ObjectionModelEnum.HISTORIES, oldHistorie, null);
		if (oldHistorie != null) {
			oldHistorie.setObjection(null);
		}
	}

	/** Replace model at index of 'histories' list. */
	@Override
	public void setHistorieAt(ObjectionHistoryModel historie, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (histories == null) {
			histories = new ArrayList<ObjectionHistoryModel>();
			if (getId() != null) {
				Collection historiesCollection = commonCaller.fetchChildren(this, ObjectionModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		// Reading the old element first also checks the index, so an out-of-range call throws
		// before anything is replaced.
		ObjectionHistoryModel oldHistorie = histories.get(index);

		histories.set(index, historie);

		fireValueChanged(ObjectionModelEnum.HISTORIES, historie, oldHistorie);
		// The old child is detached before the new one is attached. When the same object is set at
		// its own index, it therefore ends up linked to this objection.
		if (oldHistorie != null) {
			oldHistorie.setObjection(null);
		}
		if (historie != null) {
			historie.setObjection(this);
		}
	}

	/** Clears the 'histories' list. */
	@Override
	public void clearHistories() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (histories == null) {
			histories = new ArrayList<ObjectionHistoryModel>();
			if (getId() != null) {
				Collection historiesCollection = commonCaller.fetchChildren(this, ObjectionModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		// The copy is taken before clear so that each former child can still be detached
		// afterwards. The event carries null for both values because no single element changed.
		ArrayList<ObjectionHistoryModel> oldHistories = new ArrayList<ObjectionHistoryModel>(histories);
		histories.clear();
		fireValueChanged(ObjectionModelEnum.HISTORIES, null, null);
		for (ObjectionHistoryModel oldHistorie : oldHistories) {
			if (oldHistorie != null) {
				oldHistorie.setObjection(null);
			}
		}
	}

	/** Returns true, if the 'histories' list is empty. */
	@Override
	public boolean isHistoriesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (histories == null) {
			histories = new ArrayList<ObjectionHistoryModel>();
			if (getId() != null) {
				Collection historiesCollection = commonCaller.fetchChildren(this, ObjectionModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		return histories.isEmpty();
	}

	/** Contains 'histories' list. */
	@Override
	public boolean containsHistorie(ObjectionHistoryModel historie) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (histories == null) {
			histories = new ArrayList<ObjectionHistoryModel>();
			if (getId() != null) {
				Collection historiesCollection = commonCaller.fetchChildren(this, ObjectionModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		return histories.contains(historie);
	}

	/** Index in 'histories' list. */
	@Override
	public int indexOfHistorie(ObjectionHistoryModel historie) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (histories == null) {
			histories = new ArrayList<ObjectionHistoryModel>();
			if (getId() != null) {
				Collection historiesCollection = commonCaller.fetchChildren(this, ObjectionModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		// indexOf uses equals and returns -1 when the object is absent.
		return histories.indexOf(historie);
	}

	/** Returns true, if the 'histories' list is initialized. */
	@Override
	public boolean isHistoriesInitialized() {
		// Unlike the other histories methods, this reads the field without fetching the record or
		// the children. It reports whether the list is loaded without causing a remote call.
		return histories != null;
	}


	/** Set / unset isProxy() */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			// Turning the model back into a proxy drops the loaded list, so the next histories
			// access fetches the children again.
			histories = null;
		}
	}

	/** Update this model from dto */
	@Override
	protected void updateByDto(ObjectionFullDto objectionDto) {
		// Fields are written directly, not through the setters, so loading a DTO produces no dirty
		// flag, no ChangeSet change and no event. Referenced models are resolved from the DTO's
		// nested entries through getModelCache().getModel.
		incidentDate = objectionDto.getIncidentDate();
		objectionDate = objectionDto.getObjectionDate();
		// One-To-One member: set parcel
		parcel = (ParcelModel) getModelCache().getModel(objectionDto.getParcel());
		// One-To-One member: set customer
		customer = (CustomerModel) getModelCache().getModel(objectionDto.getCustomer());
		// One-To-One member: set subscription
		subscription = (SubscriptionModel) getModelCache().getModel(objectionDto.getSubscription());
		// One-To-One member: set letter
		letter = (LetterModel) getModelCache().getModel(objectionDto.getLetter());
		// One-To-One member: set stop
		stop = (StopModel) getModelCache().getModel(objectionDto.getStop());
		// One-To-One member: set distributionOrder
		distributionOrder = (DistributionOrderModel) getModelCache().getModel(objectionDto.getDistributionOrder());
		firstName = objectionDto.getFirstName();
		lastName = objectionDto.getLastName();
		phone = objectionDto.getPhone();
		mail = objectionDto.getMail();
		layerName = objectionDto.getLayerName();
		areaShortcut = objectionDto.getAreaShortcut();
		image = objectionDto.getImage();

		// A non-null histories array only prepares an empty list here, and the entries are added
		// in updateMasterRelationsByDto. A null array leaves the current list as it is.
		ObjectionHistoryDto[] histories = objectionDto.getHistories();
		if (histories != null) {
			if (this.histories == null) {
				this.histories = new ArrayList<ObjectionHistoryModel>();
			} else {
				this.histories.clear();
			}
		}
	}

	/** Updates all Collections of this Model from dto */
	@Override
	protected void updateMasterRelationsByDto(ObjectionFullDto objectionDto) {

		// A null array resets the list to unloaded, so the next access fetches the children. A
		// non-null array, even an empty one, replaces the list with the cached model for each DTO,
		// in array order.
		ObjectionHistoryDto[] histories = objectionDto.getHistories();
		if (histories != null) {
			if (this.histories == null) {
				this.histories = new ArrayList<ObjectionHistoryModel>();
			} else {
				this.histories.clear();
			}
			for (ObjectionHistoryDto historieDto : histories) {
				// Each history model is added as returned by the cache, without a call to its
				// setObjection.
				ObjectionHistoryModel historieModel = (ObjectionHistoryModel) getModelCache().getModel(historieDto);
				this.histories.add(historieModel);
			}
		} else {
			this.histories = null;
		}
	}

	/** Checks the versions of the referenced dtos against the cached models.
	 * @throws StaleStateException
	 */
	@Override
	protected void checkStaleByDto(ObjectionFullDto objectionDto) throws StaleStateException {

		// Each referenced DTO that has an id is checked against the model already in the cache,
		// while references without an id and models not in the cache are skipped. A
		// StaleStateException thrown by any checkStaleState call leaves this method and skips the
		// checks after it.
		ParcelDto parcelDto = objectionDto.getParcel();
		if (parcelDto != null && parcelDto.getId() != null) {
			ParcelModelImpl parcelModel = (ParcelModelImpl) getModelCache().getModel(ParcelModel.class, parcelDto.getId());
			if (parcelModel != null) {
				parcelModel.checkStaleState(parcelDto);
			}
		}
		CustomerDto customerDto = objectionDto.getCustomer();
		if (customerDto != null && customerDto.getId() != null) {
			CustomerModelImpl customerModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, customerDto.getId());
			if (customerModel != null) {
				customerModel.checkStaleState(customerDto);
			}
		}
		SubscriptionDto subscriptionDto = objectionDto.getSubscription();
		if (subscriptionDto != null && subscriptionDto.getId() != null) {
			SubscriptionModelImpl subscriptionModel = (SubscriptionModelImpl) getModelCache().getModel(SubscriptionModel.class, subscriptionDto.getId());
			if (subscriptionModel != null) {
				subscriptionModel.checkStaleState(subscriptionDto);
			}
		}
		LetterDto letterDto = objectionDto.getLetter();
		if (letterDto != null && letterDto.getId() != null) {
			LetterModelImpl letterModel = (LetterModelImpl) getModelCache().getModel(LetterModel.class, letterDto.getId());
			if (letterModel != null) {
				letterModel.checkStaleState(letterDto);
			}
		}
		StopDto stopDto = objectionDto.getStop();
		if (stopDto != null && stopDto.getId() != null) {
			StopModelImpl stopModel = (StopModelImpl) getModelCache().getModel(StopModel.class, stopDto.getId());
			if (stopModel != null) {
				stopModel.checkStaleState(stopDto);
			}
		}
		DistributionOrderDto distributionOrderDto = objectionDto.getDistributionOrder();
		if (distributionOrderDto != null && distributionOrderDto.getId() != null) {
			DistributionOrderModelImpl distributionOrderModel = (DistributionOrderModelImpl) getModelCache().getModel(DistributionOrderModel.class, distributionOrderDto.getId());
			if (distributionOrderModel != null) {
				distributionOrderModel.checkStaleState(distributionOrderDto);
			}
		}
		ObjectionHistoryDto[] historieDtos = objectionDto.getHistories();
		if (historieDtos != null) {
			for (ObjectionHistoryDto historieDto : historieDtos) {
				// Every history DTO in the array is looked up by its id, and only those with a
				// cached model are checked.
				ObjectionHistoryModelImpl historieModel = (ObjectionHistoryModelImpl) getModelCache().getModel(ObjectionHistoryModel.class, historieDto.getId());
				if (historieModel != null) {
					historieModel.checkStaleState(historieDto);
				}
			}
		}
	}

	/** Convert this Model to a full-DTO */
	@Override
	public ObjectionFullDto createDto() {
		ObjectionFullDto objectionDto;
		Long id = getId();
		// A model without an id, such as one from the default constructor, is keyed by its
		// temporary UUID instead of by id and version.
		if (id == null) {
			objectionDto = new ObjectionFullDto(getTempUUID());
		} else {
			objectionDto = new ObjectionFullDto(id, getVersion());
		}
		// Values are read through the getters, so building a DTO from a proxy first fetches the
		// full record.
		objectionDto.setIncidentDate(getIncidentDate());
		objectionDto.setObjectionDate(getObjectionDate());
		// One-To-One member: set parcel
		ParcelModelImpl parcel = (ParcelModelImpl) getParcel();
		if (parcel != null) {
			// Referenced models are sent as proxy DTOs built by their createProxy, not as full
			// DTOs.
			objectionDto.setParcel(parcel.createProxy());
		}
		// One-To-One member: set customer
		CustomerModelImpl customer = (CustomerModelImpl) getCustomer();
		if (customer != null) {
			objectionDto.setCustomer(customer.createProxy());
		}
		// One-To-One member: set subscription
		SubscriptionModelImpl subscription = (SubscriptionModelImpl) getSubscription();
		if (subscription != null) {
			objectionDto.setSubscription(subscription.createProxy());
		}
		// One-To-One member: set letter
		LetterModelImpl letter = (LetterModelImpl) getLetter();
		if (letter != null) {
			objectionDto.setLetter(letter.createProxy());
		}
		// One-To-One member: set stop
		StopModelImpl stop = (StopModelImpl) getStop();
		if (stop != null) {
			objectionDto.setStop(stop.createProxy());
		}
		// One-To-One member: set distributionOrder
		DistributionOrderModelImpl distributionOrder = (DistributionOrderModelImpl) getDistributionOrder();
		if (distributionOrder != null) {
			objectionDto.setDistributionOrder(distributionOrder.createProxy());
		}
		objectionDto.setFirstName(getFirstName());
		objectionDto.setLastName(getLastName());
		objectionDto.setPhone(getPhone());
		objectionDto.setMail(getMail());
		objectionDto.setLayerName(getLayerName());
		objectionDto.setAreaShortcut(getAreaShortcut());
		// The histories list is not put into the DTO; only the scalar fields and the references
		// are.
		objectionDto.setImage(getImage());
		return objectionDto;
	}

	/** Convert this Model to a proxy-DTO */
	@Override
	public ObjectionProxyDto createProxy() {
		ObjectionProxyDto objectionDto;
		Long id = getId();
		// The proxy DTO carries only identity, which is the temporary UUID for a model without an
		// id and otherwise the id and version. It holds none of the field values.
		if (id == null) {
			objectionDto = new ObjectionProxyDto(getTempUUID());
		} else {
			objectionDto = new ObjectionProxyDto(id, getVersion());
		}
		return objectionDto;
	}
}
