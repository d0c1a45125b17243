// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1.pkcs.pkcs7;

import jit.asn1.ASN1Sequence;
import jit.asn1.DEREncodable;
import jit.asn1.DERObject;
import jit.asn1.DERObjectIdentifier;

/**
 * PKCS#7 ContentInfo: a content type and, in [0] EXPLICIT, the content.
 */
public class ContentInfo implements DEREncodable
{
	private final ASN1Sequence seq;

	public ContentInfo(ASN1Sequence seq)
	{
		this.seq = seq;
	}

	public ContentInfo(DERObjectIdentifier contentType, DEREncodable content)
	{
		this(new ASN1Sequence(content == null
			? new org.bouncycastle.asn1.cms.ContentInfo(contentType.toOid(), null)
			: new org.bouncycastle.asn1.cms.ContentInfo(contentType.toOid(), content.getDERObject().toASN1Primitive())));
	}

	public DERObjectIdentifier getContentType()
	{
		return (DERObjectIdentifier)seq.getObjectAt(0);
	}

	/** What stands in [0], or null. */
	public DERObject getContent()
	{
		return seq.size() < 2 ? null : DERObject.wrap(toCms().getContent());
	}

	public org.bouncycastle.asn1.cms.ContentInfo toCms()
	{
		return org.bouncycastle.asn1.cms.ContentInfo.getInstance(seq.toASN1Primitive());
	}

	public DERObject getDERObject()
	{
		return seq;
	}
}
