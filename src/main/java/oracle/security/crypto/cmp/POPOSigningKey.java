/*
 * Builds, signs, parses, verifies and writes a CRMF signature proof of possession made of an
 * algorithm id, an optional key input, a public key and signature bytes. The key input names the
 * sender, or carries a password MAC over the public key, or is absent when the proof covers a
 * whole CertRequest instead. Each sign and verifySignature pair hashes the same DER bytes through
 * init: the key input's DER for the first form, the CertRequest's DER for the second. The
 * signature is set by sign or by the parsing constructor, and output writes all three parts as
 * DER.
 */
package oracle.security.crypto.cmp;

import java.io.*;
import java.security.*;

import org.bouncycastle.asn1.*;
import org.bouncycastle.asn1.cmp.*;
import org.bouncycastle.asn1.crmf.*;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;

import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.cert.GeneralName;
import oracle.security.crypto.core.*;

public class POPOSigningKey implements ASN1Object {
   private AlgorithmIdentifier sigAlgID;
   private POPOSigningKeyInput poposkInput;
   /**
    * JCA form of the key. After parsing, it is set only when the key input is present.
    */
   private PublicKey pubKey;
   private byte[] signature;

   /**
    * Leaves the key input null, which suits only the CertRequest forms of sign and
    * verifySignature.
    */
   public POPOSigningKey(AlgorithmIdentifier sigAlgID) {
      this.sigAlgID = sigAlgID;
   }

   public POPOSigningKey
      (AlgorithmIdentifier sigAlgID, PublicKey pubKey, GeneralName sender)
         throws InvalidKeyException {
      this(sigAlgID);
      // The stored key is decoded again, but the key input is built from the caller's key
      // encoding, which is the same bytes.
      this.pubKey = CMPUtils.toPhaosPublicKey(pubKey);
      poposkInput = new POPOSigningKeyInput
         (sender, SubjectPublicKeyInfo.getInstance(pubKey.getEncoded()));
   }

   public POPOSigningKey
      (AlgorithmIdentifier sigAlgID, PublicKey pubKey, byte[] password,
       SecureRandom sr) throws AlgorithmIdentifierException {
      this(sigAlgID);
      this.pubKey = pubKey;
      // A fresh 16-byte salt on each construction means two proofs for the same key and password
      // carry different MACs.
      byte[] salt = new byte[16];
      sr.nextBytes(salt);
      // The MAC key is SHA-256 applied 1000 times to the password followed by the salt, and the
      // MAC itself is HMAC-SHA256.
      AlgorithmIdentifier macAlgID = new AlgorithmIdentifier
         (CMPObjectIdentifiers.passwordBasedMac, new PBMParameter
          (salt, new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, null),
           1000, new AlgorithmIdentifier
           (PKCSObjectIdentifiers.id_hmacWithSHA256, null)));
      byte[] spki = pubKey.getEncoded();
      // The MAC covers the exact SubjectPublicKeyInfo bytes that are also stored in the key input,
      // so a verifier can recompute it from the input alone.
      byte[] mac = new PasswordBasedMAC(macAlgID, password).computeDigest(spki);
      poposkInput = new POPOSigningKeyInput
         (new PKMACValue(macAlgID, new DERBitString(mac)),
          SubjectPublicKeyInfo.getInstance(spki));
   }

   public POPOSigningKey(InputStream is) throws IOException {
      org.bouncycastle.asn1.crmf.POPOSigningKey p =
         org.bouncycastle.asn1.crmf.POPOSigningKey.getInstance
         (new ASN1InputStream(is).readObject());
      // Bouncy Castle's identifier is rewrapped as this package's subclass so the getters return
      // one type.
      sigAlgID = algID(p.getAlgorithmIdentifier());
      poposkInput = p.getPoposkInput();
      signature = p.getSignature().getOctets();
      // The key input is optional in the encoding, and without it the public key stays null.
      if (poposkInput != null) {
         pubKey = new JcaPEMKeyConverter().getPublicKey
            (poposkInput.getPublicKey());
      }
   }

   public void sign(PrivateKey privKey, SecureRandom sr)
      throws SignatureException {
      signature = init(privKey, sr, poposkInput).sign();
   }

   /**
    * Takes the public key from the request's template, then signs the DER of the whole request
    * rather than the key input.
    */
   public void sign(CertRequest certReq, PrivateKey privKey, SecureRandom sr)
      throws SignatureException {
      try {
         pubKey = new JcaPEMKeyConverter().getPublicKey
            (certReq.getCertTemplate().getPublicKey());
      }
      catch (IOException ex) {
         // A template key that cannot be decoded surfaces as a signing failure, not as an IO
         // error.
         throw new SignatureException(ex.toString());
      }
      signature = init(privKey, sr, certReq).sign();
   }

   /**
    * Returns false on a signature mismatch. The same key input bytes must be encoded as when
    * signing.
    */
   public boolean verifySignature(PublicKey pubKey) throws SignatureException {
      return init(pubKey, null, poposkInput).verify(signature);
   }

   public boolean verifySignature(PublicKey pubKey, CertRequest certReq)
      throws SignatureException {
      return init(pubKey, null, certReq).verify(signature);
   }

   /**
    * Returns a Signature set to sign (private key) or verify the DER of data.
    */
   private Signature init(Key key, SecureRandom sr, ASN1Encodable data)
      throws SignatureException {
      try {
         Signature sig = Signature.getInstance(sigAlgID.getAlgorithm().getId());
         if (key instanceof PrivateKey) {
            sig.initSign((PrivateKey) key, sr);
         }
         else {
            sig.initVerify((PublicKey) key);
         }
         sig.update(data.toASN1Primitive().getEncoded(ASN1Encoding.DER));
         return sig;
      }
      catch (GeneralSecurityException | IOException ex) {
         // A missing algorithm, a bad key and an encoding error all become one SignatureException
         // that carries the cause's text.
         throw new SignatureException(ex.toString());
      }
   }

   private static AlgorithmIdentifier algID
      (org.bouncycastle.asn1.x509.AlgorithmIdentifier a) {
      return new AlgorithmIdentifier(a.getAlgorithm(), a.getParameters());
   }

   public AlgorithmIdentifier getSignatureAlgID() {
      return sigAlgID;
   }

   public byte[] getSignatureBytes() {
      return signature;
   }

   /**
    * Null both when there is no key input and when the input holds a MAC instead of a sender.
    * Otherwise the name is rebuilt from its tag and value.
    */
   public GeneralName getSenderName() {
      return poposkInput == null || poposkInput.getSender() == null ? null
         : new GeneralName(poposkInput.getSender().getTagNo(),
                           poposkInput.getSender().getName());
   }

   /**
    * Null unless a key input exists and carries a password MAC rather than a sender.
    */
   private PKMACValue pkmac() {
      return poposkInput == null ? null : poposkInput.getPublicKeyMAC();
   }

   public AlgorithmIdentifier getMacAlgID() {
      return pkmac() == null ? null : algID(pkmac().getAlgId());
   }

   public byte[] getMacBytes() {
      return pkmac() == null ? null : pkmac().getValue().getOctets();
   }

   public PublicKey getPublicKey() {
      return pubKey;
   }

   /**
    * The structure is rebuilt from the fields on each call, and the signature is written as a bit
    * string.
    */
   public void output(OutputStream os) throws IOException {
      new org.bouncycastle.asn1.crmf.POPOSigningKey
         (poposkInput, sigAlgID, new DERBitString(signature))
         .encodeTo(os, ASN1Encoding.DER);
   }

   /**
    * For a password proof signed with ECDSA and SHA-256, this gives "= {1.2.840.10045.4.3.2,
    * sender null, MAC true}".
    */
   public String toString() {
      return "= {" + sigAlgID.getAlgorithm() + ", sender " + getSenderName()
         + ", MAC " + (pkmac() != null) + "}";
   }
}
