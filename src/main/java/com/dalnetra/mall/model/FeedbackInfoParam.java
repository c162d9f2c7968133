/*
 * Holds one reply in a feedback thread: the content, the parent feedbackId, and the operator role
 * and time.
 */
package com.dalnetra.mall.model;

/**
 *
 *二级反馈信息
 */
public class FeedbackInfoParam {
    public String content;
    public String feedbackId;
    public String optRole;
    public String optTime;
}
