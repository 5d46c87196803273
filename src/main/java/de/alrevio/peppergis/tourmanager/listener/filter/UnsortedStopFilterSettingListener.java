/*
 * Asks, when the unsorted stop filter settings dialog is closing, whether to apply the filter,
 * using the same apply-then-store order as the sorted stop filter listener.
 */
package de.alrevio.peppergis.tourmanager.listener.filter;

import de.alrevio.peppergis.tourmanager.gui.filter.UnsortedStopFilterSettingDialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

public class UnsortedStopFilterSettingListener extends WindowAdapter
{
  private UnsortedStopFilterSettingDialog filterSettingDialog;

  public UnsortedStopFilterSettingListener(UnsortedStopFilterSettingDialog filterSettingDialog)
  {
	this.filterSettingDialog = filterSettingDialog;
  }

  @Override
  public void windowClosing(WindowEvent e)
  {

	int choice = JOptionPane.showConfirmDialog(filterSettingDialog, "Wollen Sie den Filter anwenden?",
	    "Filter anwenden", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
	switch (choice)
	{
	  // Yes runs applyFilter and falls through to storeFilter; No only stores; Cancel breaks and
	  // any other value, such as closing the prompt, returns, so neither action runs.
	  case JOptionPane.YES_OPTION:
		filterSettingDialog.getFilterSettingActions().applyFilter();
	  // fall through
	  case JOptionPane.NO_OPTION:
		filterSettingDialog.getFilterSettingActions().storeFilter();
		break;
	  case JOptionPane.CANCEL_OPTION:
		break;

	  default:
		return;
	}

  }

}
