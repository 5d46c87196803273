/*
 * Builds the stop editor's filter controls and applies the postcode filter to its stop and POI
 * lists. The postcode fields and the all-models checkbox call stopEditorGui.update() on every
 * change. filterAndSetInList removes the stops and POIs whose parcel postcode falls outside the
 * entered range from both list models and hands the same filtered lists to the layer renderer.
 * getPlzFilter must run before filtering, because it creates the two text fields that isInFilter
 * reads.
 */
package de.alrevio.peppergis.clienttools.stopeditor;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.StopLayerRenderer;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.ralsarix.swing.AbstractToggleAction;

public class StopEditorActions {
	
	private StopEditorGui stopEditorGui;
	private JTextField startPostcodeTexField;
	private JTextField endPostcodeTexField;
	
	public StopEditorActions(final StopEditorGui stopEditorGui) {
		this.stopEditorGui = stopEditorGui;
	}
	
	public JToggleButton getShowStreetButton() {
		// Any space in the resolved motorcar, foot and bike texts becomes a slash in the button
		// label.
		final Action showStreetAction =
				new AbstractToggleAction(ModelEnviroment.getMessageResolver().resolveMessages(
						CollectionUtil.buildArrayList("gui.route.motorcar", "gui.route.foot", "gui.route.bike"))
						.replace(" ", "/")) {
					private static final long serialVersionUID = 5296326736752642676L;
					
					@Override
					public void turnOn() {
						// All three route segment layers are switched together; the button cannot
						// show just one vehicle type.
						StopEditorActions.this.stopEditorGui.getLayerRenderer().setForMotorSegment(true);
						StopEditorActions.this.stopEditorGui.getLayerRenderer().setForFootSegment(true);
						StopEditorActions.this.stopEditorGui.getLayerRenderer().setForBikeSegment(true);
						StopEditorActions.this.stopEditorGui.repaint(10l);
					}
					
					@Override
					public void turnOff() {
						StopEditorActions.this.stopEditorGui.getLayerRenderer().setForMotorSegment(false);
						StopEditorActions.this.stopEditorGui.getLayerRenderer().setForFootSegment(false);
						StopEditorActions.this.stopEditorGui.getLayerRenderer().setForBikeSegment(false);
						StopEditorActions.this.stopEditorGui.repaint(10l);
					}
				};
		return new JToggleButton(showStreetAction);
	}
	
	/**
	 * Filtering only removes entries from the current list models and never adds any back. Calls
	 * are synchronized so that two runs cannot interleave their clear and refill steps.
	 */
	public synchronized void filterAndSetInList() {
		final StopLayerRenderer layerRenderer = this.stopEditorGui.getLayerRenderer();
		final DefaultListModel dlm = (DefaultListModel) this.stopEditorGui.getLegendList().getModel();
		// The stops are copied out first because the model is cleared before the kept entries are
		// re-added.
		final List<StopModel> stops = new ArrayList<StopModel>(dlm.size());
		for (int i = 0; i < dlm.size(); i++) {
			stops.add((StopModel) dlm.getElementAt(i));
		}
		final List<StopModel> list = new ArrayList<StopModel>(stops.size());
		for (final StopModel stop : stops) {
			if (stop != null && isInFilter(stop.getParcel())) {
				list.add(stop);
			}
		}
		dlm.clear();
		for (final StopModel stop : list) {
			dlm.addElement(stop);
		}
		// The renderer receives the same filtered list as the legend, so the map and the list show
		// the same stops.
		layerRenderer.setStops(list);
		final List<PoiModel> filteredPois = new ArrayList<PoiModel>();
		final DefaultListModel poiListModel = this.stopEditorGui.getPoiListModel();
		@SuppressWarnings("unchecked")
		final Enumeration<PoiModel> elements = poiListModel.elements();
		while (elements.hasMoreElements()) {
			final PoiModel poi = elements.nextElement();
			if (poi != null && isInFilter(poi.getParcel())) {
				filteredPois.add(poi);
			}
		}
		poiListModel.clear();
		for (final PoiModel poi : filteredPois) {
			poiListModel.addElement(poi);
		}
		layerRenderer.setPois(filteredPois);
		this.stopEditorGui.repaint(10l);
	}
	
	private boolean isInFilter(final ParcelModel parcel) {
		boolean inFilter = true;
		if (inFilter) {
			// The bounds are read directly from the fields, so they hold null until getPlzFilter
			// has created them.
			final String startPostcode = this.startPostcodeTexField.getText() == null ? null : this.startPostcodeTexField.getText().trim();
			final String endPostcode = this.endPostcodeTexField.getText() == null ? null : this.endPostcodeTexField.getText().trim();
			// With both bounds blank every parcel passes, including one whose postcode cannot be
			// determined.
			if ((startPostcode != null && !startPostcode.trim().equals(""))
					|| (endPostcode != null && !endPostcode.trim().equals(""))) {
				String postcodeString = null;
				try {
					final LocationWrapper wrapper =
							LocationWrapperFactory.INSTANCE.createLocationWrapper(parcel);
					postcodeString = wrapper.getPostcode();
				} catch (final NullPointerException e) {
					inFilter = false;
				}
				if (postcodeString != null) {
					// Each bound is compared with the postcode prefix of the bound's own length.
					// With from 20 and to 22, postcode 21073 gives prefix 21 and passes, 23000
					// gives 23 and fails the upper bound, and 2 gives prefix 2, which sorts below
					// 20 and fails. An empty bound compares equal to the empty prefix and never
					// excludes.
					if (startPostcode != null && startPostcode.compareTo(postcodeString.substring(0,
							Math.min(postcodeString.length(), startPostcode.length()))) > 0
							|| endPostcode != null && endPostcode.compareTo(postcodeString.substring(0,
									Math.min(postcodeString.length(), endPostcode.length()))) < 0) {
						inFilter = false;
					}
				}
			}
		}
		return inFilter;
	}
	
	public Component getKindFilter() {
		final JPanel kindFilterPanel = new JPanel(new SpringLayout());
		// Ticking the box makes the GUI work with all models and then refresh; unticking reverts
		// both.
		final JCheckBox kindCheckBox = new JCheckBox("Alle Abladestellen auf der Karte");
		kindCheckBox.addItemListener(new KindFilterItemListener());
		kindFilterPanel.add(kindCheckBox);
		SpringUtilities.makeCompactGrid(kindFilterPanel, 1, 1, 2, 2, 2, 2);
		return kindFilterPanel;
	}
	
	public JPanel getPlzFilter() {
		final JPanel plzFilterPanel = new JPanel(new SpringLayout());
		final TextFilterChangedListener textFilterChangedListener = new TextFilterChangedListener();
		plzFilterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessages(
				CollectionUtil.buildArrayList("address.postcode", "messages.default.from"))));
		this.startPostcodeTexField = new JTextField(5);
		this.startPostcodeTexField.getDocument().addDocumentListener(textFilterChangedListener);
		plzFilterPanel.add(this.startPostcodeTexField);
		plzFilterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to")));
		this.endPostcodeTexField = new JTextField(5);
		this.endPostcodeTexField.getDocument().addDocumentListener(textFilterChangedListener);
		plzFilterPanel.add(this.endPostcodeTexField);
		// One row of four cells: from label, from field, to label, to field, each field five
		// columns wide.
		SpringUtilities.makeCompactGrid(plzFilterPanel, 1, 4, 2, 2, 2, 2);
		return plzFilterPanel;
	}
	
	private class TextFilterChangedListener implements DocumentListener {
		
		@Override
		public void insertUpdate(final DocumentEvent e) {
			// Every insertion, removal or attribute change in either postcode field triggers a
			// full GUI update, so the filter reapplies on each keystroke.
			StopEditorActions.this.stopEditorGui.update();
		}
		
		@Override
		public void removeUpdate(final DocumentEvent e) {
			StopEditorActions.this.stopEditorGui.update();
		}
		
		@Override
		public void changedUpdate(final DocumentEvent e) {
			StopEditorActions.this.stopEditorGui.update();
		}
		
	}
	
	private class KindFilterItemListener implements ItemListener {
		
		@Override
		public void itemStateChanged(final ItemEvent itemEvent) {
			if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
				StopEditorActions.this.stopEditorGui.setWithAllModels(true);
			}
			else {
				StopEditorActions.this.stopEditorGui.setWithAllModels(false);
			}
			StopEditorActions.this.stopEditorGui.update();
		}
	}
}
