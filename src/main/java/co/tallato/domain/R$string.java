/*
 * Holds integer resource ids for two account-info string resources; the private constructor
 * prevents instantiation.
 */
package co.tallato.domain;

public final class R$string {
  private R$string() { }

  public static final int account_info_not_found_description = 0x7f12002e;

  public static final int account_info_not_found_title = 0x7f12002f;
}
