package de.alrevio.tools.database2;

import de.alrevio.tools.database2.log.DatabaseLog;

import java.util.Properties;

/**
 * A feature database descriptor extends the {@link SimpleDatabaseDescriptor} by providing the properties
 * <ul>
 * <li>{@link #setFeatureDirectory(String)}
 * <li>{@link #setConfirmationMode(ConfirmationMode)}
 * <li>{@link #setSqlCommand(String)}
 * <li>{@link #setSqlCommandPattern(String)}
 * <li>{@link #setSqlRootDirectory(String)}
 * </ul>
 * It must be provied to the {@link DatabaseTool} if features are installed.
 *  
 */
public class FeatureDatabaseDescriptor extends SimpleDatabaseDescriptor {

 private static final String DEFAULT_FEATURE_DIRECTORY = "./src/test/resources/features/";
 private static final ConfirmationMode DEFAULT_CONFIRMATION_MODE = ConfirmationMode.SINGLE;  
 private static final String DEFAULT_SQL_COMMAND = "/usr/bin/psql";
 private static final String DEFAULT_SQL_COMMAND_PATTERN = "%%%SQL_COMMAND%%% -h %%%HOST%%% -p %%%PORT%%% -d %%%DATABASE%%% -U %%%USER%%% -f";
  
  private String featureDirectory;
  private ConfirmationMode confirmationMode;
  private String sqlCommand;
  private String sqlCommandPattern;
  private String sqlRootDirectory;
  
  public FeatureDatabaseDescriptor(){}
  
  /**
   * Reads the feature properties after the superclass has read the connection properties. Each
   * lookup is logged, and a missing key falls back to its default.
   */
  public FeatureDatabaseDescriptor(Properties props, DatabaseLog databaseLog){
    super(props, databaseLog);
    featureDirectory = getProperty(props, "featureDirectory", DEFAULT_FEATURE_DIRECTORY, databaseLog);
    // An unknown confirmation mode name makes valueOf throw IllegalArgumentException.
    confirmationMode = ConfirmationMode.valueOf(getProperty(props, "confirmationMode", DEFAULT_CONFIRMATION_MODE.name(), databaseLog));
    sqlCommand = getProperty(props, "sqlCommand", DEFAULT_SQL_COMMAND, databaseLog);
    sqlCommandPattern = getProperty(props, "sqlCommandPattern", DEFAULT_SQL_COMMAND_PATTERN, databaseLog);
    // This property has no default, so getSqlRootDirectory returns null when it is missing.
    sqlRootDirectory = getProperty(props, "sqlRootDirectory", null, databaseLog);
  }
  
  /**
   * A null field falls back to the default, so setting null restores it.
   */
  public String getFeatureDirectory(){
    return featureDirectory == null ? DEFAULT_FEATURE_DIRECTORY : featureDirectory;
  }
  
  /**
   * Set the feature directory to be searched. Default value is: {@value #DEFAULT_FEATURE_DIRECTORY}
   * @param featureDirectory the directory
   */
  public void setFeatureDirectory(String featureDirectory) {
    this.featureDirectory = featureDirectory;
  }

  public ConfirmationMode getConfirmationMode(){
    return confirmationMode == null ? DEFAULT_CONFIRMATION_MODE : confirmationMode;
  }
  
  /**
   * Set the confirmation mode. Default value is {@link ConfirmationMode#SINGLE}
   * @param confirmationMode the confirmation mode to be set
   *
   */
  public void setConfirmationMode(ConfirmationMode confirmationMode) {
    this.confirmationMode = confirmationMode;
  }

  /**
   * 
   * @return the sql-command (given as absolute path)
   */
  public String getSqlCommand() {
    // A null field falls back to the default, as with the no-argument constructor.
    return sqlCommand == null ? DEFAULT_SQL_COMMAND : sqlCommand;
  }

  /**
   * Set the absolute path of the database sql client. Default value is {@value #DEFAULT_SQL_COMMAND}
   * 
   * @param sqlCommand the database command
   */
  public void setSqlCommand(String sqlCommand) {
    this.sqlCommand = sqlCommand;
  }

  /**
   * @return the sql-command-pattern
   */
  public String getSqlCommandPattern() {
    return sqlCommandPattern == null ? DEFAULT_SQL_COMMAND_PATTERN : sqlCommandPattern;
  }

  /**
   * Set the sql-command-pattern. This is used if sql-files are directly loaded into the database by command line.
   * The pattern must contain the placeholders 
     %%%SQL_COMMAND%%%, 
     %%%HOST%%%, 
     %%%PORT%%%, 
     %%%DATABASE%%%, 
     %%%USER%%%. 
     Default value is: {@value #DEFAULT_SQL_COMMAND_PATTERN}
   * 
   * @param sqlCommandPattern
   *   the pattern
   */
  public void setSqlCommandPattern(String sqlCommandPattern) {
    this.sqlCommandPattern = sqlCommandPattern;
  }

  public void setSqlRootDirectory(String sqlRootDirectory) {
    this.sqlRootDirectory = sqlRootDirectory;
  }

  public String getSqlRootDirectory() {
    return sqlRootDirectory;
  }

  /**
   * A null sqlCommand or sqlCommandPattern falls back to its default. With the
   * defaults the result is "/usr/bin/psql -h localhost -p 5432 -d test_database -U postgres -f".
   * The default pattern ends in "-f", so a file path is expected after it.
   */
  public String getSqlCommandPrefix(){
    // String.replace matches the placeholders literally and inserts the values unchanged. The
    // password is not part of the command.
    return getSqlCommandPattern()
             .replace("%%%SQL_COMMAND%%%", getSqlCommand())
             .replace("%%%HOST%%%", getHost())
             .replace("%%%PORT%%%", getPort().toString())
             .replace("%%%DATABASE%%%", getDatabaseName())
             .replace("%%%USER%%%", getUser());            
  }

}
