// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1String;

public class DERPrintableString extends DERObject
{
	public DERPrintableString(ASN1Encodable obj)
	{
		super(obj);
	}

	/** The string itself, or the one inside an explicitly tagged object. */
	public static DERPrintableString getInstance(Object obj)
	{
		if(obj instanceof ASN1TaggedObject)
			obj = ((ASN1TaggedObject)obj).getObject();
		return (DERPrintableString)obj;
	}

	public String getString()
	{
		return ((ASN1String)toASN1Primitive()).getString();
	}
}
