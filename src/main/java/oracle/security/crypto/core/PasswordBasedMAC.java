/*
 * Turns a password and the PBM parameters into a key once, and keeps a Mac initialised with it.
 * computeDigest then returns the MAC of any data.
 */
package oracle.security.crypto.core;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.cmp.*;

/**
 * The RFC 4211 password-based MAC: its key is the one-way function applied
 * iteration-count times to the password followed by the salt.
 */
public class PasswordBasedMAC {
   private final Mac mac;

   public PasswordBasedMAC(AlgorithmIdentifier algID, byte[] password)
      throws AlgorithmIdentifierException {
      try {
         if (!CMPObjectIdentifiers.passwordBasedMac.equals
             (algID.getAlgorithm())) {
            // Thrown inside the try, so a wrong OID also reaches the caller as
            // AlgorithmIdentifierException.
            throw new IllegalArgumentException("not a PBM");
         }
         PBMParameter pbm = PBMParameter.getInstance(algID.getParameters());
         MessageDigest owf =
            MessageDigest.getInstance(pbm.getOwf().getAlgorithm().getId());
         owf.update(password);
         // The first pass hashes the password and then the salt as one input.
         byte[] key = owf.digest(pbm.getSalt().getOctets());
         // The loop adds count minus one passes, so a count of 1000 means 1000 digests in all, and
         // a count of 1 or less means only the first. A count too large for an int throws, and the
         // catch wraps that.
         for (int i = pbm.getIterationCount().intValueExact(); i > 1; i--) {
            key = owf.digest(key);
         }
         mac = Mac.getInstance(pbm.getMac().getAlgorithm().getId());
         // The key is labelled with the Mac's own algorithm name so that init accepts it.
         mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
      }
      catch (GeneralSecurityException | RuntimeException ex) {
         throw new AlgorithmIdentifierException(ex.toString());
      }
   }

   public byte[] computeDigest(byte[] data) {
      // doFinal resets the Mac to its keyed state, so computeDigest can be called again.
      return mac.doFinal(data);
   }
}
