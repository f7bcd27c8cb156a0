/*
 * toBytes runs an object's DER output into memory, and areEqual compares byte arrays through the
 * JDK digest comparison.
 */
package oracle.security.crypto.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.MessageDigest;

import oracle.security.crypto.asn1.ASN1Object;

public class Utils {
   public static byte[] toBytes(ASN1Object obj) {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      try {
         obj.output(os);
      }
      catch (IOException ex) {
         // Writing to memory does not fail in practice, so the checked exception is rethrown
         // unchecked.
         throw new UncheckedIOException(ex);
      }
      return os.toByteArray();
   }

   public static boolean areEqual(byte[] a, byte[] b) {
      // Two null arrays count as equal, and one null against an array does not.
      return MessageDigest.isEqual(a, b);
   }
}
