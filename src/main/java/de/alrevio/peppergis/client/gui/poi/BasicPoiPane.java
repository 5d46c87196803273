/*
 * Form panel that shows a POI's number, name, type, image and information text. It copies these
 * from the PoiModel at construction and writes them back only when adaptValuesToModel is called.
 * buildLayout must run before fillValues, because fillValues writes into the components
 * buildLayout creates. The number field is built read-only and the type combo is built disabled,
 * and setEnabled never changes either of them.
 */
package de.alrevio.peppergis.client.gui.poi;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.image.ImageComboBoxChooserPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;

public class BasicPoiPane extends JPanel {

private static final long serialVersionUID = 7024522832204719450L;

	private JTextField poiNumber;
	private ImageComboBoxChooserPane image;
	private JTextField name;
	private JTextArea information;
	private EnumComboBox<PoiType> poiType;
	private PoiModel poiModel;
	private ModelEnviroment modelEnviroment;
	

	public BasicPoiPane(PoiModel poiModel, ModelEnviroment modelEnviroment) {
		super( new BorderLayout() );
		this.poiModel = poiModel;
		this.modelEnviroment = modelEnviroment;
		buildLayout();
		fillValues();
	}
	
	/**
	 * Does not convert null for the POI number; it does convert null name and information to empty
	 * text.
	 */
	private void fillValues() {
		poiNumber.setText( poiModel.getPoiNumber() );
		image.setSelectedItem( poiModel.getImage() );
		information.setText( StringUtil.nullToEmpty( poiModel.getInformation() ) );
		name.setText( StringUtil.nullToEmpty(  poiModel.getName() ) );
		poiType.setSelectedValue( poiModel.getPoiType() );
	}

	
	/**
	 * The POI number is not written back. The type is written with the combo's selection, which
	 * the disabled combo keeps at the value loaded by fillValues.
	 */
	public void adaptValuesToModel() {
		poiModel.setImage( image.getSelectedItem() );
		poiModel.setInformation( information.getText() );
		poiModel.setName( name.getText() );
		poiModel.setPoiType( poiType.getSelectedValue() );
	}
	
	/**
	 * Toggles only image, information and name; number and type stay locked either way.
	 */
	@Override
	public void setEnabled( boolean enabled ) {
		super.setEnabled( enabled );
		image.setEnabled( enabled );
		information.setEditable( enabled );
		name.setEditable( enabled );
	}
	
	private void buildLayout() {
				
		JPanel panel = new JPanel(new SpringLayout());
		
		panel.add( new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.poiNumber")) );
		poiNumber = new JTextField( 30 );
		poiNumber.setEditable( false );
		panel.add( poiNumber );
		
		panel.add( new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name")) );
		name = new JTextField( 30 );
		panel.add( name );
		
		panel.add( new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.type")) );
		poiType = new EnumComboBox<PoiType>( PoiType.class, false );
		poiType.setEnabled( false );
		panel.add( poiType );
		
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.image"));
		label.setVerticalAlignment( JLabel.TOP );
		panel.add( label );
		image = new ImageComboBoxChooserPane( BorderLayout.WEST, modelEnviroment );
		panel.add( image );
		
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"));
		label.setVerticalAlignment( JLabel.TOP );
		panel.add( label );
		information = new JTextArea( 5, 30 );
		panel.add( new JScrollPane(information) );

		// Five rows by two columns match the five label/field pairs added above, in order; adding
		// or removing a pair means changing the row count. The other arguments are the initial
		// offsets (5, 5) and the padding (2, 2).
		SpringUtilities.makeCompactGrid( panel, 5, 2, 5, 5, 2, 2 );
		
		add( panel, BorderLayout.NORTH );
	}
	
	/**
	 * Copies the values into a LinkedList because the list from Arrays.asList is fixed-size and
	 * cannot remove; the result keeps enum order, minus ORIGIN and REMOVED.
	 */
	private Collection<PoiType> getValidPoiTypes() {
		List<PoiType> poiTypes = new LinkedList<PoiType>( Arrays.asList(PoiType.values()) );
		poiTypes.remove( PoiType.ORIGIN );
		poiTypes.remove( PoiType.REMOVED );
		return poiTypes;
	}

}
