/*
 * Modeless dialog that lets the user finish a selection in the base layer editor while another
 * thread waits on it. The constructor lays out, packs and shows the dialog right away. Ok replaces
 * the stored keys with the shortcuts of the panel's selected objects; Cancel keeps the keys passed
 * in. Both actions set the done flag and dispose the dialog, which the waiting code polls through
 * isDone before reading getAreaKeys.
 */
package de.alrevio.peppergis.simplebasearea.messaging;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DoneDialog extends CommonDialog
{
   private static final long serialVersionUID = -4831940951624900880L;
   /**
    * Starts false and is set true by either action; nothing resets it.
    */
   private boolean done = false;
   private BaseLayerEditorPanel baseLayerEditorPanel;
   /**
    * Holds the caller's collection until Ok replaces it with a fresh set of shortcuts.
    */
   private Collection<String> areaKeys;

   private AbstractAction cancelAction = new AbstractAction("Abbrechen")
   {
      private static final long serialVersionUID = 680906019107118600L;

      // Leaves areaKeys untouched, so the caller gets back the keys it supplied.
      public void actionPerformed(ActionEvent e)
      {
         done = true;
         dispose();
      }
   };

   private AbstractAction okAction = new AbstractAction("Ok")
   {
      private static final long serialVersionUID = -7125151444512886835L;

      public void actionPerformed(ActionEvent e)
      {
         // Collecting into a HashSet merges objects that share a shortcut. An empty selection
         // gives an empty key set, not the original keys.
         Set<AreaObjectModel> areaObjectModels = baseLayerEditorPanel.getSelectedObjects();
         Set<String> keys = new HashSet<String>();
         for(AreaObjectModel areaObjectModel : areaObjectModels)
         {
            keys.add(areaObjectModel.getShortcut());
         }
         areaKeys = keys;
         done = true;
         dispose();
      }
   };

   public DoneDialog(Window parent, BaseLayerEditorPanel baseLayerEditorPanel, Collection<String> areaKeys)
   {
      // MODELESS keeps the editor usable while the dialog is open. Both fields are set before
      // buildLayout, pack and setVisible, so the actions can use them as soon as the dialog
      // appears.
      super(parent, "Übertragen", Dialog.ModalityType.MODELESS);
      this.baseLayerEditorPanel = baseLayerEditorPanel;
      this.areaKeys = areaKeys;
      super.buildLayout();
      pack();
      setVisible(true);
   }

   protected Action getCancelAction()
   {
      return cancelAction;
   }

   protected Component getMainComponent()
   {
      JPanel panel = new JPanel(new BorderLayout());
      JLabel label = new JLabel("Schließen Sie den Dialog, um die Gebiete zu übertragen");
      panel.add(label, BorderLayout.CENTER);
      return panel;
   }

   protected Action getOkAction()
   {
      return okAction;
   }

   public boolean isDone()
   {
      return done;
   }

   public Collection<String> getAreaKeys()
   {
      return areaKeys;
   }
}
