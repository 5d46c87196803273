/*
 * Swing panel that shows and edits the service values of a stop's service order by wrapping an
 * anonymous AbstractStopServicePane, whose value panes write changes back to the stop at once when
 * changeImmediate is set. setValue clears the panel and refills the inner pane with the locked
 * flag raised, so change callbacks fired during filling do not write back. Editability is the
 * caller's flag combined with a write-permission check on the stop, cached per stop. When the
 * stop's service-order chain has more than one entry, a bar with arrow buttons and an "index/size"
 * label is added above the pane, and the arrows step through the chain with wrap-around.
 */
package de.alrevio.peppergis.client.gui.stop;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.service.AbstractServiceValuePane;
import de.alrevio.peppergis.client.gui.service.AbstractStopServicePane;
import de.alrevio.peppergis.client.gui.service.StopServiceValuePane;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.ServiceOrderModelUtil;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Holder;

public class StopServiceOrderPane extends JPanel implements EditableSubComponent<StopModel> {

    private static final long serialVersionUID = 1004437590603926539L;
    private StopModel stop;
    /**
     * Cached result of isStopEditable; null means not yet computed, and setValue resets it to null
     * only when a different stop arrives.
     */
    private Boolean stopEditable;
    /**
     * Raised for the whole of setValue so handleUncommittedChanges skips the write-back while
     * values are being filled in.
     */
    private boolean locked = false;
    private ModelEnviroment modelEnviroment;
    private AbstractStopServicePane<StopModel, ServiceValueModel> stopServicePane;
    /**
     * Chain navigation bar, or null when none is shown; clear and next remove it before a new one
     * is added.
     */
    private JPanel top;

    public StopServiceOrderPane(ModelEnviroment modelEnviroment, boolean changeImmediate) {
        super(new BorderLayout());
        this.modelEnviroment = modelEnviroment;
        buildLayout(changeImmediate);
    }

    private void buildLayout(boolean changeImmediate) {
        stopServicePane = new AbstractStopServicePane<StopModel, ServiceValueModel>(modelEnviroment, changeImmediate) {
            private static final long serialVersionUID = -3422496533356990498L;

            @Override
            protected AbstractServiceValuePane<ServiceValueModel, StopModel> createServiceValuePane(ServiceModel service,
                                                                                                    ModelEnviroment modelEnviroment, boolean editable) {
                return new StopServiceValuePane(service, modelEnviroment, editable) {
                    private static final long serialVersionUID = 5617283488443008251L;

                    @Override
                    protected void handleUncommittedChanges() {
                        super.handleUncommittedChanges();
                        // don't write back while setValue is filling in the values
                        if (!locked && changeImmediate) {
                            // The write-back of all values is bracketed in one undo manager
                            // transaction.
                            modelEnviroment.getUndoManager().startTransaction();
                            stopServicePane.adaptValuesToModel(stop);
                            modelEnviroment.getUndoManager().finishTransaction("");
                        }
                    }

                    @Override
                    protected boolean addListeners() {
                        return true;
                    }

                    @Override
                    protected StopModel getT() {
                        // Reads the outer field, so the value pane always works on the stop
                        // currently set on this panel.
                        return stop;
                    }
                };
            }

            @Override
            protected ServiceModel getService(StopModel t) {
                // Returns null when the stop has no service order; t itself must not be null.
                ServiceOrderModel so = t.getServiceOrder();
                return so == null ? null : so.getService();
            }
        };
        super.add(stopServicePane, BorderLayout.CENTER);
    }

    @Override
    public void setEditable(boolean b) {
        // The caller's flag can only narrow editability: a true argument still yields false when
        // the stop may not be written.
        boolean rEditable = b && isStopEditable();
        stopServicePane.setEditable(rEditable);
    }

    @Override
    public boolean isEditable() {
        return stopServicePane.isEditable();
    }

    @Override
    public void clear() {
        if (top != null) {
            super.remove(top);
            top = null;
        }
        stopServicePane.clear();
        stop = null;
    }

    @Override
    public void setValue(StopModel t) {
        locked = true;

        // EqualsBuilder copes with null on either side; an equal stop keeps the cached permission
        // and avoids another checkModelForWrite call.
        if (!new EqualsBuilder().append(t, stop).isEquals()) {
            stopEditable = null;
        }

        // clear sets stop to null and removes any old chain bar, so the new stop is assigned only
        // afterwards.
        clear();
        stop = t;
        if (stop != null) {
            stopServicePane.setValue(stop);
            // Deferred to a later event-queue turn, so it runs after the inner pane has finished
            // applying the value and then narrows its editability by the stop's write permission.
            SwingUtilities.invokeLater(() -> setEditable(isEditable() && isStopEditable()));
        }

        List<ServiceOrderModel> chain = ServiceOrderModelUtil.getChain(stop);
        // Only chains of two or more get a bar; for a chain of 3 the bar starts on the first entry
        // and shows "1/3".
        if (chain.size() > 1) {
            addChainPane(chain, new Holder<ServiceOrderModel>(chain.get(0)));
        }

        locked = false;
    }

    @Override
    public void adaptValuesToModel(StopModel t) {
        // if the stop is editable
        if (isStopEditable()) {
            // then we need to apply the possible changes to the stop
            stopServicePane.adaptValuesToModel(t);
        }
    }

    /**
     * Asks the common caller to check the single stop for writing in the STOP module context and
     * takes the first result; a null stop counts as not editable.
     */
    private boolean isStopEditable() {
        if (stopEditable == null) {
            stopEditable = stop == null ? false
                    : modelEnviroment.getAllCaller().getCommonCaller().checkModelForWrite(
                    Collections.singletonList(stop), PeppergisModuleContext.create(PeppergisModule.STOP)).get(0);
            // Turns a null result into false, so the cache is non-null after the first call and
            // the check runs once per stop.
            stopEditable = BooleanUtils.isTrue(stopEditable);
        }
        return stopEditable;
    }

    private void addChainPane(List<ServiceOrderModel> chain, Holder<ServiceOrderModel> current) {
        // The bar is rebuilt from scratch on every navigation step instead of updating the label.
        top = new JPanel(new FlowLayout());

        BasicArrowButton leftButton = new BasicArrowButton(BasicArrowButton.WEST);
        leftButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        leftButton.setAction(new AbstractAction() {
            private static final long serialVersionUID = -6617835369522402298L;

            @Override
            public void actionPerformed(ActionEvent e) {
                next(chain, current, -1);
            }
        });
        top.add(leftButton);

        // The label shows a 1-based position, e.g. index 1 of 3 entries gives "2/3".
        JLabel indexLabel = new JLabel((chain.indexOf(current.getElement()) + 1) + "/" + chain.size());
        top.add(indexLabel);

        BasicArrowButton rightButton = new BasicArrowButton(BasicArrowButton.EAST);
        rightButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        rightButton.setAction(new AbstractAction() {
            private static final long serialVersionUID = 6004348303505772161L;

            @Override
            public void actionPerformed(ActionEvent e) {
                next(chain, current, 1);
            }
        });
        top.add(rightButton);

        super.add(top, BorderLayout.PAGE_START);
        // Revalidates so the layout accounts for the newly added bar.
        super.validate();
    }

    private void next(List<ServiceOrderModel> chain, Holder<ServiceOrderModel> current, int step) {
        // Wraps around at both ends: in a chain of 3, stepping -1 from index 0 gives -1, which
        // becomes 2, and stepping +1 from index 2 gives 3, which becomes 0.
        int currentIndex = chain.indexOf(current.getElement());
        currentIndex += step;
        if (currentIndex < 0) {
            currentIndex = chain.size() - 1;
        } else if (currentIndex > chain.size() - 1) {
            currentIndex = 0;
        }
        current.setElement(chain.get(currentIndex));
        // The old bar is removed first so only one bar sits in PAGE_START.
        if (top != null) {
            super.remove(top);
        }
        addChainPane(chain, current);
    }
}
