/*
 * Modal dialog that lets the user pick one area layer from the layers the area caller returns for
 * every AreaObjectGenInfoDiscriminator value, optionally allowing no layer. The constructor builds
 * the layout, packs and centres the dialog. OK reports the choice to the OkCallBack and disposes;
 * Cancel disposes without calling back. When null is allowed, a checkbox gates the combo box:
 * unchecked means no layer, and getAreaLayerId applies the same rule to the stored id.
 */
package de.alrevio.peppergis.configuration.gui.admin.user;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Collection;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

class AreaLayerSelectionDialog extends JDialog {

   private static final long serialVersionUID = -2415587030830783269L;

   private JComboBox areaLayerComboBox;

   private JCheckBox nullLayer;

   /**
    * Set by OK or reset to null by Cancel; read through getAreaLayerId, which may mask it to null.
    */
   private Long areaLayerId;

   private ModelEnviroment modelEnviroment;

   private MessageResolver messageResolver;

   private OkCallBack okCallBack;

   private Action okAction;

   /**
    * Adds the gating checkbox and keeps OK enabled even when the list is empty or nothing is
    * selected.
    */
   private boolean nullAllowed;
   
   /**
    * Optional text shown above the combo box; null adds no label.
    */
   private String addon;

   public AreaLayerSelectionDialog(Window parent, ModelEnviroment modelEnviroment,
         MessageResolver messageResolver, OkCallBack okCallBack, boolean nullAllowed, String addon) {

      super(parent, messageResolver.resolveMessage("gui.userdialog.chooseAreaLayer"),
            Dialog.ModalityType.APPLICATION_MODAL);

      this.setResizable(false);

      this.modelEnviroment = modelEnviroment;
      this.messageResolver = messageResolver;
      this.okCallBack = okCallBack;
      this.nullAllowed = nullAllowed;
      this.addon = addon;

      buildLayout();
      this.pack();
      // Keeps a width of at least 200 pixels after packing; for example, a packed width of 150
      // becomes 200 while 260 stays.
      this.setSize(Math.max(this.getWidth(), 200), this.getHeight());

      SwingUtils.centerDialog(this, parent);

   }

   private void buildLayout() {

      try {
         this.setIconImage(ImageIO.read(AreaLayerSelectionDialog.class
               .getResourceAsStream("/images/pepper.png")));
      } catch (IOException ex) {
         throw new RuntimeException(ex);
      }

      this.getContentPane().setLayout(new BorderLayout());

      Collection<AreaLayerModel> areaLayerModels = modelEnviroment.getAllCaller().getAreaCaller()
            .getAreaLayersForType(AreaObjectGenInfoDiscriminator.values());

      // The array is sized from the collection first and filled in iteration order, so the combo
      // box lists layers in the order the caller returned them.
      AreaLayerSelectionDialog.AreaLayerItem[] areaLayerItems = new AreaLayerSelectionDialog.AreaLayerItem[areaLayerModels
            .size()];

      int counter = 0;
      for (AreaLayerModel areaLayerModel : areaLayerModels) {
         areaLayerItems[counter] = new AreaLayerSelectionDialog.AreaLayerItem(areaLayerModel);
         counter++;
      }

      this.areaLayerComboBox = new JComboBox(areaLayerItems);

      areaLayerComboBox.setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 0));
      areaLayerComboBox
            .addActionListener(new AreaLayerSelectionDialog.AreaComboBoxActionListener());
      this.getContentPane().add(this.areaLayerComboBox, BorderLayout.CENTER);

      if (nullAllowed) {
         
         nullLayer = new JCheckBox();
         this.getContentPane().add(this.nullLayer, BorderLayout.WEST);
         
         // Starts disabled because the checkbox starts unchecked, matching the null that
         // getAreaLayerId gives in that state.
         areaLayerComboBox.setEnabled(false);

         nullLayer.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

               // Checked enables the combo box and unchecked disables it; the stored id is not
               // touched here.
               AreaLayerSelectionDialog.this.areaLayerComboBox.setEnabled(nullLayer.isSelected());
            }
         });
         
      }
      

      JPanel panel = new JPanel(new BorderLayout());
      panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

      okAction = new AbstractAction(messageResolver.resolveMessage("gui.common.ok")) {

         private static final long serialVersionUID = -8463156910122073166L;

         public void actionPerformed(java.awt.event.ActionEvent e) {

            // with null allowed the list may be empty, so there is no selection
            AreaLayerItem selectedItem = (AreaLayerItem) AreaLayerSelectionDialog.this.areaLayerComboBox
                  .getSelectedItem();
            // The callback receives the combo box selection with the checkbox applied, as
            // getAreaLayerId does.
            AreaLayerSelectionDialog.this.areaLayerId = selectedItem == null ? null
                  : selectedItem.getAreaLayerModel().getId();

            // The callback runs before dispose, while the dialog is still open.
            okCallBack.doOkCallback(getAreaLayerId());

            AreaLayerSelectionDialog.this.dispose();

         }
      };

      JButton ok = new JButton(okAction);
      // After the loop, counter equals the number of layers, so OK starts disabled only when there
      // are no layers and null is not allowed.
      okAction.setEnabled(counter > 0 || nullAllowed);

      panel.add(ok, BorderLayout.EAST);

      JButton cancel = new JButton(new AbstractAction(
            messageResolver.resolveMessage("gui.common.cancel")) {

         private static final long serialVersionUID = -8463156910122073166L;

         public void actionPerformed(java.awt.event.ActionEvent e) {

            // Cancel never calls the callback; callers learn of it only through getAreaLayerId
            // returning null afterwards.
            AreaLayerSelectionDialog.this.areaLayerId = null;
            AreaLayerSelectionDialog.this.dispose();

         }
      });

      panel.add(cancel, BorderLayout.WEST);

      this.getContentPane().add(panel, BorderLayout.SOUTH);
      
      if(addon != null) {
    	  this.getContentPane().add(new JLabel(addon), BorderLayout.NORTH);
      }
   }

   private class AreaLayerItem {

      private AreaLayerModel areaLayerModel;

      public AreaLayerItem(AreaLayerModel areaLayerModel) {

         this.areaLayerModel = areaLayerModel;
      }

      @Override
      public String toString() {
         return areaLayerModel.getDisplayname();
      }

      public AreaLayerModel getAreaLayerModel() {
         return areaLayerModel;
      }
   }

   public Long getAreaLayerId() {
	   
	   // Without the checkbox, the stored id is returned as is. With it, an unchecked box yields
	   // null; for example, a stored id of 7 with the box unchecked returns null.
	   return (nullLayer == null || nullLayer.isSelected()) ? 
			   areaLayerId : null;
   }

   private class AreaComboBoxActionListener implements ActionListener {

      public void actionPerformed(ActionEvent e) {

         // Re-evaluates OK whenever the selection changes; with nullAllowed, OK stays enabled even
         // at index -1.
         int index = areaLayerComboBox.getSelectedIndex();

         AreaLayerSelectionDialog.this.okAction.setEnabled(index >= 0 || nullAllowed);

      }
   }

   interface OkCallBack {

      /**
       * Receives the id, or null, resolved when OK is pressed.
       */
      void doOkCallback(Long areaLayerId);
   }

}
