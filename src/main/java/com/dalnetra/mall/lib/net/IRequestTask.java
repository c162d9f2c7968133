/*
 * Lets callers cancel request tasks by tag or all at once, and shares one static map of
 * RequestTask objects keyed by string.
 */
package com.dalnetra.mall.lib.net;

import java.util.HashMap;
import java.util.Map;

public interface IRequestTask {
	
	public static final Map<String,RequestTask> requestTasks = new HashMap<String,RequestTask>();
    /**
     * 取消指定Tag的任务
     */
    public void cancelRequest(String tag);
    /**
     * 取消所有任务
     */
    public void cancelAllRequest();
}
