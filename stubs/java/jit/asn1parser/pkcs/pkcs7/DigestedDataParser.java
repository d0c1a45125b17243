// Stands in for the unavailable jit library: a small replacement over Bouncy Castle and the JCA.
package jit.asn1parser.pkcs.pkcs7;

import java.security.MessageDigest;

import jit.asn1.ASN1OctetString;
import jit.asn1.ASN1Sequence;
import jit.asn1.DEREncodableVector;
import jit.asn1.DERInteger;
import jit.asn1.DERObjectIdentifier;
import jit.asn1.DEROctetString;
import jit.asn1.DERSequence;
import jit.asn1.pkcs.PKCSObjectIdentifiers;
import jit.asn1.pkcs.pkcs7.ContentInfo;
import jit.asn1.pkcs.pkcs7.DigestedData;
import jit.asn1.x509.AlgorithmIdentifier;
import jit.jcrypto.Session;

/**
 * PKCS#7 digestedData: version, digestAlgorithm, contentInfo, digest.
 */
public class DigestedDataParser
{
	/**
	 * The session is ignored in this stub; every digest is computed in software through the Bouncy
	 * Castle provider named by SignedDataParser.BC.
	 */
	public DigestedDataParser(Session session)
	{
	}

	public DigestedData generateDigestedData(boolean withContent, byte[] data, DERObjectIdentifier digestOid) throws Exception
	{
		DEREncodableVector v = new DEREncodableVector();
		v.add(new DERInteger(0));
		v.add(new AlgorithmIdentifier(digestOid));
		v.add(new ContentInfo(PKCSObjectIdentifiers.data, withContent ? new DEROctetString(data) : null));
		v.add(new DEROctetString(digest(digestOid, data)));
		return new DigestedData(new DERSequence(v));
	}

	public ContentInfo generateDigestedDataContent(DigestedData dd)
	{
		return new ContentInfo(PKCSObjectIdentifiers.digestedData, dd);
	}

	public DigestedData getDigestedDataFromContent(ContentInfo ci)
	{
		return new DigestedData((ASN1Sequence)ci.getContent());
	}

	/** Checks the digest of the content that dd carries. */
	public boolean verifyDigestedData(DigestedData dd) throws Exception
	{
		ASN1OctetString content = (ASN1OctetString)dd.getContentInfo().getContent();
		// Detached digestedData, made with withContent false, lands here; pass the content to the
		// two-argument form instead.
		if(content == null)
			throw new Exception("The digestedData carries no content");
		return verifyDigestedData(dd, content.getOctets());
	}

	public boolean verifyDigestedData(DigestedData dd, byte[] content) throws Exception
	{
		DERObjectIdentifier oid = new AlgorithmIdentifier((ASN1Sequence)dd.getObjectAt(1)).getObjectId();
		return MessageDigest.isEqual(digest(oid, content), ((ASN1OctetString)dd.getObjectAt(3)).getOctets());
	}

	private static byte[] digest(DERObjectIdentifier oid, byte[] data) throws Exception
	{
		return MessageDigest.getInstance(oid.toString(), SignedDataParser.BC).digest(data);
	}
}
