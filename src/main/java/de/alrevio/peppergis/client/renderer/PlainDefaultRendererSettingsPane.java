/*
 * Supplies the two-column settings hooks for the plain area renderer's ALPHA and COLOR parameters.
 * Editors are created on first request and cached, and setValue and getValue act on those cached
 * editors, so the components must exist before values move. The COLOR default is a random entry of
 * PaintUtil.RANDOM_COLORS, chosen so that two successive default requests never return the same
 * colour.
 */
package de.alrevio.peppergis.client.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.ColorValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.PlainAreaRenderer;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Color;
import java.awt.Component;
import java.util.Random;

public class PlainDefaultRendererSettingsPane extends
		AbstractDefaultRendererSettingsPane {

	private static final long serialVersionUID = 1886394658695937642L;

	public PlainDefaultRendererSettingsPane(
			WidthUnifier labelWidthUnifier1,
			WidthUnifier componentWidthUnifier1,
			WidthUnifier labelWidthUnifier2,
			WidthUnifier componentWidthUnifier2) {
		super(2, new WidthUnifier[] { labelWidthUnifier1, labelWidthUnifier2 },
				new WidthUnifier[] { componentWidthUnifier1,
						componentWidthUnifier2 });
	}

	/**
	 * Static, so the last random pick is shared by every instance of this pane.
	 */
	private static Color lastPickedRandomColor = null;
	private IntegerValueEditor alpha;
	private ColorValueEditor color;

	@Override
	protected Component getComponentForParameter(Enum<?> parameter) {
		PlainAreaRenderer.Parameters actualParam = (PlainAreaRenderer.Parameters) parameter;
		switch (actualParam) {
		case ALPHA:
			if (alpha == null) {
				alpha = new IntegerValueEditor(0);
			}
			return alpha;
		case COLOR:
			if (color == null) {
				color = new ColorValueEditor(Color.BLACK);
			}
			return color;
		default:
			throw new RuntimeException();
		}
	}
	
	/**
	 * ALPHA defaults to "30". COLOR defaults to a random colour, so each request for the COLOR
	 * default can yield a different string.
	 */
	@Override
	protected String getDefaultParameterValue(Enum<?> parameter) {
		PlainAreaRenderer.Parameters actualParam = (PlainAreaRenderer.Parameters) parameter;
		switch (actualParam) {
		case ALPHA:
			return "30";
		case COLOR:

			// get random color
			return PaintUtil.getColorString(getRandomColor(),
					false);

		default:
			throw new RuntimeException();
		}
	}

	/**
	 * Draws a random index, with a new Random on each pass, until the colour differs from the
	 * previous pick. For example, with three colours and the last pick at index 1, drawing index 1
	 * loops again, while drawing 0 or 2 ends the loop and records that colour. An empty list makes
	 * nextInt(0) throw IllegalArgumentException, and once a colour is recorded the loop can only
	 * end if the list holds some other colour.
	 */
	private Color getRandomColor() {
		Color pick = null;
		while (pick == null || pick.equals(lastPickedRandomColor))
			pick = PaintUtil.RANDOM_COLORS.get(new Random()
					.nextInt(PaintUtil.RANDOM_COLORS.size()));
		// Recorded so that the next call excludes this colour.
		lastPickedRandomColor = pick;
		return pick;
	}

	@Override
	protected Enum<?>[] getParameters() {
		return PlainAreaRenderer.Parameters.values();
	}

	@Override
	protected void setValue(Enum<?> parameter, String value) {
		// Writes into the editors that getComponentForParameter cached; an unrequested component
		// leaves its field null here.
		PlainAreaRenderer.Parameters actualParam = (PlainAreaRenderer.Parameters) parameter;
		switch (actualParam) {
		case ALPHA:
			alpha.setSerializedValue(value);
			break;
		case COLOR:
			color.setSerializedValue(value);
			break;
		default:
			throw new RuntimeException();
		}
	}

	@Override
	protected String getValue(Enum<?> parameter) {
		PlainAreaRenderer.Parameters actualParam = (PlainAreaRenderer.Parameters) parameter;
		switch (actualParam) {
		case ALPHA:
			return alpha.getSerializedValue();
		case COLOR:
			return color.getSerializedValue();
		default:
			throw new RuntimeException();
		}
	}
}
