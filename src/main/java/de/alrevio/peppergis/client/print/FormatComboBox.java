/*
 * Combo box listing paper Formats, either given directly or built from DIN rows, a class range and
 * the allowed orientations. The items stay Format objects. A renderer wrapped around the original
 * one only changes the label each Format shows, to a localized message with or without the
 * orientation depending on showType.
 */
package de.alrevio.peppergis.client.print;

import de.alrevio.pdf.engine.Format;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Component;
import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class FormatComboBox extends JComboBox {
	
	private static final long serialVersionUID = 7849283449161739439L;
	
	private boolean showType = true;
	
		
	public FormatComboBox() {
		// Every DIN row, classes 0 to 10, in both portrait and landscape.
		this(Format.DinRow.values(), 0, 10, true, true);
	}
	
	public FormatComboBox(Format.DinRow[] allowedDinRows, int minClass, int maxClass, boolean portrait,
			boolean landscape) {
		this(createFormats(allowedDinRows, minClass, maxClass, portrait, landscape));
	}
	
	@SuppressWarnings("unchecked")
	public FormatComboBox(Collection<Format> formats) {
		super( new DefaultComboBoxModel( new Vector<Format>( formats )) );
		final ListCellRenderer renderer = this.getRenderer();
		this.setRenderer(new ListCellRenderer() {
			
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Object v = value;
				if (value instanceof Format) {
					Format format = (Format) value;
					if (showType)
						v = ModelEnviroment.getMessageResolver().resolveMessage("messages.print.formatWithType", format.getDinRow().name(), format.getClazz(), format.getType());
					else
						v = ModelEnviroment.getMessageResolver().resolveMessage("messages.print.format", format.getDinRow().name(), format.getClazz());
				}
				return renderer.getListCellRendererComponent(list, v, index, isSelected, cellHasFocus);
			}
		});
	}
	
	/**
	 * The TreeSet sorts the formats by their natural order and drops duplicates. For example, one
	 * row with classes 3 to 4 in both orientations gives four formats, and a minClass above
	 * maxClass gives none.
	 */
	private static Collection<Format> createFormats(Format.DinRow[] allowedDinRows, int minClass, int maxClass, boolean portrait, boolean landscape) {
		SortedSet<Format> set = new TreeSet<>();
		for (Format.DinRow dinRow : allowedDinRows) {
			for (int i =minClass; i <= maxClass; ++ i) {
				if (portrait)
					set.add(new Format(dinRow, Format.Type.PORTRAIT, i));
				if (landscape)
					set.add(new Format(dinRow, Format.Type.LANDSCAPE, i));
			}
		}
		return set;
	}
	
	public void setShowType(boolean showType) {
		this.showType = showType;
	}

	/**
	 * Null when nothing is selected or the selected item is not a Format.
	 */
	public Format getSelectedFormat(){
		Object selected =this.getSelectedItem();
		if(selected instanceof Format){
			return (Format)selected;
		}
		return null;
	}
	
	/**
	 * format must not be null. The first equal element is selected, and if none matches the
	 * selection stays as it was.
	 */
	public void setSelectedFormat(final Format format) {
		for (int i=0; i < this.getModel().getSize(); ++i) {
			final Object element = this.getModel().getElementAt(i);
			if (format.equals(element)) { 
				this.setSelectedIndex(i);
				return;
			}
		}
	}
	
}
