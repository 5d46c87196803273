/*
 * A map pane for editing a location's coordinate and its motor, foot and bike route segments,
 * shown in its own modal dialog. The constructors tie the pane to its parent editor and build the
 * map and control panels. The owner calls setSegments with init true so the starting segments are
 * kept as originals. showDialog then opens the dialog and blocks until it is disposed. When the
 * window is closed, the selections are compared with the current values, the user is asked to save
 * if they differ, and the answer is left in lastExitValue for the caller.
 */
package de.alrevio.peppergis.client.gui.location;

import de.alrevio.peppergis.client.geometric.GeoClientHelper;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.ralsarix.math.projection.Coordinate;

public class GeomEditorMapPane extends AbstractGeomEditorMapPane<AbstractLocationEditorPane>
	{
	private static final long serialVersionUID = -4901731618303097033L;
   /**
    * Captured only by an init call of setSegments. The "No" answer restores these, and the "Yes"
    * answer compares selections against them by reference to set the update flags.
    */
   private SegmentModel origMotorSegment;
	private SegmentModel origFootSegment;
	private SegmentModel origBikeSegment;
	/**
	 * Starts at -1, the value of JOptionPane.CLOSED_OPTION, and keeps it until the close handler
	 * records an answer. Closing while no coordinate is set leaves the value unchanged.
	 */
	protected Integer lastExitValue=-1;
	private String streetName;	

	public GeomEditorMapPane(AbstractLocationEditorPane parent,boolean routeSegmentEditable)
		{
		// Same as the three-argument constructor with search rendering turned on.
		this(parent,routeSegmentEditable,true);
		} // end GeomEditorMapPane()

	public GeomEditorMapPane(AbstractLocationEditorPane parent,boolean routeSegmentEditable,boolean withSearchRendering)
		{
		super(new BorderLayout());
		// parent must be assigned first, because the helper below gets its model environment from
		// it.
		this.parent=parent;
		this.routeSegmentEditable=routeSegmentEditable;
		geoClientHelper=new GeoClientHelper(parent.getModelEnviroment());
		// Runs before navigatorPanel is placed in the centre and the control panel in the north.
		initializedMapPanel();
		add(navigatorPanel,BorderLayout.CENTER);
		add(createControlPanel(withSearchRendering),BorderLayout.NORTH);				
		} // end GeomEditorMapPane()

	public JDialog showDialog(String titel, Component component)
		{
		JDialog ret=new JDialog(SwingUtils.findWindowParent(component));
		try
			{
			// The icon comes from the classpath. A read failure is rethrown unchecked, so the
			// dialog is never shown.
			ret.setIconImage(ImageIO.read(GeomEditorMapPane.class.getResourceAsStream("/images/pepper.png")));
			}
		catch (IOException ex)
			{
			throw new RuntimeException(ex);
			}
		ret.setTitle(titel);
		ret.setPreferredSize(new Dimension(component.getWidth(),component.getHeight()));
		// The dialog covers the given component exactly: same size, same screen position. The
		// component must be showing on screen for getLocationOnScreen to work.
		ret.setLocation(component.getLocationOnScreen().x,component.getLocationOnScreen().y);
		ret.setResizable(false);
		ret.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		// Centres the map on the editor's current coordinate. If this pane has not been laid out
		// yet (width 0), the map is shifted by half the parent's size, e.g. translate(400,300) for
		// an 800x600 parent.
		getNavigatorPanel().center(getCoordinateEditorLayerRenderer().getCoordinate());
		if(getWidth()==0)
		navigatorPanel.translate(parent.getWidth()/2, parent.getHeight()/2);
		// Closing is left entirely to the listener below, so choosing Cancel in the confirmation
		// keeps the dialog open.
		ret.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		ret.addWindowListener(new WindowAdapter()
			{
			@Override
			public void windowClosing(WindowEvent e)
				{
				// With no coordinate there is nothing to compare, so the dialog just closes and
				// lastExitValue is left as it was.
				if(coordinate==null)
					{
					close();
					return;
					}
				Coordinate selectedCoordinate=coordinate.getFactory().createCoordinate(coordinateEditorLayerRenderer.getCoordinate());
				// A null selection counts as unchanged. For example, foot selection null and motor
				// and bike equal to the current segments gives saved true, and the dialog closes
				// without asking.
				boolean saved=(selectedMotorSegment==null || selectedMotorSegment.equals(motorSegment));
				saved&=(selectedFootSegment==null || selectedFootSegment.equals(footSegment));
				saved&=(selectedBikeSegment==null || selectedBikeSegment.equals(bikeSegment));
				saved&=selectedCoordinate==null || selectedCoordinate.equals(coordinate);
				if(saved)
					{
                    // Nothing changed, so this is recorded as a "Yes" answer.
                    lastExitValue=JOptionPane.YES_OPTION;
                    close();
					}
                else
					{
                    int choice=JOptionPane.showConfirmDialog(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.confirm.save"),
														  ModelEnviroment.getMessageResolver().resolveMessage("messages.default.confirm"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
					switch(choice)
						{
                        case JOptionPane.YES_OPTION:
                            // Update flags are compared with the originals by identity, not by
                            // equals, and are only ever set here, never cleared.
                            coordinate=selectedCoordinate;
                            if(selectedMotorSegment!=origMotorSegment)
                                motorSegmentUpdate=true;
                            if(selectedFootSegment!=origFootSegment)
								footSegmentUpdate=true;
                            if(selectedBikeSegment!=origBikeSegment)
								bikeSegmentUpdate=true;
                            motorSegment=selectedMotorSegment;
                            footSegment=selectedFootSegment;
                            bikeSegment=selectedBikeSegment;
                            lastExitValue=JOptionPane.YES_OPTION;
						    close();						
                            break;
                        case JOptionPane.NO_OPTION:
                            // "No" throws away the selections: the original segments come back and
                            // all update flags are reset.
                            motorSegment=origMotorSegment;
							footSegment=origFootSegment;
							bikeSegment=origBikeSegment;
                            motorSegmentUpdate=false;
                            footSegmentUpdate=false;
                            bikeSegmentUpdate=false;
                            lastExitValue=JOptionPane.NO_OPTION;
						    close();						
                            break;
                        default:
                            // Cancel, or closing the confirmation box itself, keeps the editor
                            // dialog open.
                            lastExitValue=JOptionPane.CANCEL_OPTION;
                            break;
						} // end switch()					
					} // end else
				} // end windowClosing()
			
			private void close()
				{
				ret.dispose();
				} // end close()			
			}); // end new WindowAdapter(...)
		
		// Because the dialog is application-modal, setVisible below blocks until close() disposes
		// it. The returned dialog is therefore already closed.
		ret.getContentPane().add(this);
		ret.pack();
		ret.setVisible(true);	
		return ret;
		} // end showDialog()

	@Override
	public void setSegments(SegmentModel motorSegment, SegmentModel footSegment,SegmentModel bikeSegment, boolean init)
		{
		// Only the first, initialising call fixes the originals. Later calls change the current
		// segments alone.
		if(init)
			{
			origMotorSegment=motorSegment;
			origFootSegment=footSegment;
			origBikeSegment=bikeSegment;
			}		
		super.setSegments(motorSegment, footSegment, bikeSegment, init);
		} // end setSegments()
	
	/**
	 * Both this method and getModelEnviroment below return the parent's environment.
	 */
	@Override
	protected ModelEnviroment getModelEnvironment()
		{
		return parent.getModelEnviroment();
		} // end getModelEnvironment()
	
	@Override
	protected void updateParent()
		{
		// Without a parent there is nothing to notify.
		if(parent!=null)
		    parent.update();
		} // end updateParent()
	
	public Integer getLastExitValue()
		{
		return lastExitValue;
		} // end getLastExitValue()
	
	public void setStreetName(String streetName)
		{
		this.streetName=streetName;
		} // end setStreetName()

	@Override
	protected ModelEnviroment getModelEnviroment()
		{
		return parent.getModelEnviroment();
		} // end getModelEnviroment()
	
	} // end class GeomEditorMapPane
