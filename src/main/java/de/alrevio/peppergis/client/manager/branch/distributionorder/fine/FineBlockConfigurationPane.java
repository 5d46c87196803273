/*
 * Swing form for one fine block: a validity period (a start date, plus an optional end date
 * switched on by a checkbox) and eight integer fine values entered in money spinners. The
 * constructor builds a five-row, four-column grid of label and widget pairs. setValue copies a
 * model into the widgets and clears them on null, and adaptValuesToModel writes the widget state
 * back into a given model. Whether the end-date picker can be edited depends on both the pane's
 * editable flag and the checkbox, so setEditable, clear, setValue and the checkbox listener each
 * set it from those two states.
 */
package de.alrevio.peppergis.client.manager.branch.distributionorder.fine;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.MoneySpinner;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class FineBlockConfigurationPane extends JPanel implements EditableSubComponent<DistributionOrderFineBlockModel> {


	private static final long serialVersionUID = 5385614390670668135L;
	private CalendarDatePicker validFrom;
	private CalendarDatePicker validTill;
	private JCheckBox validTillActive;
	private MoneySpinner flat;
	private MoneySpinner exceededAmount;
	private MoneySpinner palette;
	private MoneySpinner weight;
	private MoneySpinner height;
	private MoneySpinner length;
	private MoneySpinner width;
	private MoneySpinner box;
	
	/**
	 * Kept so that setValue can combine it with whether the model has an end date; starts true,
	 * matching the widgets, which are all created enabled.
	 */
	private boolean editable = true;
	
	public FineBlockConfigurationPane() {
		super(new BorderLayout());
		
		buildLayout();
	}


	private void buildLayout() {
		Date now = new Date();
		JPanel panel = new JPanel(new SpringLayout());
		// Counts finished rows so that makeCompactGrid gets the right row count; it goes up once
		// per two label and widget pairs, and a mismatch with the number of added children would
		// break the grid.
		int rowCount = 0;
		WidthUnifier labelUnifier = new WidthUnifier();
		WidthUnifier compUnifier = new WidthUnifier();
		
		// Appended to every fine label except the flat one, using the resolved short word for
		// thousand in parentheses.
		String thousandSuffix = " ("+ModelEnviroment.getMessageResolver().resolveMessage("messages.default.thousand.short")+")";

		JLabel label;
		
		// Row: 1
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom"));
		panel.add(label);
		labelUnifier.add(label);
		validFrom = new CalendarDatePicker(now, now, null);
		panel.add(validFrom);
		compUnifier.add(validFrom);
		
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validTill"));
		panel.add(label);
		labelUnifier.add(label);
		
		// The end picker starts locked because the checkbox starts unticked; only ticking the box
		// unlocks it.
		validTill = new CalendarDatePicker(null,now,null);
		validTill.setEditable(false);
		// The checkbox sits left of the end picker in one cell, so the pair counts as a single
		// grid component.
		validTillActive = new JCheckBox();
		JPanel subPanel = new JPanel(new BorderLayout());
		subPanel.add(validTillActive,BorderLayout.WEST);
		subPanel.add(validTill,BorderLayout.CENTER);
		panel.add(subPanel);
		compUnifier.add(subPanel);
		rowCount++;

		// Row: 2
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.fine.flat"));
		panel.add(label);
		labelUnifier.add(label);
		
		// All eight spinners are built with the same arguments, and clear and setValue reset them
		// to 0.
		flat = new MoneySpinner(0, 0, null,100,true);
		panel.add(flat);
		compUnifier.add(flat);
		
		label = new JLabel(""+ ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderFineType.EXCEEDED_AMOUNT)+thousandSuffix);
		panel.add(label);
		labelUnifier.add(label);
		
		exceededAmount = new MoneySpinner(0, 0, null,100,true);
		panel.add(exceededAmount);
		compUnifier.add(exceededAmount);
		rowCount++;
		
		
		// Row: 3
		
		label = new JLabel(""+ ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderFineType.WEIGHT)+thousandSuffix);
		panel.add(label);
		labelUnifier.add(label);
		
		weight =new MoneySpinner(0, 0, null,100,true);
		panel.add(weight);
		compUnifier.add(weight);
		
		label = new JLabel(""+ ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderFineType.HEIGHT)+thousandSuffix);
		panel.add(label);
		labelUnifier.add(label);
		
		height =new MoneySpinner(0, 0, null,100,true);
		panel.add(height);
		compUnifier.add(height);
		
		rowCount++;
		
		// Row: 4
		
		label = new JLabel(""+ ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderFineType.LENGTH)+thousandSuffix);
		panel.add(label);
		labelUnifier.add(label);
		
		
		length =new MoneySpinner(0, 0, null,100,true);
		panel.add(length);
		compUnifier.add(length);
		
		
		label = new JLabel(""+ ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderFineType.WIDTH)+thousandSuffix);
		panel.add(label);
		labelUnifier.add(label);
		
		
		width =new MoneySpinner(0, 0, null,100,true);
		panel.add(width);
		compUnifier.add(width);
		
		rowCount++;
		
		// Row: 5
		
		label = new JLabel(""+ ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderFineType.PALETTE)+thousandSuffix);
		panel.add(label);
		labelUnifier.add(label);
		
	
		palette =new MoneySpinner(0, 0, null,100,true);
		panel.add(palette);
		compUnifier.add(palette);
		
		
		label = new JLabel(""+ ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderFineType.BOX)+thousandSuffix);
		panel.add(label);
		labelUnifier.add(label);
		
		
		box =new MoneySpinner(0, 0, null,100,true);
		panel.add(box);
		compUnifier.add(box);
		
		rowCount++;
		
		
		
		// Use special layout utility to organize gui
		SpringUtilities.makeCompactGrid(panel, rowCount, 4, 5, 5, 5, 5);
		// Add panel
		add(SwingUtils.westify(panel), BorderLayout.NORTH);
		
		// Eventlistener
		
		validTillActive.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Ticking the box unlocks the end-date picker and unticking locks it again.
				validTill.setEditable(validTillActive.isSelected());
			}
		});
		
	}


	@Override
	public void setEditable(boolean b) {
		editable = b;
		validFrom.setEditable(b);
		// The end picker is unlocked only if the pane is editable and the box is ticked; for
		// example, setEditable(true) with an unticked box keeps it locked.
		validTill.setEditable(b&& validTillActive.isSelected());
		validTillActive.setEnabled(b);
		flat.setEnabled(b);
		exceededAmount.setEnabled(b);
		weight.setEnabled(b);
		height.setEnabled(b);
		width.setEnabled(b);
		length.setEnabled(b);
		palette.setEnabled(b);
		box.setEnabled(b);
		
	}


	@Override
	public void clear() {
		// Resets to the same state the constructor creates: start set to the current time, no end
		// date, box unticked and picker locked, all fines at 0.
		validFrom.setSelectedItem(new Date());
		validTill.setSelectedItem(null);
		validTill.setEditable(false);
		validTillActive.setSelected(false);
		flat.setValue(0);
		exceededAmount.setValue(0);
		weight.setValue(0);
		height.setValue(0);
		width.setValue(0);
		length.setValue(0);
		palette.setValue(0);
		box.setValue(0);
		
		
	}


	@Override
	public void setValue(DistributionOrderFineBlockModel t) {
		// A null model is shown as an empty form rather than rejected.
		if ( t == null) {
			clear();
		} else {
			this.validFrom.setSelectedItem(t.getValidFrom());
			Date validTill = t.getValidTill();
			this.validTill.setSelectedItem(validTill);
			// The checkbox and the lock state follow from the model: a null validTill gives an
			// unticked box and a locked picker, while a set date gives a ticked box and a picker
			// unlocked only if the pane is editable.
			this.validTill.setEditable(isEditable()&&validTill != null);
			this.validTillActive.setSelected(validTill != null);
			// nullToZero makes each missing fine value appear as 0 in its spinner.
			this.flat.setValue(PrimitiveUtil.nullToZero(t.getFlatValue()));
			this.exceededAmount.setValue(PrimitiveUtil.nullToZero(t.getExceededAmountFineValue()));
			this.weight.setValue(PrimitiveUtil.nullToZero(t.getWeightFineValue()));
			this.height.setValue(PrimitiveUtil.nullToZero(t.getHeightFineValue()));
			this.width.setValue(PrimitiveUtil.nullToZero(t.getWidthFineValue()));
			this.length.setValue(PrimitiveUtil.nullToZero(t.getLengthFineValue()));
			this.palette.setValue(PrimitiveUtil.nullToZero(t.getPaletteFineValue()));
			this.box.setValue(PrimitiveUtil.nullToZero(t.getBoxFineValue()));
			
		}

		
	}


	@Override
	public void adaptValuesToModel(DistributionOrderFineBlockModel t) throws UpdateFailedException {
		t.setValidFrom(validFrom.getSelectedItem());
		// An unticked box stores null, so the block stays open-ended even if the picker still
		// shows a date.
		t.setValidTill(validTillActive.isSelected()?validTill.getSelectedItem():null);
		// Each cast expects the spinner to hold an Integer value.
		t.setFlatValue((Integer)flat.getValue());
		t.setExceededAmountFineValue((Integer)exceededAmount.getValue());
		t.setWeightFineValue((Integer)weight.getValue());
		t.setHeightFineValue((Integer)height.getValue());
		t.setWidthFineValue((Integer)width.getValue());
		t.setLengthFineValue((Integer)length.getValue());
		t.setPaletteFineValue((Integer)palette.getValue());
		t.setBoxFineValue((Integer)box.getValue());
	}


	@Override
	public boolean isEditable() {
		return editable;
	}

}
