/*
 * Value row for the attribute circle search: a label numbered by position followed by a spinner
 * for a non-negative whole-number limit, exposed through CircleValuePane.
 */
package de.alrevio.peppergis.simplebasearea.gui.circle;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SpringUtilities;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

public class AttributeCircleSearchValuePane extends JPanel implements CircleValuePane<Integer> {

	private static final long serialVersionUID = -2976490527771914957L;

	private JSpinner attributeLimitSpinner;
	
	public AttributeCircleSearchValuePane(int index) {
		super(new SpringLayout());
		
		buildLayout(index);
	}
	
	private void buildLayout(int index) {
		// Label text is the index, a period and the resolved message, e.g. index 2 gives "2. "
		// followed by that message.
		add(new JLabel(index + ". " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.count")));

		// Starts at 0 with minimum 0, no upper bound and step 1, so getValue yields an Integer of
		// 0 or more.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(new Integer(0), 
                new Integer(0), 
                null, 
                new Integer(1));
		attributeLimitSpinner = new JSpinner(spinnerModel);
		add(attributeLimitSpinner);
		
		SpringUtilities.makeCompactGrid(this, 1, 2, 2, 5, 2, 2);
	}
	
	@Override
	public void setEditable(boolean b) {
		attributeLimitSpinner.setEnabled(b);
	}
	
	@Override
	public Integer getValue() {
		return (Integer)attributeLimitSpinner.getValue();
	}
	
}
