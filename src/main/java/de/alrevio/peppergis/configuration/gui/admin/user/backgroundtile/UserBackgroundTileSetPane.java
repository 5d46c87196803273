/*
 * Shows all background tile sets returned by the user caller in an editable list with an edit pane
 * for the selected set. The constructor must run buildLayout before fillValues, because fillValues
 * fills the list built there. Removing a set deletes its user relations and tiles, then the set,
 * and notifies the change listeners. close and adaptValues push the edits into the models, reject
 * duplicate names and notify the listeners only on success.
 */
package de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserBackgroundTileSetModel;
import de.alrevio.peppergis.client.model.admin.UserBackgroundTileSetModelImpl;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class UserBackgroundTileSetPane extends JPanel {
	
	private static final long serialVersionUID = 7191775849919892752L;

	private AbstractEditableJListWithEditPane<UserBackgroundTileSetModel> backgroundTileSets;
	/**
	 * Listeners are notified in registration order after a removal and after adaptValues passes.
	 */
	private List<ChangeListener> changeListeners = new LinkedList<>();
	
	public UserBackgroundTileSetPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		buildLayout(modelEnviroment);
		fillValues(modelEnviroment);
	}
	

	private void fillValues(ModelEnviroment modelEnviroment) {
		Collection<UserBackgroundTileSetModel> backgrounds = modelEnviroment.getAllCaller().getUserCaller().getAllBackgroundTileSets();
		backgroundTileSets.setElements(backgrounds);
	}


	/**
	 * Erzeugt das Layout.
	 * @param modelEnviroment Modellumgebung
	 */
	private void buildLayout(ModelEnviroment modelEnviroment) {
		backgroundTileSets = new AbstractEditableJListWithEditPane<UserBackgroundTileSetModel>(
					modelEnviroment, true, true, false) {

			private static final long serialVersionUID = -7933050830362499573L;

			@Override
			protected EditableSubComponent<UserBackgroundTileSetModel> createEditComponent(ModelEnviroment modelEnviroment) {
				return new UserBackgroundTilePane(modelEnviroment);
			}
			
			@Override
			protected void remove(UserBackgroundTileSetModel t) {
				// Each relation is unlinked from both user and set before it is deleted; relations
				// and tiles go before the set itself.
				CollectionUtil.iterableToList(t.iterableUserRelations()).forEach(r -> {
					r.setUser(null);
					r.setUserBackgroundTileSet(null);
					r.delete();
					});
				CollectionUtil.iterableToList(t.iterableUserBackgroundTiles()).forEach(b -> {
					b.setUserBackgroundTileSet(null);
					b.delete();
					});
				t.delete();
				fireUserBackgroundTilesChanged();
			}
			
			@Override
			protected String getStringRepresentation(UserBackgroundTileSetModel t) {
				return t.getName();
			}
			
			@Override
			protected Tupel<UserBackgroundTileSetModel, Integer> createNewElement() {
				UserBackgroundTileSetModel userBackgroundTileSetModel = new UserBackgroundTileSetModelImpl();
				// New sets start with an empty name, which the duplicate check in adaptValues also
				// counts.
				userBackgroundTileSetModel.setName("");
				return new Tupel<>(userBackgroundTileSetModel, null);
			}

			@Override
			protected void handleUpdateFailedException(EditableSubComponent.UpdateFailedException e) {
				// Runs the inherited handling first, then shows the exception message in a dialog
				// owned by the window or internal frame that holds this pane.
				super.handleUpdateFailedException(e);
				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(UserBackgroundTileSetPane.this), e.getMessage(), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.PLAIN_MESSAGE);
			}
		};
		add(backgroundTileSets, BorderLayout.CENTER);
	}
	
	
	private void fireUserBackgroundTilesChanged() {
		ChangeEvent e = new ChangeEvent(this);
		changeListeners.forEach(l ->l.stateChanged(e));
	}


	public Collection<UserBackgroundTileSetModel> getBackgroundTileSets() {
		return backgroundTileSets.getElements();
	}


	public boolean close() throws EditableSubComponent.UpdateFailedException {
		// Values are adapted only if the list reports a successful close; adaptValues can then
		// still throw for duplicate names.
		boolean b = backgroundTileSets.close();
		if(b) {
			adaptValues();
		}
		return b;
	}
	
	
	public void addChangedListener(ChangeListener changeListener) {
		changeListeners.add(changeListener);
	}


	/**
	 * Passt die Daten an die Komponenten an.
	 * Wirft {@link EditableSubComponent.UpdateFailedException}, falls Werte ungültig sind.
	 * @throws EditableSubComponent.UpdateFailedException
	 */
	public void adaptValues() throws EditableSubComponent.UpdateFailedException {
		// Edits are written into the models before the names are checked, so the check sees the
		// edited names.
		backgroundTileSets.adaptValuesToModel();
		
		Collection<UserBackgroundTileSetModel> list = getBackgroundTileSets();
		
		Map<String, Integer> nameMap = new HashMap<>();
		// Counts each name, e.g. names A, B, A give A=2 and B=1.
		list.forEach(r->{
			String name = r.getName();
			Integer count = nameMap.get(name);
			if(count == null) {
				count = 0;
			}
			nameMap.put(name, count + 1);
			});

		// Unique names are gathered in a separate list and removed afterwards, because removing
		// from a HashMap inside its forEach throws ConcurrentModificationException.
		List<String> toRemove = new LinkedList<>();
		nameMap.forEach((n,c) -> {if(c<=1) {toRemove.add(n);}});
		toRemove.forEach(n -> nameMap.remove(n));
		
		if(!nameMap.isEmpty()) {
			// The remaining duplicates are sorted and listed as name plus count, e.g. "A (2)" for
			// the example above.
			SortedSet<String> keys = new TreeSet<>(nameMap.keySet());
			throw new EditableSubComponent.UpdateFailedException(ModelEnviroment.getMessageResolver().resolveMessage("messages.user.error.multipleUserRoleNames", StringUtil.implode(keys, ", ", k -> k + " (" + nameMap.get(k) + ")")));
		}
		
		// Listeners are notified only when every name is unique.
		fireUserBackgroundTilesChanged();
	}
}
