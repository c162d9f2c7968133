/*
 * Holds one participant of a snatch: head picture, nickname, item count and code time.
 */
package com.dalnetra.mall.model;

public class SnatchJoinParam {
    public String custHeadpic;
    public String custNickName;
    public String itemNum;
    public String stCodeStrtime;//id
}
