package de.alrevio.peppergis.client.alias.bulk;

import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * Restrict the alias list by showing descriptions an the new alias
 */
public class BulkAliasConfirmPane extends JPanel
{
	private static final long serialVersionUID = -1027652926507589431L;

	/**
	 * Constructor
	 * @param description Description of the street
	 * @param newAlias the new alias for the alias list
	 * @param setAlias list of all existing alias
	 */
	public BulkAliasConfirmPane( String description, String newAlias, List< String > setAlias )
	{
		super( new BorderLayout() );

		// The top row holds the description label beside the editable proposed alias. The
		// scrollable list below shows the existing aliases for comparison.
		JPanel insertPanel = new JPanel( new SpringLayout() );
		insertPanel.add( new JLabel( description ) );
		newAliasTextfield = new JTextField( 20 );
		newAliasTextfield.setText( newAlias );
		insertPanel.add( newAliasTextfield );
		// For makeCompactGrid, rows times columns must equal the component count: 1x2 here, for
		// the label and the field.
		SpringUtilities.makeCompactGrid( insertPanel, 1, 2, 5, 5, 5, 5 );
		add( insertPanel, BorderLayout.NORTH );

		String[] alias = new String[ setAlias.size() ];
		alias = setAlias.toArray( alias );
		JList list = new JList( alias );
		add( new JScrollPane( list ), BorderLayout.CENTER );
	}

	private JTextField newAliasTextfield;

	/**
	 * @return the new alias
	 */
	String getNewAlias()
	{
		// Returns the field's text at call time, so edits made before the dialog closed are used.
		return newAliasTextfield.getText();
	}
}
