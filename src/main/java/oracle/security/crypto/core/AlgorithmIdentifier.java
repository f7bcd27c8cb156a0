/*
 * Bouncy Castle X.509 AlgorithmIdentifier under this package's name, built from an OID and
 * parameters, which may be null.
 */
package oracle.security.crypto.core;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class AlgorithmIdentifier
   extends org.bouncycastle.asn1.x509.AlgorithmIdentifier {
   public AlgorithmIdentifier(ASN1ObjectIdentifier oid, ASN1Encodable params) {
      super(oid, params);
   }
}
