/*
 * A modeless, always-on-top dialog with two calendar pickers, from and till, that drives the date
 * filter of the letter renderer. Both pickers share one listener. Whenever either date changes and
 * both are set, the listener either pushes a new TimeRange to the renderer or moves till back to
 * from when till lies on an earlier day. getTimeRange applies the same day check on demand, for
 * callers that need the current range without waiting for a change.
 */
package de.alrevio.peppergis.simplebasearea.action.letter;

import de.alrevio.peppergis.client.gui.letter.LetterFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.util.geo.model.time.TimeRange;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.IOException;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

/**
 * The class contains the functionality of the date dialog for the filter the letters by date.
 */
public class LetterShowObjectDateDialog extends JDialog {
	private static final long serialVersionUID = 2939155998849455618L;
	
	private LetterFilterableMarkerRenderer letterFilterableMarkerRenderer;
	
	private CalendarGui from;
	private CalendarGui till;
	
	public LetterShowObjectDateDialog(Window parent,LetterFilterableMarkerRenderer letterFilterableMarkerRenderer) {
		// Under the AWT Dialog rules a null ModalityType means modeless, so the map stays usable
		// while the dialog is open.
		super(parent,ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.dateFilter"), (ModalityType)null);
		this.letterFilterableMarkerRenderer = letterFilterableMarkerRenderer;  
		buildLayout();
		
		setResizable(false);
    	pack();
    	// This runs after pack() so getWidth() is the packed size; for example, a parent 1200 wide
    	// and a dialog 300 wide give x = 900, y = 0.
    	setLocation(parent.getWidth()-getWidth(), 0);
    	setAlwaysOnTop(true);
	}
	/**
	 * Method for construction of the dialog window.
	 */
	private void buildLayout() {
		try { 
			// A failed read is rethrown unchecked, so construction fails instead of showing a
			// dialog without its icon.
			setIconImage(ImageIO.read(LetterShowObjectDateDialog.class.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		
		getContentPane().setLayout(new BorderLayout());
		
		// The first unifier gives both labels one width, and the second gives both calendar panels
		// one width.
		WidthUnifier widthUnifier1 = new WidthUnifier();
		WidthUnifier widthUnifier2 = new WidthUnifier();
		
		JPanel panel = new JPanel(new SpringLayout());
		JLabel l = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.from")); 
		panel.add(l);
		widthUnifier1.add(l);
		
		from = new CalendarGui();
		JPanel fromPanel = from.createCalendarGui(true);
		panel.add(fromPanel);
		widthUnifier2.add(fromPanel);
		
		l = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.till"));
		panel.add(l); 
		widthUnifier1.add(l);
		
		till = new CalendarGui();
		JPanel tillPanel = till.createCalendarGui(true);
		panel.add(tillPanel);
		widthUnifier2.add(tillPanel);
		
		widthUnifier1.unifyWidth();
		widthUnifier2.unifyWidth();
		
		
		// The four components, label, picker, label, picker, are laid out in add order as one row
		// of four cells.
		SpringUtilities.makeCompactGrid(panel ,1,4,5,5,5,5);
		
		JPanel panel2 = new JPanel(new BorderLayout());
		// Placing the grid at WEST of an inner panel at NORTH keeps it at its preferred size
		// instead of stretching it across the dialog.
		panel2.add(panel,BorderLayout.WEST);		
		getContentPane().add(panel2,BorderLayout.NORTH);
 
		LetterShowChangeListener letterShowChangeListener = new LetterShowChangeListener();
		from.addDateSelectionListener(letterShowChangeListener);
		till.addDateSelectionListener(letterShowChangeListener);
	}
	private class LetterShowChangeListener implements CalendarGui.DateSelectionListener {

		@Override
		public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
			// Both pickers are read directly instead of the event, so the full range is checked
			// whichever picker fired.
			Date from = LetterShowObjectDateDialog.this.from.getCurrentDate(); 
			Date till = LetterShowObjectDateDialog.this.till.getCurrentDate();
			// Until both dates are set, the renderer's range is left unchanged.
			if(from==null || till == null) {
				return;
			}
			
			// an end date before the start date is reset to the start date
			if (!TimeUtil.isSameDay(from, till) && !from.before(till)) {
				LetterShowObjectDateDialog.this.till.setCurrentDate(from);
				return;
			}
			letterFilterableMarkerRenderer.setTimeRange(new TimeRange(from,till));
		  }
	}
	/**
	 * Returns null when a picker is empty or till falls on an earlier day; unlike the listener, it
	 * changes neither picker.
	 */
	public TimeRange getTimeRange() {
		Date from = this.from.getCurrentDate(); 
		Date till = this.till.getCurrentDate();
		if(from==null || till == null) {
			return null;
		}
		
		if (TimeUtil.isSameDay(from, till) || from.before(till)) {
			return new TimeRange(from,till);
		}
		return null;
	}
	
	@Override
	public void setVisible(boolean b) {
		// The resize happens only when showing, before super.setVisible, so the dialog is fitted
		// to the screen of its window or internal-frame parent each time it appears.
		if(b) { 
			SwingUtils.resizeToMaxScreen(this,SwingUtils.findWindowOrInternalFrameParent(getParent())); 
		}
		
		super.setVisible(b);
	}
}
