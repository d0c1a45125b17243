/*
 * Runs the server side of certificate login and server-certificate signing, with file paths held
 * in static fields that ReadINI reloads from HNCA.properties on each call. CheckLogin validates in
 * a fixed order: input lengths, engine start, certificate parsing, CRL integrity against the P7B
 * chain, revocation, the chain check, and finally that the signed content equals the server
 * random. Each rejection is logged through WriteLog and returned as a negative code. OPData_Out
 * signs with the server PFX and OPData_In verifies with the server DER certificate.
 */
package jit.japi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Properties;

public class CAOperate 
{
	static String strCRL;
	static String strP7B;
	static String strSendPage;
	static String strServerCert;
	static String strServerCertPWD;
	static String strServerCertDER;

	//客户端登录到局域网时，在认证中心服务器端检查用户登录证书与签名对的合法性。如果客户端登录的证书不合法，或客户端签名对不合法，
	//或签名的原文不是服务器发出的随机数random，客户端登录失败。返回0表示成功，否则返回出错编码。
    public static int CheckLogin(String ClientCertPem, String SignDataPem, String random)
        throws Exception 
    {
	//-100: 此情况在调用此方法之前判断过了,不需要在这里处理
    	if (ClientCertPem == null || ClientCertPem.length() < 100)
    	{
				// A certificate PEM shorter than 100 characters is rejected here, a stricter limit
				// than the 10-character screen in CALoginws.check.
				if (! WriteLog(1,-101,"接收的证书编码为空.", "", "") )
				{System.out.println("写日志失败!");}
				return -101;
    	}

    	if (SignDataPem == null || SignDataPem.length() < 10) 
    	{
				if (! WriteLog(1,-102,"接收的签名结果为空.", "", "") )
				{System.out.println("写日志失败!");}
				return -102;
    	}

	ByteArrayInputStream clientCertB64;
	byte[] PasswordByte;
	JAPICertParameters clientCertParams;

	//此变量用来存放客户端证书
	JAPICertificate clientCertificate;
    
	//开始检查客户端证书的合法性
	//第一步:将传过来的编码转换为byte    	
		
	// 将ClientCertPem转换为byte []

	clientCertB64 = new ByteArrayInputStream(ClientCertPem.getBytes());
	PasswordByte = null;

	//使用证书类库，初始化引擎
	try
	{
	    JAPIEngine.init(null);
	}catch(Exception e)
	{
			if (! WriteLog(2,-201,"初始化引擎失败.", "", "") )
			{System.out.println("写日志失败!");}
			return -201;
	}

    // Describes the client certificate as Base64 X.509 text with no password, ready for
    // loadCertificate below.
    clientCertParams = new JAPICertParameters(JAPICertificateConstant.JAPI_X509_TYPE, clientCertB64, PasswordByte, JAPICertificateConstant.JAPI_B64_TYPE);
    clientCertificate = new JAPICertificate();

	//使用JAPI解析传递过来的客户端证书 信息，判断其是否合法
	try
	{
	    clientCertificate.loadCertificate(clientCertParams);   	
	}catch(Exception e4)
	{
			if (! WriteLog(2,-202,"证书解析失败.", "", "") )
			{System.out.println("写日志失败!");}
			return -202;
	}
    
	//读取初始配置信息
	ReadINI(strCRL, strP7B, "", "", "", "");

	//定义一个文件流对象，用来读取CRL文件
	FileInputStream crlInput = new FileInputStream(strCRL);

	//定义相关变量，用来读取CRL文件的数据
	byte pcrl[] = new byte[crlInput.available()];
	// Reads the whole CRL in one call, with the buffer sized by available(). A failure to open the
	// file just above is not caught and leaves CheckLogin as an exception.
	crlInput.read(pcrl);
	
	// This chain stream serves only the CRL check and is closed in the finally block. The
	// certificate chain check later opens its own stream.
	FileInputStream crlChainInput = new FileInputStream(strP7B);

	//检查CRL是否有效
    try
    {
		// The CRL is checked against the P7B chain before it is used for revocation: false gives
		// -203 and an exception gives -204. crlInput is closed by hand on each return path.
		if (! JAPICrl.verifyCrl(pcrl, crlChainInput) )
		{
			crlInput.close();
			if (! WriteLog(2,-203,"CRL文件不合法.", "", "") )
			{System.out.println("写日志失败!");}
			return -203;
		}
    }catch (Exception e)
    {
	    System.out.println(e.getMessage());
	    crlInput.close();
		if (! WriteLog(2,-204,"CRL文件格式不正确.", "", "") )
		{System.out.println("写日志失败!");}
		return -204;
    }finally
    {
	    crlChainInput.close();
    }
   
    try
    {
    	//检查证书是否已被吊销
	    JAPICrlParameters crlParams = new JAPICrlParameters(JAPICrlParameters.JAPICRLPARAM_METHOD_OFFLINE,new ByteArrayInputStream(pcrl), null);
	
	    // The offline revocation check works on the CRL bytes already in memory. A false result,
	    // meaning the certificate is revoked, gives -103, and an exception gives -205.
	    JAPICrl chkCrl = new JAPICrl(crlParams);
	    boolean valid = chkCrl.verifyCert(clientCertificate, JAPICertificateConstant.JAPI_SIGN_TYPE);
	
	    if (valid == false)
		{
		        crlInput.close();
				if (! WriteLog(1,-103,"客户端证书已被吊销.", "", "") )
				{System.out.println("写日志失败!");}
				return -103;
		}
    }catch (Exception e1)
    {
	    System.out.println(e1.getMessage());
        crlInput.close();
		if (! WriteLog(2,-205,"验证客户端证书状态失败.", "", "") )
		{System.out.println("写日志失败!");}
		return -205;
    }
    
    crlInput.close();

    //检查证书是否过期
    try
    {
		FileInputStream certChainInput = new FileInputStream(strP7B);
	    // Verifies the client certificate against the P7B chain. A false result is reported as
	    // expired, -104.
	    if (!clientCertificate.verifyCertEx(certChainInput, null))
	    {
			certChainInput.close();
			if (! WriteLog(1,-104,"客户端证书已过期.", "", "") )
			{System.out.println("写日志失败!");}
			return -104;
	    }
	    else 
	    {
			/* 未过期，计算剩余有效天数 */

			JAPIValidity jval = clientCertificate.getValidity(JAPICertificateConstant.JAPI_SIGN_TYPE);
			
			// Days left are (end time − now) / 86400000, truncated: 2,592,000,000 ms left gives
			// 30, and 1.9 days gives 1.
			long dtBegin = System.currentTimeMillis();
			long tmSec = jval.getGMTEndTime();

			//剩余有效天数=(截止时间 - 当前时间) / 一天的毫秒数
			long dtDays = (tmSec - dtBegin) / 86400000L;
			
			//有效期小于三个月时不作处理
			if (dtDays < 90)
			{
			}
	    }
	    
	    certChainInput.close();
    }catch (Exception e2){
	    System.out.println(e2.getMessage());
		if (! WriteLog(2,-206,"验证客户端证书有效期失败.", "", "") )
		{System.out.println("写日志失败!");}
		return -206;
	}
    
	// 验证签名是否合法，且签名的原文是服务器的随机数
	// 参数：0，此证书为客户端证书（固定为0）
    try
    {
	    // The Base64 signature is decoded with JAPIBase64Encode, which drops line breaks at
	    // 64-character boundaries. The client certificate goes in the sendcert position, and
	    // dataFlag true asks for the embedded signed content back.
	    byte[] vfyResult = JAPIBin.vfyEncEvp(0, null, clientCertificate, 0,
	    		(new JAPIBase64Encode()).decode(SignDataPem.getBytes()), null, true);        

	    // Success needs the recovered content to equal random's bytes in the platform default
	    // charset. A null random or null content gives -105.
	    if (random != null && Arrays.equals(vfyResult, random.getBytes()))
	    {		
			return 0;
	    }

		if (! WriteLog(1,-105,"验证签名失败.", "", "") )
		{System.out.println("写日志失败!");}
		return -105;	
    }catch (Exception e3){
	    System.out.println(e3.getMessage());
		if (! WriteLog(2,-207,"验证客户端签名失败.", "", "") )
		{System.out.println("写日志失败!");}
		return -207;
	}
  }

  /**
   * Loads the server PFX and signs src, with Base64 output. Exceptions while loading the
   * certificate propagate to the caller. A null signature logs -401 and returns null, and an
   * exception during signing also returns null.
   */
  public static byte[] OPData_Out(String InFileName, String CertPW,
                                  String OutFileName, String SaveMode,
                                  byte[] src, int AlgID) throws Exception {
      byte[] sdBuf = null;

      //服务器证书和证书密码由ini文件提供
      ReadINI("", "", "", strServerCert, strServerCertPWD, "");

      JAPIEngine.init(null); //启用证书引擎

      //装载数字证书
      FileInputStream f = new FileInputStream(strServerCert);
      // If the ServerCertPWD property is absent this throws NullPointerException, which propagates
      // to the caller.
      byte[] pwdBytes = strServerCertPWD.getBytes();
      JAPICertParameters cCert = new JAPICertParameters(JAPICertificateConstant.JAPI_PFX_TYPE, f, pwdBytes, JAPICertificateConstant.JAPI_DER_TYPE);
      JAPICertificate jc = new JAPICertificate();
      jc.loadCertificate(cCert);
      f.close();

      //使用证书签名
      JAPIBase64Encode jbe = new JAPIBase64Encode();
      try {
          sdBuf = JAPIBin.signData(jc, src, jbe);
          if (sdBuf == null) {
              if (!WriteLog(2, -401, "使用服务器证书签名失败.", "", ""))
              { System.out.println("写日志失败!"); }
              return null;
          }

          return sdBuf;

      } catch (Exception e) {
          System.out.println("CA日志出错:WriteLog异常出错.");
          return null;
      }
  }

  /**
   * Loads the server certificate as DER X.509 from the ServerCertDER path and verifies sign over
   * src. Returns true only for a valid signature. An invalid one logs -402 and returns false, and
   * an exception during verification returns false without a log entry.
   */
  public static boolean OPData_In(String InFileName, String CertPW,
                                  String SaveMode,
                                  String OutFileName, byte[] src, byte[] sign,
                                  int AlgID) throws Exception {
      boolean vfyResult = false;

      //服务器证书由ini文件提供
      ReadINI("", "", "", "", "", strServerCertDER);

      //装载数字证书
      FileInputStream f = new FileInputStream(strServerCertDER);
      JAPICertParameters cCert = new JAPICertParameters(JAPICertificateConstant.JAPI_X509_TYPE, f, null, JAPICertificateConstant.JAPI_DER_TYPE);
      JAPICertificate jc = new JAPICertificate();
      jc.loadCertificate(cCert);
      f.close();

      JAPIBase64Encode jbe = new JAPIBase64Encode();
      try {
          vfyResult = JAPIBin.verifySign(jc, src, sign, jbe);
          if (vfyResult ==
              true) {
              return vfyResult; //验签成功

          }
          else {
              if (!WriteLog(2, -402, "验证服务器证书签名失败.", "", ""))
              { System.out.println("写日志失败!"); }
              return false;
          }
      } catch (Exception e) {
          System.out.println("CA日志出错:WriteLog异常出错.");
          return false;
      }
  }

    /**
     * Appends one line to ./HNCALog/hnca.log_ followed by today's date and .log, so each day gets
     * its own file. ErrorIndex is written as the type (callers pass 1 with -1xx codes and 2 with
     * -2xx and -4xx codes) and ErrorLevel as the number. Returns false instead of throwing when
     * the file cannot be opened, for example when the HNCALog directory is missing.
     */
    public static boolean WriteLog(int ErrorIndex, int ErrorLevel, String ErrorMsg, String Param1, String Param2) throws Exception
    {
		String filePath = new File(".").getPath();
		Calendar ct ;

		try
		{
			ct = Calendar.getInstance();
			SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat  sdfyear = new SimpleDateFormat("yyyy-MM-dd");
			String sbstr = sdfyear.format(ct.getTime());

			FileWriter fw = new FileWriter(filePath + "/HNCALog/hnca.log_" + sbstr + ".log", true);
			fw.write("[Time]" + sdf.format(ct.getTime()) +"  [ErrorType]" + Integer.toString(ErrorIndex) +
						"  [ErrorNumber]" + Integer.toString(ErrorLevel) + "  [ErrorInfo]" + ErrorMsg + "\r\n"  );
			fw.close();
			return true;
		}catch (IOException ioe)
		{
			System.out.println("CA日志出错:WriteLog异常出错.");
			return false;		   
		}
    }
    
    /**
     * Results come back only through the static fields, which the other methods read after calling
     * this. If the file cannot be opened it returns false and leaves the previous field values in
     * place. A missing key sets its field to null.
     */
    public static boolean ReadINI(String Useless1, String useless2, String useless4, 
    		String useless5, String useless6, String useless7) throws IOException
    {
        String iniPath = System.getProperty("user.dir") + System.getProperty("file.separator") + "HNCA.properties";
        Properties props = new Properties();
        try
        {
            FileInputStream input = new FileInputStream(iniPath);
            props.load(input);
            input.close();
        }catch(Exception e)
        {
            System.out.println("Error of create input stream" );
			return false;
        }

        strCRL = props.getProperty("CRLName");
        strP7B = props.getProperty("P7BName");
        strSendPage = props.getProperty("SendPage");
		strServerCert = props.getProperty("ServerCert");
	    strServerCertPWD = props.getProperty("ServerCertPWD");
	    strServerCertDER = props.getProperty("ServerCertDER");
		
		return true;
     }
}
