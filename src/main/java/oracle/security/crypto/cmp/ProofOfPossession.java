/*
 * Base for proofs of possession: subclasses give their type, their ASN.1 form and a cache reset.
 * update clears the cache, and output writes whatever toASN1Object returns.
 */
package oracle.security.crypto.cmp;

import java.io.IOException;
import java.io.OutputStream;

import oracle.security.crypto.asn1.ASN1Object;

public abstract class ProofOfPossession implements ASN1Object {
   public enum Type { SIGNATURE }

   public abstract Type getType();

   abstract ASN1Object toASN1Object();

   abstract void clearCache();

   public void update() {
      clearCache();
   }

   public void output(OutputStream os) throws IOException {
      toASN1Object().output(os);
   }
}
