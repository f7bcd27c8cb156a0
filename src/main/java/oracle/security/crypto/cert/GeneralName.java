/*
 * Bouncy Castle GeneralName under this package's name; the constructor passes the tag and name up
 * unchanged.
 */
package oracle.security.crypto.cert;

import org.bouncycastle.asn1.ASN1Encodable;

public class GeneralName extends org.bouncycastle.asn1.x509.GeneralName {
   public GeneralName(int tag, ASN1Encodable name) {
      super(tag, name);
   }
}
