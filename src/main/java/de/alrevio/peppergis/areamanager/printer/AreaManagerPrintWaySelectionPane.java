/*
 * Radio-button panel for choosing how the area manager prints, reported through
 * getSelectedPrintWay as an AreaManagerPrintWay. All five buttons share one ButtonGroup, so at
 * most one is selected, and screenshot starts selected. setEnablings switches options on or off
 * from the map GUI's tours and a filter flag, and falls back to screenshot when the chosen option
 * gets disabled.
 */
package de.alrevio.peppergis.areamanager.printer;

import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.AbstractAreaMapGui;
import de.alrevio.util.swing.SpringUtilities;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;

public class AreaManagerPrintWaySelectionPane extends JPanel {
	private static final long serialVersionUID = -7790654051519984180L;

	/**
	 * One constant per radio button; getSelectedPrintWay maps each button to its constant.
	 */
	public enum AreaManagerPrintWay {
		SCREENSHOT, FILTER_ON_MAP, TOUR_ON_MAP, CALENDAR_SELECTION, AREA_DELIVERER_WEEK
	};

	private JRadioButton screenshot;
	private JRadioButton filterOnMap;
	private JRadioButton tourOnMap;
	private JRadioButton calendarSelection;
	private JRadioButton areaDelivererWeek;

	public AreaManagerPrintWaySelectionPane() {
		super(new SpringLayout());
		buildLayout();
	}

	private void buildLayout() {
		final ButtonGroup buttonGroup = new ButtonGroup();
		screenshot = new JRadioButton(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.print.screenshot"));
		this.add(screenshot);
		buttonGroup.add(screenshot);
		filterOnMap = new JRadioButton(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.print.message.filterOnMap"));
		buttonGroup.add(filterOnMap);
		tourOnMap = new JRadioButton(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.print.message.tourOnMap"));
		this.add(tourOnMap);
		buttonGroup.add(tourOnMap);
		calendarSelection = new JRadioButton(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.print.message.tourInSchedule"));
		this.add(calendarSelection);
		buttonGroup.add(calendarSelection);
		areaDelivererWeek = new JRadioButton(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.print.areaDelivererWeek"));
		buttonGroup.add(areaDelivererWeek);
		// Screenshot is both the initial choice and the fallback in setEnablings. The compact grid
		// below arranges the panel's children as 3 rows by 1 column, so the number of added
		// children must be 3.
		this.screenshot.setSelected(true);

		// Layout the panel.
		SpringUtilities.makeCompactGrid(this, 3, 1, // rows,
													// cols
				5, 5, // initX, initY
				5, 5); // xPad, yPad
		
	}

	/**
	 * Buttons are checked in declaration order and the first selected one wins; null comes back
	 * only when no button is selected.
	 */
	public AreaManagerPrintWay getSelectedPrintWay() {
		if (screenshot.isSelected()) {
			return AreaManagerPrintWay.SCREENSHOT;
		}
		if (filterOnMap.isSelected()) {
			return AreaManagerPrintWay.FILTER_ON_MAP;
		}
		if (tourOnMap.isSelected()) {
			return AreaManagerPrintWay.TOUR_ON_MAP;
		}
		if (calendarSelection.isSelected()) {
			return AreaManagerPrintWay.CALENDAR_SELECTION;
		}
		if (areaDelivererWeek.isSelected()) {
			return AreaManagerPrintWay.AREA_DELIVERER_WEEK;
		}
		return null;
	}

	/**
	 * E.g. a map with logistic tours but no history tours enables tourOnMap and disables
	 * calendarSelection, while the filter option follows hasFilterToPrint alone.
	 */
	public void setEnablings(
			AbstractAreaMapGui<AreaScheduleEntity> areaManagerMapGui,
			boolean hasFilterToPrint) {
		// filter
		filterOnMap.setEnabled(hasFilterToPrint);
		// tours
		boolean tourOnMapEnabled = !areaManagerMapGui.getLogisticTourNodes()
				.isEmpty();
		tourOnMap.setEnabled(tourOnMapEnabled);
		boolean tourInScheduleEnabled = !areaManagerMapGui
				.getHistoryTourNodes().isEmpty();
		calendarSelection.setEnabled(tourInScheduleEnabled);

		// Selecting screenshot in the shared group deselects the disabled option, so a disabled
		// way is never reported as selected.
		if (tourOnMap.isSelected() && !tourOnMap.isEnabled()) {
			screenshot.setSelected(true);
		}
		if (calendarSelection.isSelected() && !calendarSelection.isEnabled()) {
			screenshot.setSelected(true);
		}
	}
}
