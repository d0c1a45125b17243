// Stands in for the unavailable jit library: a small replacement over Bouncy Castle and the JCA.
package jit.asn1parser.pkcs.pkcs7;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.KeyAgreeRecipientId;
import org.bouncycastle.cms.KeyTransRecipientId;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyAgreeEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyAgreeRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;

import jit.asn1.ASN1Sequence;
import jit.asn1.DERObjectIdentifier;
import jit.asn1.pkcs.PKCSObjectIdentifiers;
import jit.asn1.pkcs.pkcs7.ContentInfo;
import jit.asn1.pkcs.pkcs7.EnvelopedData;
import jit.asn1parser.x509.X509Cert;
import jit.jcrypto.JKey;
import jit.jcrypto.Session;
import jit.jcrypto.soft.JSoftLib;

/**
 * PKCS#7 envelopedData, made and opened by Bouncy Castle's CMS classes: the content key is
 * wrapped with the recipient's RSA key, or for an EC recipient with a DES3 key that ECDH
 * (ephemeral-static, SHA-1 KDF) agrees on.
 */
public class EnvelopedDataParser
{
	/**
	 * The session is ignored in this stub; encryption and decryption run in software through the
	 * Bouncy Castle provider.
	 */
	public EnvelopedDataParser(Session session)
	{
	}

	/** Encrypts data with the cipher that cipherOid names, for the recipient. */
	public EnvelopedData generateEnvelopedData(DERObjectIdentifier contentType, byte[] data,
		DERObjectIdentifier cipherOid, X509Cert recipient) throws Exception
	{
		CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
		X509Certificate cert = new JcaX509CertificateConverter().setProvider(SignedDataParser.BC).getCertificate(
			SignedDataParser.holder(recipient));
		// Only the class of the recipient's key picks the scheme: an EC key gets ephemeral-static
		// ECDH with a fixed SHA-1 KDF and DES3 key wrap, and any other key gets key transport.
		if(cert.getPublicKey() instanceof ECPublicKey){
			KeyPairGenerator ephemeral = KeyPairGenerator.getInstance("EC", SignedDataParser.BC);
			ephemeral.initialize(((ECPublicKey)cert.getPublicKey()).getParams());
			KeyPair keys = ephemeral.generateKeyPair();
			generator.addRecipientInfoGenerator(new JceKeyAgreeRecipientInfoGenerator(CMSAlgorithm.ECDH_SHA1KDF,
				keys.getPrivate(), keys.getPublic(), CMSAlgorithm.DES_EDE3_WRAP).addRecipient(cert).setProvider(SignedDataParser.BC));
		}else{
			generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(cert).setProvider(SignedDataParser.BC));
		}
		CMSEnvelopedData enveloped = generator.generate(new CMSProcessableByteArray(data),
			new JceCMSContentEncryptorBuilder(cipherOid.toOid()).setProvider(SignedDataParser.BC).build());
		return new EnvelopedData(new ASN1Sequence(enveloped.toASN1Structure().getContent()));
	}

	public ContentInfo generateEnvelopedDataContent(EnvelopedData ed)
	{
		return new ContentInfo(PKCSObjectIdentifiers.envelopedData, ed);
	}

	public EnvelopedData getEnvelopedDataFromContentInfo(ContentInfo ci)
	{
		return new EnvelopedData((ASN1Sequence)ci.getContent());
	}

	/** The content, opened with the key of ownCert; throws when ownCert isn't a recipient. */
	public byte[] decodeEnvelop(EnvelopedData ed, X509Cert ownCert, JKey ownKey) throws Exception
	{
		CMSEnvelopedData enveloped = new CMSEnvelopedData(generateEnvelopedDataContent(ed).toCms());
		X509CertificateHolder own = SignedDataParser.holder(ownCert);
		// Key type 1002 picks key agreement; every other type is looked up as a key-transport
		// recipient.
		boolean ec = ownKey.getKeyType() == 1002;
		RecipientInformation recipient = enveloped.getRecipientInfos().get(ec
			? new KeyAgreeRecipientId(own.getIssuer(), own.getSerialNumber())
			: new KeyTransRecipientId(own.getIssuer(), own.getSerialNumber()));
		if(recipient == null)
			throw new Exception("The certificate is not a recipient of the envelope");
		PrivateKey key = JSoftLib.toPrivateKey(ownKey);
		if(ec)
			return recipient.getContent(new JceKeyAgreeEnvelopedRecipient(key).setProvider(SignedDataParser.BC));
		return recipient.getContent(new JceKeyTransEnvelopedRecipient(key).setProvider(SignedDataParser.BC));
	}
}
