// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1.x509;

import jit.asn1.ASN1Set;
import jit.asn1.ASN1TaggedObject;
import jit.asn1.DERObject;
import jit.asn1.DERPrintableString;
import jit.asn1.DERUTF8String;

/**
 * The ID-code extension: a SET of explicitly tagged strings, [0] residenter card number,
 * [1] military officer card number, [2] passport number.
 */
public class JITIdentifyCode
{
	private final ASN1Set set;

	public JITIdentifyCode(ASN1Set set)
	{
		this.set = set;
	}

	public DERPrintableString getResidenterCardNumber()
	{
		return (DERPrintableString)item(0);
	}

	public DERUTF8String getMilitaryOfficerCardNumber()
	{
		return (DERUTF8String)item(1);
	}

	public DERPrintableString getPassportNumber()
	{
		return (DERPrintableString)item(2);
	}

	private DERObject item(int tagNo)
	{
		for(int i = 0; i < set.size(); i++){
			ASN1TaggedObject tagged = (ASN1TaggedObject)set.getObjectAt(i);
			if(tagged.getTagNo() == tagNo)
				return tagged.getObject();
		}
		return null;
	}
}
