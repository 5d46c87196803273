/*
 * Keeps the base layer editor's temporary area-to-parcel relations in step with the application's
 * UndoManager, storing and date switches. Each relation reports its changes to valueChanged, which
 * updates the per-area and per-parcel collections from the superclass and appends undo entries to
 * the open list on top of undoStack. The UndoManager callbacks push, pop and replay these lists
 * alongside its own transactions. Before storing, FutureStoringHook asks for a target date.
 * beforeTransactionStoring then packs deleted and dirty relations into a special DTO, and
 * afterTransactionStoring turns the touched models into proxies and clears the collections. Date
 * switches run on a background thread behind a waiting dialog.
 */
package de.alrevio.peppergis.simplebasearea.areaparcelrel;

import de.alrevio.peppergis.areaparcelrel.AreaObjectParcelRelationCommonStoringSpecialDto;
import de.alrevio.peppergis.areaparcelrel.AreaObjectParcelRelationCommonStoringSpecialDto.SingleAreaObjectParcelRelationCommonStoringSpecialDto;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.UndoManagerEvent;
import de.alrevio.peppergis.client.model.UndoManagerListener;
import de.alrevio.peppergis.client.model.UndoManagerStoringHook;
import de.alrevio.peppergis.client.model.UndoManagerStoringTransactionEvent;
import de.alrevio.peppergis.client.model.UndoManagerTransactionEvent;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.swing.navigator.NavigatorPanel;

/**
 * Stack rule kept by every callback below: undoStack always has an open list on top that collects
 * entries for the running transaction, and each list beneath it is one finished transaction's
 * relation edits.
 */
public class BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager extends
	TemporaryAreaObjectParcelRelationManager implements
	ValueChangeListener, UndoManagerListener {

    public static class HasChangesException extends Exception {
	private static final long serialVersionUID = -4132265012011162825L;
    }

    /**
     * Fired from clearedAfterStoring with the selected date and the date picked in
     * FutureStoringHook.
     */
    public static class RelationsStoredEvent extends EventObject {

	private static final long serialVersionUID = 855127083335822411L;

	private Date baseDate;
	private Date targetDate;

	public RelationsStoredEvent(Object source, Date baseDate, Date targetDate) {
	    super(source);
	    this.baseDate = baseDate;
	    this.targetDate = targetDate;
	}

	public Date getBaseDate() {
	    return baseDate;
	}

	public Date getTargetDate() {
	    return targetDate;
	}

    }

    /**
     * Fired by createNewRelation only after the relation has been indexed and its undo entries
     * recorded.
     */
    public static class NewReleationCreatedEvent extends EventObject {

	private static final long serialVersionUID = -6310833232518960640L;

	private TemporaryAreaObjectParcelRelation newRelation;

	public NewReleationCreatedEvent(Object source,
		TemporaryAreaObjectParcelRelation newRelation) {
	    super(source);
	    this.newRelation = newRelation;
	}

	public TemporaryAreaObjectParcelRelation getNewRelation() {
	    return newRelation;
	}

    }

    public static class DateChangedEvent extends ChangeEvent {

	private static final long serialVersionUID = -6363781794918181420L;

	private Date oldDate;
	private Date newDate;

	public DateChangedEvent(Object source, Date oldDate, Date newDate) {
	    super(source);
	    this.oldDate = oldDate;
	    this.newDate = newDate;
	}

	public Date getOldDate() {
	    return oldDate;
	}

	public Date getNewDate() {
	    return newDate;
	}

    }

    /**
     * Supplies the model environment, the navigator to repaint or hide, the parent window for
     * dialogs and the parcel activity check.
     */
    private BaseLayerEditorPanel baseLayerEditorPanel;

    /**
     * Holds only relations deleted while both area and parcel were set; they are sent as deletions
     * on storing and dropped after storing or on a date switch.
     */
    private Set<TemporaryAreaObjectParcelRelation> deleted = new HashSet<>();

    private Stack<List<TemporaryAreaObjectParcelRelationUndoEditable>> undoStack = new Stack<List<TemporaryAreaObjectParcelRelationUndoEditable>>();
    /**
     * Lists moved here by doUndo and taken back by redone; cleared whenever a new transaction
     * finishes or changes are stored.
     */
    private Stack<List<TemporaryAreaObjectParcelRelationUndoEditable>> redoStack = new Stack<List<TemporaryAreaObjectParcelRelationUndoEditable>>();

    /**
     * Set to false while undo or redo replays run and while afterTransactionStoring cleans up, so
     * the change events those steps fire add no new undo entries.
     */
    private boolean undoSettingEnabled = true;

    private List<TemporaryAreaObjectParcelRelationManagerListener> temporaryAreaObjectParcelRelationManagerListeners = new LinkedList<>();

    /**
     * Extra listeners attached to every relation, both those already present and those created
     * later.
     */
    private List<ValueChangeListener> relValueChangeListeners = new LinkedList<>();

    /**
     * Date chosen in FutureStoringHook; passed into the storing DTO and the stored event, then
     * reset to null.
     */
    private Date hookedDate;
    /**
     * Set when beforeTransactionStoring added relation data to the transaction; read by
     * afterTransactionStoring and reset by clearedAfterStoring.
     */
    private boolean relationChangesStored = false;

    /**
     * When set, the next storing uses the selected date without showing the calendar dialog;
     * getDateToSave resets it.
     */
    private boolean dateLockedForDeactivate = false;

    /**
     * The first empty list is pushed so that peek() in the edit handlers works before any
     * transaction has finished.
     */
    public BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager(
	    BaseLayerEditorPanel baseLayerEditorPanel) {
	super(baseLayerEditorPanel.getModelEnviroment());
	this.baseLayerEditorPanel = baseLayerEditorPanel;
	UndoManager undoManager = baseLayerEditorPanel.getModelEnviroment()
		.getUndoManager();
	undoManager.addUndoManagerListener(this);
	undoManager.addStoringHook(new FutureStoringHook());
	undoStack.push(new LinkedList<TemporaryAreaObjectParcelRelationUndoEditable>());
    }

    /**
     * Listeners are called in registration order on the calling thread.
     */
    protected void fireNewRelationCreated(
	    NewReleationCreatedEvent newRelationCreatedEvent) {
	for (TemporaryAreaObjectParcelRelationManagerListener l : temporaryAreaObjectParcelRelationManagerListeners) {
	    l.newRelationCreated(newRelationCreatedEvent);
	}
    }

    protected void fireRelationsStored(
	    RelationsStoredEvent relationsStoredEvent) {
	for (TemporaryAreaObjectParcelRelationManagerListener l : temporaryAreaObjectParcelRelationManagerListeners) {
	    l.relationsStored(relationsStoredEvent);
	}
    }

    @Override
    protected boolean hasChanges() {
	for (List<? extends TemporaryAreaObjectParcelRelationUndoEditable> undos : undoStack) {
	    if (!undos.isEmpty()) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Indexes the new relation under its parcel and its area, marks it dirty and records three
     * entries: insert, area set from null, parcel set from null. doUndo replays them backwards, so
     * parcel and area are unset before the insert is undone.
     */
    public TemporaryAreaObjectParcelRelation createNewRelation(
	    AreaObjectModel areaObjectModel, ParcelModel parcel) {
	TemporaryAreaObjectParcelRelation t = new TemporaryAreaObjectParcelRelation(
		areaObjectModel, parcel);
	// Listeners are attached before any later change to the relation, so this manager sees every
	// change that follows.
	t.addValueChangeListener(this);
	for (ValueChangeListener l : relValueChangeListeners) {
	    t.addValueChangeListener(l);
	}

	Collection<TemporaryAreaObjectParcelRelation> rels = getCurrentRelationsForParcel(
		parcel, true);
	rels.add(t);

	rels = getCurrentRelationsForAreas(
		Collections.singletonList(areaObjectModel), true).get(
		areaObjectModel);
	rels.add(t);

	// Dirty relations are the ones beforeTransactionStoring sends as new or changed.
	t.setDirty(true);

	if (undoSettingEnabled) {
	    List<TemporaryAreaObjectParcelRelationUndoEditable> currentUndoList = undoStack
		    .peek();
	    TemporaryAreaObjectParcelRelationUndoEditable e = TemporaryRelationAreaObjectParcelRelationUndoEditable
		    .createTemporaryAreaObjectParcelRelationUndoEditableForInsert(
			    this, t);
	    currentUndoList.add(e);
	    currentUndoList
		    .add(TemporaryRelationAreaObjectParcelRelationUndoEditable
			    .createTemporaryAreaObjectParcelRelationUndoEditableForAreaUpdate(
				    this, t, null, areaObjectModel));
	    currentUndoList
		    .add(TemporaryRelationAreaObjectParcelRelationUndoEditable
			    .createTemporaryAreaObjectParcelRelationUndoEditableForParcelUpdate(
				    this, t, null, parcel));
	}
	fireNewRelationCreated(new NewReleationCreatedEvent(this, t));
	return t;
    }

    @Override
    public void valueChanged(ValueChangeEvent e) {
	// Event types other than UPDATE, DELETE and UNDELETE are ignored.
	switch (e.getType()) {
	case UPDATE:
	    handleUpdate(e);
	    break;
	case DELETE:
	    handleDelete((TemporaryAreaObjectParcelRelation) e.getSource());
	    break;
	case UNDELETE:
	    handleUndelete((TemporaryAreaObjectParcelRelation) e.getSource());
	    break;
	default:
	    break;
	}
    }

    private void handleUpdate(ValueChangeEvent e) {
	TemporaryAreaObjectParcelRelation t = (TemporaryAreaObjectParcelRelation) e
		.getSource();
	TemporaryAreaObjectParcelRelation.Property property = (TemporaryAreaObjectParcelRelation.Property) e.getProperty();
	// On a deleted relation only the DIRTY flag may still change; any other property throws.
	if (t.isDeleted() && property != TemporaryAreaObjectParcelRelation.Property.DIRTY) {
	    throw new RuntimeException("Tried to update a deleted relation");
	}
	switch (property) {
	// Moves the relation from the old area's collection to the new one; a null old value means the
	// area is being set for the first time, and a null new value only removes it.
	case AREA:
	    AreaObjectModel oldArea = (AreaObjectModel) e.getOldValue();
	    AreaObjectModel newArea = (AreaObjectModel) e.getNewValue();
	    if (oldArea != null) {
		Collection<TemporaryAreaObjectParcelRelation> oldTs = getCurrentRelationsForAreas(
			Collections.singletonList(oldArea), true).get(oldArea);
		oldTs.remove(t);
	    }
	    if (newArea != null) {
		Collection<TemporaryAreaObjectParcelRelation> newTs = getCurrentRelationsForAreas(
			Collections.singletonList(newArea), true).get(newArea);
		newTs.add(t);
	    }
	    if (undoSettingEnabled) {
		List<TemporaryAreaObjectParcelRelationUndoEditable> currentUndoList = undoStack
			.peek();
		currentUndoList
			.add(TemporaryRelationAreaObjectParcelRelationUndoEditable
				.createTemporaryAreaObjectParcelRelationUndoEditableForAreaUpdate(
					this, t, oldArea, newArea));
	    }
	    break;
	// Same move as for AREA, but in the per-parcel collections.
	case PARCEL:
	    ParcelModel oldParcel = (ParcelModel) e.getOldValue();
	    ParcelModel newParcel = (ParcelModel) e.getNewValue();
	    if (oldParcel != null) {
		Collection<TemporaryAreaObjectParcelRelation> oldTs = getCurrentRelationsForParcel(
			oldParcel, true);
		oldTs.remove(t);
	    }
	    if (newParcel != null) {
		Collection<TemporaryAreaObjectParcelRelation> newTs = getCurrentRelationsForParcel(
			newParcel, true);
		newTs.add(t);
	    }
	    if (undoSettingEnabled) {
		List<TemporaryAreaObjectParcelRelationUndoEditable> currentUndoList = undoStack
			.peek();
		currentUndoList
			.add(TemporaryRelationAreaObjectParcelRelationUndoEditable
				.createTemporaryAreaObjectParcelRelationUndoEditableForParcelUpdate(
					this, t, oldParcel, newParcel));
	    }
	    break;
	// The dirty flag is not part of the indexes, so only an undo entry is recorded.
	case DIRTY:
	    if (undoSettingEnabled) {
		List<TemporaryAreaObjectParcelRelationUndoEditable> currentUndoList = undoStack
			.peek();
		currentUndoList
			.add(TemporaryRelationAreaObjectParcelRelationUndoEditable
				.createTemporaryAreaObjectParcelRelationUndoEditableForDirty(
					this, t));
	    }
	    break;
	default:
	    break;
	}
    }

    /**
     * Reverses handleDelete: the relation goes back into whichever collections its non-null ends
     * select, and leaves deleted only if both ends are set, the same condition under which
     * handleDelete added it.
     */
    private void handleUndelete(TemporaryAreaObjectParcelRelation t) {
	ParcelModel parcel = t.getParcel();
	if (parcel != null) {
	    Collection<TemporaryAreaObjectParcelRelation> relsParcel = getCurrentRelationsForParcel(
		    parcel, true);
	    relsParcel.add(t);
	}
	AreaObjectModel area = t.getArea();
	if (area != null) {
	    Collection<TemporaryAreaObjectParcelRelation> relsArea = getCurrentRelationsForAreas(
		    Collections.singletonList(area), true).get(area);
	    relsArea.add(t);
	}

	if (parcel != null && area != null) {
	    deleted.remove(t);
	}

	if (undoSettingEnabled) {
	    List<TemporaryAreaObjectParcelRelationUndoEditable> currentUndoList = undoStack
		    .peek();
	    currentUndoList
		    .add(TemporaryRelationAreaObjectParcelRelationUndoEditable
			    .createTemporaryAreaObjectParcelRelationUndoEditableForUndelete(
				    this, t));
	}
    }

    /**
     * A relation missing its area or parcel is removed from the indexes but not put into deleted,
     * so it is never sent as a deletion; storing needs proxies of both ends.
     */
    private void handleDelete(TemporaryAreaObjectParcelRelation t) {
	ParcelModel parcel = t.getParcel();
	if (parcel != null) {
	    Collection<TemporaryAreaObjectParcelRelation> relsParcel = getCurrentRelationsForParcel(
		    parcel, true);
	    relsParcel.remove(t);
	}
	AreaObjectModel area = t.getArea();
	if (area != null) {
	    Collection<TemporaryAreaObjectParcelRelation> relsArea = getCurrentRelationsForAreas(
		    Collections.singletonList(area), true).get(area);
	    relsArea.remove(t);
	}

	if (area != null && parcel != null) {
	    deleted.add(t);
	}

	if (undoSettingEnabled) {
	    List<TemporaryAreaObjectParcelRelationUndoEditable> currentUndoList = undoStack
		    .peek();
	    currentUndoList
		    .add(TemporaryRelationAreaObjectParcelRelationUndoEditable
			    .createTemporaryAreaObjectParcelRelationUndoEditableForDelete(
				    this, t));
	}
    }

    @Override
    public void undone(UndoManagerEvent event) {
	List<TemporaryAreaObjectParcelRelationUndoEditable> currentUndoList = undoStack
		.pop();
	if (!currentUndoList.isEmpty()) {
	    throw new RuntimeException();
	}
	currentUndoList = undoStack.isEmpty() ? new ArrayList<>() : undoStack
		.pop();
	doUndo(currentUndoList);
	undoStack.push(new LinkedList<>());
    }

    @Override
    public void redone(UndoManagerEvent event) {
	List<TemporaryAreaObjectParcelRelationUndoEditable> redoList = redoStack
		.pop();
	doRedo(redoList);
    }

    /**
     * Example: open list [x, y] and areas a1, a2 give [y, x], then [y, x, a1, a2], then [a2, a1,
     * x, y]. Because doUndo runs backwards, undo handles y, then x, then a1, then a2.
     */
    public void addAreaDeletedUndoEvent(Collection<AreaObjectModel> areas) {
	List<TemporaryAreaObjectParcelRelationUndoEditable> peek = undoStack
		.peek();
	// the area deletions are put in front of the current undo list
	Collections.reverse(peek);
	areas.forEach(a -> peek
		.add(new TemporaryAreaDeletionAreaObjectParcelRelationUndoEditable(
			a)));
	Collections.reverse(peek);
    }

    @Override
    public void transactionFinishing(UndoManagerTransactionEvent event) {
	List<TemporaryAreaObjectParcelRelationUndoEditable> peek = undoStack
		.peek();
	if (!peek.isEmpty()) {
	    event.setUndoForced(true);
	}
    }

    @Override
    public void transactionFinished(UndoManagerTransactionEvent event) {
	undoStack.push(new LinkedList<TemporaryAreaObjectParcelRelationUndoEditable>());
	redoStack.clear();
    }

    @Override
    public void beforeTransactionRollbacking(UndoManagerTransactionEvent event) {
	// The rollback's undo event (undone) pops this empty list and undoes the open list below it.
	undoStack.push(new LinkedList<TemporaryAreaObjectParcelRelationUndoEditable>());
    }

    @Override
    public void afterTransactionRollbacking(UndoManagerTransactionEvent event) {
	// The rolled-back edits are no redo step.
	redoStack.pop();
    }

    @Override
    public void beforeTransactionStoring(UndoManagerTransactionEvent event) {
	List<SingleAreaObjectParcelRelationCommonStoringSpecialDto> singleAreaObjectParcelRelationCommonStoringSpecialDtos = new LinkedList<>();
	for (TemporaryAreaObjectParcelRelation rel : deleted) {
	    AreaObjectDto area = (AreaObjectDto) rel.getArea().createProxy();
	    ParcelDto parcel = (ParcelDto) rel.getParcel().createProxy();
	    singleAreaObjectParcelRelationCommonStoringSpecialDtos
		    .add(new SingleAreaObjectParcelRelationCommonStoringSpecialDto(
			    area, parcel, true));
	}
	for (TemporaryAreaObjectParcelRelation rel : getAllTemporaryAreaObjectParcelRelation()) {
	    if (rel.isDirty()) {
		AreaObjectDto area = (AreaObjectDto) rel.getArea()
			.createProxy();
		ParcelDto parcel = (ParcelDto) rel.getParcel().createProxy();
		singleAreaObjectParcelRelationCommonStoringSpecialDtos
			.add(new SingleAreaObjectParcelRelationCommonStoringSpecialDto(
				area, parcel));
	    }
	}
	// With nothing to store, hookedDate is reset so no stale date reaches a later event.
	if (!singleAreaObjectParcelRelationCommonStoringSpecialDtos.isEmpty()) {
	    // A missing user model gives a null user id in the DTO.
	    UserModel user = ModelEnviroment.getUserInformation()
		    .getUserModel();
	    event.addSpecial(new AreaObjectParcelRelationCommonStoringSpecialDto(
		    singleAreaObjectParcelRelationCommonStoringSpecialDtos,
		    getSelectedDate(), hookedDate,
		    user == null ? null : user.getId()));
	    relationChangesStored = true;
	} else {
	    hookedDate = null;
	}
    }

    @Override
    public void afterTransactionStoring(UndoManagerStoringTransactionEvent event) {
	undoSettingEnabled = false;
	undoStack.clear();
	undoStack.push(new LinkedList<TemporaryAreaObjectParcelRelationUndoEditable>());
	redoStack.clear();

	// Turn all models touched by stored relations into proxies, then
	// clear the maps
	if (relationChangesStored) {
	    // Several relations can share an area or parcel, so each model is made a proxy only once.
	    Set<Model> alreadyProxied = new HashSet<>();
	    for (TemporaryAreaObjectParcelRelation rel : getAllTemporaryAreaObjectParcelRelation()) {
		if (rel.isDirty()) {
		    AreaObjectModel area = rel.getArea();
		    if (!alreadyProxied.contains(area)) {
			area.setProxy(true);
			alreadyProxied.add(area);
		    }
		    ParcelModel parcel = rel.getParcel();
		    if (!alreadyProxied.contains(parcel)) {
			parcel.setProxy(true);
			alreadyProxied.add(parcel);
		    }
		    rel.setDirty(false);
		}
	    }
	    // Deleted relations always have both ends set (see handleDelete), so their models are made
	    // proxies as well.
	    for (TemporaryAreaObjectParcelRelation rel : deleted) {
		AreaObjectModel area = rel.getArea();
		if (!alreadyProxied.contains(area)) {
		    area.setProxy(true);
		    alreadyProxied.add(area);
		}
		ParcelModel parcel = rel.getParcel();
		if (!alreadyProxied.contains(parcel)) {
		    parcel.setProxy(true);
		    alreadyProxied.add(parcel);
		}
	    }
	    // Cleared only after both loops, because the loops read deleted and the relations behind
	    // clearMaps.
	    deleted.clear();
	    clearMaps();
	    baseLayerEditorPanel.getNavigatorPanel().repaint(1);
	}
	undoSettingEnabled = true;
    }

    @Override
    public void clearedAfterStoring(UndoManagerTransactionEvent event) {
	if (relationChangesStored) {
	    relationChangesStored = false;
	    fireRelationsStored(new RelationsStoredEvent(this,
		    getSelectedDate(), hookedDate));
	}
	hookedDate = null;
    }

    /**
     * A reversed copy undoes the newest entry first, while the list on redoStack keeps recording
     * order for doRedo.
     */
    private void doUndo(
	    List<TemporaryAreaObjectParcelRelationUndoEditable> currentUndoList) {
	undoSettingEnabled = false;
	List<TemporaryAreaObjectParcelRelationUndoEditable> tUndoList = new ArrayList<>(
		currentUndoList);
	Collections.reverse(tUndoList);
	for (TemporaryAreaObjectParcelRelationUndoEditable t : tUndoList) {
	    t.undo();
	}
	redoStack.push(currentUndoList);
	undoSettingEnabled = true;
    }

    private void doRedo(
	    List<TemporaryAreaObjectParcelRelationUndoEditable> redoList) {
	undoSettingEnabled = false;

	for (TemporaryAreaObjectParcelRelationUndoEditable t : redoList) {
	    t.redo();
	}

	List<TemporaryAreaObjectParcelRelationUndoEditable> currentUndoList = undoStack
		.pop();
	if (!currentUndoList.isEmpty()) {
	    throw new RuntimeException();
	}
	undoStack.push(redoList);
	undoStack
		.push(new LinkedList<TemporaryAreaObjectParcelRelationUndoEditable>());

	undoSettingEnabled = true;
    }

    public void addTemporaryAreaObjectParcelRelationManagerListener(TemporaryAreaObjectParcelRelationManagerListener l) {
	temporaryAreaObjectParcelRelationManagerListeners.add(l);
    }

    public void removeTemporaryAreaObjectParcelRelationManagerListener(TemporaryAreaObjectParcelRelationManagerListener l) {
	temporaryAreaObjectParcelRelationManagerListeners.remove(l);
    }

    /**
     * Receives creation events from createNewRelation and stored events from clearedAfterStoring.
     */
    public static interface TemporaryAreaObjectParcelRelationManagerListener {
	public void newRelationCreated(NewReleationCreatedEvent e);

	public void relationsStored(RelationsStoredEvent e);
    }

    /**
     * hook returns true when the user cancels, either by leaving the date dialog or by answering
     * NO to clearing future relations, and false otherwise. A date on the same day as now skips
     * the future check. For a later date, for example five days ahead, the server is asked per
     * affected layer whether relations exist after the following day, stopping at the first layer
     * that has some.
     */
    private class FutureStoringHook implements UndoManagerStoringHook {

	@Override
	public boolean hook() {
	    hookedDate = null;
	    Set<AreaLayerModel> affectedLayers = getAffectedLayers();

	    // With no deleted or dirty relations, no dialog is shown and hookedDate stays null.
	    if (!affectedLayers.isEmpty()) {
		Date now = new Date();
		Date dateToSave = getDateToSave(now);

		if (dateToSave == null) {
		    // User cancellation
		    return true;
		}

		if (!TimeUtil.isSameDay(dateToSave, now)) {
		    if (dateToSave.after(now)) {
			Date nextDay = TimeUtil.add(dateToSave, Calendar.DAY_OF_YEAR, 1);
			boolean hook = false;
			for (AreaLayerModel layer : affectedLayers) {
			    hook = baseLayerEditorPanel
				    .getModelEnviroment()
				    .getAllCaller()
				    .getAreaCaller()
				    .existsFutureAreaParcelRelationsForLayerAndAfterDate(
					    layer, nextDay);
			    if (hook) {
				break;
			    }
			}
			if (hook) {
			    int choice = JOptionPane
				    .showConfirmDialog(
					    SwingUtils
						    .findInternalFrameParent(baseLayerEditorPanel),
					    ModelEnviroment
						    .getMessageResolver()
						    .resolveMessage(
							    "messages.area.question.clearFutureRelations"),
					    ModelEnviroment.getMessageResolver()
						    .resolveMessage(
							    "messages.default.question"),
					    JOptionPane.YES_NO_OPTION,
					    JOptionPane.QUESTION_MESSAGE);
			    if (choice == JOptionPane.NO_OPTION) {
				return true;
			    }
			}
		    }
		}

		// Only reached when the user confirmed, or when no confirmation was needed.
		hookedDate = dateToSave;
	    }
	    return false;
	}

	/**
	 * The locked path skips the dialog and may return null if no date is selected, which hook
	 * treats as a cancellation. Otherwise the calendar starts at the selected date, or at now if
	 * none is selected or it lies in the past, and only YES returns the picked date.
	 */
	private Date getDateToSave(Date now) {
	    if (dateLockedForDeactivate) {
		dateLockedForDeactivate = false;
		return getSelectedDate();
	    }
	    Date selectedDate = getSelectedDate();
	    if (selectedDate == null || selectedDate.before(now)) {
		selectedDate = now;
	    }
	    CalendarGui calendarGui = new CalendarGui();
	    JPanel calendarPanel = calendarGui.createCalendarGui(true, now,
		    null);
	    calendarGui.setCurrentDate(selectedDate);
	    JPanel panel = new JPanel(new SpringLayout());
	    panel.add(new JLabel(
		    ModelEnviroment
			    .getMessageResolver()
			    .resolveMessage(
				    "messages.area.question.saveAreaParcelRelationsForWhichDate")));
	    JPanel subPanel = new JPanel(new BorderLayout());
	    subPanel.add(calendarPanel, BorderLayout.WEST);
	    panel.add(subPanel);
	    SpringUtilities.makeCompactGrid(panel, 2, 1, 5, 5, 5, 5);
	    int choice = JOptionPane
		    .showConfirmDialog(
			    SwingUtils
				    .findInternalFrameParent(baseLayerEditorPanel),
			    panel,
			    ModelEnviroment.getMessageResolver()
				    .resolveMessage("messages.default.question"),
			    JOptionPane.YES_NO_OPTION,
			    JOptionPane.QUESTION_MESSAGE);
	    return choice == JOptionPane.YES_OPTION ? calendarGui
		    .getCurrentDate() : null;
	}

	/**
	 * Layers of deleted relations and of dirty relations; relations without an area are skipped.
	 */
	private Set<AreaLayerModel> getAffectedLayers() {
	    Set<AreaLayerModel> affectedLayers = new HashSet<>();
	    for (TemporaryAreaObjectParcelRelation t : deleted) {
		AreaObjectModel area = t.getArea();
		if (area != null) {
		    affectedLayers.add(area.getAreaLayer());
		}
	    }
	    for (TemporaryAreaObjectParcelRelation rel : getAllTemporaryAreaObjectParcelRelation()) {
		if (rel.isDirty()) {
		    AreaObjectModel area = rel.getArea();
		    if (area != null) {
			affectedLayers.add(area.getAreaLayer());
		    }
		}
	    }
	    return affectedLayers;
	}
    }

    /**
     * Attached to every current relation and remembered so that relations created later get it
     * too.
     */
    public void addRelValueChangeListener(ValueChangeListener valueChangeListener) {
	for (TemporaryAreaObjectParcelRelation t : getAllTemporaryAreaObjectParcelRelation()) {
	    t.addValueChangeListener(valueChangeListener);
	}
	relValueChangeListeners.add(valueChangeListener);
    }

    @Override
    protected void afterTemporaryAreaObjectParcelRelationCreation(
	    TemporaryAreaObjectParcelRelation t) {
	super.afterTemporaryAreaObjectParcelRelationCreation(t);
	t.addValueChangeListener(this);
	for (ValueChangeListener l : relValueChangeListeners) {
	    t.addValueChangeListener(l);
	}
    }

    @Override
    protected void afterDateSwitch(Date setDate, Date newDate) {
	showWaitingDialog(() -> {
	    NavigatorPanel navigatorPanel = baseLayerEditorPanel.getNavigatorPanel();
	    navigatorPanel.setVisible(false);
	    deleted.clear();
		BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.super.afterDateSwitch(setDate, newDate);
	    navigatorPanel.setVisible(true);
	    navigatorPanel.repaint(1);
	    // wait until the navigator has started refreshing, then until it is done
	    long sleep=1000;
	    do {
		try {
		    Thread.sleep(sleep);
		    sleep=50;
		} catch (InterruptedException e) {
		    // ignore
		}
	    } while(navigatorPanel.isInRefreshMode());
	    navigatorPanel.repaint(1);
	});
    }

    /**
     * The dialog polls getAsynchronousDto and reports SUCCESS only once the thread has been
     * started and is no longer alive. The started flag is needed because a thread not yet started
     * also reports isAlive() as false. Any exception from the dialog is rethrown unchecked.
     */
    private void showWaitingDialog(Runnable run) {
	Thread thread = new Thread(run);
	AtomicBoolean started = new AtomicBoolean(false);
	AbstractAsynchronousDialog<Serializable> dialog = new AbstractAsynchronousDialog<Serializable>(
		SwingUtils.findWindowParent(baseLayerEditorPanel),
		ModelEnviroment.getMessageResolver().resolveMessage(
			"messages.default.pleaseWait"), null, 0,
		baseLayerEditorPanel.getModelEnviroment()) {
	    private static final long serialVersionUID = 6014048536149931217L;

	    @Override
	    protected AsynchronousDto<Serializable> getAsynchronousDto(
		    String token) {
		AsynchronousDto.Status status = started.get()
			&& !thread.isAlive() ? AsynchronousDto.Status.SUCCESS
			: AsynchronousDto.Status.RUNNING;
		AsynchronousDto<Serializable> asynchronousDto = new AsynchronousDto<Serializable>(
			0);
		asynchronousDto.setStatus(status);
		return asynchronousDto;
	    }

	    @Override
	    protected String startAsynchronous() {
		// The worker is started on the event thread after startAsynchronous returns; the empty
		// token is not used by getAsynchronousDto.
		SwingUtilities.invokeLater(() -> {
			thread.start();
			started.set(true);
		});
		return "";
	    }
	};
	try {
	    dialog.run();
	} catch (Exception e) {
	    throw new RuntimeException(e);
	}

    }
    
    /**
     * This flag gets unset after its first use in FutureStoringHook.
     */
    public boolean isDateLockedForDeactivate() {
        return dateLockedForDeactivate;
    }

    public void setDateLockedForDeactivate(boolean dateLockedForDeactivate) {
        this.dateLockedForDeactivate = dateLockedForDeactivate;
    }

    @Override
    public boolean isParcelActive(ParcelModel parcel, Date date) {
	return baseLayerEditorPanel.isParcelActive(parcel, date);
    }

}
