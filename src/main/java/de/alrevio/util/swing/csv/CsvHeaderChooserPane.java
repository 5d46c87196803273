/*
 * Builds a grid of label and combo-box pairs, one per CSV field, with each box listing the header
 * names, and reads back the header chosen for each field key. Fields fill the columns top to
 * bottom. An optional field gets a blank first entry that reads back as null.
 */
package de.alrevio.util.swing.csv;

import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class CsvHeaderChooserPane extends JPanel {
    private static final long serialVersionUID = -8319687792825539979L;
    private List<String> header;
    private List<CsvField> toSelect;
    /**
     * CsvField equality uses the key alone, so fields with equal keys share one entry and the last
     * box created wins.
     */
    private Map<CsvField, JComboBox> headerBoxes;

    public CsvHeaderChooserPane(Collection<CsvField> fields, List<String> header,
	    int columns) {
	this.toSelect = new ArrayList<CsvField>(fields);
	this.header = header;
	buildLayout(columns);
    }

    private void buildLayout(int columns) {
	headerBoxes = new HashMap<CsvField, JComboBox>();
	int size = this.toSelect.size();
	// This is ceiling division: 7 fields over 3 columns gives 7/3 = 2, plus 1 for the remainder,
	// so 3 rows per column and columns of 3, 3 and 1 fields. columns must be positive or the
	// division throws.
	int boxesPerColumn = size / columns;
	if (size % columns != 0) {
	    boxesPerColumn++;
	}
	Iterator<CsvField> iterator = this.toSelect.iterator();

	// Colums
	while(iterator.hasNext()) {
		JPanel innerPanel = new JPanel(new SpringLayout());
		
		// Rows for each column
		for (int i = 0; i < boxesPerColumn; i++) {
			if (iterator.hasNext()) {
				CsvField csvField = iterator.next();
				// Add label
			    innerPanel.add(new JLabel(csvField.getName()));
			    
			    // Add JComboBox
			    JComboBox comboBox = new JComboBox();
			    if (!csvField.isRequired()) {
			    	comboBox.addItem("");
			    }
			    for (String h : header) {
			    	comboBox.addItem(h);
			    }
			    innerPanel.add(comboBox);
			    headerBoxes.put(csvField, comboBox);
			} else {
			    // A column that runs out of fields gets two empty panels per row so its grid keeps
			    // boxesPerColumn rows of two cells; in the 7-field example the last column gets
			    // two such rows.
			    innerPanel.add(new JPanel());
			    innerPanel.add(new JPanel());
			}
		}
		SpringUtilities.makeCompactGrid(innerPanel, boxesPerColumn, 2, 5, 5, 10, 2);
		
	    JPanel northPanel = new JPanel(new BorderLayout());
	    northPanel.add(innerPanel, BorderLayout.NORTH);
	    add(northPanel);
    }

	// Only filled column panels exist, so 4 fields over 3 columns gives 2 panels, and no fields
	// adds none.
	setLayout(new GridLayout(1, columns));
    }

    public Map<Serializable, String> getSelectedValues() {
	Map<Serializable, String> map = new LinkedHashMap<Serializable, String>();
	for (CsvField csvField : this.toSelect) {
	    JComboBox comboBox = headerBoxes.get(csvField);
	    String value;
	    // Index 0 of an optional box is the blank entry. A required field with no header names
	    // also gives null, because nothing is selected.
	    if(!csvField.isRequired() && comboBox.getSelectedIndex() == 0) {
		value = null;
	    }
	    else {
		value = (String)comboBox.getSelectedItem();
	    }
	    
	    map.put(csvField.getKey(), value);
	}
	return map;
    }
    
    public static class CsvField {
    	private Serializable key;
    	private String name;
    	private boolean required;

	    public CsvField(Serializable key, String name, boolean required) {
	    	this.key = key;
	    	this.name = name;
	    	this.required = required;
	    }

	    public Serializable getKey() {
	    	return key;
	    }

	    public String getName() {
	    	return name;
	    }
	    
	    public boolean isRequired() {
	    	return required;
	    }
	    
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof CsvField) {
        	CsvField other = (CsvField) obj;
        	return new EqualsBuilder().append(getKey(), other.getKey())
        		.isEquals();
            }
            return false;
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder().append(getKey()).toHashCode();
        }
    }
}
