// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1;

public interface DEREncodable
{
	public DERObject getDERObject();
}
