package oracle.security.crypto.cmp;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;

import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.cert.GeneralName;
import oracle.security.crypto.core.AlgorithmIdentifier;
import oracle.security.crypto.core.AlgorithmIdentifierException;
import oracle.security.crypto.core.InvalidMACException;
import oracle.security.crypto.core.PasswordBasedMAC;
import oracle.security.crypto.util.CryptoUtils;
import oracle.security.crypto.util.Utils;

public class SignaturePOP extends ProofOfPossession {
   private static final ProofOfPossession.Type TYPE =
      ProofOfPossession.Type.SIGNATURE;

   private POPOSigningKey poposk;
   /**
    * Transient, so after deserialization it is rebuilt from poposk on the next toASN1Object call.
    */
   private transient ASN1Object contents;

   /**
    * poposk stays null until input is called, so the sign, verify and getter methods throw
    * NullPointerException until then.
    */
   public SignaturePOP() {
   }

   /**
    * Create a new SignaturePOP without a sender name. The public key will
    * be obtained from the <b>certReq</b> passed to the sign method.
    */
   public SignaturePOP(AlgorithmIdentifier sigAlgID) {
      poposk = new POPOSigningKey(sigAlgID);
   }

   /**
    * Create a new SignaturePOP when a sender name is to be embedded.
    */
   public SignaturePOP
      (AlgorithmIdentifier sigAlgID, PublicKey pubKey, GeneralName sender)
         throws InvalidKeyException {
      poposk = new POPOSigningKey(sigAlgID, pubKey, sender);
   }

   /**
    * Create a new SignaturePOP for POP without a sender name. The
    * verify method checks that both parties computed the MAC over the
    * public key using the same password. POP will succeed only if they match.
    */
   public SignaturePOP
      (AlgorithmIdentifier sigAlgID, PublicKey pubKey,
       byte[] password)
         throws NoSuchAlgorithmException, AlgorithmIdentifierException {
      // The DSAPRNG lookup happens here, so NoSuchAlgorithmException reaches the caller before any
      // MAC is computed.
      this(sigAlgID, pubKey, password, SecureRandom.getInstance("DSAPRNG"));
   }

   /**
    * Create a new SignaturePOP for POP without a sender name. The
    * verify method checks that both parties computed the MAC over the
    * public key using the same password. POP will succeed only if they match.
    */
   public SignaturePOP
      (AlgorithmIdentifier sigAlgID, PublicKey pubKey,
       byte[] password, SecureRandom sr) throws AlgorithmIdentifierException {
      poposk = new POPOSigningKey(sigAlgID, pubKey, password, sr);
   }

   /**
    * Read a SignaturePOP from an InputStream.
    */
   public SignaturePOP(InputStream is) throws IOException {
      input(is);
   }

   public ProofOfPossession.Type getType() {
      return TYPE;
   }

   /**
    * Sign the proof of possession with a private key.
    */
   public void sign(PrivateKey privKey, SecureRandom sr)
      throws SignatureException {
      try {
         // A DSAPRNG instance is looked up only when sr is null. If no provider offers it, the
         // failure surfaces as SignatureException.
         poposk.sign
            (privKey, sr != null ? sr : SecureRandom.getInstance("DSAPRNG"));
      }
      catch (NoSuchAlgorithmException ex) {
         throw new SignatureException(ex.toString());
      }
   }

   /**
    * Sign the proof of possession with a private key along
    * with some protection from the CertRequest. The public key will be
    * taken from a CertRequest as specified in CRMF.
    */
   public void sign(CertRequest certReq, PrivateKey privKey, SecureRandom sr)
      throws SignatureException {
      try {
         poposk.sign
            (certReq, privKey,
             sr != null ? sr : SecureRandom.getInstance("DSAPRNG"));
      }
      catch (NoSuchAlgorithmException ex) {
         throw new SignatureException(ex.toString());
      }
   }

   /**
    * Verify the POP of a public key.
    */
   public boolean verify(PublicKey pubKey, CertRequest certReq)
      throws SignatureException {
      return poposk.verifySignature(pubKey, certReq);
   }

   /**
    * Verify the POP of a public key. The sender name will
    * be required to match the name provided.
    */
   public boolean verify(PublicKey pubKey, GeneralName sender)
      throws SignatureException {
      // The sender name is compared before the signature is verified, so a mismatch returns false
      // without verifying. A null sender throws NullPointerException.
      if (!sender.equals(poposk.getSenderName())) {
         return false;
      }
      return poposk.verifySignature(pubKey);
   }

   /**
    * Verify the POP of a public key. The verify will be successful only
    * if both parties computed the MAC with the same password
    * and if the signature verifies correctly.
    */
   public boolean verify(PublicKey pubKey, byte[] password)
      throws SignatureException, InvalidMACException {
      try {
         PasswordBasedMAC pbmac =
            new PasswordBasedMAC(poposk.getMacAlgID(), password);
         byte[] macBytes =
            pbmac.computeDigest
            (Utils.toBytes
             (CryptoUtils.subjectPublicKeyInfo
              (CMPUtils.toPhaosPublicKey(pubKey))));

         // The MAC is checked before the signature, so a password mismatch returns false without
         // verifying the signature. The MAC covers the encoded SubjectPublicKeyInfo of pubKey and
         // uses the MAC algorithm stored in this POP, so both sides must use the same password and
         // key.
         if (!Utils.areEqual(macBytes, poposk.getMacBytes())) {
            return false;
         }
      }
      catch (AlgorithmIdentifierException ex) {
         // Exception translation: a bad MAC algorithm is reported as InvalidMACException, and a
         // key that cannot be converted is reported as SignatureException.
         throw new InvalidMACException(ex.toString());
      }
      catch (InvalidKeyException ex) {
         throw new SignatureException(ex.toString());
      }
      return poposk.verifySignature(pubKey);
   }

   /**
    * Returns the AlgorithmIdentifier of this POP signature.
    */
   public AlgorithmIdentifier getSignatureAlgID() {
      return poposk.getSignatureAlgID();
   }

   /**
    * Returns the byte string of this POP signature.
    */
   public byte[] getSignatureBytes(){
      return poposk.getSignatureBytes();
   }

   /**
    * Returns the sender name if it exists or null.
    */
   public GeneralName getSenderName() {
      return poposk.getSenderName();
   }

   /**
    * Returns the AlgorithmIdentifer used to compute a MAC that is
    * returned by getMacBytes.
    */
   public AlgorithmIdentifier getMacAlgID() {
      return poposk.getMacAlgID();
   }

   /**
    * Returns the MAC bytes that provide some protection for the
    * public key that verifies the signature.
    */
   public byte[] getMacBytes() {
      return poposk.getMacBytes();
   }

   /**
    * Returns the public key whose POP this signature allegedly
    * proves or null if it has not yet been set.
    */
   public PublicKey getPublicKey() {
      return poposk.getPublicKey();
   }

   public String toString() {
      // Handles a null poposk so that a SignaturePOP created with the no-argument constructor can
      // still be printed.
      return new StringBuffer()
         .append(TYPE).append(" ")
         .append(poposk != null ? poposk.toString() : "= null")
         .toString();
   }

   public void input(InputStream is) throws IOException {
      poposk = new POPOSigningKey(is);
      update();
      // The cache is set after update so it holds the newly read poposk.
      contents = poposk;
   }

   ASN1Object toASN1Object() {
      // Filled lazily. After clearCache the next call picks up the current poposk.
      if (contents == null) {
         contents = poposk;
      }
      return contents;
   }

   void clearCache() {
      contents = null;
   }
}
