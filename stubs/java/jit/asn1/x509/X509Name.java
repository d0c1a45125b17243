// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1.x509;

import java.util.Vector;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.IETFUtils;

import jit.asn1.ASN1Sequence;
import jit.asn1.DERObjectIdentifier;

/**
 * A distinguished name, equal by value; toString gives C=CN,O=...,CN=...,E=... in the name's order.
 */
public class X509Name extends ASN1Sequence
{
	public static final DERObjectIdentifier E = new DERObjectIdentifier("1.2.840.113549.1.9.1");

	private final X500Name name;

	public X509Name(ASN1Sequence seq)
	{
		super(seq.toASN1Primitive());
		name = X500Name.getInstance(seq.toASN1Primitive());
	}

	public Vector getOIDs()
	{
		return items(true);
	}

	public Vector getValues()
	{
		return items(false);
	}

	// the name's types (as DERObjectIdentifier) or values (as String), in order
	private Vector items(boolean oids)
	{
		Vector v = new Vector();
		RDN[] rdns = name.getRDNs();
		for(int i = 0; i < rdns.length; i++){
			AttributeTypeAndValue[] atvs = rdns[i].getTypesAndValues();
			for(int j = 0; j < atvs.length; j++){
				ASN1Encodable value = atvs[j].getValue();
				if(oids)
					v.add(new DERObjectIdentifier(atvs[j].getType()));
				else
					v.add(value instanceof ASN1String ? ((ASN1String)value).getString() : IETFUtils.valueToString(value));
			}
		}
		return v;
	}

	public boolean equals(Object o)
	{
		return o instanceof X509Name && name.equals(((X509Name)o).name);
	}

	public int hashCode()
	{
		return name.hashCode();
	}

	public String toString()
	{
		return name.toString();
	}
}
