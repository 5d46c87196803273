/*
 * Holds JDBC connection settings and turns them into connection URLs and open connections. Every
 * field starts as null, and each getter returns the class default while its field is null, so a
 * partly configured descriptor still gives complete values. The Properties constructor fills every
 * field from the given properties or the defaults, logging each choice through getProperty.
 * Connection URLs come from a pattern in which host, dialect, port and database name are
 * substituted, and connections are opened with the user and password. Subclasses reuse getProperty
 * to read and log their own settings.
 */
package de.alrevio.tools.database2;

import de.alrevio.tools.database2.log.DatabaseLog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.ralsarix.util.StringUtil;

/**
 * In order to install a feature, the {@link DatabaseTool} needs a database descriptor.
 * The {@link SimpleDatabaseDescriptor} provides the needed connection information.
 * Internally it also uses a connection string pattern. The default pattern is:
 * 
 * {@value #DEFAULT_DATABASE_PATTERN}
 * 
 * It is a simple jdbc-connection string pattern containing the placeholders 
 * %%%DIALECT%%% %%%HOST%%% 
 * %%%PORT%%% and %%%DATABASE%%%.
 * 
 * The {@link SimpleDatabaseDescriptor} also provides a plain connection string
 * without the database.
 * Default value for the plain connection string pattern is:
 * 
 * {@value #DEFAULT_PLAIN_DATABASE_PATTERN}
 * 
 * A {@link SimpleDatabaseDescriptor} must be provided to the {@link DatabaseTool} in
 * order to access installed featrues within a database.
 *  
 */
public class SimpleDatabaseDescriptor {

  private static final String DEFAULT_DB_DRIVER = "org.postgresql.Driver";
  private static final String DEFAULT_DB_HOST = "localhost";
  private static final int DEFAULT_DB_PORT = 5432;
  private static final String DEFAULT_DB_USER = "postgres";
  private static final String DEFAULT_DB_PASSWORD = "<db-password>";
  private static final String DEFAULT_DATABASE_DIALECT = "postgres";
  private static final String DEFAULT_PLAIN_DATABASE_PATTERN = "jdbc:%%%DIALECT%%%://%%%HOST%%%:%%%PORT%%%/";
  private static final String DEFAULT_DATABASE_PATTERN = "jdbc:%%%DIALECT%%%://%%%HOST%%%:%%%PORT%%%/%%%DATABASE%%%";
  private static final String DEFAULT_FEATURE_TABLE = "installed_features";
  private static final String DEFAULT_DATABASE_NAME = "test_database";

  /**
   * A null field means the default is used, so setting a field to null restores its default.
   */
  private String driver;
  private String host;
  private Integer port;
  private String user;
  private String password;
  private String dialect;
  private String pattern;
  private String plainPattern;
  private String databaseName;
  private String featureTableName;
 

  public SimpleDatabaseDescriptor(){}
  
  /**
   * Each property missing from props takes its default, and every value used is logged, except the
   * password, which is masked. A present
   * but empty value is kept as it is.
   */
  public SimpleDatabaseDescriptor(Properties props, DatabaseLog databaseLog){
    this.driver = getProperty(props, "driver", DEFAULT_DB_DRIVER, databaseLog);
    this.host = getProperty(props, "host", DEFAULT_DB_HOST, databaseLog);
    try {
      // Text that does not parse is rethrown as an IllegalArgumentException with a fixed message.
      // The NumberFormatException is not attached as its cause.
      this.port = Integer.parseInt(getProperty(props, "port", Integer.toString(DEFAULT_DB_PORT), databaseLog));
    } catch (NumberFormatException ex){
      throw new IllegalArgumentException("Port must be a number");
    }
    this.user = getProperty(props, "user", DEFAULT_DB_USER, databaseLog);
    this.password = getProperty(props, "password", DEFAULT_DB_PASSWORD, databaseLog);
    this.dialect = getProperty(props, "dialect", DEFAULT_DATABASE_DIALECT, databaseLog);
    this.databaseName = getProperty(props, "databaseName", DEFAULT_DATABASE_NAME, databaseLog);
    this.featureTableName = getProperty(props, "featureTableName", DEFAULT_FEATURE_TABLE, databaseLog);
    this.pattern = getProperty(props, "pattern", DEFAULT_DATABASE_PATTERN, databaseLog);
    this.plainPattern = getProperty(props, "plainPattern", DEFAULT_PLAIN_DATABASE_PATTERN, databaseLog);
  }
  
  public String getDriver() {
    return driver == null ? DEFAULT_DB_DRIVER : driver;
  }
  
  public void setDriver(String driver) {
    this.driver = driver;
  }
  
  public String getHost() {
    return host == null ? DEFAULT_DB_HOST : host;
  }
  
  public void setHost(String host) {
    this.host = host;
  }
  
  /**
   * Returns the default 5432 as an Integer when no port is set.
   */
  public Integer getPort() {
    return port == null ? DEFAULT_DB_PORT : port;
  }
  
  public void setPort(Integer port) {
    this.port = port;
  }
  
  public String getUser() {
    return user == null ? DEFAULT_DB_USER : user;
  }
  
  public void setUser(String user) {
    this.user = user;
  }
  
  public String getPassword() {
    return password == null ? DEFAULT_DB_PASSWORD : password;
  }
  
  public void setPassword(String password) {
    this.password = password;
  }
  
  public String getDialect() {
    return dialect == null ? DEFAULT_DATABASE_DIALECT : dialect;
  }
  
  public void setDialect(String dialect) {
    this.dialect = dialect;
  }
  
  public String getPattern() {
    return pattern == null ? DEFAULT_DATABASE_PATTERN : pattern;
  }
  
  public void setPattern(String pattern) {
    this.pattern = pattern;
  }
  
  public String getDatabaseName() {
    return databaseName == null ? DEFAULT_DATABASE_NAME : databaseName;
  }

  public void setDatabaseName(String databaseName) {
    this.databaseName = databaseName;
  }
  
  public String getFeatureTableName() {
    return featureTableName == null ? DEFAULT_FEATURE_TABLE : featureTableName;
  }

  public void setFeatureTableName(String featureTableName) {
    this.featureTableName = featureTableName;
  }

  public String getPlainPattern() {
    return plainPattern == null ? DEFAULT_PLAIN_DATABASE_PATTERN : plainPattern;
  }

  public void setPlainPattern(String plainPattern){
    this.plainPattern = plainPattern;
  }

  /**
   * Uses the pattern without the database part, so the connection is made to the server rather
   * than to a named database.
   */
  protected String getPlainDatabaseConnectionString(){
    return replaceValuesInPattern(getPlainPattern());
  }

  public String getDatabaseConnectionString(){
    return replaceValuesInPattern(getPattern());
  }

  /**
   * replaceAll reads its replacement as a regex replacement string, so a '$' or '\' inside a value
   * is interpreted rather than copied as it is.
   */
  private String replaceValuesInPattern(String pattern){
    return pattern.replaceAll("%%%HOST%%%", getHost())
                  .replaceAll("%%%DIALECT%%%", getDialect())
                  .replaceAll("%%%PORT%%%", getPort().toString())
                  .replaceAll("%%%DATABASE%%%", getDatabaseName());
  }
  
  public Connection createConnection() throws SQLException {
    return createConnection(getDatabaseConnectionString());
  }

  protected Connection createPlainConnection() throws SQLException {
    return createConnection(getPlainDatabaseConnectionString());
  }

  private Connection createConnection(String url) throws SQLException {
    Connection con = DriverManager.getConnection(url, getUser(), getPassword());
    // Auto-commit is switched off, so callers must commit or roll back themselves or their changes
    // are not kept.
    con.setAutoCommit(false);
    return con;
  }

  /**
   * Properties.getProperty returns null only for a missing key, so only missing keys take defValue
   * and are logged as defaults. A null defValue, such as the one used for sqlRootDirectory in the
   * subclass, is returned as null.
   */
  protected String getProperty(Properties props, String name, String defValue, DatabaseLog databaseLog){
    String value = props.getProperty(name);
    boolean def = false;
    if (value == null){
      value = defValue;
      def = true;
    }
    logProperty(name, value, def, databaseLog);
    return value;
  }

  private void logProperty(String prop, String value, boolean def, DatabaseLog databaseLog){
    StringBuilder sb = new StringBuilder("Using ");
    if (def){
      sb.append("default ");
    }
    
    // The value is masked only when the property name is exactly "password". A null value is
    // passed to StringUtil.nullToEmpty before it is appended.
    sb.append("value ").append("password".equals(prop) ? "****" : StringUtil.nullToEmpty(value)).append(" for property ").append(prop);
    databaseLog.info(sb.toString());;
  }

}
