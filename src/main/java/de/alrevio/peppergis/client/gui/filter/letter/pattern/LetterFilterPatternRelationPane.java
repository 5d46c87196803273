/*
 * Supplies the letter-specific factories that the generic filter pattern relation pane needs: new
 * relation wrappers, new parameter wrappers, new area layer relation wrappers and one renderer
 * pane per supported renderer type. Each renderer pane is an anonymous subclass of a generic
 * renderer pane. Each one fills its two hooks by calling back into this pane, through
 * LetterFilterPatternRelationPane.this, for new parameters and for a LetterFilterComboBox built
 * from this pane's model environment. getValidRendererTypes lists the same five types that
 * createRendererPane handles, so the two must be changed together.
 */
package de.alrevio.peppergis.client.gui.filter.letter.pattern;

import de.alrevio.peppergis.client.gui.filter.AbstractFilterComboBox;
import de.alrevio.peppergis.client.gui.filter.letter.LetterFilterComboBox;
import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternRelationPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractCircleRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractIconPointRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractInvisibleRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractIsoscelesTriangleRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractRectangleRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractRendererPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternParameterModelImpl;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationModelImpl;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.LetterFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternParameter;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternRelation;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.client.util.wrapper.letter.filter.LetterFilterPatternParameterModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.letter.filter.LetterFilterPatternRelationAreaLayerRelationModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.letter.filter.LetterFilterPatternRelationModelWrapper;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.filter.SetupLayerRelation;

import java.awt.Window;

public class LetterFilterPatternRelationPane
		extends
		AbstractFilterPatternRelationPane<LetterFilterPatternRelationModel, LetterFilterPatternSetupModel, LetterFilterPatternParameterModel, LetterFilterModel, AttributeValueFilterModel, LetterFilterPatternRelationAreaLayerRelationModel> {

	private static final long serialVersionUID = 6593593043584255175L;

	public LetterFilterPatternRelationPane(Window parent, ModelEnviroment modelEnviroment,
			ModelFilterPatternSetup<LetterFilterPatternSetupModel, LetterFilterPatternRelationModel, LetterFilterPatternParameterModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup) {
		super(parent, modelEnviroment, modelFilterPatternSetup);
	}

	@Override
	protected ModelFilterPatternRelation<LetterFilterPatternRelationModel, LetterFilterPatternSetupModel, LetterFilterPatternParameterModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel> createModelFilterPatternRelation() {
		// A fresh relation model starts with the INVISIBLE renderer type, so a newly created
		// relation always has a type that createRendererPane can build a pane for.
		LetterFilterPatternRelationModel letterFilterPatternRelationModel = new LetterFilterPatternRelationModelImpl();
		letterFilterPatternRelationModel.setRendererType(RendererType.INVISIBLE);
		return new LetterFilterPatternRelationModelWrapper(letterFilterPatternRelationModel);
	}

	@Override
	protected AbstractRendererPane<LetterFilterPatternRelationModel, LetterFilterPatternSetupModel, LetterFilterPatternParameterModel, LetterFilterModel, AttributeValueFilterModel, ?, ?, LetterFilterPatternRelationAreaLayerRelationModel> createRendererPane(
			RendererType rendererType) {
		// Five cases cover exactly the types returned by getValidRendererTypes; a null
		// rendererType makes the switch itself throw a NullPointerException before any case is
		// tried.
		switch (rendererType) {
		case INVISIBLE:
			// All five anonymous panes follow the same pattern: parameter creation goes to the
			// private factory below, and the filter combo box is built on this outer pane's model
			// environment rather than on one of its own.
			return new AbstractInvisibleRendererPane<LetterFilterPatternRelationModel, LetterFilterPatternSetupModel, LetterFilterPatternParameterModel, LetterFilterModel, AttributeValueFilterModel, LetterFilterPatternRelationAreaLayerRelationModel>() {

				private static final long serialVersionUID = -3201249465130789681L;

				@Override
				protected ModelFilterPatternParameter<LetterFilterPatternParameterModel, LetterFilterPatternRelationModel, LetterFilterPatternSetupModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
					return LetterFilterPatternRelationPane.this.createNewFilterPatternParameter();
				}

				@Override
				protected AbstractFilterComboBox<LetterFilterModel> createNewFilterComboBox() {
					return new LetterFilterComboBox(LetterFilterPatternRelationPane.this.getModelEnviroment());
				}

			};
		case CIRCLE:
			return new AbstractCircleRendererPane<LetterFilterPatternRelationModel, LetterFilterPatternSetupModel, LetterFilterPatternParameterModel, LetterFilterModel, AttributeValueFilterModel, LetterFilterPatternRelationAreaLayerRelationModel>() {

				private static final long serialVersionUID = 816097423004893858L;

				@Override
				protected ModelFilterPatternParameter<LetterFilterPatternParameterModel, LetterFilterPatternRelationModel, LetterFilterPatternSetupModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
					return LetterFilterPatternRelationPane.this.createNewFilterPatternParameter();
				}

				@Override
				protected AbstractFilterComboBox<LetterFilterModel> createNewFilterComboBox() {
					return new LetterFilterComboBox(LetterFilterPatternRelationPane.this.getModelEnviroment());
				}

			};
		case RECTANGLE:
			return new AbstractRectangleRendererPane<LetterFilterPatternRelationModel, LetterFilterPatternSetupModel, LetterFilterPatternParameterModel, LetterFilterModel, AttributeValueFilterModel, LetterFilterPatternRelationAreaLayerRelationModel>() {

				private static final long serialVersionUID = 816097423004893858L;

				@Override
				protected ModelFilterPatternParameter<LetterFilterPatternParameterModel, LetterFilterPatternRelationModel, LetterFilterPatternSetupModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
					return LetterFilterPatternRelationPane.this.createNewFilterPatternParameter();
				}

				@Override
				protected AbstractFilterComboBox<LetterFilterModel> createNewFilterComboBox() {
					return new LetterFilterComboBox(LetterFilterPatternRelationPane.this.getModelEnviroment());
				}

			};
		case ISOSCELES_TRIANGLE:
			return new AbstractIsoscelesTriangleRendererPane<LetterFilterPatternRelationModel, LetterFilterPatternSetupModel, LetterFilterPatternParameterModel, LetterFilterModel, AttributeValueFilterModel, LetterFilterPatternRelationAreaLayerRelationModel>() {

				private static final long serialVersionUID = 816097423004893858L;

				@Override
				protected ModelFilterPatternParameter<LetterFilterPatternParameterModel, LetterFilterPatternRelationModel, LetterFilterPatternSetupModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
					return LetterFilterPatternRelationPane.this.createNewFilterPatternParameter();
				}

				@Override
				protected AbstractFilterComboBox<LetterFilterModel> createNewFilterComboBox() {
					return new LetterFilterComboBox(LetterFilterPatternRelationPane.this.getModelEnviroment());
				}

			};
		case ICON_POINT:
			// Unlike the other four renderer panes, the icon point pane takes the model
			// environment as a constructor argument, presumably for its icon choices, besides
			// using it in its combo box.
			return new AbstractIconPointRendererPane<LetterFilterPatternRelationModel, LetterFilterPatternSetupModel, LetterFilterPatternParameterModel, LetterFilterModel, AttributeValueFilterModel, LetterFilterPatternRelationAreaLayerRelationModel>(
					getModelEnviroment()) {

				private static final long serialVersionUID = 4088929675804044826L;

				@Override
				protected AbstractFilterComboBox<LetterFilterModel> createNewFilterComboBox() {
					return new LetterFilterComboBox(LetterFilterPatternRelationPane.this.getModelEnviroment());
				}

				@Override
				protected ModelFilterPatternParameter<LetterFilterPatternParameterModel, LetterFilterPatternRelationModel, LetterFilterPatternSetupModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
					return LetterFilterPatternRelationPane.this.createNewFilterPatternParameter();
				}

			};

		}
		// Reached only for a renderer type that has no case above, so a caller that offers types
		// outside getValidRendererTypes gets null instead of a pane.
		return null;
	}

	/**
	 * Every call creates a new, empty parameter model and a new wrapper, so parameters added
	 * through different renderer panes never share an instance.
	 */
	private ModelFilterPatternParameter<LetterFilterPatternParameterModel, LetterFilterPatternRelationModel, LetterFilterPatternSetupModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
		return new LetterFilterPatternParameterModelWrapper(new LetterFilterPatternParameterModelImpl());
	}

	@Override
	protected RendererType[] getValidRendererTypes() {
		// Keep this array and the switch in createRendererPane in step; a type listed here without
		// a matching case would make createRendererPane return null for it.
		return new RendererType[] { RendererType.INVISIBLE, RendererType.CIRCLE, RendererType.RECTANGLE, RendererType.ISOSCELES_TRIANGLE, RendererType.ICON_POINT };
	}

	@Override
	protected SetupLayerRelation<LetterFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> createSetupLayerRelation() {
		// Each call returns a new wrapper around a new, empty area layer relation model, typed
		// against AreaLayerModel.
		return new LetterFilterPatternRelationAreaLayerRelationModelWrapper(new LetterFilterPatternRelationAreaLayerRelationModelImpl());
	}
}
