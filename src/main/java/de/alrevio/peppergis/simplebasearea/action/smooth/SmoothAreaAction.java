/*
 * Asks the user for a distance in meters and smooths each selected area object's geometry by it,
 * inside the base class's undo transaction. The static getDistance builds the dialog: a spinner
 * and, if requested, a front/back radio pair. It returns the chosen value and flag, or null when
 * the dialog is not confirmed. The last confirmed distance is kept per instance and preselected
 * the next time.
 */
package de.alrevio.peppergis.simplebasearea.action.smooth;

import de.alrevio.peppergis.client.areagenerator.DefaultUnionAreaGenerator;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class SmoothAreaAction  extends AbstractAreaSmoothAction {
	
	private static final long serialVersionUID = 5640069143694390194L;
	/**
	 * Starts at 10. It is replaced only by a confirmed spinner value, so it stays within the
	 * spinner's 1 to 999 range.
	 */
	private double currentInitialValue = 10;

	public SmoothAreaAction(BaseLayerEditorPanel baseLayerEditorPanel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.areas.addAreaActionSmooth"),baseLayerEditorPanel);
	}	

	@Override
	protected void doAction(Collection<AreaObjectModel> areaObjects,Set<AreaObjectModel> bigSet, BaseLayerEditorPanel baseLayerEditorPanel) {
		// Passes false for withBackground, so the returned flag is always false here and only the
		// distance is used.
		Tupel<Double, Boolean> distance = getDistance(baseLayerEditorPanel,currentInitialValue, false);
		// On cancel nothing is smoothed, and the base class still finishes the transaction with
		// the usual message.
		if(distance!=null){
			currentInitialValue = distance.getElement1();
			for (AreaObjectModel areaObject : areaObjects) {
				DefaultUnionAreaGenerator.INSTANCE.smoothAreaGeometry(
						areaObject,
						baseLayerEditorPanel.getModelEnviroment(),
						currentInitialValue,
						baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager());
			}
		}
	}
	
	@Override
	protected String getUndoMessage(Collection<AreaObjectModel> areaObject) {
		List<String> shortCuts = new ArrayList<>(areaObject.size());
		for (AreaObjectModel areaObjectModel : areaObject) {
			shortCuts.add(areaObjectModel.getShortcut());
		}
		Collections.sort(shortCuts);
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.areas.addAreaActionSmooth.finished", StringUtil.implode(shortCuts, ", "));
	}
	
	// Asks the user for a distance; returns null when the dialog is not confirmed.
	public static Tupel<Double, Boolean> getDistance(Component parent,double initValue,boolean withBackground) {
		JPanel panel = new JPanel(new SpringLayout());

		JPanel distancePanel = new JPanel(new SpringLayout());
		distancePanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.distanceInMeter")));
		// Range 1 to 999 in steps of 1. SpinnerNumberModel throws IllegalArgumentException if
		// initValue lies outside that range.
		JSpinner jSpinner = new JSpinner(new SpinnerNumberModel(initValue, 1.0, 999, 1.0));
		Dimension dim = jSpinner.getPreferredSize();
		// Widens the spinner to 1.8 times its preferred width and keeps the height. For example,
		// 50 px becomes 90 px.
		jSpinner.setPreferredSize(new Dimension((int) Math.round(dim.getWidth() * 1.8),
				(int) Math.round(dim.getHeight())));

		distancePanel.add(SwingUtils.westify(jSpinner));
		SpringUtilities.makeCompactGrid(distancePanel, 1, 2, 5, 5, 20, 5);

		panel.add(distancePanel);

		JRadioButton front = null;
		JRadioButton back = null;
		if (withBackground) {
			ButtonGroup buttonGroup = new ButtonGroup();
			front = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.smooth.front"));
			buttonGroup.add(front);
			panel.add(front);
			back = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.smooth.back"));
			buttonGroup.add(back);
			panel.add(back);
			// Preselecting front means one of the two buttons is always selected in the
			// ButtonGroup.
			front.setSelected(true);
		}

		// One column, with rows equal to the components added: 1 for the distance row, or 3 when
		// the two radio buttons follow.
		SpringUtilities.makeCompactGrid(panel, 1 + (withBackground ? 2 : 0), 1, 5, 5, 5, 5);

		int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(parent), panel,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.distance"),
				JOptionPane.YES_NO_OPTION);
		// Any answer other than YES, including closing the dialog, yields null.
		if (d == JOptionPane.YES_OPTION) {
			// The Double cast matches the double arguments given to SpinnerNumberModel.
			// Short-circuit && means back, which is null without background, is read only when
			// withBackground is true.
			return new Tupel<Double, Boolean>((Double) jSpinner.getValue(), withBackground && back.isSelected());
		} else {
			return null;
		}
	}

}
