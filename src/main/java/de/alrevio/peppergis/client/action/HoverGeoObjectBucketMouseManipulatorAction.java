/*
 * Tracks which bucket objects lie under the mouse pointer and keeps a hover highlight and cursor
 * in step with them. mouseMoved looks up objects within a subclass-defined distance of the
 * pointer; when that set changes it is stored in hover, the highlight is cleared and redrawn via
 * renderHover, the subclass's cursor is set and the panel repainted. mouseExited and turnedOff
 * drop the hover state and restore the default cursor. turnedOn detaches the panel's panning
 * action from wheel events, and mouseWheelMoved performs the wheel zoom itself. Press and drag
 * events are ignored.
 */
package de.alrevio.peppergis.client.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.swing.GeoObjectBucketMouseManipulatorAction;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Collection;

import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorPanningAction;

/**
 * Abstrakte Action, die die Objekte unter der Maus hervorhebt (Hover)
 * 
 *
 * @param <S> the generic type
 * @param <T> the generic type
 */
public abstract class HoverGeoObjectBucketMouseManipulatorAction<S extends Model, T extends ImmutableGeoObject>
		extends GeoObjectBucketMouseManipulatorAction<S, T>
{

	private static final long serialVersionUID = -3193472969508841590L;
	/**
	 * Objects currently highlighted; null means nothing is hovered, and the exit, turn-off and
	 * move handlers test this before clearing.
	 */
	protected Collection<S> hover;
	protected ModelEnviroment modelEnviroment;


	public HoverGeoObjectBucketMouseManipulatorAction(NavigatorPanel navigatorPanel, Double maxUpp, String title,
			GeoObjectBucketsModel<S, T> bucketsModel, ModelEnviroment modelEnviroment)
	{
		super(navigatorPanel, maxUpp, title, bucketsModel);
		this.modelEnviroment = modelEnviroment;
	}



	/**
	 * Called with null to clear the highlight and with the hovered collection to draw it;
	 * mouseMoved always clears before it draws.
	 */
	protected abstract void renderHover(Collection<S> col);


	/**
	 * Search radius handed to findObjects for the given pointer position.
	 */
	protected abstract double getMindistForHover(int posX, int posY);


	protected abstract Cursor getHoverCursor(Collection<S> hover);



	@Override
	public void mouseEntered(MouseEvent ev)
	{
		// do nothing
	}

	@Override
	public void mouseExited(MouseEvent ev)
	{
		// Clears only when something was hovered, so repeated exits cause no extra repaints.
		if (hover != null)
		{
			hover = null;
			renderHover(null);
			getNavigatorPanel().setCursor(Cursor.getDefaultCursor());
			getNavigatorPanel().repaint(10);
		}
	}


	@Override
	public void mouseWheelMoved(MouseWheelEvent e)
	{
		// Zoom
		NavigatorPanningAction.performWheelZoom(e, this.getNavigatorPanel());
	}




	@Override
	protected void turnedOn()
	{
		final NavigatorPanel navigatorPanel = getNavigatorPanel();

		// The panning action no longer receives wheel events; zooming by wheel is done in
		// mouseWheelMoved instead.
		navigatorPanel.removeMouseWheelListener(navigatorPanel.getPanningAction());

		navigatorPanel.repaint(10);


	}

	@Override
	protected void turnedOff()
	{
		final NavigatorPanel navigatorPanel = getNavigatorPanel();
		if (hover != null)
		{
			hover = null;
			renderHover(null);
			navigatorPanel.setCursor(Cursor.getDefaultCursor());
		}

		getNavigatorPanel().repaint(10);
	}



	@Override
	protected void mousePressed(int posX, int posY, int mouseModifier, MouseButton mouseButton)
	{
		// do nothing

	}

	@Override
	protected void mouseDragged(int posX, int posY)
	{
		// do nothing
	}

	@Override
	protected void mouseDragFinished(int posX, int posY, int mouseModifier)
	{
		// do nothing
	}



	@Override
	protected void mouseMoved(int posX, int posY)
	{
		final Collection<S> underMouse = findObjects(posX, posY, getMindistForHover(posX, posY));
		if (!underMouse.isEmpty())
		{
			// Skips the redraw while the same objects stay under the pointer, e.g. during small
			// moves within one object, so not every mouse event repaints.
			if (!CollectionUtil.isEqualsCollection(hover, underMouse))
			{
				hover = underMouse;
				// The previous highlight is cleared first so objects that left the set are no
				// longer rendered.
				renderHover(null);
				renderHover(hover);
				getNavigatorPanel().setCursor(getHoverCursor(hover));
				getNavigatorPanel().repaint(10);
			}
		}
		else
		{

			// Pointer is over empty space: reset only if a highlight is still shown.
			if (hover != null)
			{
				hover = null;
				renderHover(null);

				getNavigatorPanel().setCursor(Cursor.getDefaultCursor());
				getNavigatorPanel().repaint(10);

			}

		}

	}



}
