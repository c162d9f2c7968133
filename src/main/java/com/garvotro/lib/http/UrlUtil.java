/*
 * Chooses base URLs for the map service from two static settings: the mall type, set by setMallURL
 * from a mall id, and a mode string, set by setTestMode. getMapUrl and getBuildingJsonUrl go
 * through getUrl, which switches on the mall type, and then append a fixed path. Mode "0" is
 * publish, "1" test and "2" pre-publish, but each mall's getter reads these values differently.
 * Until setMallURL runs, the type stays GARVOTRO.
 */
package com.garvotro.lib.http;

public class UrlUtil {
	
    public enum MallToId {
        BRINOTRA,
        LONGFOR,
        GARVOTRO,
        WUSHANG
    }

    public static MallToId mall = MallToId.GARVOTRO; //设置当前地图类型
    public static String longforMapUrl = "http://api.mall-b.example/";
    public static String wushangMapUrl = "http://ws.api.mall-a.example/";
    public static String preBrinotraMapUrl = "http://api-p.mall-a.example/";
    public static String brinotraMapUrl = "http://api.mall-a.example/";
    public static String testBrinotraMapUrl = "http://test.api.mall-a.example/";
	public static String KBuildingJsonUrl = "Services/MallFloorPOI?mallid=";
	public static String KMapSvgUrl = "http://map.mapsdk.example/";
	public static String KMapSvgUrl_brinotra = "map/";
    public static String KMapSvgCommenUrl = "http://map.mapsdk.example/map/common.svg";

	
	/**
	 * Read only by the log line in setTestMode; the URL rules use TEST_MODE_STRING instead.
	 */
	private static boolean TEST_MODE = false; //默认非测试模式
    private static final String TEST_PUB_MODE = "1";
    private static final String PUB_MODE = "0";
    private static final String PRE_PUB_MODE = "2";
    private static String TEST_MODE_STRING = PUB_MODE; //默认发布环境
	
	private static String getUrl(){
		String url = "";
		MallToId mallId = getMallToId();
		switch(mallId){
		case LONGFOR:
			url = getLongforUrl();
			break;
		case WUSHANG:
			url = getWushangMapUrl();
			break;
		case GARVOTRO:
			url = getGarvotroUrl();
			break;
		case BRINOTRA:
			url = getBrinotraUrl();
			break;
		}
		return url;
	}

    /**
     * 获取商场默认类型的URL
     */
    public static String getBrinotraUrl() {
        // Exact match on the mode string: "0" gives brinotraMapUrl, "1" gives testBrinotraMapUrl,
        // and anything else, including "2" or null, gives preBrinotraMapUrl.
        String mTestMode = getStringTestMode();
        if (PUB_MODE.equals(mTestMode))
            return brinotraMapUrl;
        else  if (TEST_PUB_MODE.equals(mTestMode))
            return testBrinotraMapUrl;
        else
            return preBrinotraMapUrl;
    }

    /**
     * 获取WIFIPIX类型的URL
     */
    public static String getGarvotroUrl() {
        return "http://map.mapsdk.example/";
    }
    
    /**
     * 获取WUSHANG类型的URL
     *
     * @return 地址
     */
    public static String getWushangMapUrl() {
        // Only mode "2" selects the test host here; modes "0" and "1" both give wushangMapUrl.
        if (getTestMode()) 
            return "http://test.api.mall-a.example/";
        else
            return wushangMapUrl;
    }

    /**
     * 获取LONGFOR类型的URL
     *
     * @return 地址
     */
    public static String getLongforUrl() {
        // Same rule as getWushangMapUrl, but the hosts are literals rather than the static fields.
        if (getTestMode()) 
          return "http://test.api.mall-a.example/";
        else
          return "http://api.mall-b.example/";
    }

    /**
     * 选择商场类型
     *
     * @param ID 商场id
     */
    public static void setMallURL(String ID) {
        // Only these exact ids select LONGFOR, GARVOTRO or WUSHANG. Any other id, including "" or
        // null, selects BRINOTRA.
        if (ID != null && ID.equals("72"))
            mall = MallToId.LONGFOR;

        else if (ID != null && ID.equals("106"))
            mall = MallToId.GARVOTRO;

        else if (ID != null && (ID.equals("115") || ID.equals("116") ||
                ID.equals("117") || ID.equals("118") || ID.equals("135") || ID.equals("158")))
            mall = MallToId.WUSHANG;

        else   //  其他商场
            mall = MallToId.BRINOTRA;
    }

    /**
     * 获取当前商场类型
     *
     * @return 商场类型
     */
    public static MallToId getMallToId() {
        return mall;
    }

    /**
     * 获取地图url
     *
     * @return 地址
     */
    public static String getMapUrl() {
    	return getUrl() + KMapSvgUrl_brinotra;
    }
    
	public static String getBuildingJsonUrl() {
		// The result ends in mallid= with no value, so the id still has to be appended to it.
		return getUrl() + KBuildingJsonUrl;
	}

    /// 设置当前sdk测试模式
    public static void setTestMode(String testmode) {
        // No validation: null or any other string is stored; getBrinotraUrl then falls to the
        // pre-publish URL and getTestMode returns false.
        TEST_MODE_STRING = testmode;
        String mTestMode = "testMode : "+TEST_MODE_STRING+" -- "+TEST_MODE;
        System.out.println("devlog - map sdk "+mTestMode);
    }

    // 获取当前sdk测试模式
    public static String getStringTestMode() {
        return TEST_MODE_STRING;
    }
    /**
     * 获取当前sdk测试模式  值为 2 是 预发布环境
     */
    public static boolean getTestMode(){
    	String isTestMode_string = getStringTestMode();
        // Calling equals on the constant makes a null mode return false rather than throw.
        return PRE_PUB_MODE.equals(isTestMode_string);
    }
}
