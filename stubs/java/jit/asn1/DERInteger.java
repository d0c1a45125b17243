// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;

public class DERInteger extends DERObject
{
	public DERInteger(ASN1Encodable obj)
	{
		super(obj);
	}

	public DERInteger(int value)
	{
		super(new ASN1Integer(value));
	}

	public DERInteger(BigInteger value)
	{
		super(new ASN1Integer(value));
	}

	public BigInteger getValue()
	{
		return ((ASN1Integer)toASN1Primitive()).getValue();
	}
}
