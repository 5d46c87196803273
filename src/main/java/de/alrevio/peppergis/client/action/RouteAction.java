/*
 * Opens a route dialog for the navigator panel and ties its lifetime to the enclosing internal
 * frame and the route renderer. The first actionPerformed registers a listener on the enclosing
 * internal frame, if there is one, and creates the dialog, seeding both of its coordinates with
 * the map center and registering it as coordinate setter with the renderer; later calls only show
 * it again. Closing the internal frame disposes the dialog and clears the field so the next call
 * builds a fresh one, while turning the renderer's mouse manipulator off only disposes it.
 */
package de.alrevio.peppergis.client.action;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.route.RouteDialog;
import de.alrevio.peppergis.client.route.RouteRenderer;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.listener.MouseManipulatorTurnEvent;
import org.ralsarix.swing.navigator.listener.MouseManipulatorTurnListener;

public class RouteAction extends AbstractAction{

	
	private static final long serialVersionUID = 7027040704778389586L;
	private NavigatorPanel navigatorPanel;
	private ModelEnviroment modelEnviroment;
	private RouteDialog routeDialog;
	private RouteVehicleType preselectedRouteVehicleType;
	private Component parent;
	private CListener cListener;
	private RouteRenderer routeRenderer;
	
	public RouteAction(NavigatorPanel navigatorPanel, ModelEnviroment modelEnviroment, RouteVehicleType preselectedRouteVehicleType, Component parent, RouteRenderer routeRenderer)
	{
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calculateRoute"));
		this.navigatorPanel = navigatorPanel;
		this.modelEnviroment = modelEnviroment;
		this.preselectedRouteVehicleType = preselectedRouteVehicleType;
		this.parent = parent;
		this.routeRenderer = routeRenderer;
		// When the renderer's manipulator is turned off the dialog is disposed but the field is
		// kept, so the next actionPerformed re-shows the same instance.
		routeRenderer.addMouseManipulatorTurnListener(new MouseManipulatorTurnListener() {
			
			@Override
			public void turnedOn(MouseManipulatorTurnEvent e)
			{
				// nothing to do
			}
			
			@Override
			public void turnedOff(MouseManipulatorTurnEvent e)
			{
				if (routeDialog != null)
				{
					routeDialog.dispose();
				}
			}
		});
	}
	
	
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The frame listener is attached at most once; cListener stays null if no internal frame
		// encloses parent, so the lookup is repeated on every call.
		if (cListener == null)
		{
			JInternalFrame internalFrame = SwingUtils.findInternalFrameParent(this.parent);
			if (internalFrame != null)
			{
				cListener = new CListener();
				internalFrame.addInternalFrameListener(cListener);
			}
		}
		if (routeDialog  == null)
		{
			routeDialog = new RouteDialog(SwingUtils.findWindowParent(this.parent), navigatorPanel, modelEnviroment, preselectedRouteVehicleType, routeRenderer);
			Coordinate centerCoordinate = navigatorPanel.getCenterCoordinate();
			// Start and destination both begin at the current map center.
			routeDialog.setCoordinates(centerCoordinate, centerCoordinate);
			routeRenderer.addCoordSetter(routeDialog);
		}
		if (!routeDialog.isVisible())
			routeDialog.setVisible(true);
	}
	
	private class CListener extends InternalFrameAdapter{

		@Override
		public void internalFrameClosed(InternalFrameEvent e)
		{
			super.internalFrameClosed(e);
			// Clearing the field makes the next actionPerformed create a new dialog instead of
			// showing a disposed one.
			if (RouteAction.this.routeDialog != null)
			{
				RouteAction.this.routeDialog.dispose();
				RouteAction.this.routeDialog = null;
			}
		}
		
		
		
	}

	

}
