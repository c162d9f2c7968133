package com.dalnetra.mall.ui.merchant.adapter;

/** The coupon screen's adapter (declared there, not yet shown). */
public class CouponsInfoAdapter {
}
