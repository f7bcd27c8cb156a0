/*
 * Run with a password argument: it prints the proof read back from its encoding and whether it
 * verifies.
 */
import java.io.ByteArrayInputStream;
import java.security.*;

import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

import oracle.security.crypto.cmp.SignaturePOP;
import oracle.security.crypto.core.AlgorithmIdentifier;
import oracle.security.crypto.util.Utils;

/**
 * Signs a password POP for args[0], writes, reads and verifies it.
 */
public class Example {
   public static void main(String[] args) throws Exception {
      // The provider is added before any key or random source is created.
      Security.addProvider(new DSAPRNG());
      KeyPair kp = KeyPairGenerator.getInstance("EC").generateKeyPair();
      // A missing first argument ends the run with an exception; the password is the argument's
      // UTF-8 bytes.
      byte[] pw = args[0].getBytes("UTF-8");
      SignaturePOP pop = new SignaturePOP(new AlgorithmIdentifier
         (X9ObjectIdentifiers.ecdsa_with_SHA256, null), kp.getPublic(), pw);
      pop.sign(kp.getPrivate(), null);
      // Writes the proof to bytes and parses it again, so the check below runs on the decoded
      // copy.
      pop = new SignaturePOP(new ByteArrayInputStream(Utils.toBytes(pop)));
      System.out.println(pop + " verifies: " + pop.verify(kp.getPublic(), pw));
   }
}
