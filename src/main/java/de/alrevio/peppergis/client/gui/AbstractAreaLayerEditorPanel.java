/*
 * Keeps the editor's selection of area objects in one ordered set and tells registered listeners
 * about changes. When select, append, remove, toggle or clear act, they copy the set as the old
 * selection, let the subclass show the result through setCurrentAreaObjects, and then fire an
 * event with the old and new sets. Select, append and toggle also call updateSelectAreaObjectsInfo
 * last. Subclasses supply the current layer and those two hooks.
 */
package de.alrevio.peppergis.client.gui;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.util.geo.swing.ObjectSelectionChangedEvent;
import de.alrevio.util.geo.swing.ObjectSelectionHandler;
import de.alrevio.util.geo.swing.ObjectSelectionListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractAreaLayerEditorPanel extends
		AbstractMapEditorPanel implements
		ObjectSelectionHandler<AreaObjectModel> {

	private static final long serialVersionUID = 2553158921122612116L;

	public abstract AreaLayerModel getCurrentAreaLayer();

	/**
	 * This is the live selection: LinkedHashSet keeps objects in the order they were first
	 * selected and holds each only once. getSelectedObjects hands out this same set.
	 */
	private Set<AreaObjectModel> selectedObjects = new LinkedHashSet<AreaObjectModel>();

	/**
	 * Listeners are notified in order of registration, so a listener registered twice gets every
	 * event twice.
	 */
	protected List<ObjectSelectionListener<AreaObjectModel>> areaObjectModelSelectionListeners = new ArrayList<ObjectSelectionListener<AreaObjectModel>>();

	protected abstract void updateSelectAreaObjectsInfo();

	protected abstract void setCurrentAreaObjects(
			Collection<AreaObjectModel> objects);

	public AbstractAreaLayerEditorPanel(
			PeppergisModuleContext peppergisModuleContext) {
		super(peppergisModuleContext);
	}

	public AbstractAreaLayerEditorPanel(ModelEnviroment modelEnviroment) {
		super(modelEnviroment);
	}

	public Set<AreaObjectModel> getSelectedObjects() {
		return selectedObjects;
	}

	/**
	 * Replaces the selection only when it differs by size or content: with {a,b} selected,
	 * select([b,a]) fires nothing while select([a]) fires. The set itself is not touched here; the
	 * event reports selectedObjects as it stands after setCurrentAreaObjects.
	 */
	@Override
	public void select(Collection<AreaObjectModel> object) {
		if (object == null) {
			object = Collections.emptySet();
		}
		final int cSize = selectedObjects.size();
		final int nSize = object == null ? 0 : object.size();
		if (cSize != nSize || (!selectedObjects.containsAll(object))) {
			// Copied before setCurrentAreaObjects so the event still carries the old content if
			// that call changes the live set.
			Set<AreaObjectModel> oldSelection = new HashSet<AreaObjectModel>(
					selectedObjects);
			setCurrentAreaObjects(object);
			firePlainObjectSelectionChanged(oldSelection, selectedObjects);
		}

		updateSelectAreaObjectsInfo();
	}

	/**
	 * setCurrentAreaObjects runs only if the set grew, yet the event fires every time, so
	 * appending {a} to {a} sends an event whose old and new sets are equal.
	 */
	@Override
	public void appendSelection(Collection<AreaObjectModel> object) {
		if (object == null) {
			object = Collections.emptySet();
		}
		final Set<AreaObjectModel> oldSelection = new HashSet<AreaObjectModel>(
				selectedObjects);

		selectedObjects.addAll(object);
		if (oldSelection.size() != selectedObjects.size()) {
			setCurrentAreaObjects(selectedObjects);
		}
		firePlainObjectSelectionChanged(oldSelection, selectedObjects);
		updateSelectAreaObjectsInfo();
	}

	@Override
	public void clearSelection() {
		// Nothing happens on an empty selection, and unlike select this method never refreshes the
		// info display.
		if (!selectedObjects.isEmpty()) {
			final Set<AreaObjectModel> oldSelection = new HashSet<AreaObjectModel>(
					selectedObjects);

			selectedObjects.clear();
			setCurrentAreaObjects(selectedObjects);

			firePlainObjectSelectionChanged(oldSelection, selectedObjects);
		}
	}

	/**
	 * Unlike select, a null collection is not replaced by an empty set here. The event fires even
	 * when nothing was removed, and the info display is not refreshed.
	 */
	@Override
	public void removeSelection(Collection<AreaObjectModel> object) {
		final Set<AreaObjectModel> oldSelection = new HashSet<AreaObjectModel>(
				selectedObjects);

		selectedObjects.removeAll(object);
		if (selectedObjects.size() != oldSelection.size()) {
			setCurrentAreaObjects(selectedObjects);
		}
		firePlainObjectSelectionChanged(oldSelection, selectedObjects);
	}

	@Override
	public void toggleSelection(Collection<AreaObjectModel> object) {
		if (object != null && !object.isEmpty()) {
			final Set<AreaObjectModel> oldSelection = new HashSet<AreaObjectModel>(
					selectedObjects);

			// Flips each given object: with {a,b} selected, toggling [b,c] leaves {a,c}.
			for (AreaObjectModel areaObjectModel : object) {
				if (selectedObjects.contains(areaObjectModel)) {
					selectedObjects.remove(areaObjectModel);
				}
				else {
					selectedObjects.add(areaObjectModel);
				}
			}

			// Passes a copy, so the subclass cannot change the live set through this argument.
			setCurrentAreaObjects(new HashSet<AreaObjectModel>(selectedObjects));
			firePlainObjectSelectionChanged(oldSelection, selectedObjects);
		}
		updateSelectAreaObjectsInfo();
	}

	@Override
	public void addObjectSelectionListener(
			ObjectSelectionListener<AreaObjectModel> objectSelectionListener) {
		areaObjectModelSelectionListeners.add(objectSelectionListener);
	}

	@Override
	public void removeObjectSelectionListener(
			ObjectSelectionListener<AreaObjectModel> objectSelectionListener) {
		areaObjectModelSelectionListeners.remove(objectSelectionListener);
	}

	/**
	 * Each side of the event is a Tupel of a full set and an empty set. The new side is the live
	 * selectedObjects, not a snapshot.
	 */
	protected void firePlainObjectSelectionChanged(
			Set<AreaObjectModel> oldSelection, Set<AreaObjectModel> newSelection) {
		Set<AreaObjectModel> emptySet = Collections.emptySet();

		ObjectSelectionChangedEvent<AreaObjectModel> event = new ObjectSelectionChangedEvent<AreaObjectModel>(
				this, new Tupel<Set<AreaObjectModel>, Set<AreaObjectModel>>(
						oldSelection, emptySet),
				new Tupel<Set<AreaObjectModel>, Set<AreaObjectModel>>(
						newSelection, emptySet));

		fireObjectSelectionChanged(event);
	}

	protected void fireObjectSelectionChanged(
			ObjectSelectionChangedEvent<AreaObjectModel> event) {
		for (ObjectSelectionListener<AreaObjectModel> objectSelectionListener : areaObjectModelSelectionListeners) {
			objectSelectionListener.selectionChanged(event);
		}
	}

}
