/*
 * Stores the string form of the item whose selection changed, as the start point when the source
 * combo box's action command is "startpoint" and as the end point otherwise. Once both points are
 * set, a selection event calls recalculate, and every later event repaints the dialog's stop
 * table.
 */
package de.alrevio.peppergis.tourmanager.listener.tour;

import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.tourmanager.gui.tour.TourSettingDialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

@Deprecated
public class PointComboBoxListener implements ItemListener {
	private TourModel tour;
	private TourSettingDialog tourSettingDialog;
	
	private String startPoint;
	private String endPoint;
	
	public PointComboBoxListener(TourModel tour, TourSettingDialog tourSettingDialog) {
		this.tour = tour;
		this.tourSettingDialog = tourSettingDialog;
	}

	/**
	 * A combo box fires a DESELECTED event for the old item and then a SELECTED event for the new
	 * one, so the stored point ends as the new item. The value 1 is ItemEvent.SELECTED, so only
	 * that event calls recalculate, while both events repaint once both points are known.
	 */
	public void itemStateChanged(ItemEvent e) {
		boolean isForStart = false;
		if (((JComboBox)e.getSource()).getActionCommand().equals("startpoint")) {
			isForStart = true;
		}
		setPointRegulation(e.getItem(), isForStart);
		
		if (endPoint == null || startPoint == null) {
			return;
		} else if (e.getStateChange() == 1) {
			recalculate();
		}
		
		tourSettingDialog.repaintStopTablePanel();
	}
	
	private void recalculate() {
	}
	
	private void setPointRegulation(Object item, boolean isForStart) {
		if (isForStart) {
			startPoint = String.valueOf(item);
		} else {
			endPoint = String.valueOf(item);
		}
	}
}
