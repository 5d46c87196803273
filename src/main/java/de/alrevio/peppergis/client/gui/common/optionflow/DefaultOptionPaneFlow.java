/*
 * Binds the generic option-pane flow to this application's texts: the labels of the backward,
 * ahead, finish and cancel buttons and the error title are resolved through the shared message
 * resolver, leaving the flow logic to AbstractOptionPaneFlow and the steps to subclasses.
 */
package de.alrevio.peppergis.client.gui.common.optionflow;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.optionflow.AbstractOptionPaneFlow;
import de.alrevio.util.swing.optionflow.OptionFlowElement;

import java.util.List;

public abstract class DefaultOptionPaneFlow extends AbstractOptionPaneFlow {

    public DefaultOptionPaneFlow(List<? extends OptionFlowElement> optionFlowElements) {
        super(optionFlowElements,
                ModelEnviroment.getMessageResolver().resolveMessage("buttons.backward"),
                    ModelEnviroment.getMessageResolver().resolveMessage("buttons.ahead"),
                        ModelEnviroment.getMessageResolver().resolveMessage("buttons.finish"),
                            ModelEnviroment.getMessageResolver().resolveMessage("buttons.cancel"));
    }

    @Override
    protected String getErrorTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error");
    }

}
