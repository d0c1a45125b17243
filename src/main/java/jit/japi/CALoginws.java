/*
 * Checks one client's certificate login and offers helpers that sign and verify with the server
 * certificate. The constructor stores the server random, the username, the client certificate PEM
 * and the Base64 signature, then loads settings from HNCA.properties. check() screens the inputs,
 * hands them to CAOperate.CheckLogin and keeps the result code in CheckLoginValue, which
 * getCheckLoginValue reads afterwards. SignData and vfySign wrap CAOperate's server-certificate
 * operations and turn their exceptions into null or false.
 */
package jit.japi;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class CALoginws
{
    String strCRL;
    String strP7B;
    String strSendPage;
    String random;
    String username;
    String ClientCertPem;
    String SignDataPem;
    /**
     * 0 on success, -1xx for client-side rejections, -2xx for server-side failures; it stays 0
     * until check() has run.
     */
    int CheckLoginValue;
	String strServerCert;
	String strPwd;
	String strServerCertB64;



    public CALoginws(String _random, String _username, String _ClientCertPem, String _SignDataPem)
    {
        super();
        this.random = _random;
        this.username = _username;
        this.ClientCertPem = _ClientCertPem;
        this.SignDataPem = _SignDataPem;
       // Errors from reading settings are dropped here. check() reloads them before it uses them.
       try
       {
       	ReadINI();
       }catch(Exception e){}

    }

    public void check()
    {
            try
            {
		// Only an empty username ends check early, with -100. The certificate and signature
		// screens below just log and fall through, and CheckLogin then applies its own limits and
		// returns -101 or -102.
		if (username == null || username.trim().length() < 1)
		{
			CheckLoginValue = -100;
			if (! CAOperate.WriteLog(1,-100,"接收的用户名为空.", "", "") )
			{System.out.println("写日志失败!");}
			return;
		}
		else
		{
			if (ClientCertPem == null || ClientCertPem.trim().length() < 10) 
			{
				if (! CAOperate.WriteLog(1,-101,"接收的客户端编码为空.", "", "") )
				{System.out.println("写日志失败!");}
			}
			else
			{
				if (SignDataPem == null || SignDataPem.trim().length() < 10)
				{
					if (! CAOperate.WriteLog(1,-102,"接收的签名结果为空.", "", "") )
					{System.out.println("写日志失败!");}
				}
			}
		}
            }catch (Exception ex)
            {
                System.out.println(ex.getMessage());
            }

            try
            {

                ReadINI();
                CheckLoginValue = CAOperate.CheckLogin(ClientCertPem, SignDataPem, random);
                if (CheckLoginValue != 0)
                {
                    // Codes above -200 count as client-side, e.g. -105 for a bad signature. Codes
                    // of -200 and below count as server-side, e.g. -201 for engine start failure.
                    if (CheckLoginValue > (-200))
                    {
                        System.out.println("    结果:客户端常规错误,出错编码: " + CheckLoginValue);
                    }
                    else
                        System.out.println("    结果:服务端致命错误,出错编码: " + CheckLoginValue);
                }
            }catch (Exception e)
            {
                // Any exception escaping CheckLogin, such as a CRL or P7B file that cannot be
                // opened, becomes -200.
                CheckLoginValue = -200;
                System.out.println(e.getMessage());
            }
    }

    public void ReadINI() throws IOException
    {
        // If the file in the JVM working directory cannot be opened, the error is printed, props
        // stays empty and every field below becomes null.
        String iniPath = System.getProperty("user.dir") + System.getProperty("file.separator") + "HNCA.properties";
        Properties props = new Properties();
        try {
            FileInputStream input = new FileInputStream(iniPath);
            props.load(input);
            input.close();
        }catch(Exception e) {
            System.out.println("Error of create input stream");
        }

        strCRL = props.getProperty("CRLName");
        strP7B = props.getProperty("P7BName");
        strSendPage = props.getProperty("SendPage");
	strServerCert = props.getProperty("ServerCert");
	strPwd = props.getProperty("ServerCertPwd");
	strServerCertB64 = props.getProperty("ServerCertBase64");
    }

    public int getCheckLoginValue()
    {
        return CheckLoginValue;
    }

    public byte[] SignData(byte[] src) {
        byte[] sign = null;
        try {
            // Returns null if signing fails or if loading the server PFX throws.
            sign = CAOperate.OPData_Out(strServerCert, strPwd, null, null, src, 4);
        } catch (Exception e) {
            System.out.println("fail to sign with server cert");
        }
        return sign;
    }

    public boolean vfySign(byte[] src, byte[] sign) {
        boolean result = false;
        try {
            // Returns false on a bad signature or on any exception.
            result = CAOperate.OPData_In("", "", "", strServerCertB64, src, sign, 0);
        } catch (Exception e) {
            System.out.println("fail to verify sign with server cert");
        }
        return result;
    }
}
