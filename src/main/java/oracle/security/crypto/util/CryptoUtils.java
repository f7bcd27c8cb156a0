/*
 * Wraps a public key as an object whose DER output is just the key's own encoding.
 */
package oracle.security.crypto.util;

import java.security.PublicKey;

import oracle.security.crypto.asn1.ASN1Object;

public class CryptoUtils {
   public static ASN1Object subjectPublicKeyInfo(PublicKey key) {
      return os -> os.write(key.getEncoded());
   }
}
