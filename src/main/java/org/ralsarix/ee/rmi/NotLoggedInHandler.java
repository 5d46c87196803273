/*
 * Handles a login-required failure by showing a username and password dialog through the desktop
 * application passed as context and logging in via the management service; returning true makes
 * the invocation handler retry the original call.
 */
package org.ralsarix.ee.rmi;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.ralsarix.ee.layer.mgmt.IncorrectCredentialsException;
import org.ralsarix.ee.layer.mgmt.ManagementBi;
import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.PanelGroupPlacer;
import org.ralsarix.util.ExceptionHandler;

public class NotLoggedInHandler implements ExceptionHandler
{

  @Override
  public boolean handle(Throwable _e, Object context) throws Exception
  {
    // With no application context there is nowhere to show the dialog, so the failure is wrapped
    // and thrown.
    if (context == null) {
      throw new Exception(_e);
    } else {
      DesktopClientApplication<?> app =
          (DesktopClientApplication<?>) context;
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(new JLabel("bitte loggen Sie sich ein"), BorderLayout.NORTH);
      JPanel innerpanel = new JPanel();
      panel.add(innerpanel, BorderLayout.CENTER);
      JTextField login = new JTextField();
      JPasswordField password = new JPasswordField();
      PanelGroupPlacer.createGroup(innerpanel, new JComponent[] { login, password },
          new String[] { "Username", "Password" });
      // Repeats until login succeeds (true) or the first prompt is cancelled (false, so the call
      // ends with a null result). After wrong credentials the password is cleared and a retry
      // message appears; cancelling that throws an Exception wrapping the original failure.
      while (true)
      {
        int res = app.showMessage(panel, JOptionPane.OK_CANCEL_OPTION);
        if (res == JOptionPane.OK_OPTION)
        {
          ManagementBi mgmt = (ManagementBi) app.getManagementBo();
          String pass = new String(password.getPassword());
          try
          {
            mgmt.login(login.getText(), pass);
            // if no exception login succesful
            break;
          }
          catch (IncorrectCredentialsException e)
          {
            password.setText("");
            res =
                app.showMessage("Die eingegebenen Logindaten sind nicht korrekt.\n"
                    + "Bitte versuchen Sie es noch einmal.",
                    JOptionPane.OK_CANCEL_OPTION);
            if (res == JOptionPane.OK_OPTION)
            {
              continue;
            }
            else
            {
              throw new Exception(_e);
            }
          }
        }
        else
        {
          return false;
        }
      }
      return true;
    }
  }
}
