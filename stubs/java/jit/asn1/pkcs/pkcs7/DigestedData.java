// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1.pkcs.pkcs7;

import jit.asn1.ASN1Sequence;

/**
 * The PKCS#7 DigestedData structure; its third element is the content it carries.
 */
public class DigestedData extends ASN1Sequence
{
	public DigestedData(ASN1Sequence seq)
	{
		super(seq.toASN1Primitive());
	}

	public ContentInfo getContentInfo()
	{
		return new ContentInfo((ASN1Sequence)getObjectAt(2));
	}
}
