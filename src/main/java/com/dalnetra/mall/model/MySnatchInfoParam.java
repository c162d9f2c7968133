/*
 * Holds one of the user's snatch entries: plaza and area ids and names, title, picture, codes and
 * win status. It also has a list of SnatchWinMap items pairing a code with its win info.
 */
package com.dalnetra.mall.model;

import java.util.List;

public class MySnatchInfoParam {
    public String cpId;
    public String cpName;
    public String ctId;
    public String ctName;
    public String custLog;
    public String id;
    public String isWin;
    public String minTime;
    public String picUrl;
    public String prizeCode;
    public String stCode;
    public String subTitle;
    public String title;
    public List<SnatchWinMap> winMap;
}
