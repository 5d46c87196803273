/*
 * Modeless dialog that lists pins grouped by area, lets the user add and remove them, and wraps
 * the edits in an undo transaction. The constructor files the given pins into per-area lists that
 * sort by name. It then shows the list of selectedArea in a vertical box and wires a plus icon
 * that appends a new pin and rebuilds the box. setVisible(true) opens a transaction if none is
 * open. setVisible(false) fires a change for every pane of every area and then finishes the
 * transaction. PinPaneRenderer draws the same list through getPinPanes, and refresh repaints the
 * navigator.
 */
package de.alrevio.peppergis.client.gui.pinpane;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerPinModel;
import de.alrevio.peppergis.client.model.area.AreaLayerPinModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.util.StringComparator;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.ralsarix.swing.ToggleAction;
import org.ralsarix.swing.navigator.NavigatorPanel;

public class PinsDialog extends JDialog {

	private static final long serialVersionUID = -5999921762206725466L;
	/**
	 * Both icons are loaded from the classpath and scaled to 20x20 pixels in the static block.
	 */
	private static final ImageIcon ICON_ADD;
	protected static final ImageIcon ICON_REMOVE;
	/**
	 * Lists are created lazily by getPinPanes(area); HashMap accepts the null key, which is where
	 * the panes of a null selectedArea live.
	 */
	private Map<AreaObjectModel, List<PinPane>> pinPaneMap = new HashMap<>();
	private AreaLayerModel currentLayer;
	/**
	 * Key used by getPinPanes() and so by the box, the plus icon and the renderer; it starts as
	 * null.
	 */
	private AreaObjectModel selectedArea = null;
	private Box pinsBox;
	private NavigatorPanel navigatorPanel;
	private ModelEnviroment modelEnviroment;

	static {
		ImageIcon imageIcon = new ImageIcon(
				PinsDialog.class.getResource( "/images/pinpane/Plus_Box_Blue.png" ) );
		ICON_ADD = new ImageIcon( imageIcon.getImage().getScaledInstance( 20,
				20, Image.SCALE_SMOOTH ) );
		imageIcon = new ImageIcon(
				PinPane.class.getResource( "/images/pinpane/Close_Box_Red.png" ) );
		ICON_REMOVE = new ImageIcon( imageIcon.getImage().getScaledInstance(
				20, 20, Image.SCALE_SMOOTH ) );

	}

	public PinsDialog( Collection<AreaLayerPinModel> pins, AreaLayerModel currentLayer, Collection<AreaObjectModel> areas, ModelEnviroment modelEnviroment, NavigatorPanel navigatorPanel, final ToggleAction showAction,
		Window parent ) {
		super( parent, ModelEnviroment.getMessageResolver().resolveMessage( "gui.pin" ), Dialog.ModalityType.MODELESS );
		this.modelEnviroment = modelEnviroment;
		this.currentLayer = currentLayer;
		this.navigatorPanel = navigatorPanel;

		// Opened before any pane is created, so that work falls inside the transaction;
		// setVisible(true) checks isTransactionOpen and so does not start a second one.
		modelEnviroment.getUndoManager().startTransaction();
		
		for (AreaLayerPinModel pin : pins) {
			// Each pane receives the navigator's center coordinate as it is at construction time,
			// plus this dialog as its owner.
			PinPane pinPane = new PinPane( pin, navigatorPanel.getCenterCoordinate(), this );
			AreaObjectModel area = pin.getAreaObject();
			// Creates the area's list on first use; its add resorts the list by name.
			List<PinPane> list = getPinPanes( area );
			list.add( pinPane );
		}

		JPanel mainPanel = new JPanel( new BorderLayout() );

		pinsBox = Box.createVerticalBox();
		// Only the panes of selectedArea go into the box.
		for (PinPane pinPane : getPinPanes()) {
			pinsBox.add( pinPane );
		}

		JLabel plusIconLabel = new JLabel();
		plusIconLabel.setIcon( ICON_ADD );
		plusIconLabel.addMouseListener( new MouseAdapter() {
			@Override
			public void mouseClicked( MouseEvent e ) {
				// A fresh model object whose name comes from "gui.pin.new" followed by " ...".
				AreaLayerPinModel newPin = new AreaLayerPinModelImpl();
				newPin.setName( ModelEnviroment.getMessageResolver().resolveMessage( "gui.pin.new" ) + " ..." );
				PinPane pinPane = new PinPane( newPin, navigatorPanel.getCenterCoordinate(), PinsDialog.this );
				// The list resorts on add, so the new pane may land anywhere in it; refreshPinBox
				// therefore rebuilds the box in list order rather than appending.
				getPinPanes().add( pinPane );
				refreshPinBox();
			}
		} );

		JPanel centerPane = new JPanel( new BorderLayout() );
		centerPane.add( pinsBox, BorderLayout.NORTH );
		mainPanel.add( centerPane, BorderLayout.CENTER );

		JPanel southPane = new JPanel( new BorderLayout() );
		southPane.add( plusIconLabel, BorderLayout.WEST );
		mainPanel.add( southPane, BorderLayout.SOUTH );

		super.add( new JScrollPane( mainPanel ) );
		super.setSize( new Dimension( 445, 270 ) );

		// Puts the dialog 100 pixels right of and below the parent's top-left corner.
		int x = (int) parent.getLocation().getX();
		int y = (int) parent.getLocation().getY();
		super.setLocation( x + 100, y + 100 );

		// Keeps the toggle action's selected state in step with this window opening and closing.
		addWindowListener( new WindowAdapter() {
			@Override
			public void windowOpened( WindowEvent e ) {
				showAction.setSelected( true );
			}

			@Override
			public void windowClosed( WindowEvent e ) {
				showAction.setSelected( false );
			}
		} );
		
	}
	
	
	@Override
	public void setVisible( boolean b ) {
		if(b) {
			// start transaction
			UndoManager um = getModelEnviroment().getUndoManager();
			if(!um.isTransactionOpen()) {
				um.startTransaction();
			}
			
		} else {
			
			// finish transaction
			for ( AreaObjectModel area : pinPaneMap.keySet() ) {
				List<PinPane> list = pinPaneMap.get( area );
				for (PinPane pinPane : list) {
					pinPane.fireChanged(currentLayer, area);
				}
			}
			UndoManager undoManager = modelEnviroment.getUndoManager();
			undoManager.finishTransaction( ModelEnviroment.getMessageResolver().resolveMessage( "gui.pin" ) );
		}
		// Called last in both branches, after the transaction has been opened or finished.
		super.setVisible( b );
	}

	/**
	 * Deletes the model pin first, then removes the pane from the selected area's list and from
	 * the box; revalidate lays the box out again.
	 */
	public void removePinPane( PinPane pinPane ) {
		pinPane.getPin().delete();
		getPinPanes().remove( pinPane );
		pinsBox.remove( pinPane );
		this.revalidate();
	}

	public List<PinPane> getPinPanes() {
		return getPinPanes( selectedArea );
	}

	/**
	 * A missing list is created and stored under the key, so later calls for the same area return
	 * the same instance.
	 */
	private List<PinPane> getPinPanes( AreaObjectModel area ) {
		List<PinPane> list = pinPaneMap.get( area );
		if (list == null) {
			list = new ArrayList<PinPane>() {
				private static final long serialVersionUID = 6264025985212246492L;

				@Override
				public boolean add( PinPane e ) {
					boolean b = super.add( e );
					if (b) {
						// Sorts the whole list by name after each successful add(E); other
						// insertion methods are not overridden and do not sort.
						Collections.sort( this, new StringComparator<PinPane>( true ) {
							@Override
							protected String getString( PinPane o ) {
								return o.getName();
							}
						} );
					}
					return b;
				}
			};

			pinPaneMap.put( area, list );
		}

		return list;
	}

	public void refresh() {
		// Asks the navigator panel to repaint within 10 ms.
		navigatorPanel.repaint( 10 );
	}

	private void refreshPinBox() {
		// Clears the box and re-adds the panes so that the box order matches the sorted list.
		pinsBox.removeAll();
		for (PinPane p : getPinPanes()) {
			pinsBox.add( p );
		}
		pinsBox.revalidate();

		refresh();
	}


	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}
}
