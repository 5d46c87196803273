/*
 * Client-side model of a remain fetching request, holding links to an area object, a deliverer, an
 * area deliverer, a staff account and a disponent user, plus dates, texts, a process value and a
 * lazily loaded set of attachments. While the instance is a proxy, public getters first ask
 * commonCaller to fetch the full state, so a proxy is loaded on its first read. Setters go through
 * private overloads that compare the old and new values, update the reverse lists on related
 * models where those keep one, record the change in ChangeSet and fire a value-changed event.
 * Server DTOs come in through updateByDto, updateMasterRelationsByDto and checkStaleByDto, and go
 * back out through createDto and createProxy.
 */
package de.alrevio.peppergis.client.model.message;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.mobile.AccountModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.message.RemainFetchingRequestAttachmentDto;
import de.alrevio.peppergis.dto.message.RemainFetchingRequestFullDto;
import de.alrevio.peppergis.dto.message.RemainFetchingRequestProxyDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.EntryProcess;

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

public class RemainFetchingRequestModelImpl
		extends
			AbstractModel<RemainFetchingRequestFullDto, RemainFetchingRequestProxyDto>
		implements
			RemainFetchingRequestModel {

	/**
	 * Each constant carries a property name. The constants themselves are passed to
	 * fireValueChanged, and their names go to ChangeSet.startChange and to the commonCaller child
	 * fetches. ATTACHMENTS has no scalar field of its own; its name identifies the child
	 * collection in fetchChildren and fetchChildrenByParents.
	 */
	public static enum RemainFetchingRequestModelEnum {
		AREA_OBJECT("areaObject"), DELIVERER("deliverer"), AREA_DELIVERER(
				"areaDeliverer"), DATE("date"), AMOUNT_TEXT("amountText"), COMMENT(
				"comment"), REQUEST_TIME("requestTime"), PROCESS("process"), RESPONSE_DATE(
				"responseDate"), RESPONSE("response"), TT_STAFF("ttStaff"), TT_DISPONENT(
				"ttDisponent"), ATTACHMENTS("attachments");

		private String propertyName;

		private RemainFetchingRequestModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Loaded state of the record. While the instance is a proxy, these hold whatever was last
	 * assigned, which is why every public getter fetches before it reads them.
	 */
	private AreaObjectModel areaObject;
	private DelivererModel deliverer;
	private AreaDelivererModel areaDeliverer;
	private Date date;
	private String amountText;
	private String comment;
	private Date requestTime;
	private EntryProcess process;
	private Date responseDate;
	private String response;
	private AccountModel ttStaff;
	private UserModel ttDisponent;

	/**
	 * Opens a ChangeSet change with no property name and closes it at once, so an instance built
	 * without an id or a caller is handed to ChangeSet once on creation. No dirty flag is set
	 * here.
	 */
	public RemainFetchingRequestModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds a model bound to a known id and to the caller used for later fetches. Unlike the
	 * no-argument constructor, it records nothing in ChangeSet.
	 */
	public RemainFetchingRequestModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public AreaObjectModel getAreaObject() {
		// Reading a proxy triggers a fetch through commonCaller before the field is returned. The
		// same guard opens the other getters and collection accessors below, so callers do not
		// have to load the model themselves before reading.
		if (isProxy())
			commonCaller.fetchModel(this);
		return areaObject;
	}

	@Override
	public void setAreaObject(AreaObjectModel areaObject) {
		setAreaObject(areaObject, true);
	}

	/**
	 * Called by the public setter with setDirty true. The old value is read through getAreaObject,
	 * so a proxy is fetched first and the comparison sees the real link. The order matters: this
	 * request is removed from the old area object's list before the field changes, and it is added
	 * to the new one only after the assignment and the event, so the related model's add runs when
	 * this request already points at it. With setDirty false, the value still changes and
	 * listeners are still notified, but neither the dirty flag nor ChangeSet is touched.
	 */
	private void setAreaObject(AreaObjectModel areaObject, boolean setDirty) {
		AreaObjectModel oldAreaObject = getAreaObject();
		// This is reference identity, not equals. Two distinct instances standing for the same
		// record count as a change. Passing the current instance again returns before any side
		// effect, so a repeated call with the same value does no work.
		if (oldAreaObject == areaObject)
			return;

		if (oldAreaObject != null)
			oldAreaObject.removeRemainFetchingRequest(this);

		if (setDirty) {
			// The dirty flag is set before the ChangeSet change opens. The assignment sits between
			// startChange and finishChange, so it happens inside the change opened for the
			// areaObject property name.
			setDirty(true);
			ChangeSet.startChange(this,
					RemainFetchingRequestModelEnum.AREA_OBJECT
							.getPropertyName());
		}
		this.areaObject = areaObject;
		if (setDirty)
			ChangeSet.finishChange();
		// Listeners receive the new value first and the old one second. The event fires whether or
		// not setDirty is set.
		fireValueChanged(RemainFetchingRequestModelEnum.AREA_OBJECT,
				areaObject, oldAreaObject);

		if (this.areaObject != null)
			this.areaObject.addRemainFetchingRequest(this);
	}

	@Override
	public DelivererModel getDeliverer() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return deliverer;
	}

	@Override
	public void setDeliverer(DelivererModel deliverer) {
		setDeliverer(deliverer, true);
	}

	/**
	 * Same steps as setAreaObject, applied to the deliverer and its list of requests: identity
	 * check, detach from the old deliverer, dirty flag and ChangeSet around the assignment, event,
	 * then attach to the new deliverer.
	 */
	private void setDeliverer(DelivererModel deliverer, boolean setDirty) {
		DelivererModel oldDeliverer = getDeliverer();
		if (oldDeliverer == deliverer)
			return;

		if (oldDeliverer != null)
			oldDeliverer.removeRemainFetchingRequest(this);

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this, RemainFetchingRequestModelEnum.DELIVERER
							.getPropertyName());
		}
		this.deliverer = deliverer;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(RemainFetchingRequestModelEnum.DELIVERER, deliverer,
				oldDeliverer);

		if (this.deliverer != null)
			this.deliverer.addRemainFetchingRequest(this);
	}

	@Override
	public AreaDelivererModel getAreaDeliverer() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return areaDeliverer;
	}

	@Override
	public void setAreaDeliverer(AreaDelivererModel areaDeliverer) {
		setAreaDeliverer(areaDeliverer, true);
	}

	/**
	 * Mirrors setDeliverer for the area deliverer. This request is removed from the old one's
	 * request list before the assignment and added to the new one's list afterwards.
	 */
	private void setAreaDeliverer(AreaDelivererModel areaDeliverer,
			boolean setDirty) {
		AreaDelivererModel oldAreaDeliverer = getAreaDeliverer();
		if (oldAreaDeliverer == areaDeliverer)
			return;

		if (oldAreaDeliverer != null)
			oldAreaDeliverer.removeRemainFetchingRequest(this);

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					RemainFetchingRequestModelEnum.AREA_DELIVERER
							.getPropertyName());
		}
		this.areaDeliverer = areaDeliverer;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(RemainFetchingRequestModelEnum.AREA_DELIVERER,
				areaDeliverer, oldAreaDeliverer);

		if (this.areaDeliverer != null)
			this.areaDeliverer.addRemainFetchingRequest(this);
	}

	@Override
	public Date getDate() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return date;
	}

	@Override
	public void setDate(Date date) {
		setDate(date, true);
	}

	/**
	 * Value properties compare with EqualsBuilder instead of identity. Two null dates are equal,
	 * and null against a date is not. Two Date objects with the same time are equal, so setting
	 * new Date(1000) over a stored new Date(1000) returns early with no dirty flag and no event.
	 * Plain values have no reverse link, so only listeners are notified.
	 */
	private void setDate(Date date, boolean setDirty) {
		Date oldDate = getDate();
		if (new EqualsBuilder().append(oldDate, date).isEquals())
			return;

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					RemainFetchingRequestModelEnum.DATE.getPropertyName());
		}
		this.date = date;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(RemainFetchingRequestModelEnum.DATE, date, oldDate);
	}

	@Override
	public String getAmountText() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return amountText;
	}

	@Override
	public void setAmountText(String amountText) {
		setAmountText(amountText, true);
	}

	/**
	 * Strings follow the date pattern. EqualsBuilder treats two equal strings built separately as
	 * equal, so only a changed text marks the model dirty.
	 */
	private void setAmountText(String amountText, boolean setDirty) {
		String oldAmountText = getAmountText();
		if (new EqualsBuilder().append(oldAmountText, amountText).isEquals())
			return;

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this, RemainFetchingRequestModelEnum.AMOUNT_TEXT
							.getPropertyName());
		}
		this.amountText = amountText;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(RemainFetchingRequestModelEnum.AMOUNT_TEXT,
				amountText, oldAmountText);
	}

	@Override
	public String getComment() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return comment;
	}

	@Override
	public void setComment(String comment) {
		setComment(comment, true);
	}

	private void setComment(String comment, boolean setDirty) {
		String oldComment = getComment();
		if (new EqualsBuilder().append(oldComment, comment).isEquals())
			return;

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					RemainFetchingRequestModelEnum.COMMENT.getPropertyName());
		}
		this.comment = comment;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(RemainFetchingRequestModelEnum.COMMENT, comment,
				oldComment);
	}

	@Override
	public Date getRequestTime() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return requestTime;
	}

	@Override
	public void setRequestTime(Date requestTime) {
		setRequestTime(requestTime, true);
	}

	private void setRequestTime(Date requestTime, boolean setDirty) {
		Date oldRequestTime = getRequestTime();
		if (new EqualsBuilder().append(oldRequestTime, requestTime).isEquals())
			return;

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this, RemainFetchingRequestModelEnum.REQUEST_TIME
							.getPropertyName());
		}
		this.requestTime = requestTime;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(RemainFetchingRequestModelEnum.REQUEST_TIME,
				requestTime, oldRequestTime);
	}

	@Override
	public EntryProcess getProcess() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return process;
	}

	@Override
	public void setProcess(EntryProcess process) {
		setProcess(process, true);
	}

	private void setProcess(EntryProcess process, boolean setDirty) {
		EntryProcess oldProcess = getProcess();
		if (new EqualsBuilder().append(oldProcess, process).isEquals())
			return;

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					RemainFetchingRequestModelEnum.PROCESS.getPropertyName());
		}
		this.process = process;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(RemainFetchingRequestModelEnum.PROCESS, process,
				oldProcess);
	}

	@Override
	public Date getResponseDate() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return responseDate;
	}

	@Override
	public void setResponseDate(Date responseDate) {
		setResponseDate(responseDate, true);
	}

	private void setResponseDate(Date responseDate, boolean setDirty) {
		Date oldResponseDate = getResponseDate();
		if (new EqualsBuilder().append(oldResponseDate, responseDate)
				.isEquals())
			return;

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this, RemainFetchingRequestModelEnum.RESPONSE_DATE
							.getPropertyName());
		}
		this.responseDate = responseDate;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(RemainFetchingRequestModelEnum.RESPONSE_DATE,
				responseDate, oldResponseDate);
	}

	@Override
	public String getResponse() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return response;
	}

	@Override
	public void setResponse(String response) {
		setResponse(response, true);
	}

	private void setResponse(String response, boolean setDirty) {
		String oldResponse = getResponse();
		if (new EqualsBuilder().append(oldResponse, response).isEquals())
			return;

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							RemainFetchingRequestModelEnum.RESPONSE
									.getPropertyName());
		}
		this.response = response;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(RemainFetchingRequestModelEnum.RESPONSE, response,
				oldResponse);
	}

	@Override
	public AccountModel getTtStaff() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return ttStaff;
	}

	@Override
	public void setTtStaff(AccountModel ttStaff) {
		setTtStaff(ttStaff, true);
	}

	/**
	 * The staff account uses identity like the links above but, unlike them, keeps no reverse
	 * list. The account is not told about this request when it is set or unset.
	 */
	private void setTtStaff(AccountModel ttStaff, boolean setDirty) {
		AccountModel oldTtStaff = getTtStaff();
		if (oldTtStaff == ttStaff)
			return;

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					RemainFetchingRequestModelEnum.TT_STAFF.getPropertyName());
		}
		this.ttStaff = ttStaff;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(RemainFetchingRequestModelEnum.TT_STAFF, ttStaff,
				oldTtStaff);
	}

	@Override
	public UserModel getTtDisponent() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return ttDisponent;
	}

	@Override
	public void setTtDisponent(UserModel ttDisponent) {
		setTtDisponent(ttDisponent, true);
	}

	/**
	 * The disponent user follows the setTtStaff pattern: identity check, no reverse link, and
	 * dirty flag and ChangeSet only when setDirty is true.
	 */
	private void setTtDisponent(UserModel ttDisponent, boolean setDirty) {
		UserModel oldTtDisponent = getTtDisponent();
		if (oldTtDisponent == ttDisponent)
			return;

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							RemainFetchingRequestModelEnum.TT_DISPONENT
									.getPropertyName());
		}
		this.ttDisponent = ttDisponent;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(RemainFetchingRequestModelEnum.TT_DISPONENT,
				ttDisponent, oldTtDisponent);
	}

	/**
	 * Null means the attachments have not been loaded yet; an empty set means they were loaded and
	 * there are none. The LinkedHashSet keeps insertion order for iteration and ignores
	 * duplicates.
	 */
	private Set<RemainFetchingRequestAttachmentModel> attachments = null;

	@Override
	public int countAttachments() {
		if (isProxy())
			commonCaller.fetchModel(this);

		// Lazy load on first use. A model without an id gets an empty set with no server call.
		// Otherwise the children are fetched once and cached, and later calls reuse the set until
		// setProxy(true), or updateMasterRelationsByDto with a null array, resets it to null. The
		// same block is repeated in the attachment accessors below, except
		// isAttachmentsInitialized.
		if (attachments == null) {
			attachments = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<RemainFetchingRequestAttachmentModel> attachmentsCollection = commonCaller
						.fetchChildren(this,
								RemainFetchingRequestModelEnum.ATTACHMENTS
										.getPropertyName());
				attachments.addAll(attachmentsCollection);
			}

		}

		return attachments.size();
	}

	@Override
	public Iterator<RemainFetchingRequestAttachmentModel> iterateAttachments() {
		if (isProxy())
			commonCaller.fetchModel(this);

		if (attachments == null) {
			attachments = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<RemainFetchingRequestAttachmentModel> attachmentsCollection = commonCaller
						.fetchChildren(this,
								RemainFetchingRequestModelEnum.ATTACHMENTS
										.getPropertyName());
				attachments.addAll(attachmentsCollection);
			}

		}

		return new ImmutableIterator<>(attachments);
	}

	/**
	 * Wraps the iterator returned by iterateAttachments. The proxy fetch and the lazy load
	 * therefore happen when this method is called, not when the returned iterable is later
	 * iterated.
	 */
	@Override
	public Iterable<RemainFetchingRequestAttachmentModel> iterableAttachments() {
		return new IteratorIterable<>(iterateAttachments());
	}

	@Override
	public void addAttachment(RemainFetchingRequestAttachmentModel attachment) {
		if (isProxy())
			commonCaller.fetchModel(this);

		if (attachments == null) {
			attachments = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<RemainFetchingRequestAttachmentModel> attachmentsCollection = commonCaller
						.fetchChildren(this,
								RemainFetchingRequestModelEnum.ATTACHMENTS
										.getPropertyName());
				attachments.addAll(attachmentsCollection);
			}

		}

		// Adding an attachment that is already in the set returns before any event or back-link
		// change. Unlike the scalar setters, attachment changes neither set the dirty flag nor
		// open a ChangeSet change. They fire an event with the attachment as the new value and
		// null as the old one, then point the attachment back at this request.
		if (attachments.contains(attachment))
			return;

		attachments.add(attachment);
		fireValueChanged(RemainFetchingRequestModelEnum.ATTACHMENTS,
				attachment, null);

		// The back link is set only after the set already holds the attachment, so if
		// setRemainFetchingRequest calls addAttachment again, the contains check ends that call. A
		// null attachment can enter the set but gets no back link.
		if (attachment != null)
			attachment.setRemainFetchingRequest(this);
	}

	@Override
	public void removeAttachment(RemainFetchingRequestAttachmentModel attachment) {
		if (isProxy())
			commonCaller.fetchModel(this);

		if (attachments == null) {
			attachments = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<RemainFetchingRequestAttachmentModel> attachmentsCollection = commonCaller
						.fetchChildren(this,
								RemainFetchingRequestModelEnum.ATTACHMENTS
										.getPropertyName());
				attachments.addAll(attachmentsCollection);
			}

		}

		// Removing an attachment that is not in the set does nothing. The event again carries the
		// attachment as the new value and null as the old one. The attachment's back link is
		// cleared only after it has left the set.
		if (!attachments.contains(attachment))
			return;

		attachments.remove(attachment);
		fireValueChanged(RemainFetchingRequestModelEnum.ATTACHMENTS,
				attachment, null);

		if (attachment != null)
			attachment.setRemainFetchingRequest(null);
	}

	@Override
	public void clearAttachments() {
		if (isProxy())
			commonCaller.fetchModel(this);

		// Clearing loads the set first, so attachments that were not yet loaded are still
		// detached. The set is copied before it is cleared, so the loop below walks a fixed list
		// even if clearing a back link changes attachments. A single event with both values null
		// covers the whole clear, even when the set was already empty.
		if (attachments == null) {
			attachments = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<RemainFetchingRequestAttachmentModel> attachmentsCollection = commonCaller
						.fetchChildren(this,
								RemainFetchingRequestModelEnum.ATTACHMENTS
										.getPropertyName());
				attachments.addAll(attachmentsCollection);
			}

		}

		// copy the current attachments
		ArrayList<RemainFetchingRequestAttachmentModel> oldAttachments = new ArrayList<RemainFetchingRequestAttachmentModel>(
				attachments);
		// clear it
		attachments.clear();
		// fire the event
		fireValueChanged(RemainFetchingRequestModelEnum.ATTACHMENTS, null, null);

		// detach every former attachment
		for (RemainFetchingRequestAttachmentModel oldAttachment : oldAttachments) {
			// The set can hold null, since addAttachment accepts it, so null entries are skipped
			// when back links are cleared.
			if (oldAttachment != null)
				oldAttachment.setRemainFetchingRequest(null);
		}
	}

	/**
	 * Emptiness is judged after the lazy load, so for a model with an id whose attachments are not
	 * loaded, this may trigger a server fetch just to answer.
	 */
	@Override
	public boolean isAttachmentsEmpty() {
		if (isProxy())
			commonCaller.fetchModel(this);

		if (attachments == null) {
			attachments = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<RemainFetchingRequestAttachmentModel> attachmentsCollection = commonCaller
						.fetchChildren(this,
								RemainFetchingRequestModelEnum.ATTACHMENTS
										.getPropertyName());
				attachments.addAll(attachmentsCollection);
			}
		}

		return attachments.isEmpty();
	}

	/**
	 * Membership is decided by the set, using the attachment models' equals and hashCode, after
	 * the same proxy fetch and lazy load.
	 */
	@Override
	public boolean containsAttachment(
			RemainFetchingRequestAttachmentModel attachment) {
		if (isProxy())
			commonCaller.fetchModel(this);

		if (attachments == null) {
			attachments = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<RemainFetchingRequestAttachmentModel> attachmentsCollection = commonCaller
						.fetchChildren(this,
								RemainFetchingRequestModelEnum.ATTACHMENTS
										.getPropertyName());
				attachments.addAll(attachmentsCollection);
			}
		}

		return attachments.contains(attachment);
	}

	/**
	 * Reports only whether the set is loaded. Unlike the other accessors, it neither fetches a
	 * proxy nor loads children, so it can show whether attachAttachments still has work to do.
	 */
	@Override
	public boolean isAttachmentsInitialized() {
		return attachments != null;
	}

	/**
	 * Batch load that skips parents whose attachments are already loaded.
	 */
	public static void attachAttachments(
			Collection<? extends RemainFetchingRequestModel> parents) {
		attachAttachments(parents, false);
	}

	/**
	 * Loads attachments for many requests with one fetchChildrenByParents call instead of one
	 * fetchChildren call per parent. A parent takes part only if it is non-null, has an id, is
	 * this implementation class and, unless forced, has no loaded set. Proxies among those
	 * candidates are fetched first. Example: given A (id 1, not loaded), B (no id) and C (id 3,
	 * loaded), forced false selects only A; forced true selects A and C, and C's cached set is
	 * discarded.
	 */
	public static void attachAttachments(
			Collection<? extends RemainFetchingRequestModel> parents,
			boolean forced) {
		Set<RemainFetchingRequestModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (RemainFetchingRequestModel parent : parents) {
			if (parent != null && parent.getId() != null
					&& parent instanceof RemainFetchingRequestModelImpl) {
				RemainFetchingRequestModelImpl parentImpl = (RemainFetchingRequestModelImpl) parent;
				if (parent.isProxy())
					parentImpl.commonCaller.fetchModel(parentImpl);
				if (forced || parentImpl.attachments == null) {
					filteredParents.add(parentImpl);
					// All selected parents must share one CommonCaller, because the single batch
					// call goes through it. A parent with a different caller aborts with a
					// RuntimeException before any parent's set has been replaced.
					if (commonCaller == null)
						commonCaller = parentImpl.commonCaller;
					else if (commonCaller != parentImpl.commonCaller)
						throw new RuntimeException();
				}
			}
		}

		if (!filteredParents.isEmpty()) {
			Collection<RemainFetchingRequestAttachmentModel> children = commonCaller
					.fetchChildrenByParents(
							filteredParents,
							RemainFetchingRequestModelEnum.ATTACHMENTS
									.getPropertyName());

			// Every selected parent gets an empty set before children are assigned, so a parent
			// with no children ends up loaded and empty instead of null. Each child is placed by
			// its own getRemainFetchingRequest link. The cast assumes that link is this
			// implementation class, and a child whose parent has no set is dropped.
			filteredParents
					.forEach(parent -> parent.attachments = new LinkedHashSet<RemainFetchingRequestAttachmentModel>());
			children.forEach(child -> {
				RemainFetchingRequestModelImpl parent = (RemainFetchingRequestModelImpl) child
						.getRemainFetchingRequest();
				if (parent != null && parent.attachments != null)
					parent.attachments.add(child);
			});
		}
	}

	/**
	 * Turning the model back into a proxy drops the cached attachments, so the next accessor
	 * reloads them. Setting proxy to false leaves them as they are.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			this.attachments = null;
		}
	}

	/**
	 * Copies the DTO into the fields directly, bypassing the setters, so no dirty flag, ChangeSet
	 * entry, event or reverse-list update happens. Related DTOs become models through the model
	 * cache. For attachments, this only prepares the set: it creates or empties it when the DTO
	 * carries an array, and leaves it untouched when the array is null. Filling the set is left to
	 * updateMasterRelationsByDto.
	 */
	@Override
	protected void updateByDto(
			RemainFetchingRequestFullDto remainFetchingRequestDto) {
		this.areaObject = getModelCache().getModel(
				remainFetchingRequestDto.getAreaObject());
		this.deliverer = getModelCache().getModel(
				remainFetchingRequestDto.getDeliverer());
		this.areaDeliverer = getModelCache().getModel(
				remainFetchingRequestDto.getAreaDeliverer());
		this.date = remainFetchingRequestDto.getDate();
		this.amountText = remainFetchingRequestDto.getAmountText();
		this.comment = remainFetchingRequestDto.getComment();
		this.requestTime = remainFetchingRequestDto.getRequestTime();
		this.process = remainFetchingRequestDto.getProcess();
		this.responseDate = remainFetchingRequestDto.getResponseDate();
		this.response = remainFetchingRequestDto.getResponse();
		this.ttStaff = getModelCache().getModel(
				remainFetchingRequestDto.getTtStaff());
		this.ttDisponent = getModelCache().getModel(
				remainFetchingRequestDto.getTtDisponent());
		RemainFetchingRequestAttachmentDto[] attachments = remainFetchingRequestDto
				.getAttachments();
		if (attachments != null) {
			if (this.attachments == null)
				this.attachments = new LinkedHashSet<>();
			else
				this.attachments.clear();
		}
	}

	/**
	 * Fills the attachment set from the DTO array in array order, resolving each DTO through the
	 * model cache. A null array resets the field to null, so the next access loads lazily. An
	 * empty array leaves a loaded, empty set.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			RemainFetchingRequestFullDto remainFetchingRequestDto) {
		RemainFetchingRequestAttachmentDto[] attachments = remainFetchingRequestDto
				.getAttachments();
		if (attachments != null) {
			if (this.attachments == null)
				this.attachments = new LinkedHashSet<>();
			else
				this.attachments.clear();
			for (RemainFetchingRequestAttachmentDto attachmentDto : attachments) {
				RemainFetchingRequestAttachmentModel attachmentModel = getModelCache()
						.getModel(attachmentDto);
				this.attachments.add(attachmentModel);
			}
		} else {
			this.attachments = null;
		}
	}

	/**
	 * Checks the related records named in the DTO against the models already in the cache. For
	 * each link with an id, the cached model of that class and id, if there is one, runs
	 * checkStaleState against its DTO, which may throw StaleStateException. Links with no id, or
	 * with no cached model, are skipped. Attachments in the DTO array get the same check by id.
	 */
	@Override
	protected void checkStaleByDto(
			RemainFetchingRequestFullDto remainFetchingRequestDto)
			throws StaleStateException {
		AreaObjectDto areaObjectDto = remainFetchingRequestDto.getAreaObject();
		if (areaObjectDto != null && areaObjectDto.getId() != null) {
			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl) getModelCache()
					.getModel(AreaObjectModel.class, areaObjectDto.getId());
			if (areaObjectModel != null)
				areaObjectModel.checkStaleState(areaObjectDto);

		}
		DelivererDto delivererDto = remainFetchingRequestDto.getDeliverer();
		if (delivererDto != null && delivererDto.getId() != null) {
			DelivererModelImpl delivererModel = (DelivererModelImpl) getModelCache()
					.getModel(DelivererModel.class, delivererDto.getId());
			if (delivererModel != null)
				delivererModel.checkStaleState(delivererDto);

		}
		AreaDelivererDto areaDelivererDto = remainFetchingRequestDto
				.getAreaDeliverer();
		if (areaDelivererDto != null && areaDelivererDto.getId() != null) {
			AreaDelivererModelImpl areaDelivererModel = (AreaDelivererModelImpl) getModelCache()
					.getModel(AreaDelivererModel.class,
							areaDelivererDto.getId());
			if (areaDelivererModel != null)
				areaDelivererModel.checkStaleState(areaDelivererDto);

		}
		AccountDto ttStaffDto = remainFetchingRequestDto.getTtStaff();
		if (ttStaffDto != null && ttStaffDto.getId() != null) {
			AccountModelImpl ttStaffModel = (AccountModelImpl) getModelCache()
					.getModel(AccountModel.class, ttStaffDto.getId());
			if (ttStaffModel != null)
				ttStaffModel.checkStaleState(ttStaffDto);

		}
		UserDto ttDisponentDto = remainFetchingRequestDto.getTtDisponent();
		if (ttDisponentDto != null && ttDisponentDto.getId() != null) {
			UserModelImpl ttDisponentModel = (UserModelImpl) getModelCache()
					.getModel(UserModel.class, ttDisponentDto.getId());
			if (ttDisponentModel != null)
				ttDisponentModel.checkStaleState(ttDisponentDto);

		}

		RemainFetchingRequestAttachmentDto[] attachmentDtos = remainFetchingRequestDto
				.getAttachments();
		if (attachmentDtos != null) {
			for (RemainFetchingRequestAttachmentDto attachmentDto : attachmentDtos) {
				RemainFetchingRequestAttachmentModelImpl attachmentModel = (RemainFetchingRequestAttachmentModelImpl) getModelCache()
						.getModel(RemainFetchingRequestAttachmentModel.class,
								attachmentDto.getId());
				if (attachmentModel != null)
					attachmentModel.checkStaleState(attachmentDto);
			}
		}
	}

	/**
	 * A model without an id is sent with its temporary UUID; a model with an id is sent with its
	 * id and version. Linked models go out as proxy DTOs built by their createProxy, and plain
	 * values are copied. Values are read through the getters, so a proxy is fetched before it is
	 * written out. Attachments are not written into this DTO.
	 */
	@Override
	public RemainFetchingRequestFullDto createDto() {
		RemainFetchingRequestFullDto remainFetchingRequestDto;
		Long id = getId();
		if (id == null) {
			remainFetchingRequestDto = new RemainFetchingRequestFullDto(
					getTempUUID());
		} else {
			remainFetchingRequestDto = new RemainFetchingRequestFullDto(id,
					getVersion());
		}

		AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();
		if (areaObject != null)
			remainFetchingRequestDto.setAreaObject(areaObject.createProxy());

		DelivererModelImpl deliverer = (DelivererModelImpl) getDeliverer();
		if (deliverer != null)
			remainFetchingRequestDto.setDeliverer(deliverer.createProxy());

		AreaDelivererModelImpl areaDeliverer = (AreaDelivererModelImpl) getAreaDeliverer();
		if (areaDeliverer != null)
			remainFetchingRequestDto.setAreaDeliverer(areaDeliverer
					.createProxy());

		remainFetchingRequestDto.setDate(getDate());

		remainFetchingRequestDto.setAmountText(getAmountText());

		remainFetchingRequestDto.setComment(getComment());

		remainFetchingRequestDto.setRequestTime(getRequestTime());

		remainFetchingRequestDto.setProcess(getProcess());

		remainFetchingRequestDto.setResponseDate(getResponseDate());

		remainFetchingRequestDto.setResponse(getResponse());

		AccountModelImpl ttStaff = (AccountModelImpl) getTtStaff();
		if (ttStaff != null)
			remainFetchingRequestDto.setTtStaff(ttStaff.createProxy());

		UserModelImpl ttDisponent = (UserModelImpl) getTtDisponent();
		if (ttDisponent != null)
			remainFetchingRequestDto.setTtDisponent(ttDisponent.createProxy());

		return remainFetchingRequestDto;
	}

	/**
	 * Identity-only DTO. It makes the same choice as createDto between id with version and the
	 * temporary UUID, but carries no field values.
	 */
	@Override
	public RemainFetchingRequestProxyDto createProxy() {
		RemainFetchingRequestProxyDto remainFetchingRequestDto;
		Long id = getId();
		if (id == null) {
			remainFetchingRequestDto = new RemainFetchingRequestProxyDto(
					getTempUUID());
		} else {
			remainFetchingRequestDto = new RemainFetchingRequestProxyDto(id,
					getVersion());
		}
		return remainFetchingRequestDto;
	}

}
