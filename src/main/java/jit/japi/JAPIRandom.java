/*
 * Produces random bytes through the Session from JAPIEngine.getSession(), using the
 * generate-random mechanism for the requested length. Any failure becomes a JAPIException that
 * carries only the original message.
 */
package jit.japi;

import jit.jcrypto.Mechanism;
import jit.jcrypto.Session;

public class JAPIRandom{

	public JAPIRandom()
	{
	}

	public static byte[] genRandom(int length) throws JAPIException{
		Session session = JAPIEngine.getSession();
		Mechanism mechanism = new Mechanism(JAPIMechanism.JAPI_CKM_GENERATE_RANDOM);
		try{
			return session.generateRandom(mechanism,length);
		}
		catch(Exception e){
			throw new JAPIException(e.getMessage());
		}
	}
}
