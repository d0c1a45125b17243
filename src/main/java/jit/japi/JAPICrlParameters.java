/*
 * Tells JAPICrl where its CRL comes from. In offline mode it reads the input stream, in online
 * mode it asks the JAPILdap helper, so only the source that matches the method is used.
 */
package jit.japi;

import java.io.InputStream;

public class JAPICrlParameters{
	public static final int JAPICRLPARAM_METHOD_ONLINE = 1;
	public static final int JAPICRLPARAM_METHOD_OFFLINE = 0;
	public JAPICrlParameters(int _method,
							 InputStream _is,
							 JAPILdap _ldap){
		method = _method;
		is = _is;
		ldap = _ldap;
	}
	public int getMethod(){
		return method;
	}
	public InputStream getInputStream(){
		return is;
	}
	public JAPILdap getLdap(){
		return ldap;
	}
	private int method = JAPICRLPARAM_METHOD_OFFLINE;
	private InputStream is = null;
	private JAPILdap ldap = null;
}
