/*
 * Runs at servlet start-up to record which deployed web application this is. It takes the name of
 * the unpacked application directory, passes it to the shared configuration and file helpers, and
 * computes an MD5 hash of the .war file beside that directory. The hash and the name are kept in
 * static fields that other code reads through the static getters; they stay null until init
 * succeeds.
 */
package de.alrevio.util.configuration;

import de.alrevio.util.server.FileKeeperBean;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;

import javax.servlet.GenericServlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.ralsarix.util.application.ClientApplicationProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlrevioInitializerServlet extends GenericServlet
{
	private static final Logger LOGGER = LoggerFactory.getLogger(AlrevioInitializerServlet.class);
	private static final long serialVersionUID = 3408598322550628807L;
	
	private static String md5Hash;
	private static String servletName;

	@Override
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
		File servletFile = new File(getServletContext().getRealPath("/"));
		String servletDir = servletFile.getName();
		ClientApplicationProperties.setSpecificFileName(servletDir);
		
        FileKeeperBean.setServletName(servletDir);
        
        // For a webapp unpacked at .../webapps/app, servletDir is "app" and the archive read is
        // .../webapps/app.war; if it cannot be read, start-up fails with a ServletException.
        File warFile = new File(servletFile.getParentFile(), servletDir + ".war");
        try
		{
			byte[] md5 = DigestUtils.md5(FileUtils.readFileToByteArray(warFile));
			BigInteger b = new BigInteger(1,md5);
	        // Signum 1 keeps the digest positive, and the hex output drops leading zero digits, so
	        // the string can be shorter than 32 characters.
	        md5Hash = b.toString(16);
	        servletName = servletDir;
		}
		catch (IOException e)
		{
			LOGGER.warn(e.getMessage(), e);
			throw new ServletException(e);
		}
        
        /*
         * Key Check 
         */
        checkLicense();
        
	}
	

	private void checkLicense()
	{
	}


	@Override
	public void service(ServletRequest req, ServletResponse res) throws ServletException, IOException
	{
	}
	
	
	public static String getMd5Hash()
	{
		return md5Hash;
	}
	
	public static String getKeyName()
	{
		return servletName;
	}
	
	
}
