/*
 * Contract that each schedule type implements: JSON config output, Quartz trigger creation, a name
 * prefix and start data.
 */
package com.fr.schedule.trigger;

import com.fr.base.XMLable;
import org.json.JSONObject;
import org.quartz.Trigger;

import java.util.Date;

/**
 * 执行调度接口，对应每一种调度实现类都需要实现该接口
 */
public interface ITrigger extends XMLable {
	
	/**
	 * SimpleITrigger passes repeatCount to Quartz only when it is above this value.
	 */
	public final static int WAITSTATE = -2;

	/**
	 * 返回配置信息
	 * @return JSONObject是配置信息
	 */
	public JSONObject createJSONConfig();
	
	public Trigger createTrigger();
	
	public int getITriggerIdPrefix();
	
	public long getId();

	public long getStartType();
	 
	public Date getStartTime();
}
