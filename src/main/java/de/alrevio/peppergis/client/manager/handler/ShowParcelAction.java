/*
 * Toggle action that shows or hides parcels of one ParcelType on a map GUI's navigator panel. It
 * does this by switching the first BucketBasedParcelLayerRenderer found on or off. Turning on
 * requires the map to be the selected tab when it sits in a JTabbedPane. If it is not, the user
 * gets a message and nothing is activated.
 */
package de.alrevio.peppergis.client.manager.handler;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.BucketBasedParcelLayerRenderer;
import de.alrevio.peppergis.client.manager.AbstractMapGui;
import de.alrevio.peppergis.client.manager.util.ManagerMapUtil;

import java.awt.Component;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import org.ralsarix.swing.AbstractToggleAction;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;

public class ShowParcelAction extends AbstractToggleAction {

	private static final long serialVersionUID = -1759082207622549910L;

	private AbstractMapGui<?> mapGui;
	private ParcelType parcelType;

	public ShowParcelAction(AbstractMapGui<?> mapGui, ParcelType parcelType, String messageKey) {
		this(mapGui, parcelType, messageKey, null);
	}

	public ShowParcelAction(AbstractMapGui<?> mapGui, ParcelType parcelType, String messageKey, KeyStroke key) {
		super(ModelEnviroment.getMessageResolver().resolveMessage(messageKey));
		// With a null key no accelerator is set.
		if (key != null) {
			putValue(ACCELERATOR_KEY, key);
		}
		this.mapGui = mapGui;
		this.parcelType = parcelType;
	}

	private void removeParcelsOnMap() {
		List<NavigatorRenderer> renderers = mapGui.getNavigatorPanel().getRenderers();
		// Only the first matching renderer is deactivated; the loop stops there.
		for (NavigatorRenderer renderer : renderers) {
			if (renderer instanceof BucketBasedParcelLayerRenderer) {
				((BucketBasedParcelLayerRenderer) renderer).setActive(false);
				break;
			}
		}
	}

	private void showParcelsOnMap() {
		// if there is a Tabbedpane make Map active
		Component pane = mapGui.getPane();
		if (pane != null && pane instanceof JTabbedPane) {
			JTabbedPane tabbedPane = (JTabbedPane) pane;
			// If another tab is showing, the message appears over that tab and the method returns
			// before touching any renderer.
			if (!tabbedPane.getSelectedComponent().equals(mapGui)) {
				JOptionPane.showMessageDialog(tabbedPane.getSelectedComponent(),
				        ModelEnviroment.getMessageResolver().resolveMessage("gui.map.message.mapInactive"));
				return;
			}
			// At this point the map is already the selected component, so this re-selects the same
			// tab.
			tabbedPane.setSelectedComponent(mapGui);
		}

		NavigatorPanel navigatorPanel = mapGui.getNavigatorPanel();
		ManagerMapUtil.getBoundaryOfNavigatorPanel(navigatorPanel);

		List<NavigatorRenderer> renderers = navigatorPanel.getRenderers();
		for (NavigatorRenderer renderer : renderers) {
			if (renderer instanceof BucketBasedParcelLayerRenderer) {
				BucketBasedParcelLayerRenderer bucketBasedParcelLayerRenderer = (BucketBasedParcelLayerRenderer) renderer;
				// The parcel type is set before activation, so the renderer draws the type of this
				// action.
				bucketBasedParcelLayerRenderer.setParcelType(parcelType);
				bucketBasedParcelLayerRenderer.setActive(true);
				break;
			}
		}
	}

	@Override
	public void turnOn() {
		showParcelsOnMap();
	}

	@Override
	public void turnOff() {
		removeParcelsOnMap();
		// Besides hiding the parcels, turning off also clears the toggle's selected state.
		setSelected(false);
	}
}
