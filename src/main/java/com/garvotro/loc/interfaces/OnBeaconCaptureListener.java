package com.garvotro.loc.interfaces;

import java.util.List;

/**
 * 
 * 描述 搜索到蓝牙的广播
 * 
 */
public interface OnBeaconCaptureListener {
	/**
	 * 当蓝牙更新时触发
	 * 
	 * @param beacon
	 *            List<String> 当前被扫描到在列表里的蓝牙数据
	 */
	void OnBeaconCaptured(List<String> beacon);
}
