/*
 * Lists objections in a list-based sum pane and offers popup actions for the chosen ones, instead
 * of summing attribute values. loadValues refills the list model from the given objections before
 * handing them to the superclass, and getSelectedObjects reads every entry back out of that model.
 * The value pane it supplies has no descriptors and reads no attribute values. Popup actions are a
 * remove action and, when every chosen objection can be fetched by id through a separate
 * objection-module environment, an open action. The open action dispatches an OpenObjectionMessage
 * and refreshes those objections once they are opened.
 */
package de.alrevio.peppergis.simplebasearea.gui.attribute;

import de.alrevio.peppergis.client.event.OpenObjectionMessage;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.objection.ObjectionListCellRenderer;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.objection.RemoveObjectionSelectionAction;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ObjectionAttributeValueSumPane extends AbstractListBasedAttributeValueSumPane<ObjectionModel, Model, Model, Model> {
    private static final long serialVersionUID = 6173892805396227602L;

    public ObjectionAttributeValueSumPane(final BaseLayerEditorPanel baseLayerEditorPanel) {
        // Only message keys are passed; getSelectedObjects later expects the center component to
        // be a JList over a DefaultListModel.
        super(baseLayerEditorPanel, "messages.subscriptions.sum.selectedSubscriptions",
                "subscription.attributes.aggregate.sum");
    }

    @Override
    protected AbstractAttributeValuePane<ObjectionModel, Model, Model, Model> getValuePane(final String aggregate) {
        // An anonymous pane over an empty descriptor list, whose hooks return empty collections or
        // null or do nothing, so no attribute values are read, created or deleted for objections.
        return new AbstractAttributeValuePane<ObjectionModel, Model, Model, Model>(Collections.emptyList(),
                getBaseLayerEditorPanel().getModelEnviroment(), false,
                getBaseLayerEditorPanel().getTemporaryAreaObjectParcelRelationManager()) {
            private static final long serialVersionUID = -4413630488606638260L;

            @Override
            protected void attachDescriptorSubValues(final Collection<AttributeValueDescriptorModel<Model, Model>> descriptors) {
            }

            @Override
            protected String getPropertyPrefix() {
                return "";
            }

            @Override
            protected void prepareForDeleteAttributeValue(final Model attributeValue) {
            }

            @Override
            protected AttributeValueModel<Model, Model, Model> getAttributeValueModel(final Model model) {
                return null;
            }

            @Override
            protected void invalidateAttributeValueModel(final Model model) {
            }

            @Override
            protected Collection<AttributeValueModel<Model, Model, Model>> getAttributeValues(final ObjectionModel t, final Date date) {
                return Collections.emptyList();
            }

            @Override
            protected Collection<AttributeValueModel<Model, Model, Model>> getFutureAttributeValues(final ObjectionModel t, final Date date) {
                return Collections.emptyList();
            }

            @Override
            protected Collection<AttributeValueDescriptorModel<Model, Model>> getAttributeValueDescriptors(final ObjectionModel t) {
                return Collections.emptyList();
            }

            @Override
            protected AttributeValueModel<Model, Model, Model> createAttributeValueModel(final ObjectionModel t,
                                                                                         final AttributeValueDescriptorModel<Model, Model> attributeValueDescriptorModel, final UserModel user) {
                return null;
            }
        };
    }

    @Override
    protected SumCalculator<ObjectionModel, Model, Model> getValueSumCalculator() {
        return null;
    }

    @Override
    public void loadValues(final Collection<ObjectionModel> ts) {
        // A null collection leaves both the list and the superclass untouched, so earlier entries
        // stay shown.
        if (ts == null) {
            return;
        }
        final DefaultListModel listModel = getListModel();
        // Clearing first makes the list hold exactly ts, in its iteration order, with duplicates
        // kept as separate rows.
        listModel.clear();
        for (final ObjectionModel objection : ts) {
            listModel.addElement(objection);
        }
        // The superclass is called only after the list model has been filled.
        super.loadValues(ts);
    }

    @Override
    protected ListCellRenderer createListRenderer(final ListCellRenderer origRenderer,
                                                  final ParcelFilterableMarkerRenderer.AreaObjectProvider areaObjectProvider) {
        final ObjectionListCellRenderer renderer = new ObjectionListCellRenderer(origRenderer, areaObjectProvider);
        // Wraps the original renderer and area-object provider, with the index option switched on.
        renderer.setWithIndex(true);
        return renderer;
    }

    @Override
    protected Action[] getPopupActions(final Collection<Object> selected) {
        if (!selected.isEmpty()) {
            // Entries that are not ObjectionModel instances are skipped, so a selection made only
            // of other objects gives no actions.
            final List<ObjectionModel> objections = new ArrayList<ObjectionModel>(selected.size());
            for (final Object object : selected) {
                if (object instanceof ObjectionModel) {
                    final ObjectionModel objectionModel = (ObjectionModel) object;
                    objections.add(objectionModel);
                }
            }
            if (!objections.isEmpty()) {
                final RemoveObjectionSelectionAction removeObjectionSelectionAction = new RemoveObjectionSelectionAction(
                        getBaseLayerEditorPanel(), objections);
                Action showInObjectionsAction = null;
                // The open action is added only when hasRights finds every chosen objection.
                if (hasRights(objections)) {
                    showInObjectionsAction = new AbstractAction(
                            ModelEnviroment.getMessageResolver().resolveMessage("messages.default.open")) {
                        private static final long serialVersionUID = -455799841495387380L;

                        @Override
                        public void actionPerformed(final ActionEvent e) {
                            // Ids are gathered when the action fires, from the objections captured
                            // when the popup was built.
                            final Collection<Long> objectionIds = objections.stream().map(o -> o.getId()).collect(Collectors.toSet());
                            final OpenObjectionMessage message = new OpenObjectionMessage(objectionIds,
                                    getAfterOpenedConsumer(objections));
                            ModelEnviroment.getDesktopClientApplication().dispatchApplicationMessage(message);
                        }
                    };
                }
                // The array has size 1 or 2: the remove action is always first, and the open
                // action is second when present. For example, three fetchable objections give
                // [remove, open].
                final Action[] result = new Action[1 + (showInObjectionsAction == null ? 0 : 1)];
                result[0] = removeObjectionSelectionAction;
                if (showInObjectionsAction != null) {
                    result[1] = showInObjectionsAction;
                }
                return result;
            }
        }
        // An empty selection, or one with no objections, gives an empty array rather than null.
        return new Action[0];
    }

    private boolean hasRights(final Collection<ObjectionModel> objections) {
        // Ids go into a set, so an objection chosen twice counts once.
        final Set<Long> objectionIds = objections.stream().map(o -> o.getId()).collect(Collectors.toSet());
        // A separate environment for the OBJECTIONS module is opened for this check and closed
        // right after the fetch.
        final ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModule.OBJECTIONS);
        final Collection<ObjectionModel> filtered = modelEnviroment.getAllCaller().getCommonCaller()
                .fetchModelsById(ObjectionModel.class, objectionIds);
        modelEnviroment.close();
        // Rights hold only if every id comes back. For example, three distinct ids with two
        // fetched models give 2 != 3, so the result is false and no open action is offered.
        return objectionIds.size() == filtered.size();
    }

    private Runnable getAfterOpenedConsumer(final Collection<ObjectionModel> objections) {
        // Runs after the objections are opened: it reloads the objection models with those ids in
        // the panel's own environment, with false as the last flag.
        return () -> {
            ModelUtil.refreshModelsRek(Collections.singletonMap(ObjectionModel.class,
                    objections.stream().map(o -> o.getId()).collect(Collectors.toSet())),
                    getBaseLayerEditorPanel().getModelEnviroment(), false);
        };
    }

    @Override
    protected void showDialogForModel(final Object selected) {
    }

    @Override
    public List<ObjectionModel> getSelectedObjects() {
        // Reads every element of the list model in order, not only the rows highlighted in the
        // JList. Each cast assumes the model holds only ObjectionModel entries, as loadValues puts
        // there.
        final DefaultListModel dlm = (DefaultListModel) ((JList) getCenterComponent()).getModel();
        final List<ObjectionModel> result = new ArrayList<>(dlm.getSize());
        for (int i = 0; i < dlm.getSize(); i++) {
            result.add((ObjectionModel) dlm.get(i));
        }
        return result;
    }
}
