package com.dalnetra.mall.model;

/** An element of FloorList. */
public class Floor {
}
