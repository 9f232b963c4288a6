/*
 * Holds an insertion-ordered map created on first read, so the getter never returns null, even
 * after a null is set.
 */
package com.garlevel.mvcbeans.controller.workdesk;

import java.util.LinkedHashMap;

public class WorkItemMap
{
	private LinkedHashMap workItems;

	public LinkedHashMap getWorkItems()
	{
		if(workItems==null) workItems = new LinkedHashMap();
		return workItems;
	}

	public void setWorkItems(LinkedHashMap workItems)
	{
		this.workItems = workItems;
	}
	
	
}
