package de.alrevio.util.swing;

import javax.swing.JFormattedTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Ein Model, das es ermöglicht, die lediglich die gewünschte Spalte (Stunde oder Minute)
 * inkrementiert.
 *
 */
public class HourMinuteSpinnerModel extends SpinnerNumberModel
{
  private static final long serialVersionUID = 1L;
  
  private JFormattedTextField editor;
	
  public HourMinuteSpinnerModel(Long value, Long minimum, Long maximum, Long stepSize)
  {
    super(value, minimum, maximum, stepSize);
  }
	
	/**
	 * Ermittelt den nächsten Wert durch Aufrufen der SpinnerNumberModel Implementierung.
	 * Die Methode setzt während dem Aufruf die stepSize des Models so, dass je nachdem
	 * ob das Stundenfeld (ein Stundeninkrement) oder das Minutenfensterfeld (ein Minuteninkrement)
	 * aktiv ist, die stepSize angepasst wird.
	 *
	 */
	@Override
  public Object getNextValue()
	{
		// The step depends on the caret at the moment of spinning: at or before the colon it is
		// one hour and the hour part is selected; after the colon it is one minute and the minute
		// part is selected.
		setStepSize(getStep());
    return super.getNextValue();
  }
	
	/**
	 * Ermittelt den vorherigen Wert durch Aufrufen der SpinnerNumberModel Implementierung.
	 * Die Methode setzt während dem Aufruf die stepSize des Models so, dass je nachdem
   * ob das Stundenfeld (ein Stundeninkrement) oder das Minutenfensterfeld (ein Minuteninkrement)
   * aktiv ist, die stepSize angepasst wird.
	 *
	 */
	@Override
  public Object getPreviousValue()
  {
	  setStepSize(getStep());
    return super.getPreviousValue(); 
  }
	
	@Override
  public Object getValue()
	{
	  Number val = (Number) super.getValue();
	  // Zero is reported as null so the editor switches to its null formatter and shows the
	  // placeholder. Callers must handle null.
	  return val.longValue() == 0 ? null : val.longValue();
	}
	
	private Long getStep()
	{
	  Long stepSize = 60000l;
    if (editor != null)
    {
      String text = editor.getText();
      int colonPos = text.indexOf(":");
      int caretPos = editor.getCaretPosition();
      // With no colon, colonPos is -1, so the minute step is used and nothing is selected.
      if (caretPos <= colonPos)
      {
        stepSize = 3600000l;
        editor.select(0, colonPos);
      }
      else
      {
        if (colonPos >= 0)
        {
          editor.select(Math.min(colonPos + 1, text.length()), text.length());
        }
      }
    }
	  return stepSize;
	}

  public JFormattedTextField getEditor()
  {
    return editor;
  }

  public void setEditor(JFormattedTextField editor)
  {
    this.editor = editor;
  }

}
