/*
 * Holds one top-level feedback entry with its content, ids and read and operation status strings.
 */
package com.dalnetra.mall.model;

/**
 *一级反馈建议
 */
public class FeedbackParam {
public String content;
    public String cpName;
    public String expandId;
    public String id;
    public String isRead;
    public String optId;
    public String optStatus;

}
