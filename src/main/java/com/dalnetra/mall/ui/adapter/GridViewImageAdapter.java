package com.dalnetra.mall.ui.adapter;

/** The shop screen's picture grid adapter (declared there, not yet shown). */
public class GridViewImageAdapter {
}
