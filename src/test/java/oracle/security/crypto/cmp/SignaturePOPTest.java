/*
 * Tests three kinds of signature proof, keyed by sender name, by a certificate request and by a
 * password. Each is signed with one EC key, written to DER, read back and verified. Each test also
 * checks that verification fails when the sender, key, request id or password changes. A final
 * test checks that asking a sender-name proof for a password MAC throws.
 */
package oracle.security.crypto.cmp;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.security.*;

import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.crmf.CertTemplateBuilder;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.junit.Test;

import oracle.security.crypto.cert.GeneralName;
import oracle.security.crypto.core.*;
import oracle.security.crypto.util.Utils;

public class SignaturePOPTest {
   /**
    * ECDSA with SHA-256, with the parameters left absent.
    */
   AlgorithmIdentifier alg =
      new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256, null);
   SecureRandom sr = new SecureRandom();
   /**
    * other is a second, unrelated pair, used to show that a wrong public key fails.
    */
   KeyPair kp, other;

   public SignaturePOPTest() throws Exception {
      kp = KeyPairGenerator.getInstance("EC").generateKeyPair();
      other = KeyPairGenerator.getInstance("EC").generateKeyPair();
   }

   /**
    * Round-trips through the byte encoding so that checks run on a parsed copy, not on the built
    * object.
    */
   static SignaturePOP reread(SignaturePOP pop) throws Exception {
      return new SignaturePOP(new ByteArrayInputStream(Utils.toBytes(pop)));
   }

   /**
    * A DNS-name GeneralName, so "a" and "b" give different signed bytes.
    */
   static GeneralName name(String s) {
      return new GeneralName(GeneralName.dNSName, new DERIA5String(s));
   }

   /**
    * The template holds kp's public key and the controls are null. Only the id varies, so requests
    * 1 and 2 encode differently.
    */
   CertRequest request(int id) {
      return new CertRequest(id, new CertTemplateBuilder().setPublicKey
         (SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()))
         .build(), null);
   }

   @Test
   public void senderName() throws Exception {
      SignaturePOP pop = new SignaturePOP(alg, kp.getPublic(), name("a"));
      pop.sign(kp.getPrivate(), sr);
      pop = reread(pop);
      assertEquals(kp.getPublic(), pop.getPublicKey());
      assertTrue(pop.verify(kp.getPublic(), name("a")));
      assertFalse(pop.verify(kp.getPublic(), name("b")));
      assertFalse(pop.verify(other.getPublic(), name("a")));
      // An empty, unsigned proof is expected to print its type followed by null.
      assertEquals("SIGNATURE = null", new SignaturePOP().toString());
   }

   @Test
   public void certRequest() throws Exception {
      SignaturePOP pop = new SignaturePOP(alg);
      pop.sign(request(1), kp.getPrivate(), sr);
      assertEquals(kp.getPublic(), pop.getPublicKey());
      pop = reread(pop);
      // The key came from the request, so the proof read back is expected to carry none.
      assertNull(pop.getPublicKey());
      assertTrue(pop.verify(kp.getPublic(), request(1)));
      assertFalse(pop.verify(kp.getPublic(), request(2)));
   }

   @Test
   public void password() throws Exception {
      byte[] pw = {1, 2};
      SignaturePOP pop = new SignaturePOP(alg, kp.getPublic(), pw, sr);
      pop.sign(kp.getPrivate(), sr);
      pop = reread(pop);
      assertTrue(pop.verify(kp.getPublic(), pw));
      // The one-byte password {1} gives a different MAC key than {1, 2}, so verification is
      // expected to fail.
      assertFalse(pop.verify(kp.getPublic(), new byte[] {1}));
   }

   /**
    * A sender-name proof holds no MAC, so any password check, here with an empty one, is expected
    * to throw.
    */
   @Test(expected = InvalidMACException.class)
   public void noMac() throws Exception {
      new SignaturePOP(alg, kp.getPublic(), name("a"))
         .verify(kp.getPublic(), new byte[0]);
   }
}
