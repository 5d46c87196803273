package org.ralsarix.swing.desktop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

/**
 * Default desktop background tile.
 * Overwrite this class to customize your desktop background.
 * 
 */
public abstract class DefaultDesktopBackgroundTile<T> extends JPanel
		implements DesktopBackgroundTile<T> {

	private static final long serialVersionUID = -4482537276885273537L;

	/**
	 * Border thickness of the tiles
	 */
	private static final int BORDER_THICKNESS = 1;
	
	/**
	 * Border thickness of a gap inside the tiles
	 */
	private static final int OUTER_INNER_BORDER_THICKNESS = 1;
	
	
	private static final int OUTER_OUTER_BORDER_THICKNESS=5;
	
	/**
	 * Key of the layout tile
	 */
	private T key;
	

	/**
	 * Grid of sub tiles
	 */
	private AbstractDesktopBackgroundSubTile[][] subTiles;
	
	/**
	 * Timer triggering the periodic refresh
	 */
	private Timer timer;
	
	/**
	 * Create a tile for the desktop with subtiles specified in the array
	 * @param subTiles Array of subtile to display inside the master tile
	 * @param key Key of the tile, for example the position of a tile in the background
	 */
	public DefaultDesktopBackgroundTile(AbstractDesktopBackgroundSubTile[][] subTiles, T key) {
		// Create border layout
		super(new BorderLayout());
		
		this.subTiles=subTiles;
		this.key = key;

		// Built before the first refresh so every sub tile is already placed when it is refreshed.
		buildLayout();
		refresh();
		// Refresh periodically
		timer = new Timer(getRefreshIntervalInSeconds() * 1000, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});
		// The interval is read during super construction, before subclass fields are set, so an
		// override must not depend on them; returning 30 gives a 30000 ms period.
		timer.setRepeats(true);
		timer.start();
	}

	/**
	 * Construct the basic view.
	 */
	private void buildLayout() {
		// subTiles is indexed [column][row] and must be non-empty and rectangular, since the row
		// count comes from column 0 only.
		int rows=subTiles[0].length;
		int cols=subTiles.length;
		// New panel with a grid layout to add the components
		JPanel innerPanel = new JPanel(new GridLayout(rows, cols));
		// GridLayout fills row by row, so rows must be the outer loop.
		for (int i = 0; i < rows; ++i) {
			for (int j = 0; j < cols; ++j) {
				JPanel comp = createComponent(i, j);
				// Border sides of this cell (not applied)
				boolean firstRow = i == 0;
				boolean lastRow = i == rows - 1;
				boolean firstCol = j == 0;
				boolean lastCol = j == cols - 1;

				int top = firstRow ? 0 : 1;
				int bottom = lastRow ? 0 : 1;
				int left = firstCol ? 0 : 1;
				int right = lastCol ? 0 : 1;

				innerPanel.add(comp);
			}
		}
		// Runs after all sub tiles are added so they turn white as well.
		setBackGroundRek(innerPanel, Color.WHITE);
		add(innerPanel, BorderLayout.CENTER);
		// getBackground() is read before the white background below is set, so the 5 px outer line
		// keeps the earlier colour.
		setBorder(new CompoundBorder(new LineBorder(this.getBackground(),OUTER_OUTER_BORDER_THICKNESS),new LineBorder(Color.BLACK, BORDER_THICKNESS)));
		setBackground(Color.WHITE);

	}
	
	/**
	 * Set background for a panel and all childs
	 * @param comp
	 * @param color
	 */
	private void setBackGroundRek(Component comp, Color color)
	{
		comp.setBackground(color);
		if(comp instanceof Container)
		{
			Container cont=(Container) comp;
			for(int i=0;i<cont.getComponentCount();i++)
			{
				setBackGroundRek(cont.getComponent(i), color);
			}
		}
	}
	
	protected AbstractDesktopBackgroundSubTile createComponent(int row, int col) {
		//First index is the column, second the row. Inverted here
		return subTiles[col][row];
	}

	/* (non-Javadoc)
	 * @see org.ralsarix.swing.desktop.DesktopBackgroundTile#getKey()
	 */
	@Override
	public T getKey() {
		return key;
	}

	/* (non-Javadoc)
	 * @see org.ralsarix.swing.desktop.DesktopBackgroundTile#getRows()
	 */
	@Override
	public int getRows() {
		return subTiles[0].length;
	}

	/* (non-Javadoc)
	 * @see org.ralsarix.swing.desktop.DesktopBackgroundTile#getCols()
	 */
	@Override
	public int getCols() {
		return subTiles.length;
	}
	
	/**
	 * Trigger update of all sub tiles.
	 */
	public void refresh() {
		//Not in ui thread, run own
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Each call starts its own thread and refreshes the sub tiles one after another.
				Arrays.stream(subTiles).flatMap(a -> Arrays.stream(a)).forEach(t -> t.refresh());
			}
		}).start();
	}

	/* (non-Javadoc)
	 * @see org.ralsarix.swing.desktop.DesktopBackgroundTile#isAllowed()
	 */
	@Override
	public abstract boolean isAllowed();

	@Override
	public Component getComponent() {
		return this;
	}
	
	/**
	 * Stops the periodic refresh. A refresh thread already running still finishes.
	 */
	@Override
	public void close() {
		timer.stop();
	}
	
	/**
	 * Get the interval, in which this tile is refreshed.
	 * @return Refresh in seconds.
	 */
	protected abstract int getRefreshIntervalInSeconds();
	
	/* (non-Javadoc)
	 * @see org.ralsarix.swing.desktop.DesktopBackgroundTile#setInnerSizes(int, int)
	 */
	@Override
	public void setInnerSizes(int tileWidth, int tileHeight) {
		
		int rows=subTiles[0].length;
		int cols=subTiles.length;
		for (int i = 0; i < rows; ++i) {
			for (int j = 0; j < cols; ++j) {
				JPanel comp = createComponent(i, j);
				comp.setPreferredSize(new Dimension(tileWidth, tileHeight));
			}
		}
	}
	
	public static int getBorderThickness() {
		// 5 + 1 = 6, matching the 5 px outer line and 1 px black line set in buildLayout.
		return OUTER_OUTER_BORDER_THICKNESS+BORDER_THICKNESS;
	}

}
