/*
 * Client-side model of one loan of a loan object to a deliverer: dates, loan number, stop ids,
 * editor, history change type and a lazily loaded set of payments. Every field getter first calls
 * commonCaller.fetchModel while the model is a proxy, so values are read only after loading. The
 * public setters compare the old and new value, mark the model dirty, wrap the field write in a
 * ChangeSet start/finish pair and then fire a value-changed event. The loan-object, deliverer and
 * payment links also update the other side of the relation. The server DTOs are read through
 * updateByDto, updateMasterRelationsByDto and checkStaleByDto, and built by createDto and
 * createProxy.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererLoanObjectDto;
import de.alrevio.peppergis.dto.tour.DelivererLoanObjectRelationFullDto;
import de.alrevio.peppergis.dto.tour.DelivererLoanObjectRelationPaymentDto;
import de.alrevio.peppergis.dto.tour.DelivererLoanObjectRelationProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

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

public class DelivererLoanObjectRelationModelImpl extends AbstractModel<DelivererLoanObjectRelationFullDto, DelivererLoanObjectRelationProxyDto> implements DelivererLoanObjectRelationModel {

	/**
	 * Each constant carries the property name used as the ChangeSet key, as the value-changed
	 * event key, and, for PAYMENTS, as the child name passed to fetchChildren and
	 * fetchChildrenByParents.
	 */
	public static enum DelivererLoanObjectRelationModelEnum {
		LOAN_DATE("loanDate"),
		RETURN_DATE("returnDate"),
		SECURITY_RETURN_DATE("securityReturnDate"),
		DELIVERER_LOAN_OBJECT("delivererLoanObject"),
		DELIVERER("deliverer"),
		EDITOR("editor"),
		HISTORY_CHANGE_TYPE("historyChangeType"),
		PAYMENTS("payments"),
		LOAN_NUMBER("loanNumber"),
		DELIVERY_STOP_ID("deliveryStopId"),
		PICKUP_STOP_ID("pickupStopId"),
		;

		private String propertyName;

		private DelivererLoanObjectRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		public String getPropertyName() {
			return this.propertyName;
		}
	}

	private Date loanDate;
	private Date returnDate;
	private Date securityReturnDate;
	private DelivererLoanObjectModel delivererLoanObject;
	private DelivererModel deliverer;
	private UserModel editor;
	private HistoryChangeType historyChangeType;
	private String loanNumber;
	private Long deliveryStopId;
	private Long pickupStopId;

	/**
	 * Null means the payments have not been loaded yet; an empty set means they were loaded and
	 * there are none. Every payment method below turns null into a loaded set before use, and
	 * setProxy(true) puts it back to null.
	 */
	private Set<DelivererLoanObjectRelationPaymentModel> payments = null;

	public DelivererLoanObjectRelationModelImpl() {
		super();
		// ensure that the java bean constructor starts a change set
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Unlike the no-arg constructor, this one opens no change set; the superclass receives the id
	 * and the caller that later loads fields and children.
	 */
	public DelivererLoanObjectRelationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public Date getLoanDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.loanDate;
	}

	@Override
	public void setLoanDate(Date loanDate) {
		setLoanDate(loanDate, true);
	}

	/**
	 * Shared body of the public setter; with setDirty false the dirty flag and ChangeSet are
	 * skipped, but listeners are still notified. EqualsBuilder compares null-safely, so null to
	 * null or an equal Date returns before anything is touched, and no event fires.
	 */
	private void setLoanDate(Date loanDate, boolean setDirty) {
		// The old value is read through the getter, not the field, so a proxy is loaded first and
		// the comparison and event use the server state rather than an unloaded null.
		Date oldLoanDate = getLoanDate();
		if (new EqualsBuilder().append(oldLoanDate, loanDate).isEquals()) {
			return;
		}
		if (setDirty) {
			// Order matters: dirty flag, open change, write field, close change, then notify, so
			// listeners run after the change is fully recorded and already see the new value.
			setDirty(true);
			ChangeSet.startChange(this, DelivererLoanObjectRelationModelEnum.LOAN_DATE.getPropertyName());
		}
		this.loanDate = loanDate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererLoanObjectRelationModelEnum.LOAN_DATE, loanDate, oldLoanDate);
	}

	@Override
	public Date getReturnDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.returnDate;
	}

	@Override
	public void setReturnDate(Date returnDate) {
		setReturnDate(returnDate, true);
	}

	private void setReturnDate(Date returnDate, boolean setDirty) {
		Date oldReturnDate = getReturnDate();
		if (new EqualsBuilder().append(oldReturnDate, returnDate).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLoanObjectRelationModelEnum.RETURN_DATE.getPropertyName());
		}
		this.returnDate = returnDate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererLoanObjectRelationModelEnum.RETURN_DATE, returnDate, oldReturnDate);
	}

	@Override
	public Date getSecurityReturnDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.securityReturnDate;
	}

	@Override
	public void setSecurityReturnDate(Date securityReturnDate) {
		setSecurityReturnDate(securityReturnDate, true);
	}

	private void setSecurityReturnDate(Date securityReturnDate, boolean setDirty) {
		Date oldSecurityReturnDate = getSecurityReturnDate();
		if (new EqualsBuilder().append(oldSecurityReturnDate, securityReturnDate).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLoanObjectRelationModelEnum.SECURITY_RETURN_DATE.getPropertyName());
		}
		this.securityReturnDate = securityReturnDate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererLoanObjectRelationModelEnum.SECURITY_RETURN_DATE, securityReturnDate, oldSecurityReturnDate);
	}

	@Override
	public DelivererLoanObjectModel getDelivererLoanObject() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.delivererLoanObject;
	}

	@Override
	public void setDelivererLoanObject(DelivererLoanObjectModel delivererLoanObject) {
		setDelivererLoanObject(delivererLoanObject, true);
	}

	/**
	 * Models are compared by identity, not equals. Moving from loan object A to B runs
	 * A.removeDelivererLoanObjectRelation(this), stores B, fires the event with new B and old A,
	 * then B.addDelivererLoanObjectRelation(this). If that counterpart calls back into this setter
	 * with the same object, the identity check returns at once, so no loop.
	 */
	private void setDelivererLoanObject(DelivererLoanObjectModel delivererLoanObject, boolean setDirty) {
		DelivererLoanObjectModel oldDelivererLoanObject = getDelivererLoanObject();
		if (oldDelivererLoanObject == delivererLoanObject) {
			return;
		}
		if (oldDelivererLoanObject != null) {
			oldDelivererLoanObject.removeDelivererLoanObjectRelation(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLoanObjectRelationModelEnum.DELIVERER_LOAN_OBJECT.getPropertyName());
		}
		this.delivererLoanObject = delivererLoanObject;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererLoanObjectRelationModelEnum.DELIVERER_LOAN_OBJECT, delivererLoanObject, oldDelivererLoanObject);
		// The new side is linked only after the field holds it, so a counterpart that reads
		// getDelivererLoanObject during the add already sees itself.
		if (this.delivererLoanObject != null) {
			this.delivererLoanObject.addDelivererLoanObjectRelation(this);
		}
	}

	@Override
	public DelivererModel getDeliverer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.deliverer;
	}

	@Override
	public void setDeliverer(DelivererModel deliverer) {
		setDeliverer(deliverer, true);
	}

	/**
	 * Same two-sided update as the loan object: the old deliverer drops this relation before the
	 * write, and the new one adds it after the event; passing null just detaches from the old
	 * deliverer.
	 */
	private void setDeliverer(DelivererModel deliverer, boolean setDirty) {
		DelivererModel oldDeliverer = getDeliverer();
		if (oldDeliverer == deliverer) {
			return;
		}
		if (oldDeliverer != null) {
			oldDeliverer.removeDelivererLoanObjectRelation(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLoanObjectRelationModelEnum.DELIVERER.getPropertyName());
		}
		this.deliverer = deliverer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererLoanObjectRelationModelEnum.DELIVERER, deliverer, oldDeliverer);
		if (this.deliverer != null) {
			this.deliverer.addDelivererLoanObjectRelation(this);
		}
	}

	@Override
	public UserModel getEditor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.editor;
	}

	@Override
	public void setEditor(UserModel editor) {
		setEditor(editor, true);
	}

	/**
	 * Unlike loan object and deliverer, the editor gets no back-reference; only this side is
	 * changed.
	 */
	private void setEditor(UserModel editor, boolean setDirty) {
		UserModel oldEditor = getEditor();
		if (oldEditor == editor) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLoanObjectRelationModelEnum.EDITOR.getPropertyName());
		}
		this.editor = editor;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererLoanObjectRelationModelEnum.EDITOR, editor, oldEditor);
	}

	@Override
	public HistoryChangeType getHistoryChangeType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.historyChangeType;
	}

	@Override
	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		setHistoryChangeType(historyChangeType, true);
	}

	private void setHistoryChangeType(HistoryChangeType historyChangeType, boolean setDirty) {
		HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
		if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLoanObjectRelationModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
		}
		this.historyChangeType = historyChangeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererLoanObjectRelationModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
	}


	/**
	 * Loading happens on first use: the set is created empty, and the server is asked for children
	 * only when the model has an id. A model not yet saved therefore counts 0 without any call.
	 * The LinkedHashSet keeps the fetched order and drops duplicates.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public int countPayments() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.payments == null) {
			this.payments = new LinkedHashSet<DelivererLoanObjectRelationPaymentModel>();
			if (getId() != null) {
				Collection<DelivererLoanObjectRelationPaymentModel> paymentsCollection = commonCaller.fetchChildren(this, DelivererLoanObjectRelationModelEnum.PAYMENTS.getPropertyName());
				this.payments.addAll(paymentsCollection);
			}
		}
		return this.payments.size();
	}

	@Override
	@SuppressWarnings("unchecked")
	public Iterator<DelivererLoanObjectRelationPaymentModel> iteratePayments() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.payments == null) {
			this.payments = new LinkedHashSet<DelivererLoanObjectRelationPaymentModel>();
			if (getId() != null) {
				Collection<DelivererLoanObjectRelationPaymentModel> paymentsCollection = commonCaller.fetchChildren(this, DelivererLoanObjectRelationModelEnum.PAYMENTS.getPropertyName());
				this.payments.addAll(paymentsCollection);
			}
		}
		// The iterator walks the set held here, so it reflects the lazy load that just ran.
		return new ImmutableIterator<DelivererLoanObjectRelationPaymentModel>(this.payments);
	}

	@Override
	public Iterable<DelivererLoanObjectRelationPaymentModel> iterablePayments() {
		// The load is triggered when this method is called, not when the returned Iterable is
		// later iterated, and it wraps one iterator.
		return new IteratorIterable<DelivererLoanObjectRelationPaymentModel>(iteratePayments());
	}

	/**
	 * Adding a payment already in the set returns without an event. Otherwise the set is updated,
	 * listeners get the payment as new value with null as old, and then the payment is pointed
	 * back at this relation; if that call comes back here, contains stops it. Neither the dirty
	 * flag nor the ChangeSet is touched here.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void addPayment(DelivererLoanObjectRelationPaymentModel payment) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.payments == null) {
			this.payments = new LinkedHashSet<DelivererLoanObjectRelationPaymentModel>();
			if (getId() != null) {
				Collection<DelivererLoanObjectRelationPaymentModel> paymentsCollection = commonCaller.fetchChildren(this, DelivererLoanObjectRelationModelEnum.PAYMENTS.getPropertyName());
				this.payments.addAll(paymentsCollection);
			}
		}
		if (this.payments.contains(payment)) {
			return;
		}
		this.payments.add(payment);
		fireValueChanged(DelivererLoanObjectRelationModelEnum.PAYMENTS, payment, null);
		// A null payment can be stored in the set, but there is no back-reference to set for it.
		if (payment != null) {
			payment.setLoanObjectRelation(this);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void removePayment(DelivererLoanObjectRelationPaymentModel payment) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.payments == null) {
			this.payments = new LinkedHashSet<DelivererLoanObjectRelationPaymentModel>();
			if (getId() != null) {
				Collection<DelivererLoanObjectRelationPaymentModel> paymentsCollection = commonCaller.fetchChildren(this, DelivererLoanObjectRelationModelEnum.PAYMENTS.getPropertyName());
				this.payments.addAll(paymentsCollection);
			}
		}
		if (!this.payments.contains(payment)) {
			return;
		}
		this.payments.remove(payment);
		fireValueChanged(DelivererLoanObjectRelationModelEnum.PAYMENTS, payment, null);
		if (payment != null) {
			payment.setLoanObjectRelation(null);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void clearPayments() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.payments == null) {
			this.payments = new LinkedHashSet<DelivererLoanObjectRelationPaymentModel>();
			if (getId() != null) {
				Collection<DelivererLoanObjectRelationPaymentModel> paymentsCollection = commonCaller.fetchChildren(this, DelivererLoanObjectRelationModelEnum.PAYMENTS.getPropertyName());
				this.payments.addAll(paymentsCollection);
			}
		}
		ArrayList<DelivererLoanObjectRelationPaymentModel> oldPayments = new ArrayList<DelivererLoanObjectRelationPaymentModel>(this.payments);
		this.payments.clear();
		fireValueChanged(DelivererLoanObjectRelationModelEnum.PAYMENTS, null, null);
		for (DelivererLoanObjectRelationPaymentModel oldPayment : oldPayments) {
			if (oldPayment != null) {
				oldPayment.setLoanObjectRelation(null);
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean isPaymentsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.payments == null) {
			this.payments = new LinkedHashSet<DelivererLoanObjectRelationPaymentModel>();
			if (getId() != null) {
				Collection<DelivererLoanObjectRelationPaymentModel> paymentsCollection = commonCaller.fetchChildren(this, DelivererLoanObjectRelationModelEnum.PAYMENTS.getPropertyName());
				this.payments.addAll(paymentsCollection);
			}
		}
		return this.payments.isEmpty();
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean containsPayment(DelivererLoanObjectRelationPaymentModel payment) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.payments == null) {
			this.payments = new LinkedHashSet<DelivererLoanObjectRelationPaymentModel>();
			if (getId() != null) {
				Collection<DelivererLoanObjectRelationPaymentModel> paymentsCollection = commonCaller.fetchChildren(this, DelivererLoanObjectRelationModelEnum.PAYMENTS.getPropertyName());
				this.payments.addAll(paymentsCollection);
			}
		}
		return this.payments.contains(payment);
	}

	/**
	 * Only reports the lazy state; it neither loads the proxy nor fetches children, so it is false
	 * for a fresh proxy even if payments exist on the server.
	 */
	@Override
	public boolean isPaymentsInitialized() {
		return this.payments != null;
	}

	@SuppressWarnings("unchecked")
	public static void attachPayments(Collection<? extends DelivererLoanObjectRelationModel> parents) {
		attachPayments(parents, false);
	}
	/**
	 * Bulk load of payments with one server call. Null parents, parents without id and other
	 * implementations are skipped; proxies are fetched first. Without forced, parents whose
	 * payments are already loaded are skipped too. Example: A (id 1, loaded), B (id 2, unloaded),
	 * C (no id): forced false queries only B, forced true queries A and B and replaces A's set.
	 * All queried parents must share one CommonCaller, otherwise a RuntimeException is thrown.
	 */
	@SuppressWarnings("unchecked")
	public static void attachPayments(Collection<? extends DelivererLoanObjectRelationModel> parents, boolean forced) {
		Set<DelivererLoanObjectRelationModelImpl> filteredParents = new HashSet<DelivererLoanObjectRelationModelImpl>();
		CommonCaller commonCaller = null;
		for (DelivererLoanObjectRelationModel parent : parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof DelivererLoanObjectRelationModelImpl)) {
				continue;
			}
			DelivererLoanObjectRelationModelImpl parentImpl = (DelivererLoanObjectRelationModelImpl) parent;
			// The proxy is loaded before the payments check so that the check sees the state after
			// loading.
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (!forced && (parentImpl.payments != null)) {
				continue;
			}
			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}

		// With nothing left to load, commonCaller is still null, so this guard also keeps it from
		// being used.
		if (!filteredParents.isEmpty()) {
			Collection<DelivererLoanObjectRelationPaymentModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererLoanObjectRelationModelEnum.PAYMENTS.getPropertyName());
			// Every queried parent is reset to an empty loaded set before distribution, so a
			// parent with no children ends up loaded and empty rather than null.
			for (DelivererLoanObjectRelationModelImpl filteredParent : filteredParents) {
				filteredParent.payments = new LinkedHashSet<DelivererLoanObjectRelationPaymentModel>();
			}
			for (DelivererLoanObjectRelationPaymentModel child : children) {
				// Each child is placed by its own back-reference. A child whose parent is null or
				// has an unloaded set is dropped, and the cast assumes that parent is an instance
				// of this class.
				DelivererLoanObjectRelationModelImpl parentImpl = (DelivererLoanObjectRelationModelImpl) child.getLoanObjectRelation();
				if (parentImpl == null || parentImpl.payments == null) {
					continue;
				}
				parentImpl.payments.add(child);
			}
		}
	}

	@Override
	public String getLoanNumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.loanNumber;
	}

	@Override
	public void setLoanNumber(String loanNumber) {
		setLoanNumber(loanNumber, true);
	}

	private void setLoanNumber(String loanNumber, boolean setDirty) {
		String oldLoanNumber = getLoanNumber();
		if (new EqualsBuilder().append(oldLoanNumber, loanNumber).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLoanObjectRelationModelEnum.LOAN_NUMBER.getPropertyName());
		}
		this.loanNumber = loanNumber;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererLoanObjectRelationModelEnum.LOAN_NUMBER, loanNumber, oldLoanNumber);
	}

	@Override
	public Long getDeliveryStopId() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.deliveryStopId;
	}

	@Override
	public void setDeliveryStopId(Long deliveryStopId) {
		setDeliveryStopId(deliveryStopId, true);
	}

	private void setDeliveryStopId(Long deliveryStopId, boolean setDirty) {
		Long oldDeliveryStopId = getDeliveryStopId();
		if (new EqualsBuilder().append(oldDeliveryStopId, deliveryStopId).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLoanObjectRelationModelEnum.DELIVERY_STOP_ID.getPropertyName());
		}
		this.deliveryStopId = deliveryStopId;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererLoanObjectRelationModelEnum.DELIVERY_STOP_ID, deliveryStopId, oldDeliveryStopId);
	}

	@Override
	public Long getPickupStopId() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.pickupStopId;
	}

	@Override
	public void setPickupStopId(Long pickupStopId) {
		setPickupStopId(pickupStopId, true);
	}

	private void setPickupStopId(Long pickupStopId, boolean setDirty) {
		Long oldPickupStopId = getPickupStopId();
		if (new EqualsBuilder().append(oldPickupStopId, pickupStopId).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLoanObjectRelationModelEnum.PICKUP_STOP_ID.getPropertyName());
		}
		this.pickupStopId = pickupStopId;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererLoanObjectRelationModelEnum.PICKUP_STOP_ID, pickupStopId, oldPickupStopId);
	}

	@Override
	public void setProxy(boolean proxy) {
		// Going back to proxy drops the loaded payments so the next access fetches them again;
		// setProxy(false) keeps whatever is loaded.
		super.setProxy(proxy);
		if (proxy) {
			this.payments = null;
		}
	}

	@Override
	protected void updateByDto(DelivererLoanObjectRelationFullDto delivererLoanObjectRelationDto) {
		this.loanDate = delivererLoanObjectRelationDto.getLoanDate();
		this.returnDate = delivererLoanObjectRelationDto.getReturnDate();
		this.securityReturnDate = delivererLoanObjectRelationDto.getSecurityReturnDate();
		this.delivererLoanObject = (DelivererLoanObjectModel) getModelCache().getModel(delivererLoanObjectRelationDto.getDelivererLoanObject());
		this.deliverer = (DelivererModel) getModelCache().getModel(delivererLoanObjectRelationDto.getDeliverer());
		this.editor = (UserModel) getModelCache().getModel(delivererLoanObjectRelationDto.getEditor());
		this.historyChangeType = delivererLoanObjectRelationDto.getHistoryChangeType();
		// A payment array in the DTO only empties or creates the set here; filling it is left to
		// updateMasterRelationsByDto. A null array leaves the current payments as they are.
		DelivererLoanObjectRelationPaymentDto[] payments = delivererLoanObjectRelationDto.getPayments();
		if (payments != null) {
			if (this.payments == null) {
				this.payments = new LinkedHashSet<DelivererLoanObjectRelationPaymentModel>();
			} else {
				this.payments.clear();
			}
		}
		this.loanNumber = delivererLoanObjectRelationDto.getLoanNumber();
		this.deliveryStopId = delivererLoanObjectRelationDto.getDeliveryStopId();
		this.pickupStopId = delivererLoanObjectRelationDto.getPickupStopId();
	}

	@Override
	protected void updateMasterRelationsByDto(DelivererLoanObjectRelationFullDto delivererLoanObjectRelationDto) {
		DelivererLoanObjectRelationPaymentDto[] payments = delivererLoanObjectRelationDto.getPayments();
		if (payments != null) {
			if (this.payments == null) {
				this.payments = new LinkedHashSet<DelivererLoanObjectRelationPaymentModel>();
			} else {
				this.payments.clear();
			}
			for (DelivererLoanObjectRelationPaymentDto paymentDto : payments) {
				DelivererLoanObjectRelationPaymentModel paymentModel = (DelivererLoanObjectRelationPaymentModel) getModelCache().getModel(paymentDto);
				this.payments.add(paymentModel);
			}
		} else {
			this.payments = null;
		}
	}

	@Override
	protected void checkStaleByDto(DelivererLoanObjectRelationFullDto delivererLoanObjectRelationDto)
			throws StaleStateException {
		DelivererLoanObjectDto delivererLoanObjectDto = delivererLoanObjectRelationDto.getDelivererLoanObject();
		if (delivererLoanObjectDto != null && delivererLoanObjectDto.getId() != null) {
			DelivererLoanObjectModelImpl delivererLoanObjectModel = (DelivererLoanObjectModelImpl) getModelCache().getModel(DelivererLoanObjectModel.class, delivererLoanObjectDto.getId());
			if (delivererLoanObjectModel != null) {
				delivererLoanObjectModel.checkStaleState(delivererLoanObjectDto);
			}
		}
		DelivererDto delivererDto = delivererLoanObjectRelationDto.getDeliverer();
		if (delivererDto != null && delivererDto.getId() != null) {
			DelivererModelImpl delivererModel = (DelivererModelImpl) getModelCache().getModel(DelivererModel.class, delivererDto.getId());
			if (delivererModel != null) {
				delivererModel.checkStaleState(delivererDto);
			}
		}
		UserDto editorDto = delivererLoanObjectRelationDto.getEditor();
		if (editorDto != null && editorDto.getId() != null) {
			UserModelImpl editorModel = (UserModelImpl) getModelCache().getModel(UserModel.class, editorDto.getId());
			if (editorModel != null) {
				editorModel.checkStaleState(editorDto);
			}
		}
		DelivererLoanObjectRelationPaymentDto[] paymentDtos = delivererLoanObjectRelationDto.getPayments();
		if (paymentDtos != null) {
			for (DelivererLoanObjectRelationPaymentDto paymentDto : paymentDtos) {
				// Payment DTOs are looked up by id without the null-id guard used for the single
				// relations above.
				DelivererLoanObjectRelationPaymentModelImpl paymentModel = (DelivererLoanObjectRelationPaymentModelImpl) getModelCache().getModel(DelivererLoanObjectRelationPaymentModel.class, paymentDto.getId());
				if (paymentModel != null) {
					paymentModel.checkStaleState(paymentDto);
				}
			}
		}
	}

	@Override
	public DelivererLoanObjectRelationFullDto createDto() {
		Long id = getId();
		DelivererLoanObjectRelationFullDto delivererLoanObjectRelationDto;
		if (id == null) {
			delivererLoanObjectRelationDto = new DelivererLoanObjectRelationFullDto(getTempUUID());
		} else {
			delivererLoanObjectRelationDto = new DelivererLoanObjectRelationFullDto(id, getVersion());
		}
		delivererLoanObjectRelationDto.setLoanDate(getLoanDate());
		delivererLoanObjectRelationDto.setReturnDate(getReturnDate());
		delivererLoanObjectRelationDto.setSecurityReturnDate(getSecurityReturnDate());
		DelivererLoanObjectModelImpl delivererLoanObject = (DelivererLoanObjectModelImpl) getDelivererLoanObject();
		if (delivererLoanObject != null) {
			delivererLoanObjectRelationDto.setDelivererLoanObject(delivererLoanObject.createProxy());
		}
		DelivererModelImpl deliverer = (DelivererModelImpl) getDeliverer();
		if (deliverer != null) {
			delivererLoanObjectRelationDto.setDeliverer(deliverer.createProxy());
		}
		UserModelImpl editor = (UserModelImpl) getEditor();
		if (editor != null) {
			delivererLoanObjectRelationDto.setEditor(editor.createProxy());
		}
		delivererLoanObjectRelationDto.setHistoryChangeType(getHistoryChangeType());
		delivererLoanObjectRelationDto.setLoanNumber(getLoanNumber());
		delivererLoanObjectRelationDto.setDeliveryStopId(getDeliveryStopId());
		delivererLoanObjectRelationDto.setPickupStopId(getPickupStopId());
		return delivererLoanObjectRelationDto;
	}

	@Override
	public DelivererLoanObjectRelationProxyDto createProxy() {
		Long id = getId();
		DelivererLoanObjectRelationProxyDto delivererLoanObjectRelationDto;
		if (id == null) {
			delivererLoanObjectRelationDto = new DelivererLoanObjectRelationProxyDto(getTempUUID());
		} else {
			delivererLoanObjectRelationDto = new DelivererLoanObjectRelationProxyDto(id, getVersion());
		}
		return delivererLoanObjectRelationDto;
	}


}
