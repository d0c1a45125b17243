// Stands in for the unavailable jit library: a small replacement over Bouncy Castle and the JCA.
package jit.asn1parser.pkcs.pkcs7;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.KeyTransRecipientId;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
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
 * wrapped with the recipient's RSA key.
 */
public class EnvelopedDataParser
{
	public EnvelopedDataParser(Session session)
	{
	}

	/** Encrypts data with the cipher that cipherOid names, for the recipient. */
	public EnvelopedData generateEnvelopedData(DERObjectIdentifier contentType, byte[] data,
		DERObjectIdentifier cipherOid, X509Cert recipient) throws Exception
	{
		CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
		generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(
			new JcaX509CertificateConverter().getCertificate(SignedDataParser.holder(recipient))).setProvider(SignedDataParser.BC));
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
		RecipientInformation recipient = enveloped.getRecipientInfos().get(
			new KeyTransRecipientId(own.getIssuer(), own.getSerialNumber()));
		if(recipient == null)
			throw new Exception("The certificate is not a recipient of the envelope");
		return recipient.getContent(new JceKeyTransEnvelopedRecipient(JSoftLib.toPrivateKey(ownKey)).setProvider(SignedDataParser.BC));
	}
}
