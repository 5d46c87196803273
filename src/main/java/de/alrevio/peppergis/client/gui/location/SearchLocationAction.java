/*
 * A location search action bound to Ctrl+F, built on the common search action. It is optionally
 * paired with a "remove pin" action. createButtonTupel links the two through a shared tuple: each
 * search enables removal if a coordinate was found, and removal clears the coordinate and disables
 * itself.
 */
package de.alrevio.peppergis.client.gui.location;

import de.alrevio.peppergis.client.action.search.CommonSearchAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.util.GeoUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Tupel;

public class SearchLocationAction extends CommonSearchAction
	{
	private static final long serialVersionUID = 2933157891698968811L;
	
	public SearchLocationAction(Component owner, NavigatorPanel navigatorPanel,ModelEnviroment modelEnviroment, boolean isButton,boolean parcelOnly)
		{
		// Same as the full constructor with the renderer turned on.
		this(owner, navigatorPanel, modelEnviroment, true, isButton, parcelOnly);
		}
	
	public SearchLocationAction(Component owner, NavigatorPanel navigatorPanel,ModelEnviroment modelEnviroment,boolean withRenderer, boolean isButton,boolean parcelOnly)
		{
		super(owner, navigatorPanel, modelEnviroment,withRenderer, isButton,parcelOnly,true);
		// Accelerator Key CTRL F
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK));
		} // end SearchLocationAction()

	/**
	 * Both anonymous actions reach each other through the shared tuple. Element 2 must therefore
	 * be set before the search action is first performed, which holds once this method has
	 * returned.
	 */
	public static Tupel<SearchLocationAction, Action> createButtonTupel(final Component owner,final NavigatorPanel navigatorPanel, final ModelEnviroment modelEnviroment,final boolean isButton,boolean parcelOnly)
		{
		final Tupel<SearchLocationAction, Action> tupel=new Tupel<SearchLocationAction, Action>();
		
		tupel.setElement1(new SearchLocationAction(owner, navigatorPanel, modelEnviroment, isButton,parcelOnly)
			{
			private static final long serialVersionUID = -2513116948153037575L;

			@Override
			public void actionPerformed(ActionEvent e)
				{
				super.actionPerformed(e);
				// The pin can be removed only after a search has produced a coordinate that is not
				// the null coordinate.
				tupel.getElement2().setEnabled(!GeoUtil.isNullCoordinate(super.getCoordinate()));
				} // end actionPerformed()			
			}); // end new SearchLocationAction(...)
		
		tupel.setElement2(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.remove.pin"))
			{
			private static final long serialVersionUID = 2348675349394329961L;

			@Override
			public void actionPerformed(ActionEvent e)
				{			
				tupel.getElement1().clearCoordinate();
				// Nothing is left to remove, so the action stays off until the next successful
				// search.
				setEnabled(false);
				} // end actionPerformed()			
			}); // end new AbstractAction(...)
		
		// At creation no pin exists yet.
		tupel.getElement2().setEnabled(false);
		
		return tupel;
		} // end createButtonTupel()
	} // end class SearchLocationAction
