/*
 * Ties the print-current-window action to a BaseLayerEditorPanel. The panel supplies the model
 * environment, the dialog parent, the input for a new AreaPrinterImpl and the navigator panel that
 * gets printed.
 */
package de.alrevio.peppergis.simplebasearea.action.print;

import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.print.AreaPrinterImpl;
import de.alrevio.peppergis.simplebasearea.print.MapPrinter;

import org.ralsarix.swing.navigator.NavigatorPanel;

public class BaseLayerEditorPanelPrintCurrentWindowAction extends AbstractPrintCurrentWindowAction
{
	private static final long serialVersionUID = 2949469030223453965L;

	private BaseLayerEditorPanel baseLayerEditorPanel;
	
	public BaseLayerEditorPanelPrintCurrentWindowAction(BaseLayerEditorPanel baseLayerEditorPanel)
	{
		super(baseLayerEditorPanel.getModelEnviroment(),baseLayerEditorPanel);
		this.baseLayerEditorPanel=baseLayerEditorPanel;
	}

	@Override
	protected MapPrinter createMapPrinter()
	{
		// A fresh printer wraps the panel on each action invocation.
		return new AreaPrinterImpl(baseLayerEditorPanel);
	}

	@Override
	protected NavigatorPanel getNavigatorPanel()
	{
		return baseLayerEditorPanel.getNavigatorPanel();
	}
	
	

}
