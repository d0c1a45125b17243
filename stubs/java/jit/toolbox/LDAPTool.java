// Stands in for the unavailable jit library: a small LDAP client over the JDK's JNDI LDAP provider.
package jit.toolbox;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Fetches certificates (userCertificate;binary) and CRLs (certificateRevocationList;binary) from
 * a directory, with a simple bind.
 */
public class LDAPTool
{
	private static final String VERSION = "java.naming.ldap.version";
	private final Hashtable env = new Hashtable();
	private String baseDn;
	private DirContext ctx;

	public void setOption(String host, int port, String managerDn, String password) throws LDAPException
	{
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://" + host + ":" + port);
		if(managerDn != null){
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, managerDn);
			env.put(Context.SECURITY_CREDENTIALS, password == null ? "" : password);
		}
	}

	public void setBaseDn(String dn)
	{
		baseDn = dn;
	}

	public void connect() throws LDAPException
	{
		try{
			ctx = new InitialDirContext(env);
		}catch(NamingException e){
			throw new LDAPException(e.toString());
		}
	}

	/** The LDAP protocol version, for this connection and the next ones. */
	public void setVersion(int version) throws LDAPException
	{
		env.put(VERSION, String.valueOf(version));
		try{
			if(ctx != null)
				ctx.addToEnvironment(VERSION, String.valueOf(version));
		}catch(NamingException e){
			throw new LDAPException(e.toString());
		}
	}

	public boolean isconnect()
	{
		return ctx != null;
	}

	public void disconnect() throws LDAPException
	{
		try{
			ctx.close();
		}catch(NamingException e){
			throw new LDAPException(e.toString());
		}finally{
			ctx = null;
		}
	}

	/** The entry's certificates, each as DER. */
	public Vector downloadCert(String dn) throws LDAPException
	{
		return values(dn, "userCertificate;binary");
	}

	/** The CRL of the base DN's entry. */
	public byte[] downloadCRL() throws LDAPException
	{
		return crl(baseDn);
	}

	/** The CRL of the entry that the certificate's issuer names. */
	public byte[] downloadCertCRL(byte[] certDer) throws LDAPException
	{
		try{
			X509Certificate cert = (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certDer));
			return crl(cert.getIssuerX500Principal().getName());
		}catch(java.security.cert.CertificateException e){
			throw new LDAPException(e.toString());
		}
	}

	private byte[] crl(String dn) throws LDAPException
	{
		Vector crls = values(dn, "certificateRevocationList;binary");
		if(crls.size() == 0)
			throw new LDAPException("No CRL at " + dn);
		return (byte[])crls.elementAt(0);
	}

	private Vector values(String dn, String attribute) throws LDAPException
	{
		if(ctx == null)
			throw new LDAPException("Not connected");
		Vector out = new Vector();
		try{
			Attribute attr = ctx.getAttributes(dn, new String[]{attribute}).get(attribute);
			for(NamingEnumeration e = attr == null ? null : attr.getAll(); e != null && e.hasMore();)
				out.add(e.next());
			return out;
		}catch(NamingException e){
			throw new LDAPException(e.toString());
		}
	}
}
