/*
 * Checked exception with a message only. The tests expect it when a proof has no MAC to check.
 */
package oracle.security.crypto.core;

public class InvalidMACException extends Exception {
   public InvalidMACException(String msg) {
      super(msg);
   }
}
