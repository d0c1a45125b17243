// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1.pkcs.pkcs7;

import jit.asn1.ASN1Sequence;

/**
 * The PKCS#7 EnvelopedData structure, as its parser makes and reads it.
 */
public class EnvelopedData extends ASN1Sequence
{
	public EnvelopedData(ASN1Sequence seq)
	{
		super(seq.toASN1Primitive());
	}
}
