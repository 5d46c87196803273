/*
 * Shows a dialog in which each CSV field is mapped to one header column, with a
 * CsvHeaderChooserPane in the center, an optional subclass component above it and Abbrechen/OK
 * buttons below. The constructor lays out, sizes and centers the dialog over its owner. Subclasses
 * supply the north component and the OK behaviour, and read the chosen mapping through
 * getCsvHeaderChooserPane.
 */
package de.alrevio.util.swing.csv;

import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.csv.CsvHeaderChooserPane.CsvField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public abstract class CsvHeaderChooserDialog extends JDialog {
    private static final long serialVersionUID = 4663464095180554517L;
    private CsvHeaderChooserPane csvHeaderChooserPane;

    public CsvHeaderChooserDialog(Window owner,
	    Collection<CsvField> csvFields, List<String> header,
	    int columns) {
	super(owner, "CSV Feld Auswahl");
	buildLayout(owner, csvFields, header, columns);
    }

    public CsvHeaderChooserDialog(Window owner,
	    ModalityType modalityType, Collection<CsvField> csvFields,
	    List<String> header, int columns) {
	super(owner, "CSV Feld Auswahl", modalityType);
	buildLayout(owner, csvFields, header, columns);
    }

    private void buildLayout(Window owner, Collection<CsvField> csvFields,
	    List<String> header, int columns) {
	getContentPane().setLayout(new BorderLayout());

	// This is called from the superclass constructor, so an override runs before the subclass's
	// own field initializers; returning null leaves the north area empty.
	Component special = getSpecialNorthComponent();
	if (special != null) {
	    getContentPane().add(special, BorderLayout.NORTH);
	}

	csvHeaderChooserPane = new CsvHeaderChooserPane(csvFields, header,
		columns);
	csvHeaderChooserPane.setBorder(new TitledBorder("Felder"));
	getContentPane().add(csvHeaderChooserPane, BorderLayout.CENTER);

	JPanel panel = new JPanel(new BorderLayout());
	JPanel panel2 = new JPanel(new FlowLayout());
	JButton cancel = new JButton("Abbrechen");
	cancel.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		CsvHeaderChooserDialog.this.dispose();
	    }
	});
	panel2.add(cancel);
	// OK does not close the dialog itself, so doOkAction decides whether to dispose; Abbrechen
	// always disposes.
	JButton ok = new JButton("OK");
	ok.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		doOkAction();
	    }
	});
	panel2.add(ok);
	// Placing the button row in the EAST of a BorderLayout panel aligns the buttons to the right
	// edge.
	panel.add(panel2, BorderLayout.EAST);
	getContentPane().add(panel, BorderLayout.SOUTH);

	setResizable(false);
	// pack must come before centering so the centering uses the final size.
	pack();
	SwingUtils.centerDialog(this, owner);
    }

    protected CsvHeaderChooserPane getCsvHeaderChooserPane() {
	return csvHeaderChooserPane;
    }

    protected abstract void doOkAction();

    protected abstract Component getSpecialNorthComponent();
}
