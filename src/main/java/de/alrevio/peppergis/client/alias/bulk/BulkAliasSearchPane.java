/*
 * Form panel with one text field for the text to search for and one for its replacement, each
 * preceded by a label from the message resolver and laid out as a SpringLayout grid. The bulk
 * insert action shows it in an OK/Cancel dialog and, after OK, reads both values back through the
 * package-private getters.
 */
package de.alrevio.peppergis.client.alias.bulk;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SpringUtilities;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * Let the user handle the part and replacemtn pane
 */
public class BulkAliasSearchPane extends JPanel
{
	private static final long serialVersionUID = 3352264929099789030L;


	/**
	 * Constructor
	 */
	public BulkAliasSearchPane()
	{
		super( new SpringLayout() );
		buildLayout();
	}

	private JTextField part;

	private JTextField replacement;

	private void buildLayout()
	{
		add( new JLabel( ModelEnviroment.getMessageResolver().resolveMessage( "messages.alias.part" ) ) );
		part = new JTextField( 20 );
		add( part );
		add( new JLabel( ModelEnviroment.getMessageResolver().resolveMessage( "messages.alias.replacement" ) ) );
		replacement = new JTextField( 20 );
		add( replacement );
		// The grid is 2 rows by 2 columns with 5-pixel offsets and gaps, so the four components
		// above must stay added in label, field order.
		SpringUtilities.makeCompactGrid( this, 2, 2, 5, 5, 5, 5 );
	}

	/**
	 * @return Text to search for
	 */
	String getPart()
	{
		return part.getText();
	}

	/**
	 * @return Text to replace the part one
	 */
	String getReplacement()
	{
		return replacement.getText();
	}
}
