/*
 * Opens the letter filter pattern setup dialog, owned by the window given at construction. After
 * the dialog's OK handling, it tells the client through the global event handler to refresh
 * subscription patterns. Each invocation builds a new dialog.
 */
package de.alrevio.peppergis.client.swing.action.configuration.letter;

import de.alrevio.peppergis.client.event.ApplicationGlobalEventHandler;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.filter.letter.pattern.LetterFilterPatternSetupDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowLetterFilterPatternSetupDialogAction extends
        AbstractAction {

    private static final long serialVersionUID = 3259825733843242526L;
    private Window parent;
    private ApplicationGlobalEventHandler applicationGlobalEventHandler;

    public ShowLetterFilterPatternSetupDialogAction(Window parent,
            ApplicationGlobalEventHandler applicationGlobalEventHandler) {
        super(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.filter.letter.filterPatternSetupTitle"));
        this.parent = parent;
        this.applicationGlobalEventHandler = applicationGlobalEventHandler;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The anonymous subclass adds the broadcast to doAfterOkAction. The message goes out only
        // from there, never on creating or showing the dialog.
        LetterFilterPatternSetupDialog letterFilterPatternSetupDialog = new LetterFilterPatternSetupDialog(
                parent) {

            private static final long serialVersionUID = -1854421664775859322L;

            @Override
            protected void doAfterOkAction() {
                // The inherited OK handling runs before the message is fired, so listeners react
                // after it.
                super.doAfterOkAction();
                // The message is typed on Object and carries only the
                // REFRESH_SUBSCRIPTION_PATTERNS kind.
                applicationGlobalEventHandler
                        .fireApplicationMessage(new ApplicationMessage<Object>(
                                ApplicationMessage.Message.REFRESH_SUBSCRIPTION_PATTERNS));
            }

        };
        letterFilterPatternSetupDialog.setVisible(true);
    }

}
