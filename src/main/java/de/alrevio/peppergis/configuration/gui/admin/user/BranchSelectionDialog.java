/*
 * Modal dialog that lists, by name, the branches returned by the tour caller's fetchAllBranchs in
 * a combo box. OK reads the selected branch's id, stores it, hands it to the OkCallBack and
 * disposes. Cancel clears the stored id and disposes without calling back. The constructor fetches
 * the data, builds the layout, packs to at least 200 pixels wide and centres the dialog on its
 * parent.
 */
package de.alrevio.peppergis.configuration.gui.admin.user;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;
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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class BranchSelectionDialog extends JDialog {

   private static final long serialVersionUID = -8017626574369183199L;

   private JComboBox branchComboBox;

   /**
    * Holds the last id chosen with OK, or null after Cancel or before any choice.
    */
   private Long branchId;

   private ModelEnviroment modelEnviroment;

   private MessageResolver messageResolver;

   private OkCallBack okCallBack;

   private Action okAction;

   public BranchSelectionDialog(Window parent, ModelEnviroment modelEnviroment,
         MessageResolver messageResolver, OkCallBack okCallback) {

      super(parent, messageResolver.resolveMessage("gui.userdialog.chooseBranch"),
            Dialog.ModalityType.APPLICATION_MODAL);

      this.setResizable(false);

      this.modelEnviroment = modelEnviroment;
      this.messageResolver = messageResolver;
      this.okCallBack = okCallback;

      buildLayout();
      this.pack();
      // For example, a packed width of 120 widens to 200, while wider layouts keep their width.
      this.setSize(Math.max(this.getWidth(), 200), this.getHeight());

      SwingUtils.centerDialog(this, parent);

   }

   private void buildLayout() {

      try {
         this.setIconImage(ImageIO.read(BranchSelectionDialog.class
               .getResourceAsStream("/images/pepper.png")));
      } catch (IOException ex) {
         throw new RuntimeException(ex);
      }

      this.getContentPane().setLayout(new BorderLayout());

      Collection<BranchModel> branchModels = modelEnviroment.getAllCaller().getTourCaller()
            .fetchAllBranchs();

      // Filled in the collection's iteration order, which becomes the order shown in the combo
      // box.
      BranchItem[] branchItems = new BranchItem[branchModels.size()];

      int counter = 0;
      for (BranchModel branchModel : branchModels) {
         branchItems[counter] = new BranchItem(branchModel);
         counter++;
      }

      this.branchComboBox = new JComboBox(branchItems);

      branchComboBox.addActionListener(new BranchComboBoxActionListener());

      branchComboBox.setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 0));

      this.getContentPane().add(this.branchComboBox, BorderLayout.CENTER);

      // Default FlowLayout, so OK and Cancel sit side by side in the order they are added.
      JPanel panel = new JPanel();
      panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

      okAction = new AbstractAction(messageResolver.resolveMessage("gui.common.ok")) {

         private static final long serialVersionUID = -8463156910122073166L;

         public void actionPerformed(java.awt.event.ActionEvent e) {

            // Assumes a selection exists. OK is enabled only when branches exist, and a combo box
            // built from a non-empty array starts with its first entry selected, so the cast never
            // meets null.
            BranchSelectionDialog.this.branchId = ((BranchItem) BranchSelectionDialog.this.branchComboBox
                  .getSelectedItem()).getBranchModel().getId();

            // The callback runs before dispose and receives the same id that getBranchId returns
            // afterwards.
            okCallBack.doOkCallback(branchId);

            BranchSelectionDialog.this.dispose();

         }
      };

      JButton ok = new JButton(okAction);
      okAction.setEnabled(counter > 0);

      panel.add(ok);

      JButton cancel = new JButton(new AbstractAction(
            messageResolver.resolveMessage("gui.common.cancel")) {

         private static final long serialVersionUID = -8463156910122073166L;

         public void actionPerformed(java.awt.event.ActionEvent e) {

            // No callback on Cancel; getBranchId returns null afterwards.
            BranchSelectionDialog.this.branchId = null;
            BranchSelectionDialog.this.dispose();

         }
      });

      panel.add(cancel);

      this.getContentPane().add(panel, BorderLayout.SOUTH);

   }

   public Long getBranchId() {
      return branchId;
   }

   private class BranchItem {

      private BranchModel branchModel;

      public BranchItem(BranchModel branchModel) {

         this.branchModel = branchModel;
      }

      @Override
      public String toString() {
         // The branch name is the text the combo box displays for each entry.
         return branchModel.getName();
      }

      public BranchModel getBranchModel() {
         return branchModel;
      }
   }

   private class BranchComboBoxActionListener implements ActionListener {

      public void actionPerformed(ActionEvent e) {

         int index = branchComboBox.getSelectedIndex();

         // Enables OK only while some entry is selected, that is, at index 0 or above.
         BranchSelectionDialog.this.okAction.setEnabled(index >= 0);
      }
   }

   public interface OkCallBack {

      /**
       * Called with the id of the branch chosen on OK.
       */
      void doOkCallback(Long branchId);
   }

}
