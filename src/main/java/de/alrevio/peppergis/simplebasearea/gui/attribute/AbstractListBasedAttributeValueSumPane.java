/*
 * Variant of the sum pane whose center component is a JList backed by a DefaultListModel, with a
 * cell renderer chosen by the subclass. A mouse listener on the list opens a dialog for an item on
 * a double left click. On a right click it shows a popup of subclass-supplied actions for the
 * selected items, or else for the item under the cursor.
 */
package de.alrevio.peppergis.simplebasearea.gui.attribute;

import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;

public abstract class AbstractListBasedAttributeValueSumPane<T extends Model,S extends Model, U extends Model, V extends Model> extends AbstractAttributeValueSumPane<T,S,U,V> {
	private JList list;

	public AbstractListBasedAttributeValueSumPane(BaseLayerEditorPanel baseLayerEditorPanel,
			String title, String properties) {
		// The list field is assigned only after the superclass constructor, including its
		// getValuePane call, has finished.
		super(baseLayerEditorPanel, title, properties, new JList());
		JList list = (JList) getCenterComponent();
		this.list = list;
		DefaultListModel listModel = new DefaultListModel<>();
		list.setModel(listModel);
		// The subclass wraps the list's default renderer and receives the editor panel's relation
		// manager as its area object provider.
		ListCellRenderer renderer = createListRenderer(list.getCellRenderer(),
				baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager());
		list.setCellRenderer(renderer);
		list.addMouseListener(new AttributeValueSumMouseListener());
	}
	
	protected DefaultListModel getListModel() {
		return (DefaultListModel) list.getModel();
	}
	
	protected abstract ListCellRenderer createListRenderer(ListCellRenderer renderer,
			ParcelFilterableMarkerRenderer.AreaObjectProvider areaObjectProvider);

	protected abstract Action[] getPopupActions(Collection<Object> objects);

	protected abstract void showDialogForModel(Object object);
	
	private class AttributeValueSumMouseListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);
			switch (e.getButton()) {
			case MouseEvent.BUTTON1:
				// Only clicks counted as double or more open the dialog.
				if (e.getClickCount() > 1) {
					Object object = getClickedObject(e);
					if (object != null) {
						showDialogForModel(object);
					}
				}
				break;
			case MouseEvent.BUTTON3:
				Object[] selectedObjects = list.getSelectedValues();
				// With nothing selected, the right-clicked item becomes the target; a click off
				// any item leaves the object list empty.
				if (selectedObjects == null || selectedObjects.length == 0) {
					Object object = getClickedObject(e);
					if (object != null) {
						selectedObjects = new Object[] { object };
					}
				}
				List<Object> objects = selectedObjects == null ? Collections.emptyList()
						: Arrays.asList(selectedObjects);
				Action[] actions = getPopupActions(objects);
				// No popup appears when the subclass offers no actions.
				if (actions != null && actions.length > 0) {
					JPopupMenu popupMenu = new JPopupMenu();
					for (Action action : actions) {
						popupMenu.add(action);
					}
					popupMenu.show(list, e.getX(), e.getY());
				}
			}
		}

		private Object getClickedObject(MouseEvent e) {
			// locationToIndex returns -1 for an empty list and otherwise the nearest row, so a
			// click below the last row targets the last item.
			int index = list.locationToIndex(e.getPoint());
			if (index >= 0) {
				DefaultListModel model = getListModel();
				return model.get(index);
			}
			return null;
		}

	}

}
