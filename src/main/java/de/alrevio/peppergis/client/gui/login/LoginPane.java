/*
 * Handles the client login. The panel is a simple form with a user name field and a password
 * field. performLogin first tries a configured admin auto-login, or otherwise the credentials
 * stored in the properties. If neither succeeds, it shows the form in a dialog again and again
 * until a login succeeds or the user cancels, which ends the program. Logins use a challenge: the
 * server hands out a salt and a nonce, and the client sends MD5(nonce + MD5(salt + password)).
 * After success, the user name and the inner salted hash are written back to the properties so the
 * next start can log in without a password.
 */
package de.alrevio.peppergis.client.gui.login;

import com.caucho.hessian.client.HessianRuntimeException;

import de.alrevio.peppergis.client.auth.DefaultUserInformation;
import de.alrevio.peppergis.client.auth.SuperUserInformation;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.communication.AllCaller;
import de.alrevio.peppergis.client.communication.UserCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.dto.auth.SaltNonceDto;
import de.alrevio.peppergis.exception.UserAlreadyLogedInException;
import de.alrevio.peppergis.exception.UserExpiredException;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.format.FormUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;

import org.ralsarix.ee.rmi.AuthenticationException;
import org.ralsarix.ee.rmi.KickedAuthenticationException;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public class LoginPane extends JPanel
	{
	private static final long serialVersionUID = 1824793832844282137L;
	private JTextField userName;
	private JPasswordField password;

	public LoginPane()
		{
		super(new BorderLayout());
		JPanel format=new JPanel(new GridLayout(2,1));
		userName=new JTextField();
		format.add(createDecoratedTextField(userName,"Benutzer"));
		password=new JPasswordField();
		format.add(createDecoratedTextField(password,"Passwort"));
		add(format,BorderLayout.CENTER);
		} // end LoginPane()
	
	private JComponent createDecoratedTextField(JTextField textField,String label)
		{
		JPanel ret=new JPanel(new BorderLayout());
		ret.add(textField);
		ret.setBorder(new TitledBorder(label));
		return ret;
		} // end createDecoratedTextField()
	
	public String getUserName()
		{
		return userName.getText();		
		} // end getUserName
	
	public String getPassword()
		{
		// The password field's characters are turned into a String for hashing.
		return new String(password.getPassword());
		} // end getPassword()	
	
	/**
	 * Returns the logged-in user's information. The properties are read for stored credentials and
	 * then updated with the ones that succeeded.
	 */
	public static UserInformation performLogin(AllCaller allCaller,Properties properties,Component parentWindow)
		{
		String curUser=properties.getProperty("client.username");
		String curPwSalt=properties.getProperty("client.pwsalt");
        String curUserPassword=properties.getProperty("client.password");
        UserCaller userCaller=allCaller.getUserCaller();		
		// Fetched before any login and shared by every DefaultUserInformation created below.
		Map<PeppergisModule,Integer> moduleLicenseMap=userCaller.getModuleLicenseCountMap();
		boolean freyAutoLoginEnabled = StringUtil.isTrue(properties.getProperty("frey.autoLogin.enabled"));
		
		boolean loggedIn=false;
		UserModel userModel=null;
		UserInformation userInformation = null;
		
		//Autologin with configured admin user
		String freyUser = properties.getProperty("frey.autoLogin.user");
		// When this admin path applies, the stored credentials are not tried at all. If its login
		// fails, control goes straight to the dialog.
		if (freyAutoLoginEnabled && !StringUtil.isBlank(freyUser))
			{
			userModel=userCaller.createAdminUserIfNotExists(freyUser);
			// The admin login is attempted with an empty password.
			Tripel<String, String, UserModel> loginResult = login(userModel.getLogin(), "", userCaller);
			if (loginResult!=null)
				{
				loggedIn=true;
				curUser=loginResult.getElement1();
				curPwSalt=loginResult.getElement2();
				userModel=loginResult.getElement3();
				userInformation=new DefaultUserInformation(userModel, moduleLicenseMap);
				}
			}
		
        //Autologin
        else 
			{
            if (curUser!=null)
                {
                // A plain password in the properties goes through the full salt-and-nonce login,
                // which can show error or kick dialogs.
                if (curUserPassword!=null)                    
                    {
                    Tripel<String, String, UserModel> loginResult = login(curUser, curUserPassword, userCaller);
                    if (loginResult!=null)
                        {
                        loggedIn=true;
                        curUser=loginResult.getElement1();
                        curPwSalt=loginResult.getElement2();
                        userModel=loginResult.getElement3();
						userInformation=new DefaultUserInformation(userModel, moduleLicenseMap);
                        }	
                    } // end if()
                else
                    {
                    // With only the stored salted hash, the nonce is hashed with it directly. Any
                    // login failure here is ignored and leads to the dialog.
                    SaltNonceDto saltNonceDto=userCaller.requestLogin(curUser);                
                    String hash=StringUtil.getMd5String(saltNonceDto.getNonce()+curPwSalt);              
                    try
                        {
                        userModel=allCaller.getUserCaller().login(curUser, hash);
                        loggedIn=true;
                        userInformation=new DefaultUserInformation(userModel, moduleLicenseMap);
                        } // end try()
                    catch(AuthenticationException | UserAlreadyLogedInException | HessianRuntimeException | UserExpiredException e)
                        {
                        } // end catch()				
                    
                    } // end else
                } // end if()
			}
		//Dialog
		if(!loggedIn)
			{
                // One pane is reused for every attempt, so the typed user name and password stay
                // in place after a failure.
                LoginPane loginPane=new LoginPane();
                OUTER:
                do
                    {
                    // showOptionDialog blocks, so focus is requested 500 ms later, once the dialog
                    // is on screen. The timer fires only once.
                    Timer timer=new Timer(500,new ActionListener()
                        {
                        @Override
                        public void actionPerformed(ActionEvent e)
                            {
                            loginPane.userName.requestFocusInWindow();
                            } // end actionPerformed()
                        }); // end new ActionListener(...)
                    timer.setRepeats(false);
                    timer.start();
                    ImageIcon imageIcon=new ImageIcon(new ImageIcon(LoginPane.class.getResource("/images/pepper.png")).getImage().getScaledInstance(46,46,Image.SCALE_DEFAULT));
                    int option=JOptionPane.showOptionDialog(parentWindow, loginPane, "Login",JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,imageIcon,null,null);
                    loginPane.setFocusToLogin();
                    switch(option)
                        {
                        case JOptionPane.OK_OPTION:
                            curUser=loginPane.getUserName();
                            String passwordString=loginPane.getPassword();						
							
							// Peppergis-SUPERUSER
							userInformation=loginSuperUser(curUser, passwordString, userCaller);
                            
                            if(userInformation==null)
                                {
                                Tripel<String, String, UserModel> loginResult=login(curUser, passwordString, userCaller);
                                if(loginResult!=null)
                                    {
                                    loggedIn=true;
                                    curUser=loginResult.getElement1();
                                    curPwSalt=loginResult.getElement2();
                                    userModel=loginResult.getElement3();
                                    userInformation=new DefaultUserInformation(userModel, moduleLicenseMap);
                                    } // end if()
                                } // end if()
                            else
                                {
                                loggedIn=true;
                                // A superuser has no salted hash, so a fixed string is stored in
                                // its place.
                                curPwSalt="dummyPwSal";
                                } // end else	
                            break;
                        default:
                            // Cancel or closing the login dialog ends the application.
                            System.exit(0);						
                            break OUTER;
                        } // end switch()
                	}
                    while (!loggedIn);
			} // end if()
		
        if(loggedIn)
            {
            // These values let the next start log in through the stored-salt branch without asking
            // for a password.
            properties.setProperty("client.username", curUser);
            properties.setProperty("client.pwsalt", curPwSalt);		
            } // end if()
        else
            {
            properties.remove("client.username");
            properties.remove("client.pwsalt");
            } // end else		
		
		return userInformation;		
		} // end performLogin()
	
	/**
	 * Returns null on an authentication failure so the caller can fall back to a normal user
	 * login.
	 */
	private static UserInformation loginSuperUser(String curUser, String passwordString,UserCaller userCaller)
		{
		try
			{
			userCaller.loginSuperUser(curUser, passwordString);
			return new SuperUserInformation();
			} // end try()
		catch(AuthenticationException ex)
			{
			return null;
			} // end catch()			
		} // end loginSuperUser()
	
	private void setFocusToLogin()
		{
		userName.requestFocusInWindow();
		} // end setFocusToLogin()
	
	/**
	 * On success returns the user, MD5(salt + password) and the user model. On failure it shows a
	 * message and returns null, or ends the program if this session is kicked.
	 */
	private static Tripel<String, String, UserModel> login(String curUser,String passwordString,UserCaller userCaller)
		{
		SaltNonceDto saltNonceDto=userCaller.requestLogin(curUser);
		String curPwSalt=StringUtil.getMd5String(saltNonceDto.getSalt() + passwordString);			
		// The server checks this nonce-based hash, so only the hash is passed to login.
		String hash=StringUtil.getMd5String(saltNonceDto.getNonce()+ curPwSalt);
		try
			{
			UserModel userModel=userCaller.login(curUser, hash);
			return new Tripel<String, String, UserModel>(curUser,curPwSalt,userModel);
			} // end try()
		catch(AuthenticationException e)
			{
			JOptionPane.showMessageDialog(null, 
										  ModelEnviroment.getMessageResolver().resolveMessage("messages.admin.wrongUserOrPassword"),
										  ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
										  JOptionPane.PLAIN_MESSAGE);
			
			} // end catch()
		catch(UserAlreadyLogedInException e)
			{
			int choise=JOptionPane.showConfirmDialog(null, 
					                                 ModelEnviroment.getMessageResolver().resolveMessage("messages.admin.kickUserAlreadyLoggedIn.confirm"),
			    	                                 ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
			        	                             JOptionPane.YES_NO_OPTION);
			// YES_OPTION and OK_OPTION share the value 0, so this tests for "Yes". "No" returns
			// null.
			if(choise==JOptionPane.OK_OPTION)
				{
				try
					{
					// The third argument asks the server to log in despite the existing session.
					UserModel userModel=userCaller.login(curUser, hash, true);
					return new Tripel<String, String, UserModel>(curUser,curPwSalt,userModel);
					} // end try()
				catch(KickedAuthenticationException e1)
					{
					JOptionPane.showMessageDialog(null, 
							                      ModelEnviroment.getMessageResolver().resolveMessage("messages.admin.kickUserAlreadyLoggedIn.kicked"),
							                      ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"),
							                      JOptionPane.ERROR_MESSAGE);
					System.exit(0);
					} // end catch ()
				catch(AuthenticationException e1)
					{
					// Any other failure of the forced login is rethrown unchecked.
					throw new RuntimeException(e1);
					} // end catch()
				catch(UserAlreadyLogedInException e1)
					{
					throw new RuntimeException(e1);
					} // end catch()
				catch(UserExpiredException e1)
					{
					throw new RuntimeException(e1);
					} // end catch()				
				} // end if()
			} // end catch()
		catch(UserExpiredException e)
			{
			// The message shows the account's valid-from and valid-till dates, with an empty
			// string when a date is missing.
			JOptionPane.showMessageDialog(null, 
										  ModelEnviroment.getMessageResolver().resolveMessage("messages.admin.userExpired",
																							 FormUtil.dateToString(e.getValidFrom(), FormUtil.DATEFORMAT, ""),
																							 FormUtil.dateToString(e.getValidTill(), FormUtil.DATEFORMAT, "")),
										  ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
										  JOptionPane.PLAIN_MESSAGE);			
			} // end catch()
		
		return null;
		} // end login()
	}
