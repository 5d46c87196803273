/*
 * Records model changes as ChangeSet lists in a transaction bound to the current context, turns
 * each finished transaction into an undoable edit on the inherited undo stack, and later saves the
 * pending edits through the common caller. startTransaction opens the list in
 * ChangeSet.currentChangeTransaction. finishTransaction wraps that list in a MovingUndoEditable
 * and pushes it, while rollbackTransaction undoes it at once. storeTransactions folds every
 * pending edit into insert, update and delete sets, sends them in one saveEventChain call and
 * empties the stack on success. Listeners are told of each stage, and storing hooks can veto a
 * save before anything is collected.
 */
package de.alrevio.peppergis.client.model;

import de.alrevio.peppergis.client.communication.CommonCallerImpl;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.common.CommonStoringSpecialDto;
import de.alrevio.peppergis.dto.common.CommonStoringSpecialException;
import de.alrevio.peppergis.dto.i18n.MessageDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.event.UndoableEditEvent;

import org.ralsarix.model.AbstractSaveModelsAction;
import org.ralsarix.util.ContextLocal;
import org.ralsarix.util.LogUtil;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.cache.ChangeSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UndoManager extends org.ralsarix.swing.UndoManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(UndoManager.class);

    /**
     * Listeners in registration order; the same list is handed to every MovingUndoEditable built
     * here, so edits and the manager notify the same listeners.
     */
    private List<UndoManagerListener> listeners = new LinkedList<>();

    private final CommonCallerImpl commonCaller;

    /**
     * Shared by all instances; joinTransaction registers a manager here and getContextUndoManager
     * reads it back, and close removes the registration again.
     */
    private static ContextLocal<UndoManager> currentUndoManager = new ContextLocal<>();
    /**
     * Owner of the validation error dialog; when null, validation errors are only logged as
     * warnings.
     */
    private Component parent;

    /**
     * When true, the undo and redo labels also show the presentation name of the next edit.
     */
    private boolean showUndoRedoNames;

    /**
     * Consulted in order at the start of every public storeTransactions call; the first hook that
     * returns true cancels the save.
     */
    private List<UndoManagerStoringHook> storingHooks = new LinkedList<>();
    /**
     * Gate asked by the save action before each save; with no handler set, saving is always
     * allowed.
     */
    public interface SaveHandler {
        boolean isSaveable();
    }
    private SaveHandler saveHandler;
    public UndoManager(ModelCache modelCache, Component parent, boolean showUndoRedoNames, boolean fireStorings) {
        this(modelCache, parent, showUndoRedoNames, fireStorings, null);
    }

    /**
     * The cache's caller is cast to CommonCallerImpl, so a cache with another caller type fails
     * here with a ClassCastException. fireStorings picks the save path: true also dispatches a
     * model refresh message after a successful store.
     */
    public UndoManager(ModelCache modelCache, Component parent, boolean showUndoRedoNames, boolean fireStorings, SaveHandler saveHandler) {
        super(null);
        this.commonCaller = (CommonCallerImpl) modelCache.getCommonCaller();
        this.parent = parent;
        this.showUndoRedoNames = showUndoRedoNames;
        this.saveHandler = saveHandler;
        this.setSaveAction(new AbstractSaveModelsAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.save")) {
            private static final long serialVersionUID = 7521401106154326421L;

            @Override
            public boolean performSave() {
                if (UndoManager.this.saveHandler == null || UndoManager.this.saveHandler.isSaveable()) {
                    // The dispatching path handles ValidateException itself, so only the plain
                    // path needs the catch below.
                    if (fireStorings) {
                        return storeTransactionsAndDispatchApplicationMessage();
                    } else try {
                        return storeTransactions();
                    } catch (ValidateException e) {
                        handleValidateException(e);
                        return false;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Gathers the messages of every DTO into one list, resolving each key with its arguments, and
     * shows them joined by newlines in a single error dialog.
     */
    public void handleValidateException(ValidateException ex) {
        if (parent != null) {
            Map<Dto, List< MessageDto>> errormessages = ex.getErrormessages();
            List<String> messages = new LinkedList<String>();
            for (List < MessageDto> messageDtos : errormessages.values()) {
                for (MessageDto messageDto : messageDtos) {
                    messages.add(ModelEnviroment.getMessageResolver().resolveMessage(messageDto.getMessageKey(), messageDto.getArgs()));
                }
            }
            JOptionPane.showMessageDialog(parent, StringUtil.implode(messages, "\n"), "Fehler", JOptionPane.ERROR_MESSAGE);
        } else {
            LOGGER.warn(ex.getMessage(), ex);
        }
    }

    public void addUndoManagerListener(UndoManagerListener undoManagerListener) {
        listeners.add(undoManagerListener);
    }

    public void removeUndoManagerListener(UndoManagerListener undoManagerListener) {
        this.listeners.remove(undoManagerListener);
    }

    /**
     * Registers this manager as the context object of both context locals and as the current value
     * of currentUndoManager; it opens no transaction. Start, finish and rollback all call it
     * first, so the shared transaction list is read in this manager's context.
     */
    public void joinTransaction() {
        ChangeSet.currentChangeTransaction.setContextObject(this);
        currentUndoManager.setContextObject(this);
        currentUndoManager.set(this);
    }

    /**
     * Creates a list only when none is open, so a nested start shares the outer list; any finish
     * or rollback then ends that whole shared transaction.
     */
    public void startTransaction() {
        joinTransaction();
        if (ChangeSet.currentChangeTransaction.get() == null) {
            LOGGER.debug("BEGIN ");
            ChangeSet.currentChangeTransaction.set(new ArrayList<ChangeSet>());
        }
    }

    public boolean finishTransaction(String name) {
        return finishTransaction(name, null);
    }

    /**
     * Returns true only when an edit was pushed. Example: with no open transaction the list is
     * null, so nothing is pushed and the result is false unless a listener forced an undo.
     */
    public boolean finishTransaction(String name, List<? extends CustomUndoEditable> customUndos) {
        joinTransaction();
        LOGGER.debug("FINISH " + name);
        List<ChangeSet> transaction = ChangeSet.currentChangeTransaction.get();
        UndoManagerTransactionEvent event = new UndoManagerTransactionEvent(this);
        // Fired while the list is still bound, so listeners can inspect it or make isUndoForced
        // return true on this event.
        fireBeforeTransactionFinishing(event);
        // The list is unbound before the push, so changes made during the push or in the listeners
        // below no longer join this transaction.
        ChangeSet.currentChangeTransaction.remove();
        boolean pushed = false;
        if (transaction != null && !transaction.isEmpty()) {
            UndoableEditEvent e = new UndoableEditEvent(this, new MovingUndoEditable(name, transaction, listeners, customUndos));
            pushUndoEvent(e);
            pushed = true;
        } else if (event.isUndoForced()) {
            UndoableEditEvent e = new UndoableEditEvent(this, new MovingUndoEditable(name, Collections.<ChangeSet>emptyList(), listeners, customUndos));
            pushUndoEvent(e);
            pushed = true;

        }
        // Despite the method's name, this runs after the push and fires transactionFinished,
        // whether or not an edit was pushed.
        fireBeforeTransactionFinished(new UndoManagerTransactionEvent(this));
        return pushed;
    }

    /**
     * True only while a transaction list is open and holds at least one change set.
     */
    public boolean hasCurrentTransactionChanges() {
        ContextLocal<List<ChangeSet>> currentChangeTransaction = ChangeSet.currentChangeTransaction;
        if (currentChangeTransaction != null) {
            List<ChangeSet> list = currentChangeTransaction.get();
            return list != null && !list.isEmpty();
        } else {
            return false;
        }
    }

    public List<ChangeSet> getCurrentTransactionChanges() {
        ContextLocal<List<ChangeSet>> currentChangeTransaction = ChangeSet.currentChangeTransaction;
        if (currentChangeTransaction != null) {
            return currentChangeTransaction.get();
        } else {
            return null;
        }
    }

    public void rollbackTransaction() {
        rollbackTransaction(null);
    }

    /**
     * The list is unbound first, then all its changes are reverted through a throwaway edit that
     * is never pushed onto the stack. Listeners hear about the rollback only when there was
     * something to undo.
     */
    public void rollbackTransaction(List<? extends CustomUndoEditable> customUndos) {
        joinTransaction();
        LOGGER.debug("ROLLBACK ");
        LOGGER.debug(LogUtil.currentStackTrace());
        List<ChangeSet> transaction = ChangeSet.currentChangeTransaction.get();
        ChangeSet.currentChangeTransaction.remove();
        if (transaction != null && !transaction.isEmpty()) {
            MovingUndoEditable editable = new MovingUndoEditable("temp", transaction, listeners, customUndos);
            fireBeforeRollbackTransaction(new UndoManagerTransactionEvent(this));
            editable.undo();
            fireAfterRollbackTransaction(new UndoManagerTransactionEvent(this));
        }
    }

    /**
     * Scans only the edits already on the undo stack, not the open transaction, and keeps objects
     * whose runtime class is clazz or a subclass of it; the HashSet drops objects changed in
     * several edits.
     */
    public <T> Collection<T> getChangedObjects(Class<T> clazz) {
        Collection<T> result = new HashSet<T>();
        for (UndoableEditEvent event : getCurrentUndoEvents()) {
            List<ChangeSet> changeSets = ((MovingUndoEditable) event.getEdit()).getChanges();
            for (ChangeSet changeSet : changeSets) {
                Object o = changeSet.getObject();
                if (clazz.isAssignableFrom(o.getClass())) {
                    T t = (T) o;
                    result.add(t);
                }
            }
        }
        return result;
    }

    @Override
    public void clear() {
        super.clear();
    }

    /**
     * Returns true only when the store succeeded and the REFRESH_MODELS message was dispatched; a
     * validation failure is shown to the user and yields false.
     */
    public boolean storeTransactionsAndDispatchApplicationMessage() {
        try {
            Map<Class<? extends Model>, Collection<Long>> dirtyIdsMap = new HashMap<Class<? extends Model>, Collection<Long>>();
            // Read before storing so the payload describes the models that were dirty before the
            // save.
            Map<Class<? extends Model>, Collection<? extends Model>> dirtyModelMap = getModelCache().getAllDirtyModels();
            // storeTransactions is clearing the eventlist, so we need to keep it
            List<UndoableEditEvent> eventList = getCurrentUndoEvents();
            boolean stored = storeTransactions();
            if (stored) {
                // Each dirty class maps to the set of its models' ids, e.g. two dirty models with
                // ids 5 and 7 give {5, 7} under their class.
                for (Class<?> key : dirtyModelMap.keySet()) {
                    Collection<Model> models = (Collection<Model>) dirtyModelMap.get(key);
                    Collection<Long> ids = new HashSet<Long>();
                    CollectionUtil.transform(models, ids, new Transformer<Model, Long>() {
                        @Override
                        public Long transform(Model t) {
                            return t.getId();
                        }
                    });
                    dirtyIdsMap.put((Class<? extends Model>) key, ids);
                }
                ApplicationMessage<Map<Class<? extends Model>, Collection<Long>>> applicationMessage = new ApplicationMessage<Map<Class<? extends Model>, Collection<Long>>>(ApplicationMessage.Message.REFRESH_MODELS);
                // The payload is this same map, extended with created models and the models they
                // or the deleted ones reference.
                applicationMessage.setPayload(addAffectedModels(eventList, dirtyIdsMap));
                ModelEnviroment.getDesktopClientApplication().dispatchApplicationMessage(applicationMessage);
                return true;
            } else {
                return false;
            }
        } catch (ValidateException e1) {
            handleValidateException(e1);
            return false;
        }
    }

    /**
     * Ergänzt die Map um die IDs neu angelegter Modelle sowie der Modelle, die von neu angelegten
     * oder gelöschten Modellen referenziert werden und nicht selbst gelöscht wurden.
     */
    private Map<Class<? extends Model>, Collection<Long>> addAffectedModels(List<UndoableEditEvent> eventlist, Map<Class<? extends Model>, Collection<Long>> dirtyIdsMap) {
        // The sets accumulate across all events, and referenced models are added straight to
        // inserts.
        HashSet<AbstractModel<?, ?>> deletes = new HashSet<AbstractModel<?, ?>>();
        HashSet<AbstractModel<?, ?>> inserts = new HashSet<AbstractModel<?, ?>>();
        for (UndoableEditEvent event : eventlist) {
            List<ChangeSet> changeSets = ((MovingUndoEditable) event.getEdit()).getChanges();
            for (ChangeSet changeSet : changeSets) {
                AbstractModel<?, ?> model = (AbstractModel<?, ?>) changeSet.getObject();
                // Change sets that are neither create nor delete are ignored here, because updated
                // models already come from the dirty map.
                if (changeSet.isCreate()) {
                    inserts.add(model);
                } else if (changeSet.isDelete()) {
                    deletes.add(model);
                }
            }
            // Runs once per event over the sets gathered so far, so references of models added on
            // an earlier pass are gathered again on later passes, one further step per event.
            inserts.addAll(collectReferencedModels(deletes, inserts));
            inserts.addAll(collectReferencedModels(deletes, deletes));
        }

        // Ids are keyed by runtime class, and a set is created on first use of a class.
        for (AbstractModel<?, ?> insert : inserts) {
            if (dirtyIdsMap.get(insert.getClass()) == null) {
                Collection<Long> ids = new HashSet<Long>();
                dirtyIdsMap.put(insert.getClass(), ids);
            }
            dirtyIdsMap.get(insert.getClass()).add(insert.getId());
        }
        return dirtyIdsMap;

    }

    /**
     * Uses reflection: every public getter, inherited ones included, that takes no arguments and
     * declares a Model return type is called on each model. Null results and deleted models are
     * skipped, and a failed call is printed and then skipped.
     */
    private HashSet<AbstractModel<?, ?>> collectReferencedModels(HashSet<AbstractModel<?, ?>> deletes, HashSet<AbstractModel<?, ?>> models) {
        HashSet<AbstractModel<?, ?>> referencedModels = new HashSet<AbstractModel<?, ?>>();
        for (AbstractModel<?, ?> model : models) {
            Method[] methods = model.getClass().getMethods();
            for (Method method : methods) {
                String methodName = method.getName();
                Class<?> returnType = method.getReturnType();
                if (method.getParameterCount() == 0 && methodName.startsWith("get") && Model.class.isAssignableFrom(returnType)) {
                    try {
                        AbstractModel<?, ?> relatedModel = (AbstractModel<?, ?>) method.invoke(model);
                        if (relatedModel != null && !deletes.contains(relatedModel)) {
                            referencedModels.add(relatedModel);
                        }
                    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return referencedModels;
    }

    /**
     * The shorter overloads pass an empty ignoreStaleState collection and false for setRefsToNull.
     */
    public boolean storeTransactions(boolean setRefsToNull) throws ValidateException {
        List<Model> emptyList = Collections.emptyList();
        return storeTransactions(emptyList, setRefsToNull);
    }

    public boolean storeTransactions() throws ValidateException {
        List<Model> emptyList = Collections.emptyList();
        return storeTransactions(emptyList);
    }

    public boolean storeTransactions(Collection<Model> ignoreStaleState) throws ValidateException {
        return storeTransactions(ignoreStaleState, false);
    }

    /**
     * A hook veto returns false before any listener is called, leaving the undo stack untouched.
     */
    public boolean storeTransactions(Collection<Model> ignoreStaleState, boolean setRefsToNull) throws ValidateException {
        for (UndoManagerStoringHook storingHook : storingHooks) {
            if (storingHook.hook()) {
                return false;
            }
        }

        // Fired before the edits are read, so listeners can still change what gets collected.
        fireBeforeObjectsToStoreCollecting(new UndoManagerTransactionEvent(this));
        List<UndoableEditEvent> eventlist = getCurrentUndoEvents();
        boolean done = storeTransactions(eventlist, ignoreStaleState, setRefsToNull);
        // Only a successful store clears the stack, so undo history starts fresh after a save;
        // when a listener handled a special exception the edits stay and can be stored again.
        if (done) {
            clear();
            fireEventsClearedAfterStoring(new UndoManagerTransactionEvent(this));
        }
        return done;
    }

    /**
     * 1. Die einzelenen ChangeSets der Transaktion verdichten zu einer Transaktion pro Objekt.<br>
     * 2. Delete-Änderungen für Objekte die neu angelegt wurden, entfernen<br>
     * 3. Inserts, Updates und ggf. Special-Änderungen speichern
     *
     * @param eventlist
     * @param ignoreStaleState
     * @param setRefsToNull Referenzen auf eine gelöschte Entität auf null setzen
     * @return
     * @throws ValidateException
     */
    private boolean storeTransactions(List<UndoableEditEvent> eventlist, Collection<Model> ignoreStaleState, boolean setRefsToNull) throws ValidateException {
        LOGGER.trace("process " + eventlist.size() + " events to store");

        // Linked sets keep the first-seen order of objects, and that order is passed on to
        // saveEventChain.
        Set<AbstractModel<?, ?>> updates = new LinkedHashSet<AbstractModel<?, ?>>();
        Set<AbstractModel<?, ?>> deletes = new LinkedHashSet<AbstractModel<?, ?>>();
        Set<AbstractModel<?, ?>> inserts = new LinkedHashSet<AbstractModel<?, ?>>();

        for (UndoableEditEvent event : eventlist) {
            List<ChangeSet> changeSets = ((MovingUndoEditable) event.getEdit()).getChanges();
            for (ChangeSet changeSet : changeSets) {
                AbstractModel<?, ?> object = (AbstractModel<?, ?>) changeSet.getObject();
                // A change set that is neither create nor delete counts as an update, and one
                // object can land in several sets.
                if (changeSet.isCreate()) {
                    inserts.add(object);
                } else if (changeSet.isDelete()) {
                    deletes.add(object);
                } else {
                    updates.add(object);
                }
            }
        }
        Set<AbstractModel<?, ?>> transientDelete = new LinkedHashSet<AbstractModel<?, ?>>();

        // A deleted object is never also updated. If it was created within the same pending edits,
        // it goes neither to the server as an insert nor as a delete. Example: create A, edit A,
        // delete A gives inserts, updates and deletes of {A}; afterwards inserts and updates are
        // empty, transientDelete is {A}, and nothing is sent for A.
        for (AbstractModel<?, ?> object : deletes) {
            updates.remove(object);
            if (inserts.remove(object)) {
                transientDelete.add(object);
            }
        }

        try {

            Set<AbstractModel<?, ?>> todoUpdate = new LinkedHashSet<AbstractModel<?, ?>>();
            Set<AbstractModel<?, ?>> todoDelete = new LinkedHashSet<AbstractModel<?, ?>>();

            // Inserts come before updates, and both travel through the same update set.
            for (AbstractModel<?, ?> object : inserts) {
                todoUpdate.add(object);
            }

            for (AbstractModel<?, ?> object : updates) {
                todoUpdate.add(object);
            }

            for (AbstractModel<?, ?> object : deletes) {
                if (!transientDelete.contains(object)) {
                    todoDelete.add(object);
                }
            }

            // Listeners add special changes to this event, and the same instance is read right
            // after, so their additions are stored along with the rest.
            UndoManagerTransactionEvent e = new UndoManagerTransactionEvent(this);
            fireBeforeTransactionStoring(e);

            List<CommonStoringSpecialDto> specials = e.getSpecials();

            // Updates, deletes and specials are sent in one call, so a failure stops this store
            // before any after-storing event.
            commonCaller.saveEventChain(todoUpdate, todoDelete, specials, ignoreStaleState, setRefsToNull);
            // Listeners receive the exact sets that were sent.
            fireAfterTransactionStoring(new UndoManagerStoringTransactionEvent(this, todoUpdate, todoDelete, specials));
            return true;

        } catch (CommonStoringSpecialException ex) {
            // Every listener is asked; if any reports the exception as handled, the store returns
            // false instead of throwing.
            boolean handled = fireHandleCommonStoringSpecialException(ex);
            if (handled) {
                return false;
            } else {
                throw ex;
            }
        } catch (RuntimeException exception) {
            throw exception;
        }

    }

    /**
     * Returns the manager that joinTransaction last registered through the shared context local.
     */
    public static UndoManager getContextUndoManager() {
        return currentUndoManager.get();
    }

    public ModelCache getModelCache() {
        return commonCaller.getModelCache();
    }

    /**
     * Stores only the newest edit, then drops it from the event list. Unlike storeTransactions, it
     * skips the hooks, the collecting event and the clear; a handled special exception (false)
     * becomes a bare RuntimeException, and an empty list does nothing.
     */
    public void storeLastTransaction(boolean setRefsToNull) throws ValidateException {
        List<UndoableEditEvent> eventlist = getCurrentUndoEvents();
        if (!eventlist.isEmpty()) {
            boolean done = storeTransactions(eventlist.subList(eventlist.size() - 1, eventlist.size()), Collections.<Model>emptyList(), setRefsToNull);
            if (!done)
                throw new RuntimeException();
            eventlist.remove(eventlist.size() - 1);
        }
    }

    public void storeLastTransaction() throws ValidateException {
        storeLastTransaction(false);
    }

    public void storeTransactionParts(List<UndoableEditEvent> eventList) throws ValidateException {
        storeTransactionParts(eventList, false);
    }

    /**
     * Keeps only those given edits that are still in the current event list, matched with equals
     * and kept in the caller's order; the others are silently dropped. An empty result still goes
     * through one saveEventChain call with empty sets.
     */
    public void storeTransactionParts(List<UndoableEditEvent> eventList, boolean setRefsToNull) throws ValidateException {
        List<UndoableEditEvent> currentEventlist = getCurrentUndoEvents();
        List<UndoableEditEvent> filtered = new ArrayList<>(eventList.size());
        eventList.forEach(e -> {
            int index = currentEventlist.indexOf(e);
            if (index >= 0) {
               filtered.add(e);
            }
        });

        boolean done = storeTransactions(filtered, Collections.<Model>emptyList(), setRefsToNull);
        if (!done) {
            throw new RuntimeException();
        }

        // Stored edits stay in the list, but each is told through the UndoableEdit die() call that
        // it is no longer in use.
        filtered.forEach(e -> {
            e.getEdit().die();
        });
    }

    /**
     * Removes the registration that joinTransaction made on both context locals.
     */
    public void close() {
        ChangeSet.currentChangeTransaction.removeContextObject(this);
        currentUndoManager.removeContextObject(this);
    }

    @Override
    protected String getRevertActionName() {
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.revertAll");
    }

    @Override
    protected String getUndoActionName(boolean canUndo) {
        // With a resolved label R and an edit named N, the result is "R - N"; a blank name, or
        // undo not possible, leaves just R.
        StringBuilder sb = new StringBuilder(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.undo"));
        if (canUndo && showUndoRedoNames) {
            String name = getUndoPresentationName();
            if (!StringUtil.isBlank(name)) {
                sb.append(" - ").append(name);
            }
        }
        return sb.toString();
    }

    @Override
    protected String getRedoActionName(boolean canRedo) {
        // Built the same way as the undo label, using the redo presentation name.
        StringBuilder sb = new StringBuilder(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.redo"));
        if (canRedo && showUndoRedoNames) {
            String name = getRedoPresentationName();
            if (!StringUtil.isBlank(name)) {
                sb.append(" - ").append(name);
            }
        }
        return sb.toString();
    }

    public void setParent(Component parent) {
        this.parent = parent;
    }

    /**
     * Strips every change of the given models from all pushed edits and from the open transaction,
     * and reverts those changes right away; other changes in the same edits stay, and an edit left
     * empty remains on the stack.
     */
    public void removeFromChangeObjects(Model... models) {
        for (UndoableEditEvent event : getCurrentUndoEvents()) {
            List<ChangeSet> changeSets = ((MovingUndoEditable) event.getEdit()).getChanges();
            removeFromChangeSetList(changeSets, models);
        }

        List<ChangeSet> transaction = ChangeSet.currentChangeTransaction.get();
        if (transaction != null) {
            removeFromChangeSetList(transaction, models);
        }
    }

    private void removeFromChangeSetList(List<ChangeSet> changeSets, Model... models) {
        // Matches are collected first and removed afterwards, so the list is not changed while it
        // is being iterated.
        List<ChangeSet> toBeRemoved = new LinkedList<ChangeSet>();
        for (ChangeSet changeSet : changeSets) {
            Object o = changeSet.getObject();
            for (Model model : models) {
                if (o.equals(model)) {
                    toBeRemoved.add(changeSet);
                }
            }
        }
        changeSets.removeAll(toBeRemoved);
        if (toBeRemoved != null && !toBeRemoved.isEmpty()) {
            // The removed changes are reverted through a throwaway edit named after the list's
            // text, and that edit is never pushed.
            MovingUndoEditable editable = new MovingUndoEditable(toBeRemoved.toString(), toBeRemoved, listeners, null);
            editable.undo();
        }
    }

    /**
     * True from startTransaction until finish or rollback, even when no change was recorded.
     */
    public boolean isTransactionOpen() {
        return ChangeSet.currentChangeTransaction.get() != null;
    }

    /**
     * Returns true at once when nothing is pending. Otherwise it asks the user. Yes closes the
     * open transaction under an empty name so its changes join the stack, then stores everything.
     * No, or a validation failure, returns false and leaves the changes in place.
     */
    public boolean checkForSave(Component comp) {
        boolean hasCurrentTransactionChanges = hasCurrentTransactionChanges();
        if (canUndo() || hasCurrentTransactionChanges) {
            int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(comp),
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pendingChangesNecessaryToProceed"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

			if (d == JOptionPane.YES_OPTION) {
				if (hasCurrentTransactionChanges)
					finishTransaction("");
				try {
					return storeTransactions();
				} catch (ValidateException e) {
					handleValidateException(e);
				}
			}
            return false;
        }
        return true;
    }

    /**
     * Each fire method iterates over a copy, so a listener that adds or removes listeners inside
     * its callback cannot disturb the loop over the linked list.
     */
    protected void fireBeforeRollbackTransaction(UndoManagerTransactionEvent event) {
        List<UndoManagerListener> copy = new ArrayList<UndoManagerListener>(listeners);
        for (UndoManagerListener undoManagerListener : copy) {
            undoManagerListener.beforeTransactionRollbacking(event);
        }

    }

    protected void fireAfterRollbackTransaction(UndoManagerTransactionEvent event) {
        List<UndoManagerListener> copy = new ArrayList<UndoManagerListener>(listeners);
        for (UndoManagerListener undoManagerListener : copy) {
            undoManagerListener.afterTransactionRollbacking(event);
        }

    }

    /**
     * Listeners receive the event whose specials are sent with this store.
     */
    protected void fireBeforeTransactionStoring(UndoManagerTransactionEvent event) {
        List<UndoManagerListener> copy = new ArrayList<UndoManagerListener>(listeners);
        for (UndoManagerListener undoManagerListener : copy) {
            undoManagerListener.beforeTransactionStoring(event);
        }

    }

    protected void fireBeforeTransactionFinished(UndoManagerTransactionEvent event) {
        List<UndoManagerListener> copy = new ArrayList<UndoManagerListener>(listeners);
        for (UndoManagerListener undoManagerListener : copy) {
            undoManagerListener.transactionFinished(event);
        }
    }

    protected void fireBeforeTransactionFinishing(UndoManagerTransactionEvent event) {
        List<UndoManagerListener> copy = new ArrayList<UndoManagerListener>(listeners);
        for (UndoManagerListener undoManagerListener : copy) {
            undoManagerListener.transactionFinishing(event);
        }
    }

    protected void fireAfterTransactionStoring(UndoManagerStoringTransactionEvent event) {
        List<UndoManagerListener> copy = new ArrayList<UndoManagerListener>(listeners);
        for (UndoManagerListener undoManagerListener : copy) {
            undoManagerListener.afterTransactionStoring(event);
        }

    }

    protected void fireEventsClearedAfterStoring(UndoManagerTransactionEvent event) {
        List<UndoManagerListener> copy = new ArrayList<UndoManagerListener>(listeners);
        for (UndoManagerListener undoManagerListener : copy) {
            undoManagerListener.clearedAfterStoring(event);
        }

    }

    /**
     * Fired before the stored objects are collected, while listeners can still change the pending
     * edits.
     */
    protected void fireBeforeObjectsToStoreCollecting(UndoManagerTransactionEvent event) {
        List<UndoManagerListener> copy = new ArrayList<UndoManagerListener>(listeners);
        for (UndoManagerListener undoManagerListener : copy) {
            undoManagerListener.beforeObjectsToStoreCollecting(event);
        }

    }

    protected boolean fireHandleCommonStoringSpecialException(CommonStoringSpecialException ex) {
        boolean handled = false;
        List<UndoManagerListener> copy = new ArrayList<UndoManagerListener>(listeners);
        for (UndoManagerListener undoManagerListener : copy) {
            // The compound assignment still calls every listener after one has already handled the
            // exception.
            handled |= undoManagerListener.handleCommonStoringSpecialException(ex);
        }
        return handled;
    }

    /**
     * Hooks are kept in insertion order, which is the order the store checks them in.
     */
    public void addStoringHook(UndoManagerStoringHook storingHook) {
        storingHooks.add(storingHook);
    }

    /**
     * Read on every save, so the new handler applies to the next save; null allows saving.
     */
    public void setSaveHandler(SaveHandler saveHandler) {
        this.saveHandler = saveHandler;
    }
}
