package com.garlevel.omniflow;

import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WiSessionBean;

/*
 *  Hooks for custom workdesk functionality.
 *  Custom logic can be written here in the appropriate method.
 */

public class CustomClass {
	
	public String customMethod(WorkdeskModel wdeskModel){
		wdeskModel.getAttributeMap();
		String customBoo="true";
		
		//custom code goes here
		
		return customBoo;
	}
	
	public String   introDonePreHook(WiSessionBean wiObj){
		String preHook="true"; // This parameter will decide whether introDone logic is executed or not.
		//custom code goes here
		return preHook;
	}
	
	public void   introDonePostHook(WiSessionBean wiObj){
		//custom code goes here
	}
}
