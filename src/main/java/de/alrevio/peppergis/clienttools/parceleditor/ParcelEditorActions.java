/*
 * Builds the parcel editor's filter controls and applies its postcode range to the parcels in the
 * editor's legend list. The postcode fields are created by getPlzFilter and read by isInFilter, so
 * getPlzFilter must run before filterAndSetInList. Typing in either field, or toggling the kind
 * checkbox, calls the GUI's update. That method refills the list and then calls
 * filterAndSetInList, which drops parcels outside the range and passes the rest to the layer
 * renderer. The toggle button switches motor, foot and bike segment display on the renderer
 * together.
 */
package de.alrevio.peppergis.clienttools.parceleditor;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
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

public class ParcelEditorActions {

	private ParcelEditorGui		parcelEditorGui;
	/**
	 * Null until getPlzFilter creates it; isInFilter dereferences it without a check, as it does
	 * the end field below.
	 */
	private JTextField			startPostcodeTexField;
	private JTextField			endPostcodeTexField;

	public ParcelEditorActions(ParcelEditorGui parcelEditorGui) {
		super();
		this.parcelEditorGui = parcelEditorGui;
	}

	public JToggleButton getShowStreetButton() {

		// The button label is the resolved text of the three route messages, with every space
		// replaced by a slash.
		Action showStreetAction = new AbstractToggleAction(ModelEnviroment.getMessageResolver().resolveMessages(CollectionUtil.buildArrayList("gui.route.motorcar", "gui.route.foot",
				"gui.route.bike"), new String[0]).replace(" ", "/")) {

			private static final long	serialVersionUID	= -6692152617927939466L;

			@Override
			public void turnOn() {
				parcelEditorGui.getLayerRenderer().setForMotorSegment(true);
				parcelEditorGui.getLayerRenderer().setForFootSegment(true);
				parcelEditorGui.getLayerRenderer().setForBikeSegment(true);
				// Renderer flags alone do not redraw, so a repaint within 10 ms is requested after
				// switching all three.
				parcelEditorGui.repaint(10l);
			}

			@Override
			public void turnOff() {
				parcelEditorGui.getLayerRenderer().setForMotorSegment(false);
				parcelEditorGui.getLayerRenderer().setForFootSegment(false);
				parcelEditorGui.getLayerRenderer().setForBikeSegment(false);
				parcelEditorGui.repaint(10l);
			}
		};
		return new JToggleButton(showStreetAction);
	}

	/**
	 * Drains the list model into a copy and clears it, then re-adds only the parcels that pass
	 * isInFilter, keeping their order. The renderer receives the same filtered list, so the map
	 * and the legend show the same parcels. An empty list gives the renderer an empty list.
	 */
	public synchronized void filterAndSetInList() {

		DefaultListModel dlm = (DefaultListModel) parcelEditorGui.getLegendList().getModel();
		List<ParcelModel> tupels = new ArrayList<ParcelModel>(dlm.size());

		for (int i = 0; i < dlm.size(); i++) {
			tupels.add((ParcelModel) dlm.getElementAt(i));
		}
		dlm.clear();
		List<ParcelModel> filtered = new ArrayList<ParcelModel>();
		for (ParcelModel tupel : tupels) {
			if (isInFilter(tupel)) {
				dlm.addElement(tupel);
				filtered.add(tupel);
			}
		}
		parcelEditorGui.getLayerRenderer().setParcels(filtered);
		parcelEditorGui.repaint(10l);
	}

	private boolean isInFilter(ParcelModel parcel) {

		// A parcel passes unless an active postcode bound rules it out.
		boolean b = true;
		if (b) {
			String startPostcode = startPostcodeTexField.getText() == null ? null : startPostcodeTexField.getText().trim();
			String endPostcode = endPostcodeTexField.getText() == null ? null : endPostcodeTexField.getText().trim();
			// The range filter applies only if at least one field holds non-blank text; with both
			// blank, every parcel passes.
			if ((startPostcode != null && !startPostcode.trim().equals("") || (endPostcode != null && !endPostcode.trim().equals("")))) {
				String postcodeString = null;
				try {
					// If the parcel has no street, relation or postcode, the chain throws and the
					// parcel is excluded while a filter is active.
					PostcodeModel postcode = parcel.getStreet().getPostcodeDistrictRelation().getPostcode();
					postcodeString = postcode.getName();
				}
				catch (NullPointerException e) {
					b = false;
				}
				// A postcode whose name is null is kept.
				if (postcodeString != null) {
					// Each bound is compared lexicographically with a prefix of the postcode of
					// the bound's length. With start "40", postcode "39100" gives prefix "39" and
					// "40" > "39", so it is excluded, while "40211" gives "40" and is kept. With
					// end "41", "42000" gives "42" and is excluded. A blank bound compares "" with
					// "" and never excludes.
					if ((startPostcode != null && startPostcode.compareTo(postcodeString.substring(0, Math.min(postcodeString.length(), startPostcode.length()))) > 0)
							|| (endPostcode != null && endPostcode.compareTo(postcodeString.substring(0, Math.min(postcodeString.length(), endPostcode.length()))) < 0)) {
						b = false;
					}
				}
			}
		}
		return b;
	}

	/**
	 * The single checkbox switches the GUI between its flagged parcels only and also the parcels
	 * of the visible map area.
	 */
	public Component getKindFilter() {
		JPanel kindFilterPanel = new JPanel(new SpringLayout());
		JCheckBox kindCheckBox = new JCheckBox("Alle Geb\u00e4ude auf der Karte");
		kindCheckBox.addItemListener(new KindFilterItemListener());
		kindFilterPanel.add(kindCheckBox);
		SpringUtilities.makeCompactGrid(kindFilterPanel, 1, 1, // rows, cols
				2, 2, //initX, initY
				2, 2); //xPad, yPad
		return kindFilterPanel;
	}

	public JPanel getPlzFilter() {

		// One listener instance serves both fields; the four grid cells are the from label, the
		// start field, the to label and the end field.
		JPanel plzFilterPanel = new JPanel(new SpringLayout());
		TextFilterChangedListener textFilterChangedListener = new TextFilterChangedListener();
		plzFilterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessages(
				CollectionUtil.buildArrayList("address.postcode", "messages.default.from"), new String[0])));

		startPostcodeTexField = new JTextField(5);
		startPostcodeTexField.getDocument().addDocumentListener(textFilterChangedListener);
		plzFilterPanel.add(startPostcodeTexField);
		plzFilterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to")));
		endPostcodeTexField = new JTextField(5);
		endPostcodeTexField.getDocument().addDocumentListener(textFilterChangedListener);
		plzFilterPanel.add(endPostcodeTexField);

		SpringUtilities.makeCompactGrid(plzFilterPanel, 1, 4, // rows, cols
				2, 2, //initX, initY
				2, 2); //xPad, yPad
		return plzFilterPanel;
	}

	/**
	 * Sets the GUI's all-models flag from the checkbox state and then re-runs update so the list
	 * and map follow.
	 */
	private class KindFilterItemListener implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent itemEvent) {

			if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
				parcelEditorGui.setWithAllModels(true);
			}
			else {
				parcelEditorGui.setWithAllModels(false);
			}
			parcelEditorGui.update();
		}
	}

	/**
	 * Every insertion or removal in either postcode field triggers a full GUI update, so the
	 * filter runs on each keystroke.
	 */
	private class TextFilterChangedListener implements DocumentListener {

		@Override
		public void insertUpdate(DocumentEvent e) {
			parcelEditorGui.update();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			parcelEditorGui.update();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			parcelEditorGui.update();
		}
	}
}
