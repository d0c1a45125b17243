// Stands in for the unavailable jit library: a small replacement over Bouncy Castle and the JCA.
package jit.asn1parser.pkcs.pkcs7;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import jit.asn1.pkcs.PKCSObjectIdentifiers;
import jit.asn1.pkcs.pkcs7.ContentInfo;
import jit.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import jit.asn1parser.x509.SPKIParser;
import jit.asn1parser.x509.X509Cert;
import jit.jcrypto.JKey;
import jit.jcrypto.Mechanism;
import jit.jcrypto.Session;

/**
 * PKCS#7 signedAndEnvelopedData, put together from its ASN.1 pieces: the content is encrypted with
 * DES3-CBC under a random key that is wrapped with the recipient's key (RSA, or EC_IES for an
 * EC key), and signed by the sender with SHA1withRSA, or SHA1withECDSA for an EC key.
 */
public class SigAndEnvelopParser
{
	private static final ASN1ObjectIdentifier DES3_CBC = new ASN1ObjectIdentifier("1.2.840.113549.3.7");
	private static final AlgorithmIdentifier SHA1 = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.3.14.3.2.26"), DERNull.INSTANCE);
	private static final AlgorithmIdentifier RSA = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption.toOid(), DERNull.INSTANCE);
	private static final AlgorithmIdentifier ECDSA = new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA1);
	private final Session session;

	public SigAndEnvelopParser(Session session)
	{
		this.session = session;
	}

	public SignedAndEnvelopedData generateSigAndEnvelop_extendC(jit.asn1.DERObjectIdentifier contentType, byte[] data,
		X509Cert recipient, X509Cert signer, JKey signerKey) throws Exception
	{
		JKey key = new JKey(145, session.generateRandom(new Mechanism(0x80000020), 24));
		byte[] iv = session.generateRandom(new Mechanism(0x80000020), 8);
		JKey recipientKey = new SPKIParser().getPublicKey(recipient.getSubjectPublicKeyInfo());
		byte[] wrapped = session.encrypt(mechanism(recipientKey, 1, 1026), recipientKey, key.getKey());
		KeyTransRecipientInfo recipientInfo = new KeyTransRecipientInfo(new RecipientIdentifier(issuerAndSerial(recipient)),
			SignedDataParser.holder(recipient).getSubjectPublicKeyInfo().getAlgorithm(), new DEROctetString(wrapped));
		EncryptedContentInfo content = new EncryptedContentInfo(PKCSObjectIdentifiers.data.toOid(),
			new AlgorithmIdentifier(DES3_CBC, new DEROctetString(iv)),
			new DEROctetString(session.encrypt(new Mechanism(0x133, iv), key, data)));
		Mechanism signMechanism = mechanism(signerKey, 6, 1027);
		SignerInfo signerInfo = new SignerInfo(new SignerIdentifier(issuerAndSerial(signer)), SHA1, (ASN1Set)null,
			signMechanism.getMechanismType() == 6 ? RSA : ECDSA, new DEROctetString(session.sign_ex(signMechanism, signerKey, data)), null);
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new ASN1Integer(1));
		v.add(new DERSet(recipientInfo));
		v.add(new DERSet(SHA1));
		v.add(content);
		v.add(new DERTaggedObject(false, 0, new DERSet(signer.getCertStructure().getDERObject().toASN1Primitive())));
		v.add(new DERSet(signerInfo));
		return new SignedAndEnvelopedData(new jit.asn1.ASN1Sequence(new DERSequence(v)));
	}

	public ContentInfo generateSigAndEnvelopContent(SignedAndEnvelopedData sed)
	{
		return new ContentInfo(PKCSObjectIdentifiers.signedAndEnvelopedData, sed);
	}

	public SignedAndEnvelopedData getSigAndEnvelopFromContentInfo(ContentInfo ci)
	{
		return new SignedAndEnvelopedData((jit.asn1.ASN1Sequence)ci.getContent());
	}

	/** The content when the sender's signature verifies, else null; throws when ownCert isn't a recipient. */
	public byte[] decodeSigAndEnvelop_extendC(SignedAndEnvelopedData sed, X509Cert ownCert, JKey ownKey, X509Cert sender)
		throws Exception
	{
		ASN1Sequence seq = (ASN1Sequence)sed.toASN1Primitive();
		ASN1Set recipients = (ASN1Set)seq.getObjectAt(1);
		byte[] key = null;
		for(int i = 0; i < recipients.size() && key == null; i++){
			KeyTransRecipientInfo info = KeyTransRecipientInfo.getInstance(recipients.getObjectAt(i));
			if(issuerAndSerial(ownCert).equals(info.getRecipientIdentifier().getId()))
				key = session.decrypt(mechanism(ownKey, 1, 1026), ownKey, info.getEncryptedKey().getOctets());
		}
		if(key == null)
			throw new Exception("The certificate is not a recipient of the envelope");
		EncryptedContentInfo content = EncryptedContentInfo.getInstance(seq.getObjectAt(3));
		if(!DES3_CBC.equals(content.getContentEncryptionAlgorithm().getAlgorithm()))
			throw new Exception("Content cipher not supported: " + content.getContentEncryptionAlgorithm().getAlgorithm());
		byte[] iv = ASN1OctetString.getInstance(content.getContentEncryptionAlgorithm().getParameters()).getOctets();
		byte[] data = session.decrypt(new Mechanism(0x133, iv), new JKey(145, key), content.getEncryptedContent().getOctets());
		ASN1Set signers = (ASN1Set)seq.getObjectAt(seq.size() - 1);
		byte[] signature = SignerInfo.getInstance(signers.getObjectAt(0)).getEncryptedDigest().getOctets();
		JKey senderKey = new SPKIParser().getPublicKey(sender.getSubjectPublicKeyInfo());
		if(session.verifySign_ex(mechanism(senderKey, 6, 1027), senderKey, data, signature))
			return data;
		return null;
	}

	/** The RSA mechanism for an RSA key (types 1, 2), the EC one for an EC key (1001, 1002). */
	private static Mechanism mechanism(JKey key, int rsa, int ec)
	{
		return new Mechanism(key.getKeyType() > 1000 ? ec : rsa);
	}

	private static IssuerAndSerialNumber issuerAndSerial(X509Cert cert)
	{
		return new IssuerAndSerialNumber(SignedDataParser.holder(cert).toASN1Structure());
	}
}
