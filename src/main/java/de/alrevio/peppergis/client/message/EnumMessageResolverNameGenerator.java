/*
 * Names enum constants for display by resolving each one through the shared message resolver; a
 * null constant gets the null title, which stays null with the no-argument constructor.
 */
package de.alrevio.peppergis.client.message;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import org.ralsarix.util.NameGenerator;

public class EnumMessageResolverNameGenerator<T extends Enum<T>> implements NameGenerator<T> {

  private String nullTitle;

  public EnumMessageResolverNameGenerator() {

  }

  public EnumMessageResolverNameGenerator(String nullTitle) {
    this.nullTitle = nullTitle;
  }

  @Override
  public String getName(T t) {
    return t == null ? nullTitle : ModelEnviroment.getMessageResolver().resolveMessageForEnum(t);
  }

}
