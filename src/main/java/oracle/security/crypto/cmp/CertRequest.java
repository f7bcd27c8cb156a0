/*
 * Bouncy Castle CRMF CertRequest under this package's name, built from a request id, a template
 * and controls, all passed to the parent.
 */
package oracle.security.crypto.cmp;

import org.bouncycastle.asn1.crmf.CertTemplate;
import org.bouncycastle.asn1.crmf.Controls;

public class CertRequest extends org.bouncycastle.asn1.crmf.CertRequest {
   public CertRequest(int id, CertTemplate template, Controls controls) {
      super(id, template, controls);
   }
}
