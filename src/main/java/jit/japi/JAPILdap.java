/*
 * Fetches certificates and certificate revocation lists from an LDAP directory through one
 * LDAPTool instance. The constructor only records the server address, port, manager credentials
 * and base DN. No connection is made until getUserCert or getCertCrl calls connect(), which opens
 * the link once and reuses it on later calls until disconnect() closes it. Any LDAPException is
 * rethrown as a JAPIException whose message adds a fixed prefix to the original one.
 */
package jit.japi;

import java.util.Vector;

import jit.toolbox.LDAPException;
import jit.toolbox.LDAPTool;

public class JAPILdap {

	public JAPILdap(String ip, int port, String managerDn, 
	String pwd, String basedn) throws JAPIException
	{
		try{
			ldap.setOption(ip, port, managerDn, pwd);
			ldap.setBaseDn(basedn);
		}
		catch(LDAPException e)
		{
			throw new JAPIException("Error in LDAP's operation:"+e.getMessage());
		}
	}


	/**
	 *<p> Title: getUserCert</p>
	 *<p> Description: 根据一个DN号，从LDAP目录中获取用户证书</p>
	 * @param dn Distinguished Name
	 */
	public JAPICertificate getUserCert(String dn) throws JAPIException
	{
		try{
			JAPICertificate cert = new JAPICertificate();
			connect();
			// Only the first entry of the returned Vector is used. It is cast to byte[] and loaded
			// as a DER-encoded X.509 certificate.
			Vector certArray = ldap.downloadCert(dn);
			if(certArray.size() == 0)
				throw new JAPIException("Not Found the Cert");
			byte[] certContent = (byte[]) certArray.elementAt(0);
			cert.loadCertificate(new JAPICertParameters(
				JAPICertificateConstant.JAPI_X509_TYPE,certContent,(byte[])null,JAPICertificateConstant.JAPI_DER_TYPE));
			return cert;
	
		}
		catch(LDAPException e)
		{
			throw new JAPIException("Error in LDAP's operation:"+e.getMessage());
		}
	}

	/**
	 *<p> Title: getCertCrl</p>
	 *<p> Description: 根据CA的证书主题从LDAP目录中获取证书吊销列表数据</p>
	 * @param cert 证书信息的DER
	 */
	public byte[] getCertCrl(byte[] cert) throws JAPIException
	{
		try{
			connect();
			// A null argument selects the general CRL download instead of the CRL for the given CA
			// certificate.
			if(cert == null)
				return ldap.downloadCRL();
			return ldap.downloadCertCRL(cert);
		}
		catch(LDAPException e)
		{
			throw new JAPIException("Error in LDAP's operation:"+e.getMessage());
		}
	}

	/**
	 *<p> Title: disconnect</p>
	 *<p> Description: 与LDAP服务器断连接</p>
	 */
	public void disconnect() throws JAPIException
	{
		try{
			if(ldap.isconnect())
				ldap.disconnect();
		}
		catch(LDAPException e)
		{
			throw new JAPIException("Error in LDAP's operation:"+e.getMessage());
		}
	}

	private void connect()throws LDAPException
	{
		if(!ldap.isconnect())
		{
			ldap.connect();
			// The version is set right after each new connection, so a reconnect after
			// disconnect() again uses version 2.
			ldap.setVersion(2);
		}
	}

	/**
	 * Field initializers run before the constructor body, so setOption in the constructor already
	 * has an instance to work on.
	 */
	private LDAPTool ldap = new LDAPTool();
}
