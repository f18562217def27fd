package com.solrovo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @ClassName: BaseServable
 * @Description: 服务基类
 * 
 */
public class BaseServable<T>
{
    
    // Listeners unregister from inside their callbacks, while the list is being walked.
    protected List<T> servicelist = new CopyOnWriteArrayList<T>();
    
    /**
     * 勾子函数，注册服务
     */
    public void registerService(T service) {
    	synchronized (servicelist) {
			// Duplicates are ignored, so a service is registered only once and gets each callback
			// once.
			if (!servicelist.contains(service)) {
				servicelist.add(service);
			}
		}
        
    }
    
    /**
     * 勾子函数，取消注册服务
     */
    public void unRegisterService(T service) {
    	synchronized (servicelist) {
			if (servicelist.contains(service)) {
				servicelist.remove(service);
			}
		}
        
    }
    
    /**
     * 勾子函数.清空注册服务
     */
    public void cleanServices() {
    	synchronized (servicelist) {
			servicelist.clear();
		}
        
    }
}
