package jit.japi;

/**
 *<p> Title: JAPIValidity</p>
 *<p> Description: 证书起止日期信息</p>
 */
public class JAPIValidity {

	/**
	 *<p> 构造函数</p> 
	 * @param _t1 证书起始日期的表示方式，取值有CERT_TIME_UTC（时间只表示到秒，没有毫秒）,CERT_TIME_GEN（精确到毫秒）
	 * @param dgmt1 起始日期与GMT之间的时间差
	 * @param st 起始日期
	 * @param _t2 证书结束日期的表示方式，参见_t1
	 * @param dgmt2 结束日期与GMT之间的时间差
	 * @param et 结束日期
	 */
	public JAPIValidity(int _t1,int dgmt1,long st,int _t2,int dgmt2,long et)
	{
		// The time types are stored but not read by any method here.
		type1 = _t1;
		diffGMT1 = dgmt1;
		startTime = st;
		type2 = _t2;
		diffGMT2 = dgmt2;
		endTime = et;
	}

	/**
	 *<p> 构造函数</p> 
	 * @param st 起始日期
	 * @param et 结束日期
	 */
	public JAPIValidity(long st,long et)
	{
		// Leaves both GMT offsets at 0, so the GMT getters return the times unchanged.
		startTime = st;
		endTime = et;
	}

	/**
	 *<p> 获得GMT时间的起始日期</p>
	 * @return 起始日期
	 */
	public long getGMTStartTime()
	{
		// The offset is added in the units of startTime; for example start 1000 with offset -8
		// gives 992.
		return startTime + diffGMT1;
	}

	/**
	 *<p> 获得GMT时间的结束日期</p>
	 * @return 结束日期
	 */
	public long getGMTEndTime()
	{
		return endTime + diffGMT2;
	}

	private int type1 = 0;
	private int diffGMT1 = 0;
	private long startTime = 0;
	private int type2 = 0;
	private int diffGMT2 = 0;
	private long endTime = 0;
}
