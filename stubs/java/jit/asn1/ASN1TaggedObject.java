// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1;

import org.bouncycastle.asn1.ASN1Encodable;

public class ASN1TaggedObject extends DERObject
{
	public ASN1TaggedObject(ASN1Encodable obj)
	{
		super(obj);
	}

	public int getTagNo()
	{
		return ((org.bouncycastle.asn1.ASN1TaggedObject)toASN1Primitive()).getTagNo();
	}

	/** The value inside; an implicitly tagged value of several elements comes as a sequence of them. */
	public DERObject getObject()
	{
		return wrap(((org.bouncycastle.asn1.ASN1TaggedObject)toASN1Primitive()).getBaseObject());
	}
}
