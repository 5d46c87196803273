/*
 * Keeps the client on the server's version: the versions are compared and, on a mismatch, the user
 * is asked or the update starts directly. The update checks that the running jar exists and is
 * writable, downloads an updater jar to a temp file, waits, then runs it as a separate java
 * process given the client jar path, server version, proxy settings and current JVM arguments. The
 * client exits after the updater finishes, after a refusal, after a failed file check and after
 * the error dialog is dismissed; it keeps running when the versions match.
 */
package de.alrevio.peppergis.client.autoupdate;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.util.communication.HttpUtil;
import de.alrevio.util.communication.StreamHttpResponse;
import de.alrevio.util.swing.ExceptionMessageDialog;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.http.HttpException;
import org.ralsarix.util.StringUtil;

public class AutoUpdater
{

	private static final String UPDATER_LOCATION="https://updates.example/download/clientUpdater.jar";
	private static final String OS_WINDOWS="windows";
	/**
	 * Characters cmd.exe treats specially; a server version containing any of them is rejected
	 * before it goes onto a cmd /c command line.
	 */
	private static final String CMD_SPECIAL_CHARS="&|<>^\"%\r\n";
	
    public static void checkVersionAndAskForUpdate(ModelEnviroment modelEnviroment)
	{
	    try
	    {
	        String serverVersion = modelEnviroment.getAllCaller().getClientManagementCaller().getServerVersion();
            String clientVersion=ModelEnviroment.getProperties().getProperty("peppergis.client.version");
            // EqualsBuilder compares null-safely: two missing versions count as equal, while a
            // missing client version against a server version starts the update path.
            if(!new EqualsBuilder().append(serverVersion, clientVersion).isEquals())
            {
                boolean ask = StringUtil.isTrue(ModelEnviroment.getProperties().getProperty("peppergis.client.askForUpdate"));
                // When asking is off, the answer is preset to YES_OPTION, so the update starts
                // without a dialog.
                int answer = ask ? JOptionPane.showConfirmDialog(null, ModelEnviroment.getMessageResolver().resolveMessage("messages.versionConflict", serverVersion, clientVersion), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE): JOptionPane.YES_OPTION;

                // Any other answer, including closing the dialog, ends the program instead of
                // continuing with mismatched versions.
                if(answer == JOptionPane.YES_OPTION)
                    doUpdate(serverVersion);
                else
                    System.exit(0);
            }

        }
        catch(Exception ex)
        {
            // Any exception from the check or the update, such as the IOException from
            // checkCmdArgument or the HttpException from download, lands here; both overrides end
            // the program when the dialog is dismissed.
            ExceptionMessageDialog errorMessageDialog = new ExceptionMessageDialog(null, ex, ClientSwingUtil.PEPPER_IMAGE){

                private static final long serialVersionUID = -2279928646747657106L;

                @Override
                protected void processWindowEvent(WindowEvent e)
                {
                    // Exits on the closing event before the default handling runs, so closing the
                    // window ends the program just as OK does.
                    if(e.getID() == WindowEvent.WINDOW_CLOSING)
                        System.exit(0);
                    super.processWindowEvent(e);
                }

                @Override
                protected void doOk()
                {
                    super.doOk();
                    System.exit(0);
                }

            };
            errorMessageDialog.setVisible(true);
        }
	}

    private static void doUpdate(String serverVersion) throws IOException, HttpException, InterruptedException
    {
        // Path this class was loaded from; plus signs are escaped as %2B first because URLDecoder
        // would otherwise turn a literal "+" in the path into a space.
        String clienturl = URLDecoder.decode(AutoUpdater.class.getProtectionDomain().getCodeSource().getLocation().getPath().replace("+", "%2B"), "UTF-8");
        File clientjar=new File(clienturl);
        // Each warning branch ends in System.exit, so the download is reached only when the jar
        // exists and is writable.
        if(!clientjar.exists())
        {
            JOptionPane.showMessageDialog(null, ModelEnviroment.getMessageResolver().resolveMessage("messages.autoupdate.fileNotExists",clienturl), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"), JOptionPane.WARNING_MESSAGE);
            System.exit(0);
        }
        else if(!clientjar.canWrite())
        {
            JOptionPane.showMessageDialog(null, ModelEnviroment.getMessageResolver().resolveMessage("messages.autoupdate.canNotWrite",clienturl), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"), JOptionPane.WARNING_MESSAGE);
            System.exit(0);
        }
        
        downloadAndExecuteUpdate(clientjar.getAbsolutePath(),serverVersion);
    }

    private static void downloadAndExecuteUpdate(String jarFile, String serverVersion) throws IOException, HttpException, InterruptedException
    {
        File downloadJar = download();
        // Waits 5000 ms before starting the updater; an interruption is swallowed and the launch
        // goes ahead.
        try{Thread.sleep(5000);}catch(Exception ex){}
        // starte upgradeprogramm
        execute(downloadJar,jarFile,serverVersion);
    }

    private static void execute(File downloadJar, String jarFile,String serverVersion) throws IOException, InterruptedException
    {
        boolean win=isWin();
        RuntimeMXBean runtimeMxBean = ManagementFactory.getRuntimeMXBean();
        // These JVM options come after the updater's jar path, so the updater's main receives them
        // as ordinary program arguments, not as options of its own JVM.
        List<String> arguments = runtimeMxBean.getInputArguments();
        String proxyHost = System.getProperty("proxyHost");
        String proxyPort = System.getProperty("proxyPort");
        String proxyUser = System.getProperty("proxyUser");
        String proxyPassword = StringUtil.nullToEmpty(System.getProperty("proxyPassword"));
        if (win)
            checkCmdArgument(serverVersion);

        String javaCommand = getJavaCommand(win);
        // Fixed positional order for the updater; blank proxy values become "?" so every slot
        // stays filled and later positions do not shift.
        String[] commandArray1 = new String[]
        { 
                    javaCommand, 
                    "-jar", 
                    downloadJar.getAbsolutePath(),
                    jarFile,
                    serverVersion,
                    emptyToQ(proxyHost),
                    emptyToQ(proxyPort),
                    emptyToQ(proxyUser),
                    emptyToQ(proxyPassword)
        };
        // optional "cmd /c" prefix on Windows, then the updater command, then the current JVM arguments
        String[] commandArray = new String[commandArray1.length+arguments.size()+(win?2:0)];
        int index=0;
        if (win)
        {
            commandArray[index++]="cmd";
            commandArray[index++]="/c";
        }
        int commandStart=index;
        System.arraycopy(commandArray1, 0, commandArray, index, commandArray1.length);
        index+=commandArray1.length;
        for (String s : arguments) 
            commandArray[index++]=s;
        String[] logArray=commandArray.clone();
        // The password is the last of the nine updater arguments, at commandStart + 9 - 1, which
        // is 10 on Windows and 8 elsewhere; only the logged copy is masked.
        if (!StringUtil.isBlank(proxyPassword))
            logArray[commandStart+commandArray1.length-1]="***";
        System.out.println("Executing "+StringUtil.implode(logArray, " "));
        Process process=Runtime.getRuntime().exec(commandArray);
        // Standard error is read to its end first, then standard output, and only then waitFor;
        // the exit code is not checked before the client exits.
        IOUtils.copy(process.getErrorStream(), System.err);
        IOUtils.copy(process.getInputStream(), System.out);
        process.waitFor();
        System.exit(0);
    }

    private static boolean isWin()
    {
        // A missing os.name becomes empty and yields false; "Windows 10" lowercases to "windows
        // 10" and matches.
        String osName=StringUtil.nullToEmpty(System.getProperty("os.name")).trim().toLowerCase();
        return osName.startsWith(OS_WINDOWS);
    }

    private static void checkCmdArgument(String arg) throws IOException
    {
        // Stops at the first special character: "1.2&x" fails at "&", while "1.2.3" passes.
        for (int i = 0; i < arg.length(); i++)
            if (CMD_SPECIAL_CHARS.indexOf(arg.charAt(i)) >= 0)
                throw new IOException("Invalid server version: " + arg);
    }

    private static String emptyToQ(String s)
    {
        if (StringUtil.isBlank(s))
            return "?";
        return s;
    }

    /**
     * Tries three locations in order, with "w.exe" appended on Windows to give javaw.exe. With
     * java.home /opt/jdk/jre it checks /opt/jdk/jre/bin/java, then /opt/jdk/jre/java, then
     * /opt/jdk/bin/java.
     */
    private static String getJavaCommand(boolean win) throws IOException
    {
        String javaHome=System.getProperty("java.home");
        String javaCommand = javaHome+"/bin/java"+(win?"w.exe":"");
        File javaCommandFile = new File(javaCommand);
        if (!javaCommandFile.exists())
        {
            javaCommand = javaHome+"/java"+(win?"w.exe":"");
            javaCommandFile = new File(javaCommand);
            if (!javaCommandFile.exists())
            {
                javaCommand =javaCommandFile.getParentFile().getParent()+"/bin/java"+(win?"w.exe":"");
                javaCommandFile = new File(javaCommand);
                if (!javaCommandFile.exists())
                    throw new IOException("Could not find java command");
            }
        }
        return javaCommand;
    }

    private static File download() throws UnsupportedEncodingException, IOException, FileNotFoundException, HttpException
    {
        // Basic authentication header: fixed credentials joined as user:password and Base64
        // encoded.
        byte[] encodeBase64 = Base64.encodeBase64("client:PASSWORD_PLACEHOLDER".getBytes());
        Map<String, String> map=new HashMap<String, String>();
        map.put("Authorization", "Basic "+new String(encodeBase64,"UTF-8"));
        // A new temp file per run whose name starts with updater and ends in .jar; this method
        // does not delete it.
        File file=File.createTempFile("updater", ".jar");
        FileOutputStream fos=new FileOutputStream(file);
        StreamHttpResponse streamHttpResponse = HttpUtil.get(UPDATER_LOCATION, map, fos);
        fos.flush();
        fos.close();
        int statusCode=streamHttpResponse.getStatusCode();
        // Only exactly 200 is accepted; any other status, redirects included, throws and reaches
        // the error dialog.
        if (statusCode != 200)
            throw new HttpException("Http return code "+statusCode);
        return file;
    }
	
}
