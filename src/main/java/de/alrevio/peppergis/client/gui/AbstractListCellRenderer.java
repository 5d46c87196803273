/*
 * List cell renderer base that delegates to a wrapped Swing renderer, which must return a JLabel,
 * and then rewrites that label's text and, optionally, its font and colours. Subclasses turn each
 * list value and a reference date into the label text. The date comes from the area object
 * provider when one is set, otherwise from getDate. Text can be prefixed with a one-based
 * position, and the colour hooks can be overridden per value.
 */
package de.alrevio.peppergis.client.gui;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer.AreaObjectProvider;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public abstract class AbstractListCellRenderer<O> implements ListCellRenderer {

		/**
		 * Default colours returned by the colour hooks; subclasses may change them.
		 */
		protected Color colorOfText = Color.BLACK;
		protected Color colorOfBg = Color.WHITE;
	    private boolean withIndex;
	    /**
	     * Constructors that are not given a renderer wrap a new DefaultListCellRenderer.
	     */
	    private ListCellRenderer listCellRenderer;
	    private ParcelFilterableMarkerRenderer.AreaObjectProvider areaObjectProvider;
	    /**
	     * Defaults to true in every constructor that does not take it.
	     */
	    private boolean customStyle;

	    public AbstractListCellRenderer() {
	      this(true);
	    }

		public AbstractListCellRenderer(boolean customStyle) {
	      // The cast picks the provider overload, which supplies a DefaultListCellRenderer.
	      this((AreaObjectProvider) null, customStyle);
	    }

	    public AbstractListCellRenderer(ListCellRenderer origListCellRenderer,
	          AreaObjectProvider areaObjectProvider) {
	      this(origListCellRenderer, areaObjectProvider, true);
	    }

	    public AbstractListCellRenderer(ListCellRenderer origListCellRenderer, boolean customStyle) {
	      this(origListCellRenderer, null, customStyle);
	    }

	    public AbstractListCellRenderer(ListCellRenderer origListCellRenderer,
	          AreaObjectProvider areaObjectProvider, boolean customStyle) {
	      listCellRenderer = origListCellRenderer;
	      this.areaObjectProvider = areaObjectProvider;
	      this.customStyle = customStyle;
	    }

	    public AbstractListCellRenderer(AreaObjectProvider areaObjectProvider) {
	      this(areaObjectProvider, true);
	    }

	    public AbstractListCellRenderer(AreaObjectProvider areaObjectProvider, boolean customStyle) {
	      this(new DefaultListCellRenderer(), areaObjectProvider, customStyle);
	    }

	    public Component getListCellRendererComponent(JList list, Object value, int index,
	          boolean isSelected, boolean cellHasFocus) {
	      // The wrapped renderer must return a JLabel, or this cast throws ClassCastException.
	      JLabel label = (JLabel) listCellRenderer.getListCellRendererComponent(list, value, index,
	            isSelected, cellHasFocus);
	      Date date = null;
	      if (areaObjectProvider == null) {
	        date = getDate();
	      } else {
	        date = areaObjectProvider.getDate();
	      }
	      @SuppressWarnings("unchecked")
	      O object = (O) value;
	      String stringFromValue = getStringFromValue(object, date);
	      if (withIndex) {
	        // The list index is zero-based, so the first row reads "1. " followed by the text.
	        stringFromValue = String.valueOf(index + 1) + ". " + stringFromValue;
	      }
	      label.setText(stringFromValue);
	      if (customStyle) {
	        // Uses the text field font from the current look and feel defaults.
	        label.setFont(UIManager.getDefaults().getFont("TextField.font"));
	        label.setBackground(getColorOfBg(object, date, isSelected));
	        label.setForeground(getColorOfText(object, date));
	      }
	      return label;
	    }

	    /**
	     * Bezeichnung fuer das uebergebene Objekt
	     * 
	     * @param object
	     * @param date
	     * @return
	     */
	    protected abstract String getStringFromValue(O object, Date date);

	    /**
	     * Default used when no area object provider is set, so subclasses then get a null date
	     * unless they override this.
	     */
	    protected Date getDate() {
	      return null;
	    }

	    /**
	     * Selected rows always get the selection colour; object and date are ignored here.
	     */
	    protected Color getColorOfBg(O object, Date date, boolean isSelected) {
	      return isSelected ? PeppergisConstants.SELECTION_COLOR : colorOfBg;
	    }

	    protected Color getColorOfText(O object, Date date) {
	      return colorOfText;
	    }

	    public void setWithIndex(boolean withIndex) {
	      this.withIndex = withIndex;
	    }

	  }
