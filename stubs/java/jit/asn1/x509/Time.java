// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1.x509;

import java.util.Date;

/**
 * A certificate's notBefore or notAfter time.
 */
public class Time
{
	private final Date date;

	public Time(Date date)
	{
		this.date = date;
	}

	public Date getDate()
	{
		return date;
	}
}
