/*
 * Checked exception with a message only, thrown here when MAC setup fails.
 */
package oracle.security.crypto.core;

public class AlgorithmIdentifierException extends Exception {
   public AlgorithmIdentifierException(String msg) {
      super(msg);
   }
}
