// Stands in for the unavailable jit library: a small replacement over Bouncy Castle and the JCA.
package jit.asn1parser.pkcs.pkcs7;

import java.util.Iterator;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.CMSSignerDigestMismatchException;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import jit.asn1.ASN1Sequence;
import jit.asn1.DERObjectIdentifier;
import jit.asn1.DERSet;
import jit.asn1.pkcs.PKCSObjectIdentifiers;
import jit.asn1.pkcs.pkcs7.ContentInfo;
import jit.asn1.pkcs.pkcs7.SignedData;
import jit.asn1parser.x509.X509Cert;
import jit.jcrypto.JKey;
import jit.jcrypto.Session;
import jit.jcrypto.soft.JSoftLib;

/**
 * PKCS#7 signedData, made and checked by Bouncy Castle's CMS classes.
 */
public class SignedDataParser
{
	static final String BC = "BC";

	public SignedDataParser(Session session)
	{
	}

	/** Signs data with signerKey; the signer is the first certificate in certs. */
	public SignedData generateSignedData(boolean withContent, DERObjectIdentifier contentType, byte[] data,
		DERObjectIdentifier digestOid, JKey signerKey, DERSet certs, DERSet crls) throws Exception
	{
		String algorithm = new DefaultAlgorithmNameFinder().getAlgorithmName(digestOid.toOid())
			+ (signerKey.getKeyType() == 2 ? "withRSA" : "withECDSA");
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
			new JcaDigestCalculatorProviderBuilder().setProvider(BC).build()).build(
			new JcaContentSignerBuilder(algorithm).setProvider(BC).build(JSoftLib.toPrivateKey(signerKey)),
			new X509CertificateHolder(Certificate.getInstance(certs.getObjectAt(0).toASN1Primitive()))));
		for(int i = 0; i < certs.size(); i++)
			generator.addCertificate(new X509CertificateHolder(Certificate.getInstance(certs.getObjectAt(i).toASN1Primitive())));
		for(int i = 0; crls != null && i < crls.size(); i++)
			generator.addCRL(new X509CRLHolder(CertificateList.getInstance(crls.getObjectAt(i).toASN1Primitive())));
		CMSSignedData signed = generator.generate(new CMSProcessableByteArray(contentType.toOid(), data), withContent);
		return new SignedData(new ASN1Sequence(signed.toASN1Structure().getContent()));
	}

	public ContentInfo generateSignedDataContent(SignedData sd)
	{
		return new ContentInfo(PKCSObjectIdentifiers.signedData, sd);
	}

	public SignedData getSignedDataFromContentInfo(ContentInfo ci)
	{
		return new SignedData((ASN1Sequence)ci.getContent());
	}

	/** Checks a signedData that carries its content; false when a signature or digest doesn't match. */
	public boolean verifySignedData(SignedData sd, X509Cert cert) throws Exception
	{
		return verify(new CMSSignedData(generateSignedDataContent(sd).toCms()), cert);
	}

	/** Checks a detached signedData against the content. */
	public boolean verifySignedData(SignedData sd, byte[] content, X509Cert cert) throws Exception
	{
		return verify(new CMSSignedData(new CMSProcessableByteArray(content), generateSignedDataContent(sd).toCms()), cert);
	}

	static X509CertificateHolder holder(X509Cert cert)
	{
		return new X509CertificateHolder(Certificate.getInstance(cert.getCertStructure().getDERObject().toASN1Primitive()));
	}

	private boolean verify(CMSSignedData signed, X509Cert cert) throws Exception
	{
		SignerInformationVerifier verifier = new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(holder(cert));
		Iterator it = signed.getSignerInfos().getSigners().iterator();
		if(!it.hasNext())
			return false;
		while(it.hasNext()){
			try{
				if(!((SignerInformation)it.next()).verify(verifier))
					return false;
			}catch(CMSSignerDigestMismatchException e){
				return false;
			}
		}
		return true;
	}
}
