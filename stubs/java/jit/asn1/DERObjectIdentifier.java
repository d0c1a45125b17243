// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class DERObjectIdentifier extends DERObject
{
	public DERObjectIdentifier(ASN1Encodable obj)
	{
		super(obj);
	}

	public DERObjectIdentifier(String dotted)
	{
		super(new ASN1ObjectIdentifier(dotted));
	}

	public ASN1ObjectIdentifier toOid()
	{
		return (ASN1ObjectIdentifier)toASN1Primitive();
	}

	public String toString()
	{
		return toOid().getId();
	}
}
