/*
 * Renders filter-legend list entries in four ways, chosen by type. A LegendObject becomes
 * "sortOrder. information" in its own color, with a warning icon for stops that have a bad time
 * window. A JComponent is returned as it is. An AreaTourInfoObject gets a new read-only styled
 * JTextPane. Any other value shows its toString in black.
 */
package de.alrevio.peppergis.client.manager.legend;

import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.AreaTourInfoObject;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class FilterLegendListRenderer implements ListCellRenderer {

	/**
	 * One label instance serves every cell, so each call must reset border, font, icon and colors
	 * before use.
	 */
	private DefaultListCellRenderer renderer = new DefaultListCellRenderer();

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		renderer.setBorder(BorderFactory.createEmptyBorder( 5, 5, 5, 5 ));
		renderer.setFont(UIManager.getDefaults().getFont("TextField.font"));
		// the renderer is shared between cells, so reset the icon of the previous one
		renderer.setIcon(null);

		String text = "";

		if (value != null) {

			if (value instanceof LegendObject) {
				// A fresh helper is built per cell, with a null constructor argument, only to
				// format the short information text.
				LegendObjectHelper helper = new LegendObjectHelper(null);
				LegendObject<?> legendObject = (LegendObject<?>) value;
				String shortInformation = helper.getInfomation(
						legendObject,
						legendObject.getEstimatedTimeOfArrival(),
						legendObject.isIgnoreBreakTimes(),
						legendObject.isIgnoreWeekdays());
				text = legendObject.getSortOrder() + ". " + shortInformation;
				renderer.setForeground(legendObject.getColor());
				if (legendObject.getM() instanceof StopModel && StopModelUtil.hasBadTimeWindow((StopModel) legendObject.getM()))
					renderer.setIcon(TourModelUtil.icon_bad_window);
			} else if(value instanceof JComponent) {
										
				// The component itself is the cell, so this renderer applies no selection or focus
				// styling to it.
				return (JComponent) value;
				
			} else if(value instanceof AreaTourInfoObject) {
				
				AreaTourInfoObject info = (AreaTourInfoObject) value;
								
				// A new text pane is created per call, using the text-field font family and size
				// from UIManager.
				JTextPane textPane = new JTextPane();
				textPane.setEditable(false);

				textPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

	
				Style style = new StyleContext().new NamedStyle();
				// Adds extra spacing of 0.3 times the line height between lines.
				StyleConstants.setLineSpacing(style, 0.3f);
				StyleConstants.setFontSize(style, UIManager.getDefaults().getFont("TextField.font").getSize());
				StyleConstants.setFontFamily(style, UIManager.getDefaults().getFont("TextField.font").getFamily());

				
				textPane.setLogicalStyle(style);
				// A null pattern asks the info object for its default text.
				textPane.setText(info.getString(null));
				return textPane;

			} else {
				text = value.toString();
				renderer.setForeground(Color.BLACK);
			}
			
			// Reached only by the LegendObject and fallback branches; the other two types have
			// already returned their own component.
			renderer.setText(text);
			renderer.setBackground(Color.WHITE);

		}
		return renderer;
	}


}
