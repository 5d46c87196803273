/*
 * Small form for an attribute's print options: a printable checkbox and, unless built in simple
 * mode, number fields for print sort order and print length. Labels are registered with the shared
 * WidthUnifier so they line up with other panes using it. The typed getters and setters map the
 * widgets to Boolean and Integer values, with null standing for an empty field.
 */
package de.alrevio.peppergis.configuration.common.attribute.descriptor;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.event.FocusEvent;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.text.NumberFormatter;

public class AttributePrintOptionPane extends JPanel {

	private static final long serialVersionUID = -3258500473749670459L;

	private JCheckBox printable;
	
	private JFormattedTextField printSortOrder;
	
	private JFormattedTextField printLength;
	
	public AttributePrintOptionPane(boolean simple, WidthUnifier labelWidthUnifier) {
		super(new SpringLayout());
		printable = new JCheckBox();
		
		NumberFormatter formatterSortOrder = new NumberFormatter();
		// Setting an Integer minimum also makes the formatter produce Integer values, which the
		// getters cast to. Sort order has a lower bound of 0 and no upper bound.
		formatterSortOrder.setMinimum(new Integer(0));
		formatterSortOrder.setCommitsOnValidEdit(true);
		printSortOrder = new JFormattedTextField(formatterSortOrder) {
			
			private static final long serialVersionUID = 4425106041696245595L;

			@Override
			protected void processFocusEvent(FocusEvent e) {
				// Temporary focus events are dropped without reaching the superclass, so a
				// temporary focus loss neither commits nor reverts the text.
				if (e.isTemporary()) {
					return;
				} else {
					if (e.getID() == FocusEvent.FOCUS_LOST) {
						// Clearing the text and then leaving the field sets the value to null
						// before the superclass focus handling runs, so an empty field yields null
						// instead of the last valid number.
						if (getText() == null || getText().isEmpty()) {
							setValue(null);
						}						
					}
					super.processFocusEvent(e);
				}
			}
		};

		NumberFormatter formatterLength = new NumberFormatter();
		// Length accepts 1 to 150, and commits happen only on valid edits, so a typed 200 is never
		// committed.
		formatterLength.setMaximum(new Integer(150));
		formatterLength.setMinimum(new Integer(1));
		formatterLength.setCommitsOnValidEdit(true);
		printLength = new JFormattedTextField(formatterLength) {
			
			private static final long serialVersionUID = -9126134096455973541L;

			@Override
			protected void processFocusEvent(FocusEvent e) {
				if (e.isTemporary()) {
					return;
				} else {
					if (e.getID() == FocusEvent.FOCUS_LOST) {
						if (getText() == null || getText().isEmpty()) {
							setValue(null);
						}						
					}
					super.processFocusEvent(e);
				}
			}
		};

		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.attribute.print.enable"));
		add(label);
		labelWidthUnifier.add(label);
		add(printable);

		// Simple mode shows only the checkbox row, as a 1 by 2 grid; otherwise there are three
		// label-field rows. In simple mode the sort order and length fields still exist and are
		// cleared or set, but they are not shown.
		if (simple) {
			SpringUtilities.makeCompactGrid(this, 1, 2, 5, 5, 5, 5);
		} else {
			label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.attribute.print.sortorder"));
			add(label);
			labelWidthUnifier.add(label);
			add(printSortOrder);
			label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.attribute.print.length"));
			add(label);
			labelWidthUnifier.add(label);
			add(printLength);
			SpringUtilities.makeCompactGrid(this, 3, 2, 5, 5, 5, 5);
		}
	}

	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		
		printable.setEnabled(b);
		// The number fields become read-only rather than disabled.
		printSortOrder.setEditable(b);
		printLength.setEditable(b);
	}

	public void clear() {
		printable.setSelected(false);
		printSortOrder.setValue(null);
		printLength.setValue(null);
	}

	public Boolean isPrintable() {
		return printable.isSelected();
	}

	public void setPrintable(Boolean b) {
		// Null counts as not printable.
		printable.setSelected(b == null ? false : b.booleanValue());
	}

	public Integer getPrintSortOrder() {
		Object value = printSortOrder.getValue();
		return value == null ? null : (Integer) value;
	}

	public void setPrintSortOrder(Integer printSortOrder) {
		this.printSortOrder.setValue(printSortOrder);
	}

	public Integer getPrintLength() {
		Object value = printLength.getValue();
		return value == null ? null : (Integer) value;
	}

	public void setPrintLength(Integer printLength) {
		this.printLength.setValue(printLength);
	}
	
}
