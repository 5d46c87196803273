/*
 * Client-side model of one message, with subject, content, sender, a ttDisponent user and two
 * child sets, receivers and attachments. A proxy instance loads its own fields on first read by
 * calling commonCaller.fetchModel. Each child set loads on first access through fetchChildren, or
 * for many messages at once through the static attach methods. The public setters mark the model
 * dirty and wrap each assignment in a ChangeSet change before firing a value-changed event.
 * Incoming DTOs are applied by updateByDto and updateMasterRelationsByDto and checked against
 * cached related models by checkStaleByDto, while createDto and createProxy build outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.message;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.mobile.AccountModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.message.MessageAttachmentDto;
import de.alrevio.peppergis.dto.message.MessageFullDto;
import de.alrevio.peppergis.dto.message.MessageProxyDto;
import de.alrevio.peppergis.dto.message.MessageReceiverDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.exception.StaleStateException;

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
 * Scalar fields are read only through getters that first load a proxy. The two child sets use null
 * to mean "not loaded yet", which is different from an empty set meaning "loaded, no children".
 */
public class MessageModelImpl extends AbstractModel<MessageFullDto, MessageProxyDto> implements MessageModel {

    private String subject;

    private String content;

    private AccountModel sender;

    private UserModel ttDisponent;

    /**
     * Each constant carries the property name passed to ChangeSet.startChange and to the
     * fetchChildren calls, and is the key given to fireValueChanged.
     */
    public enum MessageModelEnum {

        SUBJECT("subject"),

        CONTENT("content"),

        SENDER("sender"),

        TT_DISPONENT("ttDisponent"),

        RECEIVERS("receivers"),

        ATTACHMENTS("attachments");

        private String propertyName;

        MessageModelEnum(final String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return this.propertyName;
        }
    }

    /**
     * Opens and immediately closes a ChangeSet change for this model with a null property name,
     * whereas the setters always pass a property name. No id is set here, so the child-set loaders
     * treat this instance as temporary and skip the server call.
     */
    public MessageModelImpl() {
        super();
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Unlike the no-argument constructor, this one records no ChangeSet change.
     */
    public MessageModelImpl(final Long id, final CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public String getSubject() {
        // A proxy asks commonCaller to load the full model first, so the field read below reflects
        // loaded state rather than an unfilled proxy.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.subject;
    }

    @Override
    public void setSubject(final String subject) {
        setSubject(subject, true);
    }

    /**
     * With setDirty false, the dirty flag and the ChangeSet bracket are skipped, but the event is
     * still fired. In this class the public setter is the only caller, and it passes true.
     */
    private void setSubject(final String subject, final boolean setDirty) {
        // Reads through the getter rather than the field, so a proxy is loaded before the
        // comparison; otherwise the old value would be compared while still unloaded.
        final String oldSubject = getSubject();
        // EqualsBuilder compares null-safely, so null to null, or "a" to an equal "a", returns
        // here with no dirty flag, no change and no event.
        if (new EqualsBuilder().append(oldSubject, subject).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            // The change is opened before the field is assigned and closed right after, so the
            // assignment happens inside the bracket for the "subject" property.
            ChangeSet.startChange(this, MessageModelEnum.SUBJECT.getPropertyName());
        }
        this.subject = subject;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Fired after finishChange, with the new value first and the old one second.
        fireValueChanged(MessageModelEnum.SUBJECT, subject, oldSubject);
    }

    @Override
    public String getContent() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.content;
    }

    @Override
    public void setContent(final String content) {
        setContent(content, true);
    }

    private void setContent(final String content, final boolean setDirty) {
        // Same pattern as setSubject: the getter loads a proxy before the null-safe comparison.
        final String oldContent = getContent();
        if (new EqualsBuilder().append(oldContent, content).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, MessageModelEnum.CONTENT.getPropertyName());
        }
        this.content = content;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(MessageModelEnum.CONTENT, content, oldContent);
    }

    @Override
    public AccountModel getSender() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.sender;
    }

    @Override
    public void setSender(final AccountModel sender) {
        setSender(sender, true);
    }

    private void setSender(final AccountModel sender, final boolean setDirty) {
        final AccountModel oldSender = getSender();
        // Compares by reference, not equals, so a different AccountModel instance always counts as
        // a change and fires an event.
        if (oldSender == sender) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, MessageModelEnum.SENDER.getPropertyName());
        }
        this.sender = sender;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // The event is fired whether or not the ChangeSet bracket was used.
        fireValueChanged(MessageModelEnum.SENDER, sender, oldSender);
    }

    @Override
    public UserModel getTtDisponent() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.ttDisponent;
    }

    @Override
    public void setTtDisponent(final UserModel ttDisponent) {
        setTtDisponent(ttDisponent, true);
    }

    private void setTtDisponent(final UserModel ttDisponent, final boolean setDirty) {
        final UserModel oldTtDisponent = getTtDisponent();
        // Reference comparison, as in setSender.
        if (oldTtDisponent == ttDisponent) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, MessageModelEnum.TT_DISPONENT.getPropertyName());
        }
        this.ttDisponent = ttDisponent;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(MessageModelEnum.TT_DISPONENT, ttDisponent, oldTtDisponent);
    }

    /**
     * Null means not yet loaded. The LinkedHashSet keeps the order in which children were fetched
     * or added.
     */
    private Set<MessageReceiverModel> receivers = null;

    @Override
    public int countReceivers() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // This lazy-load block is repeated in every receiver accessor except
        // isReceiversInitialized. Whichever accessor runs first does the one fetch.
        if (receivers == null) {
            // fetch collection
            receivers = new LinkedHashSet<>();
            // A model without an id gets an empty set and makes no server call.
            if (this.getId() != null) {
                // not temp model
                final Collection receiversCollection = 
                        commonCaller.fetchChildren(this, MessageModelEnum.RECEIVERS.getPropertyName());
                // The fetched collection is raw, so its elements are added unchecked as
                // MessageReceiverModel.
                receivers.addAll(receiversCollection);
            }
        }
        return receivers.size();
    }

    @Override
    public Iterator<MessageReceiverModel> iterateReceivers() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (receivers == null) {
            // fetch collection
            receivers = new LinkedHashSet<>();
            if (this.getId() != null) {
                // not temp model
                final Collection receiversCollection = 
                        commonCaller.fetchChildren(this, MessageModelEnum.RECEIVERS.getPropertyName());
                receivers.addAll(receiversCollection);
            }
        }
        // Callers get the set through ImmutableIterator rather than the set's own iterator.
        return new ImmutableIterator<>(receivers);
    }

    @Override
    public Iterable<MessageReceiverModel> iterableReceivers() {
        // Built from one iterateReceivers call, so it triggers the same proxy fetch and lazy load.
        return new IteratorIterable<>(iterateReceivers());
    }

    @Override
    public void addReceiver(final MessageReceiverModel receiver) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (receivers == null) {
            // fetch collection
            receivers = new LinkedHashSet<>();
            if (this.getId() != null) {
                // not temp model
                final Collection receiversCollection =
                        commonCaller.fetchChildren(this, MessageModelEnum.RECEIVERS.getPropertyName());
                receivers.addAll(receiversCollection);
            }
        }
        // An element already present, including a repeated null, returns with no event and no
        // back-reference update.
        if (receivers.contains(receiver)) {
            return;
        }
        receivers.add(receiver);
        // The added receiver is passed as the new value, with null as the old value.
        fireValueChanged(MessageModelEnum.RECEIVERS, receiver, null);
        // set the master (dual update)
        if (receiver != null) {
            // The set is updated before setMessage is called. So if setMessage calls back into
            // addReceiver with the same receiver, the contains check returns at once.
            receiver.setMessage(this);
        }
    }

    @Override
    public void removeReceiver(final MessageReceiverModel receiver) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (receivers == null) {
            // fetch collection
            receivers = new LinkedHashSet<>();
            if (this.getId() != null) {
                // not temp model
                final Collection receiversCollection =
                        commonCaller.fetchChildren(this, MessageModelEnum.RECEIVERS.getPropertyName());
                receivers.addAll(receiversCollection);
            }
        }
        if (!receivers.contains(receiver)) {
            return;
        }
        receivers.remove(receiver);
        // Passes the removed receiver in the new-value position with null as old, the same
        // argument shape addReceiver uses.
        fireValueChanged(MessageModelEnum.RECEIVERS, receiver, null);
        // set the master (dual update)
        if (receiver != null) {
            // The removal happens first, so a re-entrant removeReceiver for the same receiver
            // finds it absent and returns.
            receiver.setMessage(null);
        }
    }

    @Override
    public void clearReceivers() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (receivers == null) {
            // fetch collection
            receivers = new LinkedHashSet<>();
            if (this.getId() != null) {
                // not temp model
                final Collection receiversCollection =
                        commonCaller.fetchChildren(this, MessageModelEnum.RECEIVERS.getPropertyName());
                receivers.addAll(receiversCollection);
            }
        }
        // save old children for further master update
        final ArrayList<MessageReceiverModel> oldReceivers = new ArrayList<>(receivers);
        // change the collection
        receivers.clear();
        // A copy is taken before clear so every former receiver can still have its back reference
        // reset. The single event passes null for both values to signal a change to the whole
        // collection.
        fireValueChanged(MessageModelEnum.RECEIVERS, null, null);
        // Update of the master side if they exists
        for (final MessageReceiverModel oldReceiver : oldReceivers) {
            // Null entries are possible because addReceiver accepts null, so they are skipped
            // here.
            if (oldReceiver != null) {
                oldReceiver.setMessage(null);
            }
        }
    }

    @Override
    public boolean isReceiversEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (receivers == null) {
            // fetch collection
            receivers = new LinkedHashSet<>();
            if (this.getId() != null) {
                // not temp model
                final Collection receiversCollection =
                        commonCaller.fetchChildren(this, MessageModelEnum.RECEIVERS.getPropertyName());
                receivers.addAll(receiversCollection);
            }
        }
        return receivers.isEmpty();
    }

    @Override
    public boolean containsReceiver(final MessageReceiverModel receiver) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (receivers == null) {
            // fetch collection
            receivers = new LinkedHashSet<>();
            if (this.getId() != null) {
                // not temp model
                final Collection receiversCollection =
                        commonCaller.fetchChildren(this, MessageModelEnum.RECEIVERS.getPropertyName());
                receivers.addAll(receiversCollection);
            }
        }
        // Triggers the lazy load, so a first call on an unloaded persisted model costs a server
        // round trip.
        return receivers.contains(receiver);
    }

    @Override
    public boolean isReceiversInitialized() {
        // Neither fetches a proxy nor loads, so it only reports whether the set is currently held.
        return receivers != null;
    }

    /**
     * Skips messages whose receivers are already loaded.
     */
    public static void attachReceivers(final Collection<? extends MessageModel> parents) {
        attachReceivers(parents, false);
    }

    /**
     * Loads receivers for many messages with one fetchChildrenByParents call. Nulls, models
     * without an id and other MessageModel implementations are skipped, and proxies are loaded
     * first. Loaded messages are skipped unless forced is true. For example, given A (loaded), B
     * (not loaded) and C (no id), forced false queries only B, while forced true queries A and B.
     * All selected messages must share one CommonCaller instance, otherwise a RuntimeException is
     * thrown.
     */
    public static void attachReceivers(final Collection<? extends MessageModel> parents, final boolean forced) {
        final Set<MessageModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (final MessageModel parent : parents) {
            if (parent == null || parent.getId() == null || !(parent instanceof MessageModelImpl)) {
                continue;
            }
            final MessageModelImpl parentImpl = (MessageModelImpl) parent;
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (!forced && parentImpl.receivers != null) {
                // already loaded
                continue;
            }
            filteredParents.add(parentImpl);
            // The first selected message fixes the caller, and any later message with a different
            // caller instance aborts the whole batch before anything is fetched.
            if (commonCaller == null) {
                commonCaller = parentImpl.commonCaller;
            } else if (commonCaller != parentImpl.commonCaller) {
                // only one caller is supported
                throw new RuntimeException();
            }
        }
        // With nothing selected no remote call is made. Otherwise commonCaller is non-null,
        // because the first selected parent set it.
        if (!filteredParents.isEmpty()) {
            // The fetch happens before any set is reset, so if it throws, the existing receiver
            // sets stay as they were.
            final Collection<MessageReceiverModel> children = commonCaller.fetchChildrenByParents(filteredParents, MessageModelEnum.RECEIVERS.getPropertyName());
            // reset new sets
            filteredParents.forEach((filteredParent) -> {
                // Every selected message gets a fresh empty set, so a message with no children
                // ends up loaded and empty rather than null.
                filteredParent.receivers = new LinkedHashSet<>();
            });
            // add values
            children.forEach((child) -> {
                // Each child is routed by its own getMessage reference, so the result depends on
                // the children already pointing at these model instances.
                final MessageModelImpl parentImpl = (MessageModelImpl) child.getMessage();
                // Children with no message, or whose message has no set, are dropped.
                if (parentImpl == null || parentImpl.receivers == null) {
                    return;
                }
                parentImpl.receivers.add(child);
            });
        }
    }

    /**
     * Same lazy-load convention as receivers: null means not loaded.
     */
    private Set<MessageAttachmentModel> attachments = null;

    @Override
    public int countAttachments() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // Same lazy load as for receivers, keyed by the "attachments" property name.
        if (attachments == null) {
            // fetch collection
            attachments = new LinkedHashSet<>();
            if (this.getId() != null) {
                // not temp model
                final Collection attachmentsCollection = 
                        commonCaller.fetchChildren(this, MessageModelEnum.ATTACHMENTS.getPropertyName());
                attachments.addAll(attachmentsCollection);
            }
        }
        return attachments.size();
    }

    @Override
    public Iterator<MessageAttachmentModel> iterateAttachments() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (attachments == null) {
            // fetch collection
            attachments = new LinkedHashSet<>();
            if (this.getId() != null) {
                // not temp model
                final Collection attachmentsCollection = 
                        commonCaller.fetchChildren(this, MessageModelEnum.ATTACHMENTS.getPropertyName());
                attachments.addAll(attachmentsCollection);
            }
        }
        // Iteration goes through ImmutableIterator, as for receivers.
        return new ImmutableIterator<>(attachments);
    }

    @Override
    public Iterable<MessageAttachmentModel> iterableAttachments() {
        return new IteratorIterable<>(iterateAttachments());
    }

    @Override
    public void addAttachment(final MessageAttachmentModel attachment) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (attachments == null) {
            // fetch collection
            attachments = new LinkedHashSet<>();
            if (this.getId() != null) {
                // not temp model
                final Collection attachmentsCollection =
                        commonCaller.fetchChildren(this, MessageModelEnum.ATTACHMENTS.getPropertyName());
                attachments.addAll(attachmentsCollection);
            }
        }
        // Duplicates return early, which also stops re-entry from the attachment's setMessage.
        if (attachments.contains(attachment)) {
            return;
        }
        attachments.add(attachment);
        fireValueChanged(MessageModelEnum.ATTACHMENTS, attachment, null);
        // set the master (dual update)
        if (attachment != null) {
            // Sets the attachment's back reference after the set has changed.
            attachment.setMessage(this);
        }
    }

    @Override
    public void removeAttachment(final MessageAttachmentModel attachment) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (attachments == null) {
            // fetch collection
            attachments = new LinkedHashSet<>();
            if (this.getId() != null) {
                // not temp model
                final Collection attachmentsCollection =
                        commonCaller.fetchChildren(this, MessageModelEnum.ATTACHMENTS.getPropertyName());
                attachments.addAll(attachmentsCollection);
            }
        }
        // An absent attachment returns without an event.
        if (!attachments.contains(attachment)) {
            return;
        }
        attachments.remove(attachment);
        fireValueChanged(MessageModelEnum.ATTACHMENTS, attachment, null);
        // set the master (dual update)
        if (attachment != null) {
            // Clears the back reference after removal.
            attachment.setMessage(null);
        }
    }

    @Override
    public void clearAttachments() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (attachments == null) {
            // fetch collection
            attachments = new LinkedHashSet<>();
            if (this.getId() != null) {
                // not temp model
                final Collection attachmentsCollection =
                        commonCaller.fetchChildren(this, MessageModelEnum.ATTACHMENTS.getPropertyName());
                attachments.addAll(attachmentsCollection);
            }
        }
        // save old children for further master update
        final ArrayList<MessageAttachmentModel> oldAttachments = new ArrayList<>(attachments);
        // change the collection
        attachments.clear();
        // The former attachments were copied before clear, so each one still gets setMessage(null)
        // afterwards.
        fireValueChanged(MessageModelEnum.ATTACHMENTS, null, null);
        // Update of the master side if they exists
        for (final MessageAttachmentModel oldAttachment : oldAttachments) {
            if (oldAttachment != null) {
                oldAttachment.setMessage(null);
            }
        }
    }

    @Override
    public boolean isAttachmentsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (attachments == null) {
            // fetch collection
            attachments = new LinkedHashSet<>();
            if (this.getId() != null) {
                // not temp model
                final Collection attachmentsCollection =
                        commonCaller.fetchChildren(this, MessageModelEnum.ATTACHMENTS.getPropertyName());
                attachments.addAll(attachmentsCollection);
            }
        }
        // Loads the set if needed, so the answer is about the server's children, not an unloaded
        // state.
        return attachments.isEmpty();
    }

    @Override
    public boolean containsAttachment(final MessageAttachmentModel attachment) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (attachments == null) {
            // fetch collection
            attachments = new LinkedHashSet<>();
            if (this.getId() != null) {
                // not temp model
                final Collection attachmentsCollection =
                        commonCaller.fetchChildren(this, MessageModelEnum.ATTACHMENTS.getPropertyName());
                attachments.addAll(attachmentsCollection);
            }
        }
        return attachments.contains(attachment);
    }

    @Override
    public boolean isAttachmentsInitialized() {
        // Reports the loaded state without triggering any fetch.
        return attachments != null;
    }

    public static void attachAttachments(final Collection<? extends MessageModel> parents) {
        attachAttachments(parents, false);
    }

    /**
     * Mirrors attachReceivers: filtering, the single-caller rule, one bulk fetch, then reset and
     * distribute by each child's getMessage.
     */
    public static void attachAttachments(final Collection<? extends MessageModel> parents, final boolean forced) {
        final Set<MessageModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (final MessageModel parent : parents) {
            if (parent == null || parent.getId() == null || !(parent instanceof MessageModelImpl)) {
                continue;
            }
            final MessageModelImpl parentImpl = (MessageModelImpl) parent;
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (!forced && parentImpl.attachments != null) {
                // already loaded
                continue;
            }
            filteredParents.add(parentImpl);
            if (commonCaller == null) {
                commonCaller = parentImpl.commonCaller;
            } else if (commonCaller != parentImpl.commonCaller) {
                // only one caller is supported
                throw new RuntimeException();
            }
        }
        if (!filteredParents.isEmpty()) {
            final Collection<MessageAttachmentModel> children = commonCaller.fetchChildrenByParents(filteredParents, MessageModelEnum.ATTACHMENTS.getPropertyName());
            // reset new sets
            filteredParents.forEach((filteredParent) -> {
                // Resetting after the fetch leaves the old sets untouched if the fetch fails.
                filteredParent.attachments = new LinkedHashSet<>();
            });
            // add values
            children.forEach((child) -> {
                // A child whose message is null, or whose message has no set, is skipped.
                final MessageModelImpl parentImpl = (MessageModelImpl) child.getMessage();
                if (parentImpl == null || parentImpl.attachments == null) {
                    return;
                }
                parentImpl.attachments.add(child);
            });
        }
    }

    @Override
    public void setProxy(final boolean proxy) {
        // Switching to proxy drops both child sets, so the next access fetches them again.
        // Switching back to non-proxy keeps them.
        super.setProxy(proxy);
        if (proxy) {
            receivers = null;
            attachments = null;
        }
    }

    /**
     * Assigns the fields directly, bypassing the setters, so no dirty flag, ChangeSet change or
     * event results. The related models are resolved through the model cache.
     */
    @Override
    protected void updateByDto(final MessageFullDto messageDto) {
        subject = messageDto.getSubject();
        content = messageDto.getContent();
        sender = (AccountModel) getModelCache().getModel(messageDto.getSender());
        ttDisponent = (UserModel) getModelCache().getModel(messageDto.getTtDisponent());
        // A non-null array only leaves this set empty here, and updateMasterRelationsByDto fills
        // it from the same array. A null array leaves the current set unchanged here.
        final MessageReceiverDto[] receivers = messageDto.getReceivers();
        if (receivers != null) {
            if (this.receivers == null) {
                this.receivers = new LinkedHashSet<>();
            } else {
                this.receivers.clear();
            }
        }
        final MessageAttachmentDto[] attachments = messageDto.getAttachments();
        if (attachments != null) {
            if (this.attachments == null) {
                this.attachments = new LinkedHashSet<>();
            } else {
                this.attachments.clear();
            }
        }
    }

    @Override
    protected void updateMasterRelationsByDto(final MessageFullDto messageDto) {
        final MessageReceiverDto[] receivers = messageDto.getReceivers();
        if (receivers != null) {
            if (this.receivers == null) {
                this.receivers = new LinkedHashSet<>();
            } else {
                this.receivers.clear();
            }
            // Entries resolving to the same model instance collapse into one element of the set.
            for (final MessageReceiverDto receiverDto : receivers) {
                final MessageReceiverModel receiverModel = 
                        (MessageReceiverModel) getModelCache().getModel(receiverDto);
                this.receivers.add(receiverModel);
            }
        } else {
            this.receivers = null;
        }
        final MessageAttachmentDto[] attachments = messageDto.getAttachments();
        if (attachments != null) {
            if (this.attachments == null) {
                this.attachments = new LinkedHashSet<>();
            } else {
                this.attachments.clear();
            }
            for (final MessageAttachmentDto attachmentDto : attachments) {
                final MessageAttachmentModel attachmentModel = 
                        (MessageAttachmentModel) getModelCache().getModel(attachmentDto);
                this.attachments.add(attachmentModel);
            }
        } else {
            this.attachments = null;
        }
    }

    /**
     * For each related DTO whose model is already in the cache, that model runs its own
     * checkStaleState, which can throw StaleStateException. Related objects not in the cache are
     * not checked.
     */
    @Override
    protected void checkStaleByDto(final MessageFullDto messageDto) throws StaleStateException {
        final AccountDto senderDto = messageDto.getSender();
        // The sender and ttDisponent are looked up only when they carry an id, and the receiver
        // and attachment entries are looked up by their id without that check.
        if (senderDto != null && senderDto.getId() != null) {
            final AccountModelImpl senderModel = (AccountModelImpl) getModelCache().getModel(AccountModel.class, senderDto.getId());
            if (senderModel != null) {
                senderModel.checkStaleState(senderDto);
            }
        }
        final UserDto ttDisponentDto = messageDto.getTtDisponent();
        if (ttDisponentDto != null && ttDisponentDto.getId() != null) {
            final UserModelImpl ttDisponentModel = (UserModelImpl) getModelCache().getModel(UserModel.class, ttDisponentDto.getId());
            if (ttDisponentModel != null) {
                ttDisponentModel.checkStaleState(ttDisponentDto);
            }
        }
        final MessageReceiverDto[] receiverDtos = messageDto.getReceivers();
        if (receiverDtos != null) {
            for (final MessageReceiverDto receiverDto : receiverDtos) {
                final MessageReceiverModelImpl receiverModel = (MessageReceiverModelImpl) getModelCache().getModel(MessageReceiverModel.class, receiverDto.getId());
                if (receiverModel != null) {
                    receiverModel.checkStaleState(receiverDto);
                }
            }
        }
        final MessageAttachmentDto[] attachmentDtos = messageDto.getAttachments();
        if (attachmentDtos != null) {
            for (final MessageAttachmentDto attachmentDto : attachmentDtos) {
                final MessageAttachmentModelImpl attachmentModel = (MessageAttachmentModelImpl) getModelCache().getModel(MessageAttachmentModel.class, attachmentDto.getId());
                if (attachmentModel != null) {
                    attachmentModel.checkStaleState(attachmentDto);
                }
            }
        }
    }

    /**
     * A model without an id is identified by its temporary UUID, and a persisted one by its id and
     * version. The getters are used, so a proxy is loaded first. Sender and ttDisponent go out as
     * proxy DTOs, and no receiver or attachment data is included.
     */
    @Override
    public MessageFullDto createDto() {
        final Long id = getId();
        final MessageFullDto messageDto;
        if (id == null) {
            messageDto = new MessageFullDto(getTempUUID());
        } else {
            messageDto = new MessageFullDto(id, getVersion());
        }
        messageDto.setSubject(getSubject());
        messageDto.setContent(getContent());
        final AccountModelImpl sender = (AccountModelImpl) getSender();
        if (sender != null) {
            messageDto.setSender(sender.createProxy());
        }
        final UserModelImpl ttDisponent = (UserModelImpl) getTtDisponent();
        if (ttDisponent != null) {
            messageDto.setTtDisponent(ttDisponent.createProxy());
        }
        return messageDto;
    }

    @Override
    public MessageProxyDto createProxy() {
        final Long id = getId();
        final MessageProxyDto messageDto;
        if (id == null) {
            messageDto = new MessageProxyDto(getTempUUID());
        } else {
            messageDto = new MessageProxyDto(id, getVersion());
        }
        return messageDto;
    }
}
