// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1PrintableString;
import org.bouncycastle.asn1.ASN1UTF8String;

/**
 * An ASN.1 value held as Bouncy Castle's primitive; equal by value.
 */
public class DERObject implements DEREncodable
{
	private final ASN1Primitive primitive;

	public DERObject(ASN1Encodable obj)
	{
		primitive = obj.toASN1Primitive();
	}

	/**
	 * The jit type that matches the value: sequence, set, tagged object, octet string, integer,
	 * object identifier, bit string, printable or UTF-8 string, else a plain DERObject.
	 */
	public static DERObject wrap(ASN1Encodable obj)
	{
		ASN1Primitive p = obj.toASN1Primitive();
		if(p instanceof org.bouncycastle.asn1.ASN1Sequence)
			return new ASN1Sequence(p);
		if(p instanceof org.bouncycastle.asn1.ASN1Set)
			return new ASN1Set(p);
		if(p instanceof org.bouncycastle.asn1.ASN1TaggedObject)
			return new ASN1TaggedObject(p);
		if(p instanceof org.bouncycastle.asn1.ASN1OctetString)
			return new ASN1OctetString(p);
		if(p instanceof ASN1Integer)
			return new DERInteger(p);
		if(p instanceof ASN1ObjectIdentifier)
			return new DERObjectIdentifier(p);
		if(p instanceof ASN1BitString)
			return new DERBitString(p);
		if(p instanceof ASN1PrintableString)
			return new DERPrintableString(p);
		if(p instanceof ASN1UTF8String)
			return new DERUTF8String(p);
		return new DERObject(p);
	}

	public ASN1Primitive toASN1Primitive()
	{
		return primitive;
	}

	public DERObject getDERObject()
	{
		return this;
	}

	public byte[] getEncoded() throws IOException
	{
		return primitive.getEncoded(ASN1Encoding.DER);
	}

	public boolean equals(Object o)
	{
		return o instanceof DERObject && primitive.equals(((DERObject)o).primitive);
	}

	public int hashCode()
	{
		return primitive.hashCode();
	}
}
