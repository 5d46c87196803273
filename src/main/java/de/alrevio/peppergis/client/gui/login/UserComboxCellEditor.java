/*
 * A table cell editor that gives a table row a combo box of users, shown by name. When a user is
 * selected, it reports the row and that user to afterChange, which does nothing here and is meant
 * to be overridden.
 */
package de.alrevio.peppergis.client.gui.login;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.TableCellComponentEditor;
import de.alrevio.peppergis.client.model.admin.UserModel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;

public class UserComboxCellEditor extends TableCellComponentEditor<JComboBox>
	{
	public UserComboxCellEditor(JTable table)
		{		
		super(table);
		} //end UserComboxCellEditor()
	
	/**
	 * A new combo box is built and installed for the given row on every call.
	 */
	public void setEditorAt(final int row,List<UserModel> users)
		{
		final AbstractModelComboBox<UserModel> comboBox=new AbstractModelComboBox<UserModel>(users,true)
			{
			private static final long serialVersionUID = -679917472189816174L;

			@Override
			protected String getStringRepresentation(UserModel t)
				{
				// A null entry is shown as an empty string.
				return t==null?"":t.getName();
				} // end getStringRepresentation()
			};
		comboBox.addItemListener(new ItemListener()
			{			
			@Override
			public void itemStateChanged(ItemEvent e)
				{
				// A change of selection produces a DESELECTED and a SELECTED event. Only the
				// SELECTED one is passed on, so afterChange runs once per choice.
				if(e.getStateChange()==ItemEvent.SELECTED)
					afterChange(row,comboBox.getSelectedItem());
				} // end itemStateChanged()
			}); // end new ItemListener(...)		
		setEditorAt(row,comboBox);	
		} // end setEditorAt()
	
	/**
	 * Does nothing by default. Subclasses override it to react to a new user in a row.
	 */
	protected void afterChange(int row,UserModel user)
		{			
		} // end afterChange
	} // end class UserComboxCellEditor
