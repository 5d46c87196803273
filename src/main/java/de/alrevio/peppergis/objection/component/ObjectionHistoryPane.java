/*
 * Declares an empty Swing panel that adds no fields, layout or behaviour.
 */
package de.alrevio.peppergis.objection.component;

import javax.swing.JPanel;

public class ObjectionHistoryPane extends JPanel
{

}
