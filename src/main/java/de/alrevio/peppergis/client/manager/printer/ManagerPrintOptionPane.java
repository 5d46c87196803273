/*
 * Print option pane that adds optional street and address grouping check boxes and maps their
 * state to a PrinterInformation line group type. Constructors pass the show flags in a
 * ManagerPrintOptionSpecialOptions to the base pane, which hands it back to
 * createSpecialComponent. The two shorter constructors turn both boxes off. getLineGroupType reads
 * the boxes at print time.
 */
package de.alrevio.peppergis.client.manager.printer;

import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.gui.common.font.FontResource;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.print.PrintOptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ManagerPrintOptionPane extends PrintOptionPane<ManagerPrintOptionSpecialOptions> {

	private static final long serialVersionUID = -5688997703662382595L;

	private JCheckBox streetGroup;
	private JCheckBox addressGroup;
	
	public ManagerPrintOptionPane(ModelEnviroment modelEnviroment,
			boolean specialMessage, boolean objectPrint, boolean isAreaGen, FontResource fontResource, String propertyPrefix, boolean showFooterFontSize, boolean showStreetGroup, boolean showAddressGroup) {
		// The special options take the address flag first, so the two flags are swapped relative
		// to this signature.
		super(modelEnviroment, specialMessage, objectPrint, isAreaGen, fontResource, propertyPrefix, showFooterFontSize, new ManagerPrintOptionSpecialOptions(showAddressGroup, showStreetGroup));
	}
	public ManagerPrintOptionPane(ModelEnviroment modelEnviroment,
			boolean specialMessage, boolean objectPrint, boolean isAreaGen, FontResource fontResource, String propertyPrefix, boolean showStreetGroup, boolean showAddressGroup) {
		super(modelEnviroment, specialMessage, objectPrint, isAreaGen, fontResource, propertyPrefix, new ManagerPrintOptionSpecialOptions(showAddressGroup, showStreetGroup));
	}
	public ManagerPrintOptionPane(ModelEnviroment modelEnviroment,
			boolean specialMessage, boolean objectPrint, boolean isAreaGen, String propertyPrefix, boolean showFooterFontSize) {
		super(modelEnviroment, specialMessage, objectPrint, isAreaGen, propertyPrefix, showFooterFontSize, new ManagerPrintOptionSpecialOptions(false, false));
	}
	
	public ManagerPrintOptionPane(ModelEnviroment modelEnviroment,
			boolean specialMessage, boolean objectPrint, boolean isAreaGen, String propertyPrefix) {
		super(modelEnviroment, specialMessage, objectPrint, isAreaGen, propertyPrefix, new ManagerPrintOptionSpecialOptions(false, false));
	}
	
	@Override
	protected Component createSpecialComponent(ManagerPrintOptionSpecialOptions t) {
		boolean showStreetGroup = t.isShowStreetGroup();
		boolean showAdressGroup = t.isShowAdressGroup();
		
		if(!showStreetGroup && !showAdressGroup){
			return super.createSpecialComponent(t);
		}
		
		streetGroup = 
				new JCheckBox(
						ModelEnviroment.getMessageResolver().resolveMessage("gui.print.streetGroup"));
		addressGroup = 
				new JCheckBox(
						ModelEnviroment.getMessageResolver().resolveMessage("gui.print.addressGroup"));
		JPanel panel = new JPanel(new BorderLayout());
		JPanel subPanel = new JPanel(new FlowLayout());
		if(showStreetGroup){
			subPanel.add(streetGroup);
			// Selecting one grouping clears the other, so a user's clicks leave at most one
			// selected.
			streetGroup.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					if(streetGroup.isSelected()){
						addressGroup.setSelected(false);						
					}
				}
			});
		}
		if(showAdressGroup){
			subPanel.add(addressGroup);
			addressGroup.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					if(addressGroup.isSelected()){
						streetGroup.setSelected(false);						
					}
				}
			});
		}
		panel.add(subPanel, BorderLayout.WEST);
		return panel;
	}

	
	/**
	 * Null when neither grouping box was requested.
	 */
	public JCheckBox getStreetGroup() {
		return streetGroup;
	}

	public JCheckBox getAddressGroup() {
		return addressGroup;
	}

	/**
	 * Street grouping wins if both boxes are selected and visible. A null, unselected or hidden
	 * box counts as not chosen; if neither counts, the result is NORMAL. For example, only the
	 * address box checked yields ADDRESS.
	 */
	public PrinterInformation.LineGroupType getLineGroupType(){
		PrinterInformation.LineGroupType type = PrinterInformation.LineGroupType.NORMAL;
		if(streetGroup!=null && streetGroup.isSelected() && streetGroup.isVisible()){
			type = PrinterInformation.LineGroupType.STREET;
		}else if (addressGroup!=null && addressGroup.isSelected() && addressGroup.isVisible()){
			type = PrinterInformation.LineGroupType.ADDRESS;			
		}
		return type;
	}
	
	
	
}
