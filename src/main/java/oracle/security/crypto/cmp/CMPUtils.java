/*
 * Decodes a public key again into a fresh JCA key, going through its SubjectPublicKeyInfo
 * encoding.
 */
package oracle.security.crypto.cmp;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.PublicKey;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;

public class CMPUtils {
   /**
    * Returns key decoded again from its SubjectPublicKeyInfo.
    */
   public static PublicKey toPhaosPublicKey(PublicKey key)
      throws InvalidKeyException {
      // Any key whose encoding is not a parsable SubjectPublicKeyInfo fails either in getInstance
      // or in the converter.
      try {
         return new JcaPEMKeyConverter().getPublicKey
            (SubjectPublicKeyInfo.getInstance(key.getEncoded()));
      }
      catch (IOException | RuntimeException ex) {
         // Both IO and runtime failures are turned into one checked exception that carries the
         // cause's text.
         throw new InvalidKeyException(ex.toString());
      }
   }
}
