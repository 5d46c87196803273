/*
 * Asks on the console for each database and feature setting and then installs the chosen feature
 * through DatabaseTool.executeUpdate with a ConsoleDatabaseLog. The first argument picks the
 * defaults shown in the prompts: "db2", in any case, selects the db2 values, and anything else
 * keeps the postgres ones. The second argument controls whether the password is echoed. The
 * answers go into a FeatureDatabaseDescriptor, and the driver class is loaded just before the
 * update runs. Standard input is read one line per prompt in a fixed order, so piped input must
 * supply the lines in that order.
 */
package de.alrevio.tools.database2;

import de.alrevio.tools.database2.dag.DagException;
import de.alrevio.tools.database2.exception.DatabaseToolException;
import de.alrevio.tools.database2.log.ConsoleDatabaseLog;

import java.io.IOException;
import java.sql.SQLException;

import org.ralsarix.util.StringUtil;

/**
 * 
 * Allows to call the {@link DatabaseTool} from the command line.
 *  
 */
public class DatabaseToolMain {
  
  public static void main(String[] args) throws SQLException, IOException, DagException, DatabaseToolException, ClassNotFoundException {
    String profile = args.length > 0 ? args[0] : null;
    String pwHiddenString = args.length > 1 ? args[1] : null;
    // The password stays hidden unless the second argument is "pwShow", in any case. A missing or
    // blank argument hides it, and "pwshow" shows it.
    boolean pwHidden = StringUtil.isBlank(pwHiddenString) ? true : !pwHiddenString.equalsIgnoreCase("pwShow");
        
    // postgres default profile
    String driver = "org.postgresql.Driver";
    String host = "localhost";
    Integer port = 5432;
    String user = "postgres";
    String password = "";
    String dialect = "postgres";
    String plainUrlPattern = "jdbc:%%%DIALECT%%%ql://%%%HOST%%%:%%%PORT%%%/";
    String urlPattern = "jdbc:%%%DIALECT%%%ql://%%%HOST%%%:%%%PORT%%%/%%%DATABASE%%%";
    String featureTablename = "installed_features";
    String databaseName = "";
    String featureDirectory = "update-descriptors";
    String sqlRootDirectory = "sql";
    ConfirmationMode confirmationMode = ConfirmationMode.SINGLE;
    String feature = "";
    
    
    // check profile
    if (profile != null && profile.equalsIgnoreCase("db2")){
      // db2 default profile
      driver = "com.ibm.db2.jcc.DB2Driver";
      port = 50055;
      user = "db2inst2";
      dialect = "db2";
      plainUrlPattern = "jdbc:%%%DIALECT%%%://%%%HOST%%%:%%%PORT%%%/"; 
      urlPattern = "jdbc:%%%DIALECT%%%://%%%HOST%%%:%%%PORT%%%/%%%DATABASE%%%";
      password = "test";
    }
        
    
    // Each call takes one line of input, and an empty line keeps the value shown in brackets.
    driver = readLine("Driver", driver, false);
    host = readLine("Host", host, false);
    // Input that is not a number makes Integer.valueOf throw a NumberFormatException, which ends
    // the run before any connection is made.
    port = Integer.valueOf(readLine("Port", port.toString(), false));
    user = readLine("User", user, false);
    password = readLine("Password", password, pwHidden);
    dialect = readLine("Dialect", dialect,false);
    plainUrlPattern = readLine("Plain Url Pattern", plainUrlPattern, false);
    urlPattern = readLine("Url Pattern", urlPattern, false);
    featureTablename = readLine("Feature table name", featureTablename, false);
    databaseName = readLine("Database name", databaseName, false);
    featureDirectory = readLine("Feature directoy", featureDirectory, false);
    sqlRootDirectory = readLine("Sql-Root-Directory", sqlRootDirectory, false);
    // The input must match a ConfirmationMode constant name exactly, including case, or valueOf
    // throws an IllegalArgumentException.
    confirmationMode = ConfirmationMode.valueOf(readLine("Confirmation mode", confirmationMode.name(), false));
    feature = readLine("Feature", feature, false);
    
    // The SQL command and its pattern are never set here, so the descriptor's getters return their
    // defaults.
    FeatureDatabaseDescriptor featureDatabaseDescriptor = new FeatureDatabaseDescriptor();
    featureDatabaseDescriptor.setConfirmationMode(confirmationMode);
    featureDatabaseDescriptor.setDatabaseName(databaseName);
    featureDatabaseDescriptor.setDialect(dialect);
    featureDatabaseDescriptor.setDriver(driver);
    featureDatabaseDescriptor.setFeatureDirectory(featureDirectory);
    featureDatabaseDescriptor.setFeatureTableName(featureTablename);
    featureDatabaseDescriptor.setHost(host);
    featureDatabaseDescriptor.setPassword(password);
    featureDatabaseDescriptor.setPattern(urlPattern);
    featureDatabaseDescriptor.setPlainPattern(plainUrlPattern);
    featureDatabaseDescriptor.setPort(port);
    featureDatabaseDescriptor.setUser(user);
    featureDatabaseDescriptor.setSqlRootDirectory(sqlRootDirectory);
    
    // Loading the class lets the driver register itself with DriverManager. A driver jar that is
    // not on the classpath ends the run with a ClassNotFoundException.
    Class.forName(driver);
    DatabaseTool.executeUpdate(featureDatabaseDescriptor, feature, new ConsoleDatabaseLog());
  }
  
  /**
   * Reads bytes until a newline or the end of input and drops a trailing carriage return, so
   * Windows line endings give the same result. An empty answer becomes defaultValue when that is
   * not null.
   */
  private static String readLine(String prompt, String defaultValue, boolean hidden)  {
    System.out.println(prompt +" [" + defaultValue + "]:");
    try {
      EraserThread eraserThread = null;
      // Starting the thread before reading lets its backspaces cover each echoed character while
      // it is typed.
      if (hidden){
      eraserThread = new EraserThread();
        eraserThread.start();
      }
      
      StringBuilder sb = new StringBuilder();
      // stop at end of line or end of input
      for (int c = System.in.read(); c != -1 && c != '\n'; c = System.in.read()) {
        sb.append((char) c);
      }
      
      // Stopped as soon as the line ends, so later prompts are not erased.
      if (hidden){
        eraserThread.finish();
      }
      
      String r = sb.toString();
      if (r.endsWith("\r")) {
        r = r.substring(0, r.length() - 1);
      }
      if (defaultValue != null && r.isEmpty()){
        r = defaultValue;
      }
      return r;
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Keeps erasing the typed characters while a hidden value is entered.
   */
  private static class EraserThread extends Thread {
    
    /**
     * Volatile so that the run loop sees the write made by finish on the main thread.
     */
    private volatile boolean stopped = false;

    public EraserThread() {
      super();
    }

    /**
     * thread run loop
     */
    @Override
    public void run() {
      // Prints a backspace about every millisecond until finish is called. An interrupt ends the
      // thread with a RuntimeException.
      while (!stopped) {
        System.out.print("\b");
        try {
          Thread.sleep(1);
        } catch (InterruptedException e) {
          throw new RuntimeException(e);
        }
      }
    }
    
    public void finish(){
      stopped = true;
    }
  }
  
  

}
