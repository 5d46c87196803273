/*
 * Holds the client-side state of one relation between an area deliverer and a deliverer loan
 * object: three dates, two linked models, an editor, a history change type, a loan number, two
 * stop ids and a set of payments. Every getter and collection method first asks
 * commonCaller.fetchModel to load the instance while isProxy() is true. Each setter compares old
 * and new, marks the model dirty, wraps the field write in ChangeSet.startChange/finishChange
 * keyed by an enum property name, then calls fireValueChanged. Payments load lazily on first use
 * through fetchChildren, or for many relations at once through attachPayments, and are dropped
 * again when setProxy(true) runs. updateByDto and updateMasterRelationsByDto read server DTOs,
 * checkStaleByDto compares them against cached models, and createDto/createProxy build DTOs to
 * send.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLoanObjectRelationFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLoanObjectRelationPaymentDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLoanObjectRelationProxyDto;
import de.alrevio.peppergis.dto.tour.DelivererLoanObjectDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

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

/**
 * The loan-object and area-deliverer references are kept two-sided: their setters remove this
 * relation from the old target and add it to the new one, while the editor reference has no such
 * back-link.
 */
public class AreaDelivererLoanObjectRelationModelImpl extends AbstractModel<AreaDelivererLoanObjectRelationFullDto, AreaDelivererLoanObjectRelationProxyDto> implements AreaDelivererLoanObjectRelationModel {

	/**
	 * The setters write these fields with change tracking and events, but updateByDto writes them
	 * directly with neither, so only the setters leave a trace in ChangeSet.
	 */
	private java.util.Date loanDate;
	private java.util.Date returnDate;
	private java.util.Date securityReturnDate;
	/**
	 * Written by setDelivererLoanObject together with the loan object's own relation collection;
	 * updateByDto assigns it alone, without calling add or remove on either side.
	 */
	private DelivererLoanObjectModel delivererLoanObject;
	private AreaDelivererModel areaDeliverer;
	private UserModel editor;
	private HistoryChangeType historyChangeType;

	/**
	 * The property names are passed to ChangeSet.startChange and fireValueChanged; PAYMENTS is
	 * also the key for fetchChildren and fetchChildrenByParents, so renaming a value changes what
	 * is requested.
	 */
	public enum AreaDelivererLoanObjectRelationModelEnum {
		LOAN_DATE("loanDate"),
		RETURN_DATE("returnDate"),
		SECURITY_RETURN_DATE("securityReturnDate"),
		DELIVERER_LOAN_OBJECT("delivererLoanObject"),
		AREA_DELIVERER("areaDeliverer"),
		EDITOR("editor"),
		HISTORY_CHANGE_TYPE("historyChangeType"),
		PAYMENTS("payments"),
		LOAN_NUMBER("loanNumber"),
		DELIVERY_STOP_ID("deliveryStopId"),
		PICKUP_STOP_ID("pickupStopId");

		private String propertyName;

		private AreaDelivererLoanObjectRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Opens and at once closes a ChangeSet change for this instance with a null property name,
	 * before any setter has run.
	 */
	public AreaDelivererLoanObjectRelationModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * No field is set here; values arrive later through commonCaller.fetchModel or updateByDto.
	 */
	public AreaDelivererLoanObjectRelationModelImpl(final Long id, final CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public java.util.Date getLoanDate() {
		// While the instance is a proxy, commonCaller.fetchModel is called before the field is
		// read; the same guard opens every getter and payment method below.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return loanDate;
	}

	@Override
	public void setLoanDate(java.util.Date loanDate) {
		setLoanDate(loanDate, true);
	}

	/**
	 * Shared body of the public setter, which always passes true; the flag decides only whether
	 * the model is marked dirty and the change is recorded in ChangeSet, while the field write and
	 * the event happen either way.
	 */
	private void setLoanDate(final java.util.Date loanDate, final boolean setDirty) {
		// Read through the getter so a proxy is loaded before comparing; otherwise the old value
		// would be the not-yet-loaded null.
		final java.util.Date oldLoanDate = getLoanDate();
		// EqualsBuilder compares null-safely, so setting null on a date that is already null
		// returns with no event and no dirty flag.
		if (new EqualsBuilder().append(oldLoanDate, loanDate).isEquals()) {
			return;
		}
		if (setDirty) {
			// The dirty flag and startChange come before the write and finishChange after it, so
			// the recorded change encloses exactly this assignment.
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererLoanObjectRelationModelEnum.LOAN_DATE.getPropertyName());
		}
		this.loanDate = loanDate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fired after the field already holds the new value; the new value is passed first and the
		// old one second.
		fireValueChanged(AreaDelivererLoanObjectRelationModelEnum.LOAN_DATE, loanDate, oldLoanDate);
	}

	@Override
	public java.util.Date getReturnDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return returnDate;
	}

	@Override
	public void setReturnDate(java.util.Date returnDate) {
		setReturnDate(returnDate, true);
	}

	private void setReturnDate(final java.util.Date returnDate, final boolean setDirty) {
		final java.util.Date oldReturnDate = getReturnDate();
		if (new EqualsBuilder().append(oldReturnDate, returnDate).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererLoanObjectRelationModelEnum.RETURN_DATE.getPropertyName());
		}
		this.returnDate = returnDate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererLoanObjectRelationModelEnum.RETURN_DATE, returnDate, oldReturnDate);
	}

	@Override
	public java.util.Date getSecurityReturnDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return securityReturnDate;
	}

	@Override
	public void setSecurityReturnDate(java.util.Date securityReturnDate) {
		setSecurityReturnDate(securityReturnDate, true);
	}

	private void setSecurityReturnDate(final java.util.Date securityReturnDate, final boolean setDirty) {
		final java.util.Date oldSecurityReturnDate = getSecurityReturnDate();
		// A change from null to a date passes the comparison and fires an event with null as the
		// old value.
		if (new EqualsBuilder().append(oldSecurityReturnDate, securityReturnDate).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererLoanObjectRelationModelEnum.SECURITY_RETURN_DATE.getPropertyName());
		}
		this.securityReturnDate = securityReturnDate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererLoanObjectRelationModelEnum.SECURITY_RETURN_DATE, securityReturnDate, oldSecurityReturnDate);
	}

	@Override
	public DelivererLoanObjectModel getDelivererLoanObject() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return delivererLoanObject;
	}

	@Override
	public void setDelivererLoanObject(DelivererLoanObjectModel delivererLoanObject) {
		setDelivererLoanObject(delivererLoanObject, true);
	}

	/**
	 * Keeps the link two-sided: the old loan object drops this relation before the field changes,
	 * and the new one adds it after the event has fired.
	 */
	private void setDelivererLoanObject(final DelivererLoanObjectModel delivererLoanObject, final boolean setDirty) {
		final DelivererLoanObjectModel oldDelivererLoanObject = getDelivererLoanObject();
		// Compared by reference rather than equals, so a distinct but equal model instance still
		// counts as a change.
		if (oldDelivererLoanObject == delivererLoanObject) {
			return;
		}
		if (oldDelivererLoanObject != null) {
			oldDelivererLoanObject.removeAreaDelivererLoanObjectRelation(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererLoanObjectRelationModelEnum.DELIVERER_LOAN_OBJECT.getPropertyName());
		}
		this.delivererLoanObject = delivererLoanObject;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererLoanObjectRelationModelEnum.DELIVERER_LOAN_OBJECT, delivererLoanObject, oldDelivererLoanObject);
		if (this.delivererLoanObject != null) {
			// Runs after the field write, so during addAreaDelivererLoanObjectRelation,
			// getDelivererLoanObject() on this relation already returns the new object.
			this.delivererLoanObject.addAreaDelivererLoanObjectRelation(this);
		}
	}

	@Override
	public AreaDelivererModel getAreaDeliverer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaDeliverer;
	}

	@Override
	public void setAreaDeliverer(AreaDelivererModel areaDeliverer) {
		setAreaDeliverer(areaDeliverer, true);
	}

	/**
	 * Same two-sided update as setDelivererLoanObject, against the area deliverer's relation
	 * collection.
	 */
	private void setAreaDeliverer(final AreaDelivererModel areaDeliverer, final boolean setDirty) {
		final AreaDelivererModel oldAreaDeliverer = getAreaDeliverer();
		if (oldAreaDeliverer == areaDeliverer) {
			return;
		}
		if (oldAreaDeliverer != null) {
			oldAreaDeliverer.removeAreaDelivererLoanObjectRelation(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererLoanObjectRelationModelEnum.AREA_DELIVERER.getPropertyName());
		}
		this.areaDeliverer = areaDeliverer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererLoanObjectRelationModelEnum.AREA_DELIVERER, areaDeliverer, oldAreaDeliverer);
		if (this.areaDeliverer != null) {
			this.areaDeliverer.addAreaDelivererLoanObjectRelation(this);
		}
	}

	@Override
	public UserModel getEditor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return editor;
	}

	@Override
	public void setEditor(UserModel editor) {
		setEditor(editor, true);
	}

	/**
	 * Compared by reference, and unlike the two relations above, no back-link on the user model is
	 * touched.
	 */
	private void setEditor(final UserModel editor, final boolean setDirty) {
		final UserModel oldEditor = getEditor();
		if (oldEditor == editor) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererLoanObjectRelationModelEnum.EDITOR.getPropertyName());
		}
		this.editor = editor;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererLoanObjectRelationModelEnum.EDITOR, editor, oldEditor);
	}

	@Override
	public HistoryChangeType getHistoryChangeType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return historyChangeType;
	}

	@Override
	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		setHistoryChangeType(historyChangeType, true);
	}

	private void setHistoryChangeType(final HistoryChangeType historyChangeType, final boolean setDirty) {
		final HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
		// For an enum, EqualsBuilder's equals check amounts to identity, and null is handled like
		// in the date setters.
		if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererLoanObjectRelationModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
		}
		this.historyChangeType = historyChangeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererLoanObjectRelationModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
	}

	/**
	 * Lazy payment set: null means not loaded yet, while an empty set means loaded with no
	 * entries. LinkedHashSet keeps insertion order and ignores duplicates.
	 */
	private Set<AreaDelivererLoanObjectRelationPaymentModel> payments = null;

	@Override
	public int countPayments() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// The set is created on first access; only a saved instance (non-null id) fetches
		// children. For example, a new instance with a null id returns 0 without any server call.
		if (payments == null) {
			payments = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection paymentsCollection = commonCaller.fetchChildren(this, AreaDelivererLoanObjectRelationModelEnum.PAYMENTS.getPropertyName());
				payments.addAll(paymentsCollection);
			}
		}
		return payments.size();
	}

	@Override
	public Iterator<AreaDelivererLoanObjectRelationPaymentModel> iteratePayments() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (payments == null) {
			payments = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection paymentsCollection = commonCaller.fetchChildren(this, AreaDelivererLoanObjectRelationModelEnum.PAYMENTS.getPropertyName());
				payments.addAll(paymentsCollection);
			}
		}
		// Hands out an ImmutableIterator over the live set instead of the set itself.
		return new ImmutableIterator<>(payments);
	}

	@Override
	public Iterable<AreaDelivererLoanObjectRelationPaymentModel> iterablePayments() {
		// Goes through iteratePayments, so the same proxy fetch and lazy load happen.
		return new IteratorIterable<>(iteratePayments());
	}

	@Override
	public void addPayment(AreaDelivererLoanObjectRelationPaymentModel payment) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (payments == null) {
			payments = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection paymentsCollection = commonCaller.fetchChildren(this, AreaDelivererLoanObjectRelationModelEnum.PAYMENTS.getPropertyName());
				payments.addAll(paymentsCollection);
			}
		}
		// Adding a payment that is already present returns early, with no event and no back-link
		// update.
		if (payments.contains(payment)) {
			return;
		}
		payments.add(payment);
		// The event carries the added payment as the new value and null as the old one.
		fireValueChanged(AreaDelivererLoanObjectRelationModelEnum.PAYMENTS, payment, null);
		if (payment != null) {
			// Points the payment back at this relation. A null payment is still stored in the set
			// but gets no back-link.
			payment.setLoanObjectRelation(this);
		}
	}

	@Override
	public void removePayment(AreaDelivererLoanObjectRelationPaymentModel payment) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (payments == null) {
			payments = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection paymentsCollection = commonCaller.fetchChildren(this, AreaDelivererLoanObjectRelationModelEnum.PAYMENTS.getPropertyName());
				payments.addAll(paymentsCollection);
			}
		}
		// Removing a payment that is not in the set does nothing.
		if (!payments.contains(payment)) {
			return;
		}
		payments.remove(payment);
		// As with add, the removed payment goes in the new-value slot and null in the old one.
		fireValueChanged(AreaDelivererLoanObjectRelationModelEnum.PAYMENTS, payment, null);
		if (payment != null) {
			// The payment's back-reference is cleared only after it has left the set.
			payment.setLoanObjectRelation(null);
		}
	}

	@Override
	public void clearPayments() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (payments == null) {
			payments = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection paymentsCollection = commonCaller.fetchChildren(this, AreaDelivererLoanObjectRelationModelEnum.PAYMENTS.getPropertyName());
				payments.addAll(paymentsCollection);
			}
		}
		// The copy is taken before clear so each former payment can still be unlinked afterwards;
		// the event carries null for both values because no single payment is named.
		final ArrayList<AreaDelivererLoanObjectRelationPaymentModel> oldPayments = new ArrayList<>(payments);
		payments.clear();
		fireValueChanged(AreaDelivererLoanObjectRelationModelEnum.PAYMENTS, null, null);
		for (final AreaDelivererLoanObjectRelationPaymentModel oldPayment : oldPayments) {
			if (oldPayment != null) {
				oldPayment.setLoanObjectRelation(null);
			}
		}
	}

	@Override
	public boolean isPaymentsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (payments == null) {
			payments = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection paymentsCollection = commonCaller.fetchChildren(this, AreaDelivererLoanObjectRelationModelEnum.PAYMENTS.getPropertyName());
				payments.addAll(paymentsCollection);
			}
		}
		return payments.isEmpty();
	}

	@Override
	public boolean containsPayment(AreaDelivererLoanObjectRelationPaymentModel payment) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (payments == null) {
			payments = new LinkedHashSet<>();
			if (getId() != null) {
				final Collection paymentsCollection = commonCaller.fetchChildren(this, AreaDelivererLoanObjectRelationModelEnum.PAYMENTS.getPropertyName());
				payments.addAll(paymentsCollection);
			}
		}
		return payments.contains(payment);
	}

	@Override
	public boolean isPaymentsInitialized() {
		// Only reports whether the set exists; unlike the other payment methods, it neither
		// fetches the proxy nor loads children.
		return payments != null;
	}

	public static void attachPayments(final Collection<? extends AreaDelivererLoanObjectRelationModel> parents) {
		attachPayments(parents, false);
	}

	/**
	 * Loads the payments of many relations with one fetchChildrenByParents call instead of one
	 * fetchChildren call per relation.
	 */
	public static void attachPayments(final Collection<? extends AreaDelivererLoanObjectRelationModel> parents, final boolean forced) {
		final Set<AreaDelivererLoanObjectRelationModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (final AreaDelivererLoanObjectRelationModel parent : parents) {
			// Skips null entries, unsaved instances and other implementations of the interface.
			if (parent != null && parent.getId() != null && parent instanceof AreaDelivererLoanObjectRelationModelImpl) {
				final AreaDelivererLoanObjectRelationModelImpl parentImpl = (AreaDelivererLoanObjectRelationModelImpl) parent;
				// Proxies are fetched before their payments field is checked.
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// Without forced, relations whose set is already loaded are left alone. Example:
				// given three parents, one with a null id, one loaded and one not, only the third
				// is queried; with forced, the second is queried too.
				if (forced || parentImpl.payments == null) {
					filteredParents.add(parentImpl);
					// All selected parents must share one commonCaller because a single call
					// serves them all; a different caller throws a RuntimeException before
					// anything is fetched.
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			final Collection<AreaDelivererLoanObjectRelationPaymentModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererLoanObjectRelationModelEnum.PAYMENTS.getPropertyName());
			// Every selected parent gets a fresh empty set before the children are handed out, so
			// a parent without children ends up loaded and empty, not null, and a forced reload
			// drops earlier entries.
			filteredParents.forEach(parent -> parent.payments = new LinkedHashSet<>());
			children.forEach(child -> {
				// Children are sorted back to their parents through each payment's
				// getLoanObjectRelation; a child whose relation is null, or whose parent has no
				// set, is dropped.
				final AreaDelivererLoanObjectRelationModelImpl parent = (AreaDelivererLoanObjectRelationModelImpl) child.getLoanObjectRelation();
				if (parent != null && parent.payments != null) {
					parent.payments.add(child);
				}
			});
		}
	}

	private String loanNumber;

	@Override
	public String getLoanNumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return loanNumber;
	}

	@Override
	public void setLoanNumber(String loanNumber) {
		setLoanNumber(loanNumber, true);
	}

	private void setLoanNumber(final String loanNumber, final boolean setDirty) {
		final String oldLoanNumber = getLoanNumber();
		// Strings are compared by value, so an equal string from another source raises no event.
		if (new EqualsBuilder().append(oldLoanNumber, loanNumber).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererLoanObjectRelationModelEnum.LOAN_NUMBER.getPropertyName());
		}
		this.loanNumber = loanNumber;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererLoanObjectRelationModelEnum.LOAN_NUMBER, loanNumber, oldLoanNumber);
	}

	private Long deliveryStopId;

	@Override
	public Long getDeliveryStopId() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryStopId;
	}

	@Override
	public void setDeliveryStopId(Long deliveryStopId) {
		setDeliveryStopId(deliveryStopId, true);
	}

	private void setDeliveryStopId(final Long deliveryStopId, final boolean setDirty) {
		final Long oldDeliveryStopId = getDeliveryStopId();
		// Compared by value through EqualsBuilder, so two distinct Long objects both holding 42
		// count as equal and nothing happens.
		if (new EqualsBuilder().append(oldDeliveryStopId, deliveryStopId).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererLoanObjectRelationModelEnum.DELIVERY_STOP_ID.getPropertyName());
		}
		this.deliveryStopId = deliveryStopId;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererLoanObjectRelationModelEnum.DELIVERY_STOP_ID, deliveryStopId, oldDeliveryStopId);
	}

	private Long pickupStopId;

	@Override
	public Long getPickupStopId() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return pickupStopId;
	}

	@Override
	public void setPickupStopId(Long pickupStopId) {
		setPickupStopId(pickupStopId, true);
	}

	private void setPickupStopId(final Long pickupStopId, final boolean setDirty) {
		final Long oldPickupStopId = getPickupStopId();
		// Same value comparison as for the delivery stop id.
		if (new EqualsBuilder().append(oldPickupStopId, pickupStopId).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererLoanObjectRelationModelEnum.PICKUP_STOP_ID.getPropertyName());
		}
		this.pickupStopId = pickupStopId;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererLoanObjectRelationModelEnum.PICKUP_STOP_ID, pickupStopId, oldPickupStopId);
	}

	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			payments = null;
		}
	}

	@Override
	protected void updateByDto(final AreaDelivererLoanObjectRelationFullDto areaDelivererLoanObjectRelationDto) {
		loanDate = areaDelivererLoanObjectRelationDto.getLoanDate();
		returnDate = areaDelivererLoanObjectRelationDto.getReturnDate();
		securityReturnDate = areaDelivererLoanObjectRelationDto.getSecurityReturnDate();
		// References are turned into model instances through getModelCache().getModel.
		delivererLoanObject = (DelivererLoanObjectModel) getModelCache().getModel(areaDelivererLoanObjectRelationDto.getDelivererLoanObject());
		areaDeliverer = (AreaDelivererModel) getModelCache().getModel(areaDelivererLoanObjectRelationDto.getAreaDeliverer());
		editor = (UserModel) getModelCache().getModel(areaDelivererLoanObjectRelationDto.getEditor());
		historyChangeType = areaDelivererLoanObjectRelationDto.getHistoryChangeType();
		// A payment array in the DTO only creates or empties the set here; entries are added in
		// updateMasterRelationsByDto. A null array leaves the current set untouched.
		final AreaDelivererLoanObjectRelationPaymentDto[] payments = areaDelivererLoanObjectRelationDto.getPayments();
		if (payments != null) {
			if (this.payments == null) {
				this.payments = new LinkedHashSet<>();
			} else {
				this.payments.clear();
			}
		}
		loanNumber = areaDelivererLoanObjectRelationDto.getLoanNumber();
		deliveryStopId = areaDelivererLoanObjectRelationDto.getDeliveryStopId();
		pickupStopId = areaDelivererLoanObjectRelationDto.getPickupStopId();
	}

	@Override
	protected void updateMasterRelationsByDto(final AreaDelivererLoanObjectRelationFullDto areaDelivererLoanObjectRelationDto) {
		final AreaDelivererLoanObjectRelationPaymentDto[] payments = areaDelivererLoanObjectRelationDto.getPayments();
		if (payments != null) {
			if (this.payments == null) {
				this.payments = new LinkedHashSet<>();
			} else {
				this.payments.clear();
			}
			for (final AreaDelivererLoanObjectRelationPaymentDto paymentDto : payments) {
				final AreaDelivererLoanObjectRelationPaymentModel paymentModel = (AreaDelivererLoanObjectRelationPaymentModel) getModelCache().getModel(paymentDto);
				this.payments.add(paymentModel);
			}
		} else {
			this.payments = null;
		}
	}

	@Override
	protected void checkStaleByDto(final AreaDelivererLoanObjectRelationFullDto areaDelivererLoanObjectRelationDto) throws StaleStateException {
		final DelivererLoanObjectDto delivererLoanObjectDto = areaDelivererLoanObjectRelationDto.getDelivererLoanObject();
		if (delivererLoanObjectDto != null && delivererLoanObjectDto.getId() != null) {
			final DelivererLoanObjectModelImpl delivererLoanObjectModel = (DelivererLoanObjectModelImpl) getModelCache().getModel(DelivererLoanObjectModel.class, delivererLoanObjectDto.getId());
			if (delivererLoanObjectModel != null) {
				delivererLoanObjectModel.checkStaleState(delivererLoanObjectDto);
			}
		}
		final AreaDelivererDto areaDelivererDto = areaDelivererLoanObjectRelationDto.getAreaDeliverer();
		if (areaDelivererDto != null && areaDelivererDto.getId() != null) {
			final AreaDelivererModelImpl areaDelivererModel = (AreaDelivererModelImpl) getModelCache().getModel(AreaDelivererModel.class, areaDelivererDto.getId());
			if (areaDelivererModel != null) {
				areaDelivererModel.checkStaleState(areaDelivererDto);
			}
		}
		final UserDto editorDto = areaDelivererLoanObjectRelationDto.getEditor();
		if (editorDto != null && editorDto.getId() != null) {
			final UserModelImpl editorModel = (UserModelImpl) getModelCache().getModel(UserModel.class, editorDto.getId());
			if (editorModel != null) {
				editorModel.checkStaleState(editorDto);
			}
		}
		// Payment DTOs are checked the same way, one at a time in array order.
		final AreaDelivererLoanObjectRelationPaymentDto[] paymentDtos = areaDelivererLoanObjectRelationDto.getPayments();
		if (paymentDtos != null) {
			for (final AreaDelivererLoanObjectRelationPaymentDto paymentDto : paymentDtos) {
				final AreaDelivererLoanObjectRelationPaymentModelImpl paymentModel = (AreaDelivererLoanObjectRelationPaymentModelImpl) getModelCache().getModel(AreaDelivererLoanObjectRelationPaymentModel.class, paymentDto.getId());
				if (paymentModel != null) {
					paymentModel.checkStaleState(paymentDto);
				}
			}
		}
	}

	@Override
	public AreaDelivererLoanObjectRelationFullDto createDto() {
		final Long id = getId();
		final AreaDelivererLoanObjectRelationFullDto areaDelivererLoanObjectRelationDto;
		if (id == null) {
			areaDelivererLoanObjectRelationDto = new AreaDelivererLoanObjectRelationFullDto(getTempUUID());
		} else {
			areaDelivererLoanObjectRelationDto = new AreaDelivererLoanObjectRelationFullDto(id, getVersion());
		}
		areaDelivererLoanObjectRelationDto.setLoanDate(getLoanDate());
		areaDelivererLoanObjectRelationDto.setReturnDate(getReturnDate());
		areaDelivererLoanObjectRelationDto.setSecurityReturnDate(getSecurityReturnDate());
		// Linked models are sent only as proxy DTOs, and a null reference leaves the DTO field
		// unset; payments are not written into the DTO.
		final DelivererLoanObjectModelImpl delivererLoanObject = (DelivererLoanObjectModelImpl) getDelivererLoanObject();
		if (delivererLoanObject != null) {
			areaDelivererLoanObjectRelationDto.setDelivererLoanObject(delivererLoanObject.createProxy());
		}
		final AreaDelivererModelImpl areaDeliverer = (AreaDelivererModelImpl) getAreaDeliverer();
		if (areaDeliverer != null) {
			areaDelivererLoanObjectRelationDto.setAreaDeliverer(areaDeliverer.createProxy());
		}
		final UserModelImpl editor = (UserModelImpl) getEditor();
		if (editor != null) {
			areaDelivererLoanObjectRelationDto.setEditor(editor.createProxy());
		}
		areaDelivererLoanObjectRelationDto.setHistoryChangeType(getHistoryChangeType());
		areaDelivererLoanObjectRelationDto.setLoanNumber(getLoanNumber());
		areaDelivererLoanObjectRelationDto.setDeliveryStopId(getDeliveryStopId());
		areaDelivererLoanObjectRelationDto.setPickupStopId(getPickupStopId());
		return areaDelivererLoanObjectRelationDto;
	}

	@Override
	public AreaDelivererLoanObjectRelationProxyDto createProxy() {
		final Long id = getId();
		final AreaDelivererLoanObjectRelationProxyDto areaDelivererLoanObjectRelationDto;
		if (id == null) {
			areaDelivererLoanObjectRelationDto = new AreaDelivererLoanObjectRelationProxyDto(getTempUUID());
		} else {
			areaDelivererLoanObjectRelationDto = new AreaDelivererLoanObjectRelationProxyDto(id, getVersion());
		}
		return areaDelivererLoanObjectRelationDto;
	}
}
