/*
 * Modeless dialog (null modality type) that holds a single multi-attribute search pane. Its title
 * comes from a message key, it is kept always on top and it is placed at the parent's top right.
 * Its three public methods forward to the pane.
 */
package de.alrevio.peppergis.client.gui.stop.market2.search.multiattribute;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JDialog;

public class Market2MultiServiceAttributeSearchDialog extends JDialog {

    private static final long serialVersionUID = -2943495383828477124L;
    private Market2MultiServiceAttributeSearchPane market2MultiServiceAttributeSearchPane;

    public Market2MultiServiceAttributeSearchDialog(Window parent, ModelEnviroment modelEnviroment) {
        super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.name"), null);
        buildLayout(modelEnviroment);
        // Runs after buildLayout, so the dialog is sized to the pane's preferred size before it is
        // positioned.
        pack();
        setAlwaysOnTop(true);

        // located at topRight
        SwingUtils.topRightDialog(this, parent);
    }

    private void buildLayout(ModelEnviroment modelEnviroment) {
        getContentPane().setLayout(new BorderLayout());

        market2MultiServiceAttributeSearchPane = new Market2MultiServiceAttributeSearchPane(modelEnviroment);
        getContentPane().add(market2MultiServiceAttributeSearchPane, BorderLayout.CENTER);
    }

    public void modifyMarket2StopSearchDto(Market2StopSearchDto stopSearchDto) {
        market2MultiServiceAttributeSearchPane.modifyMarket2StopSearchDto(stopSearchDto);
    }

    public void applyMarket2StopSearchDto(Market2StopSearchDto stopSearchDto) {
        market2MultiServiceAttributeSearchPane.applyMarket2StopSearchDto(stopSearchDto);
    }

    public void clear() {
        market2MultiServiceAttributeSearchPane.clear();
    }
}
