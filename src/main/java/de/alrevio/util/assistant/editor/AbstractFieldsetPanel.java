/*
 * Lays out editor components supplied by a subclass as a grid inside a vertically scrolling panel.
 * createGroup fetches the elements and arranges them. LIST places title and component pairs, one
 * per row. TABLE builds a matrix with a header row and one row label per distinct title. The grid
 * is then compacted with SpringUtilities and framed by the optional north and south components.
 * Subclasses supply extractElements and may override the two hooks.
 */
package de.alrevio.util.assistant.editor;

import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;

public abstract class AbstractFieldsetPanel extends JPanel {
	private static final long serialVersionUID = 3046933232649064114L;
	/**
	 * Enum constants are single shared instances, so headers set on TABLE apply to every use of
	 * it; TABLE must have headers set before createGroup, and LIST never reads them.
	 */
	public static enum Layout {
		LIST(null),
		TABLE(null);
		
		
		private List<String> headers;

		private Layout(List<String> headers) {
			this.headers = headers;
		}
		public List<String> getHeaders() {
			return headers;
		}
		public void setHeaders(List<String> headers) {
			this.headers = headers;
		}
	}
	
	
	public AbstractFieldsetPanel() {
		super();
	}

	public AbstractFieldsetPanel(LayoutManager layoutManager) {
		super(layoutManager);
	}

	protected void createGroup(JPanel panel, Layout layout){
		panel.setLayout(new BorderLayout());
		JPanel scrollPanel=new JPanel(new BorderLayout());
		List<EditorInformation> elements = extractElements();
		Component northComponent = getNorthComponent(elements);

		// add all fields to the "list" panel
		if(!elements.isEmpty()){
			JPanel innerPanel=new JPanel(new SpringLayout());

			// In LIST each element fills one row of two cells, its title label and its component.
			int rows = elements.size();
			int cols = 2;
			switch (layout) {
				case LIST:
					for (EditorInformation widget: elements) {
						innerPanel.add(new JLabel(widget.getTitle()));
						JPanel innerInnerPanel=new JPanel(new BorderLayout());
						String border = widget.getBorderLayout();
						// A blank layout hint falls back to CENTER, so the component stretches
						// across its cell.
						innerInnerPanel.add(widget.getComponent(),StringUtil.isBlank(border)?BorderLayout.CENTER:border);
						innerPanel.add(innerInnerPanel);
					}
					break;
				case TABLE:
					// An empty corner cell keeps the header labels above the component columns
					// rather than above the title column.
					innerPanel.add(new JLabel(""));
					layout.getHeaders().forEach(e->{innerPanel.add(new JLabel(e));});
					
					List<String> firstCol = new ArrayList<String>();
					for (EditorInformation widget: elements) {
						String title = widget.getTitle();
						// A title becomes a row label only the first time it appears, so elements
						// sharing a row must be consecutive and each row must hold exactly one
						// component per header. For example, headers A and B with titles X, X, Y,
						// Y give corner, A, B, X, c, c, Y, c, c, which is nine cells in three rows
						// of three.
						if(!firstCol.contains(title)){
							firstCol.add(title);
							innerPanel.add(new JLabel(title));
						}
						
						JPanel innerInnerPanel=new JPanel(new BorderLayout());
						String border = widget.getBorderLayout();
						innerInnerPanel.add(widget.getComponent(),StringUtil.isBlank(border)?BorderLayout.CENTER:border);
						innerPanel.add(innerInnerPanel);
					}
					
					// The TABLE size is one header row plus one row per distinct title, and one
					// label column plus one column per header.
					rows = firstCol.size()+1;
					cols = layout.getHeaders().size()+1;
					break;

				default:
					break;
			}
			// The rows and cols passed here must match the number of cells added above, or the
			// grid cannot be laid out.
			SpringUtilities.makeCompactGrid(innerPanel, rows, cols, 5, 5, 20, 5);
			if(northComponent==null){
				// At NORTH the grid keeps its preferred height at the top instead of stretching to
				// fill the scroll area.
				scrollPanel.add(innerPanel,BorderLayout.NORTH);
			}else{
				// The north component gets its own wrapper at NORTH, and the grid moves to CENTER
				// beneath it.
				JPanel scrollWithNorth=new JPanel(new BorderLayout());
				scrollWithNorth.add(northComponent,BorderLayout.NORTH);
				scrollPanel.add(innerPanel,BorderLayout.CENTER);
				scrollPanel.add(scrollWithNorth,BorderLayout.NORTH);
			}
		}else{
			if(northComponent!=null)
				scrollPanel.add(northComponent,BorderLayout.NORTH);
		}
		Component southComponent = getSouthComponent();
		if(southComponent!=null)
			scrollPanel.add(southComponent,elements.isEmpty()?BorderLayout.CENTER:BorderLayout.SOUTH);

		JScrollPane scroll=new JScrollPane(scrollPanel);
		JScrollBar verticalScrollBar = scroll.getVerticalScrollBar();
		// Triples the default scroll step so the wheel moves through long forms faster.
		verticalScrollBar.setUnitIncrement(verticalScrollBar.getUnitIncrement()*3);
		panel.add(scroll,BorderLayout.CENTER);
	}
	protected abstract List<EditorInformation> extractElements();
	protected Component getSouthComponent(){
		return null;
	}
	protected Component getNorthComponent(List<EditorInformation> editors){
		return null;
	}

}
