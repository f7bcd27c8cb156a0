package oracle.security.crypto.asn1;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An object that writes itself in DER.
 */
public interface ASN1Object {
   void output(OutputStream os) throws IOException;
}
