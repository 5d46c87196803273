/*
 * Caption above a colour cell showing one class as up to three centred labels in a single row.
 * setTitle fills them from a SingleClassObject. A static choice shows its value, a range shows
 * "min - max", and a boolean shows a localized yes or no. Anything else leaves all three labels
 * blank. A second setTitle sets the three texts directly. Both revalidate the panel so its layout
 * adapts to the new text lengths.
 */
package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.color;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class TitlePanel extends JPanel {

	private static final long serialVersionUID = -149341987120410086L;
	private JLabel label1, label2, label3;

	public TitlePanel(){
		super(new BorderLayout());

		final JPanel panel = new JPanel(new SpringLayout());
		label1 = new JLabel();
		label1.setHorizontalAlignment(JLabel.CENTER);
		panel.add(label1);
		label2 = new JLabel();
		label2.setHorizontalAlignment(JLabel.CENTER);
		panel.add(label2);
		label3 = new JLabel();
		label3.setHorizontalAlignment(JLabel.CENTER);
		panel.add(label3);

		// One row with three columns and 5-pixel padding and gaps around the labels.
		SpringUtilities.makeCompactGrid(panel, 1, 3, 5, 5, 5, 5);

		final JPanel cPanel = new JPanel(new BorderLayout());
		cPanel.add(panel, BorderLayout.NORTH);

		add(cPanel, BorderLayout.CENTER);
	}

	public void setTitle(final SingleClassObject singleClassObject, final boolean last){
		// Each label is reset to an empty string, so a previous title never lingers when the new
		// class has fewer parts.
		String text1 = "";
		String text2 = "";
		String text3 = "";
		if(singleClassObject != null) {
			final StaticChoiceAttributeModel staticChoice = singleClassObject.getStaticChoice();
			if(staticChoice != null){
				text1 = staticChoice.getValue();
			}else{
				final Comparable<?> min = singleClassObject.getMin();
				final Comparable<?> max = singleClassObject.getMax();
				if(min != null && max != null){
					text1 = createComparableString(min);
					text2 = "-";
					// Only the upper bound is adjusted, and only for classes other than the last.
					text3 = createComparableString(adjustMax(max, last));
				}else{
					final Boolean b = singleClassObject.getBool();
					if(b != null)
						text1 = ModelEnviroment.getMessageResolver().resolveMessage("messages.default." + (b ? "yes" : "no"));
				}
			}
		}
		label1.setText(text1);
		label2.setText(text2);
		label3.setText(text3);
		revalidate();
	}
	
	/**
	 * Lowers the displayed upper bound of every class except the last, so neighbouring classes do
	 * not seem to share a value. For example, an Integer range 10..20 shows as "10 - 19", and a
	 * Double bound of 5.0 shows as 4.99. Other Comparable types, and the last class, keep their
	 * bound unchanged.
	 */
	private Comparable<?> adjustMax(final Comparable<?> max, final boolean last){
		if(!last){
			if(max instanceof Integer){
				final Integer iMax = (Integer)max;
				return iMax - 1;
			}
			if(max instanceof Double){
				final Double dMax = (Double)max;
				return dMax - 0.01;
			}
		}
		return max;
	}

	public void setTitle(final String text1, final String text2, final String text3){
		label1.setText(text1);
		label2.setText(text2);
		label3.setText(text3);
		revalidate();
	}
	
	private String createComparableString(final Comparable<?> c){
		if(c instanceof Double){
			final Double d = (Double)c;
			// Doubles are shown with two decimals; every other type uses toString().
			return PrimitiveUtil.formatDouble(d, 2, true);
		}
		return c.toString();
	}

}
