/*
 * Supplies the parcel-specific parts of the filter pattern relation editor. The base pane receives
 * the parent window, model environment and setup wrapper, and calls back into this class to create
 * new relations, renderer panes for a chosen renderer type, and area layer relations. Every
 * renderer pane made here shares two hooks. New pattern parameters come from the private
 * createNewFilterPatternParameter. Filter choices come from a ParcelFilterComboBox bound to this
 * pane's model environment, so each renderer edits parcel parameters against parcel filters
 * fetched from the street net caller.
 */
package de.alrevio.peppergis.client.gui.filter.parcel.pattern;

import de.alrevio.peppergis.client.gui.filter.AbstractFilterComboBox;
import de.alrevio.peppergis.client.gui.filter.parcel.ParcelFilterComboBox;
import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternRelationPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractCircleRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractIconPointRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractInvisibleRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractIsoscelesTriangleRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractRectangleRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractRendererPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.ParcelFilterModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternParameterModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternSetupModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternParameter;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternRelation;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.client.util.wrapper.parcel.filter.ParcelFilterPatternParameterModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.parcel.filter.ParcelFilterPatternRelationAreaLayerRelationModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.parcel.filter.ParcelFilterPatternRelationModelWrapper;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.filter.SetupLayerRelation;

import java.awt.Window;

public class ParcelFilterPatternRelationPane extends
        AbstractFilterPatternRelationPane<ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterPatternParameterModel, ParcelFilterModel, AttributeValueFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel> {

    private static final long serialVersionUID = 6593593043584255175L;

    public ParcelFilterPatternRelationPane(
            Window parent,
            ModelEnviroment modelEnviroment,
            ModelFilterPatternSetup<ParcelFilterPatternSetupModel, ParcelFilterPatternRelationModel, ParcelFilterPatternParameterModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetupWrapper) {
        super(parent, modelEnviroment, modelFilterPatternSetupWrapper);
    }

    /**
     * Builds a fresh relation model and wraps it so the base pane handles it through the generic
     * ModelFilterPatternRelation type; nothing is stored with a caller here.
     */
    @Override
    protected ModelFilterPatternRelation<ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterPatternParameterModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel> createModelFilterPatternRelation() {
        ParcelFilterPatternRelationModel parcelFilterPatternRelationModel = new ParcelFilterPatternRelationModelImpl();

        // A new relation starts with the INVISIBLE renderer, the first entry of
        // getValidRendererTypes, so it already carries a type that createRendererPane handles.
        parcelFilterPatternRelationModel
                .setRendererType(RendererType.INVISIBLE);

        return new ParcelFilterPatternRelationModelWrapper(
                parcelFilterPatternRelationModel);
    }

    /**
     * Maps a renderer type to an anonymous subclass of the matching generic renderer pane, filled
     * in with the parcel type arguments, and builds a new pane on each call; the two wildcards in
     * the return type let each pane fix those type positions itself.
     */
    @Override
    protected AbstractRendererPane<ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterPatternParameterModel, ParcelFilterModel, AttributeValueFilterModel, ?, ?, ParcelFilterPatternRelationAreaLayerRelationModel> createRendererPane(
            RendererType rendererType) {
        // Switching on an enum dereferences it, so a null renderer type throws a
        // NullPointerException here rather than reaching default.
        switch (rendererType) {
        case INVISIBLE:
            // Each case overrides the same two factory methods; only ICON_POINT also takes a
            // constructor argument.
            return new AbstractInvisibleRendererPane<ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterPatternParameterModel, ParcelFilterModel, AttributeValueFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel>() {

                private static final long serialVersionUID = -3201249465130789681L;

                @Override
                protected ModelFilterPatternParameter<ParcelFilterPatternParameterModel, ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
                    // The qualified ParcelFilterPatternRelationPane.this is required: inside the
                    // anonymous class a plain call would resolve to this override itself and
                    // recurse without end.
                    return ParcelFilterPatternRelationPane.this
                            .createNewFilterPatternParameter();
                }

                @Override
                protected AbstractFilterComboBox<ParcelFilterModel> createNewFilterComboBox() {
                    // Each call returns a new combo box whose own fetchFilters queries the street
                    // net caller afresh for the parcel filters.
                    return new ParcelFilterComboBox(ParcelFilterPatternRelationPane.this.getModelEnviroment());
                }
            };
        case CIRCLE:
            // Same delegation as the INVISIBLE case, applied to the circle renderer pane.
            return new AbstractCircleRendererPane<ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterPatternParameterModel, ParcelFilterModel, AttributeValueFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel>() {

                private static final long serialVersionUID = 816097423004893858L;

                @Override
                protected ModelFilterPatternParameter<ParcelFilterPatternParameterModel, ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
                    return ParcelFilterPatternRelationPane.this
                            .createNewFilterPatternParameter();
                }

                @Override
                protected AbstractFilterComboBox<ParcelFilterModel> createNewFilterComboBox() {
                    return new ParcelFilterComboBox(ParcelFilterPatternRelationPane.this.getModelEnviroment());
                }
            };
        case RECTANGLE:
            // Rectangle renderer, with the same two delegating overrides.
            return new AbstractRectangleRendererPane<ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterPatternParameterModel, ParcelFilterModel, AttributeValueFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel>() {

                private static final long serialVersionUID = 816097423004893858L;

                @Override
                protected ModelFilterPatternParameter<ParcelFilterPatternParameterModel, ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
                    return ParcelFilterPatternRelationPane.this
                            .createNewFilterPatternParameter();
                }

                @Override
                protected AbstractFilterComboBox<ParcelFilterModel> createNewFilterComboBox() {
                    return new ParcelFilterComboBox(ParcelFilterPatternRelationPane.this.getModelEnviroment());
                }
            };
        case ISOSCELES_TRIANGLE:
            // Isosceles triangle renderer, again delegating parameter and combo box creation to
            // the outer pane.
            return new AbstractIsoscelesTriangleRendererPane<ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterPatternParameterModel, ParcelFilterModel, AttributeValueFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel>() {

                private static final long serialVersionUID = 816097423004893858L;

                @Override
                protected ModelFilterPatternParameter<ParcelFilterPatternParameterModel, ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
                    return ParcelFilterPatternRelationPane.this
                            .createNewFilterPatternParameter();
                }

                @Override
                protected AbstractFilterComboBox<ParcelFilterModel> createNewFilterComboBox() {
                    return new ParcelFilterComboBox(ParcelFilterPatternRelationPane.this.getModelEnviroment());
                }
            };
        case ICON_POINT:
            // The constructor argument is evaluated in the enclosing context, so
            // this.getModelEnviroment() here is the outer pane's environment, not a call on the
            // renderer pane being created.
            return new AbstractIconPointRendererPane<ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterPatternParameterModel, ParcelFilterModel, AttributeValueFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel>(
                    this.getModelEnviroment()) {

                private static final long serialVersionUID = 4088929675804044826L;

                @Override
                protected AbstractFilterComboBox<ParcelFilterModel> createNewFilterComboBox() {
                    return new ParcelFilterComboBox(ParcelFilterPatternRelationPane.this.getModelEnviroment());
                }

                @Override
                protected ModelFilterPatternParameter<ParcelFilterPatternParameterModel, ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
                    return ParcelFilterPatternRelationPane.this
                            .createNewFilterPatternParameter();
                }
            };
        // Any renderer type outside the five cases above yields null; getValidRendererTypes offers
        // exactly these five, so a type taken from that list always maps to a pane.
        default:
            return null;
        }
    }

    /**
     * Shared by all five renderer panes: each call wraps a new, empty parameter model, so no two
     * calls return the same model instance.
     */
    private ModelFilterPatternParameter<ParcelFilterPatternParameterModel, ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
        return new ParcelFilterPatternParameterModelWrapper(
                new ParcelFilterPatternParameterModelImpl());
    }

    /**
     * A new array is built on each call, so a caller that alters it cannot change what later calls
     * return; the order starts with INVISIBLE, the type new relations begin with.
     */
    @Override
    protected RendererType[] getValidRendererTypes() {
        return new RendererType[] { RendererType.INVISIBLE,
                RendererType.CIRCLE, RendererType.RECTANGLE,
                RendererType.ISOSCELES_TRIANGLE, RendererType.ICON_POINT };
    }

    /**
     * Each call wraps a new area layer relation model, returned through the generic
     * SetupLayerRelation type parameterized with AreaLayerModel.
     */
    @Override
    protected SetupLayerRelation<ParcelFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> createSetupLayerRelation() {
        return new ParcelFilterPatternRelationAreaLayerRelationModelWrapper(
                new ParcelFilterPatternRelationAreaLayerRelationModelImpl());
    }
}
