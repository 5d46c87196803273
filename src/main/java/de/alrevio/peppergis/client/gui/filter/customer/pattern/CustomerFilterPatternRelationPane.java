/*
 * Customer version of the pane that edits the relations of a filter pattern setup. Each relation
 * carries a renderer type, and createRendererPane builds a matching editor for one of five types
 * as an anonymous subclass of a generic renderer pane. Every such editor creates new parameters
 * through the private createNewFilterPatternParameter and uses a CustomerFilterComboBox as its
 * filter selector. New relations start as invisible, getValidRendererTypes gives the offered
 * types, and createSetupLayerRelation gives new area layer relations. The pane declares no
 * instance fields; all shared state lives in its superclass.
 */
package de.alrevio.peppergis.client.gui.filter.customer.pattern;

import de.alrevio.peppergis.client.gui.filter.AbstractFilterComboBox;
import de.alrevio.peppergis.client.gui.filter.customer.CustomerFilterComboBox;
import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternRelationPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractCircleRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractIconPointRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractInvisibleRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractIsoscelesTriangleRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractRectangleRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractRendererPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternParameterModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.CustomerFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternParameter;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternRelation;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.client.util.wrapper.customer.filter.CustomerFilterPatternParameterModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.customer.filter.CustomerFilterPatternRelationAreaLayerRelationModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.customer.filter.CustomerFilterPatternRelationModelWrapper;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.filter.SetupLayerRelation;

import java.awt.Window;

public class CustomerFilterPatternRelationPane
		extends
		AbstractFilterPatternRelationPane<CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, CustomerFilterPatternParameterModel, CustomerFilterModel, AttributeValueFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel> {
	private static final long serialVersionUID = 6593593043584255175L;

	/**
	 * The setup arrives already wrapped, as CustomerFilterPatternRelationDialog passes it, and
	 * goes to the superclass unchanged.
	 */
	public CustomerFilterPatternRelationPane(Window parent,
			ModelEnviroment modelEnviroment,
			ModelFilterPatternSetup<CustomerFilterPatternSetupModel, CustomerFilterPatternRelationModel, CustomerFilterPatternParameterModel, CustomerFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup) {
		super(parent, modelEnviroment, modelFilterPatternSetup);
	}

	/**
	 * The new relation's renderer type is set to INVISIBLE, the first of getValidRendererTypes and
	 * a case that createRendererPane handles. A new relation therefore always has a renderer
	 * editor, and its other fields keep the model's defaults.
	 */
	@Override
	protected ModelFilterPatternRelation<CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, CustomerFilterPatternParameterModel, CustomerFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel> createModelFilterPatternRelation() {
		CustomerFilterPatternRelationModel customerFilterPatternRelationModel = new CustomerFilterPatternRelationModelImpl();
		customerFilterPatternRelationModel.setRendererType(RendererType.INVISIBLE);
		return new CustomerFilterPatternRelationModelWrapper(customerFilterPatternRelationModel);
	}

	/**
	 * Returns a new editor on every call. Any type outside the five cases reaches default and
	 * yields null, so a type added to getValidRendererTypes needs a case here too. A null
	 * rendererType throws NullPointerException at the switch, as switching on a null enum does.
	 */
	@Override
	protected AbstractRendererPane<CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, CustomerFilterPatternParameterModel, CustomerFilterModel, AttributeValueFilterModel, ?, ?, CustomerFilterPatternRelationAreaLayerRelationModel> createRendererPane(
			RendererType rendererType) {
		switch (rendererType) {
		case INVISIBLE:
			// Invisible relations draw nothing, but this editor still gets the same two hooks as
			// the visible shapes: a parameter factory and a customer filter selector.
			return new AbstractInvisibleRendererPane<CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, CustomerFilterPatternParameterModel, CustomerFilterModel, AttributeValueFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel>() {
				private static final long serialVersionUID = -3201249465130789681L;

				@Override
				protected ModelFilterPatternParameter<CustomerFilterPatternParameterModel, CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, CustomerFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
					// The explicit outer-class qualifier is required. Without it, this call would
					// resolve to the anonymous class's own createNewFilterPatternParameter and
					// recurse until the stack overflows. The same applies in every case below.
					return CustomerFilterPatternRelationPane.this
							.createNewFilterPatternParameter();
				}

				@Override
				protected AbstractFilterComboBox<CustomerFilterModel> createNewFilterComboBox() {
					// A new combo box is built on each call, bound to the outer pane's
					// environment, so each selector loads its own copy of the customer filter
					// list.
					return new CustomerFilterComboBox(
							CustomerFilterPatternRelationPane.this.getModelEnviroment());
				}
			};
		// Circle editor; its two hooks delegate exactly as in the invisible case, and only the
		// generic base class differs.
		case CIRCLE:
			return new AbstractCircleRendererPane<CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, CustomerFilterPatternParameterModel, CustomerFilterModel, AttributeValueFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel>() {
				private static final long serialVersionUID = 816097423004893858L;

				@Override
				protected ModelFilterPatternParameter<CustomerFilterPatternParameterModel, CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, CustomerFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
					return CustomerFilterPatternRelationPane.this
							.createNewFilterPatternParameter();
				}

				@Override
				protected AbstractFilterComboBox<CustomerFilterModel> createNewFilterComboBox() {
					return new CustomerFilterComboBox(
							CustomerFilterPatternRelationPane.this.getModelEnviroment());
				}
			};
		// Rectangle editor, with the same delegation to the outer pane as the circle case.
		case RECTANGLE:
			return new AbstractRectangleRendererPane<CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, CustomerFilterPatternParameterModel, CustomerFilterModel, AttributeValueFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel>() {
				private static final long serialVersionUID = 816097423004893858L;

				@Override
				protected ModelFilterPatternParameter<CustomerFilterPatternParameterModel, CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, CustomerFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
					return CustomerFilterPatternRelationPane.this
							.createNewFilterPatternParameter();
				}

				@Override
				protected AbstractFilterComboBox<CustomerFilterModel> createNewFilterComboBox() {
					return new CustomerFilterComboBox(
							CustomerFilterPatternRelationPane.this.getModelEnviroment());
				}
			};
		// Isosceles triangle editor, again delegating both hooks to the outer pane.
		case ISOSCELES_TRIANGLE:
			return new AbstractIsoscelesTriangleRendererPane<CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, CustomerFilterPatternParameterModel, CustomerFilterModel, AttributeValueFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel>() {
				private static final long serialVersionUID = 816097423004893858L;

				@Override
				protected ModelFilterPatternParameter<CustomerFilterPatternParameterModel, CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, CustomerFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
					return CustomerFilterPatternRelationPane.this
							.createNewFilterPatternParameter();
				}

				@Override
				protected AbstractFilterComboBox<CustomerFilterModel> createNewFilterComboBox() {
					return new CustomerFilterComboBox(
							CustomerFilterPatternRelationPane.this.getModelEnviroment());
				}
			};
		// The icon point editor is the only one whose base class takes the model environment as a
		// constructor argument. Its hooks are declared in the opposite order but behave the same
		// way.
		case ICON_POINT:
			return new AbstractIconPointRendererPane<CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, CustomerFilterPatternParameterModel, CustomerFilterModel, AttributeValueFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel>(
					getModelEnviroment()) {
				private static final long serialVersionUID = 4088929675804044826L;

				@Override
				protected AbstractFilterComboBox<CustomerFilterModel> createNewFilterComboBox() {
					return new CustomerFilterComboBox(
							CustomerFilterPatternRelationPane.this.getModelEnviroment());
				}

				@Override
				protected ModelFilterPatternParameter<CustomerFilterPatternParameterModel, CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, CustomerFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
					return CustomerFilterPatternRelationPane.this
							.createNewFilterPatternParameter();
				}
			};
		// Renderer types without their own case end here, and the method falls through to return
		// null.
		default:
			break;
		}

		return null;
	}

	/**
	 * Shared by all five editors. Each call wraps a fresh parameter implementation, so two
	 * parameters never share one underlying model.
	 */
	private ModelFilterPatternParameter<CustomerFilterPatternParameterModel, CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, CustomerFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
		return new CustomerFilterPatternParameterModelWrapper(new CustomerFilterPatternParameterModelImpl());
	}

	/**
	 * Lists exactly the five types that createRendererPane handles, with INVISIBLE first to match
	 * the default of new relations. A new array is built on each call, so a caller that changes it
	 * does not affect later calls.
	 */
	@Override
	protected RendererType[] getValidRendererTypes() {
		return new RendererType[] { RendererType.INVISIBLE, RendererType.CIRCLE, RendererType.RECTANGLE, RendererType.ISOSCELES_TRIANGLE,
				RendererType.ICON_POINT };
	}

	/**
	 * Supplies an area layer relation whose underlying model is newly created and left at its
	 * defaults, wrapped so the generic pane can treat it as a SetupLayerRelation.
	 */
	@Override
	protected SetupLayerRelation<CustomerFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> createSetupLayerRelation() {
		return new CustomerFilterPatternRelationAreaLayerRelationModelWrapper(
				new CustomerFilterPatternRelationAreaLayerRelationModelImpl());
	}

}
