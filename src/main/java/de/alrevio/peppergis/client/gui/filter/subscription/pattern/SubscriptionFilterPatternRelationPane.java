/*
 * Builds the editing pane for the relations of a subscription filter pattern setup by filling in
 * the factory hooks of the generic relation pane with subscription model types. New relations
 * start as invisible. Each supported renderer type gets an anonymous renderer pane whose parameter
 * and filter combo box factories route back to this pane. Parameter creation lives in the single
 * private helper, so all five renderer panes produce the same kind of wrapped parameter model, and
 * every combo box is bound to this pane's model environment. The list of valid renderer types
 * matches exactly the cases the renderer switch handles.
 */
package de.alrevio.peppergis.client.gui.filter.subscription.pattern;

import de.alrevio.peppergis.client.gui.filter.AbstractFilterComboBox;
import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternRelationPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractCircleRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractIconPointRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractInvisibleRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractIsoscelesTriangleRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractRectangleRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractRendererPane;
import de.alrevio.peppergis.client.gui.filter.subscription.SubscriptionFilterComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternParameterModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternSetupModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternParameter;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternRelation;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.client.util.wrapper.subscription.filter.SubscriptionFilterPatternParameterModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.subscription.filter.SubscriptionFilterPatternRelationAreaLayerRelationModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.subscription.filter.SubscriptionFilterPatternRelationModelWrapper;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.filter.SetupLayerRelation;

import java.awt.Window;

public class SubscriptionFilterPatternRelationPane
        extends
        AbstractFilterPatternRelationPane<SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, AttributeValueFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> {

    private static final long serialVersionUID = 6593593043584255175L;

    public SubscriptionFilterPatternRelationPane(Window parent,
            ModelEnviroment modelEnviroment,
            ModelFilterPatternSetup<SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup) {
        super(parent, modelEnviroment, modelFilterPatternSetup);
    }

    /**
     * Each call makes a fresh relation model, sets its renderer to INVISIBLE and returns it inside
     * a new wrapper. INVISIBLE is the first entry of getValidRendererTypes, so a new relation
     * starts on a type that createRendererPane can build.
     */
    @Override
    protected ModelFilterPatternRelation<SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> createModelFilterPatternRelation() {
        SubscriptionFilterPatternRelationModel subscriptionFilterPatternRelationModel = new SubscriptionFilterPatternRelationModelImpl();
        subscriptionFilterPatternRelationModel.setRendererType(RendererType.INVISIBLE);
        return new SubscriptionFilterPatternRelationModelWrapper(subscriptionFilterPatternRelationModel);
    }

    /**
     * Maps a renderer type to a new anonymous renderer pane on every call, and the five cases
     * match getValidRendererTypes exactly. Each case returns directly, so the missing break
     * statements cause no fall-through. A null rendererType makes the switch throw
     * NullPointerException, as switching on a null enum does in Java.
     */
    @Override
    protected AbstractRendererPane<SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, AttributeValueFilterModel, ?, ?, SubscriptionFilterPatternRelationAreaLayerRelationModel> createRendererPane(
            RendererType rendererType) {
        switch(rendererType) {
            case INVISIBLE:
                return  new AbstractInvisibleRendererPane<SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, AttributeValueFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel>() {
                    
                    private static final long serialVersionUID = -3201249465130789681L;

                    // The call is qualified with the outer instance because an unqualified
                    // createNewFilterPatternParameter() here would resolve to this anonymous
                    // class's own override and call itself without end. The same holds for the
                    // identical delegation in every case below.
                    @Override
                    protected ModelFilterPatternParameter<SubscriptionFilterPatternParameterModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
                        return SubscriptionFilterPatternRelationPane.this.createNewFilterPatternParameter();
                    }

                    // Each call builds a new combo box from the outer pane's model environment, so
                    // the renderer pane does not need to hold an environment of its own for this.
                    @Override
                    protected AbstractFilterComboBox<SubscriptionFilterModel> createNewFilterComboBox() {
                        return new SubscriptionFilterComboBox(SubscriptionFilterPatternRelationPane.this.getModelEnviroment());
                    };

                    
                };
            // The circle, rectangle and triangle panes differ only in their base class. Their two
            // overrides are the same delegations to the outer pane as in the invisible case.
            case CIRCLE:
                return new AbstractCircleRendererPane<SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, AttributeValueFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel>() {
                    
                    private static final long serialVersionUID = 816097423004893858L;

                    @Override
                    protected ModelFilterPatternParameter<SubscriptionFilterPatternParameterModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
                        return SubscriptionFilterPatternRelationPane.this.createNewFilterPatternParameter();
                    }

                    @Override
                    protected AbstractFilterComboBox<SubscriptionFilterModel> createNewFilterComboBox() {
                        return new SubscriptionFilterComboBox(SubscriptionFilterPatternRelationPane.this.getModelEnviroment());
                    }
                };
            case RECTANGLE:
                return new AbstractRectangleRendererPane<SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, AttributeValueFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel>() {
                    
                    private static final long serialVersionUID = 816097423004893858L;

                    @Override
                    protected ModelFilterPatternParameter<SubscriptionFilterPatternParameterModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
                        return SubscriptionFilterPatternRelationPane.this.createNewFilterPatternParameter();
                    }

                    @Override
                    protected AbstractFilterComboBox<SubscriptionFilterModel> createNewFilterComboBox() {
                        return new SubscriptionFilterComboBox(SubscriptionFilterPatternRelationPane.this.getModelEnviroment());
                    }
                };
            case ISOSCELES_TRIANGLE:
                return new AbstractIsoscelesTriangleRendererPane<SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, AttributeValueFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel>() {
                    
                    private static final long serialVersionUID = 816097423004893858L;

                    @Override
                    protected ModelFilterPatternParameter<SubscriptionFilterPatternParameterModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
                        return SubscriptionFilterPatternRelationPane.this.createNewFilterPatternParameter();
                    }

                    @Override
                    protected AbstractFilterComboBox<SubscriptionFilterModel> createNewFilterComboBox() {
                        return new SubscriptionFilterComboBox(SubscriptionFilterPatternRelationPane.this.getModelEnviroment());
                    }
                };
            case ICON_POINT:
                // Unlike the other four cases, the icon point base class takes the model
                // environment as a constructor argument. That argument is read from this pane
                // before the anonymous instance is constructed.
                return new AbstractIconPointRendererPane<SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, AttributeValueFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel>(this.getModelEnviroment()) {
                    private static final long serialVersionUID = 4088929675804044826L;

                    @Override
                    protected AbstractFilterComboBox<SubscriptionFilterModel> createNewFilterComboBox() {
                        // This is the same combo box factory as in the other cases. The
                        // environment passed to the constructor above and the one read here come
                        // from the same getter on this pane.
                        return new SubscriptionFilterComboBox(SubscriptionFilterPatternRelationPane.this.getModelEnviroment());
                    };
                    
                    @Override
                    protected ModelFilterPatternParameter<SubscriptionFilterPatternParameterModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
                        return SubscriptionFilterPatternRelationPane.this.createNewFilterPatternParameter();
                    }
                };
        }
        // Reached only for a renderer type outside the five cases above, and callers then receive
        // null instead of a pane.
        return null;
    }



	/**
	 * Shared by all five renderer panes. Every call wraps a newly constructed parameter model in a
	 * new wrapper, so parameters added from any renderer pane are built the same way.
	 */
	private ModelFilterPatternParameter<SubscriptionFilterPatternParameterModel, SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
		return new SubscriptionFilterPatternParameterModelWrapper(new SubscriptionFilterPatternParameterModelImpl());
	}


	/**
	 * Returns a fresh array on every call, so a caller may change it without affecting later
	 * calls. Its order puts INVISIBLE first and ICON_POINT last, and each entry has a matching
	 * case in createRendererPane.
	 */
	@Override
	protected RendererType[] getValidRendererTypes() {
		return new RendererType[]{RendererType.INVISIBLE, RendererType.CIRCLE, RendererType.RECTANGLE, RendererType.ISOSCELES_TRIANGLE, RendererType.ICON_POINT};
	}

	/**
	 * Supplies the link between a relation and an area layer as a newly constructed relation model
	 * inside a new wrapper on each call. Nothing on it is set here, so filling it in is left to
	 * the caller.
	 */
	@Override
	protected SetupLayerRelation<SubscriptionFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> createSetupLayerRelation() {
		return new SubscriptionFilterPatternRelationAreaLayerRelationModelWrapper(new SubscriptionFilterPatternRelationAreaLayerRelationModelImpl());
	}


}
