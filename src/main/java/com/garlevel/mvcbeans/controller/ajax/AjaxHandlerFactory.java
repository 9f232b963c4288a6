/*
 * Maps an ajax view identifier to a newly built handler that will serve the request. The lookup is
 * one chain of case-sensitive substring tests against fixed keywords, tried from top to bottom.
 * The first keyword found anywhere in the identifier decides the handler, and the tests after it
 * are skipped. Each call creates a new handler, and the factory keeps no fields, so nothing is
 * cached or shared between calls. A caller passes the identifier, gets back an AjaxHandler or
 * null, and then calls handleRequest on it with the current request and response.
 */
package com.garlevel.mvcbeans.controller.ajax;

import com.garlevel.mvcbeans.controller.ajax.handler.ActionHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.AddDocumentHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.AssignToMeWiHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.ConversationHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.CustomAddDocHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.CustomFormUrlHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.CustomHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.DataEntryHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.DelExcpHistHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.DeleteDocHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.DeleteFilterHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.DeleteWiHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.DocListHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.DocPropertyHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.DocTypeHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.DocumentHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.DoneWiHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.ExcpOkHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.FailedWiList;
import com.garlevel.mvcbeans.controller.ajax.handler.FreeWorkitemHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.GenRespHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.GetAttributeHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.GroupListHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.InitiateWiHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.InterfaceDataHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.InvalidateSession;
import com.garlevel.mvcbeans.controller.ajax.handler.ModifyExcepHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.ObjectHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.PidWidHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.PickListHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.PriorityHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.ProcessDataHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.ProcessHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.QueryHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.QueueDataHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.QueueHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.ReassignWiHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.ReferWiHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.RemoveModelFromMap;
import com.garlevel.mvcbeans.controller.ajax.handler.RevokeWiHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.RulesHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.SAPHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.SaveFormHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.SaveWiListHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.ScanActionHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.SetDefaultDocHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.TriggerHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.UnassignWiHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.UpdateWorkDesk;
import com.garlevel.mvcbeans.controller.ajax.handler.UserListHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.VersionHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.WIObjectHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.WiCountHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.WiHistoryHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.WorkstepHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.varHandler;

/**
 * Holds no state, so one instance can be reused, or a new one made per request, with the same
 * results.
 */
public class AjaxHandlerFactory {
		
		/**
		 * Returns the handler for the first keyword that viewId contains, or null when none
		 * matches. viewId must not be null, because the first indexOf call would then throw
		 * NullPointerException. For example, a viewId of "/pages/ajaxqueue.jsp" passes the first
		 * test because indexOf returns a non-negative position, and it yields a QueueHandler.
		 */
		public AjaxHandler getAjaxHandler(String viewId)
		{
			// Stays null unless a branch below assigns it, which is how an unrecognised identifier
			// produces a null result.
			AjaxHandler ajaxHandler = null;
			// indexOf returns -1 only when the keyword is absent, so any position counts as a
			// match, including 0 for an identifier that starts with the keyword. Matching is by
			// containment, not equality, so surrounding path text or a file extension does not
			// change the choice.
			if(viewId.indexOf("ajaxqueue")!= -1)
			{
				ajaxHandler = new QueueHandler();
			}
			else if(viewId.indexOf("ajaxgetdocument")!= -1)
			{
				ajaxHandler = new DocumentHandler();
			}
			else if(viewId.indexOf("ajaxwiobject")!= -1)
			{
				ajaxHandler = new WIObjectHandler();
			}
			else if(viewId.indexOf("ajaxinitiate")!= -1)
			{
				ajaxHandler = new InitiateWiHandler();
			}
			else if(viewId.indexOf("ajaxdone")!= -1)
			{
				ajaxHandler = new DoneWiHandler();
			}
			else if(viewId.indexOf("ajaxwidelete")!= -1)
			{
				ajaxHandler = new DeleteWiHandler();
			}
			else if(viewId.indexOf("ajaxfilterdelete")!= -1)
			{
				ajaxHandler = new DeleteFilterHandler();
			}
			else if(viewId.indexOf("ajaxPreferenceObj")!= -1)
			{
				// Keywords use mixed case and indexOf compares characters exactly, so
				// "ajaxpreferenceobj" written all in lower case would match none of these tests.
				ajaxHandler = new ObjectHandler();
			}
			else if(viewId.indexOf("ajaxConversationObj")!= -1)
			{
				ajaxHandler = new ConversationHandler();
			}
			else if(viewId.indexOf("ajaxActionObj")!= -1)
			{
				ajaxHandler = new ActionHandler();
			}
			else if(viewId.indexOf("ajaxfireTrigger")!= -1)
			{
				ajaxHandler = new TriggerHandler();
			}
			else if(viewId.indexOf("ajaxfailedwi")!= -1)
			{
				// FailedWiList, like InvalidateSession, RemoveModelFromMap, UpdateWorkDesk and
				// varHandler, lacks the Handler suffix. It is still assigned to an AjaxHandler
				// variable, so it must implement that interface.
				ajaxHandler = new FailedWiList();
			}
			else if(viewId.indexOf("ajaxchangepriority")!= -1)
			{
				ajaxHandler = new PriorityHandler();
			}
			else if(viewId.indexOf("ajaxGenrespObj")!= -1)
			{
				ajaxHandler = new GenRespHandler();
			}
			else if(viewId.indexOf("ajaxworkdeskwindowsave")!= -1)
			{
				ajaxHandler = new SaveFormHandler();
			}
			else if(viewId.indexOf("ajaxunlockworkitem")!= -1)
			{
				ajaxHandler = new FreeWorkitemHandler();
			}
			else if(viewId.indexOf("ajaxDataEntryObj")!= -1)
			{
				ajaxHandler = new DataEntryHandler();
			}
			else if(viewId.indexOf("ajaxDocTypeObj")!= -1)
			{
				ajaxHandler = new DocTypeHandler();
			}
			else if(viewId.indexOf("ajaxexpmodify")!= -1)
			{
				ajaxHandler = new ModifyExcepHandler();
			}
			else if(viewId.indexOf("ajaxremoveHist")!= -1)
			{
				ajaxHandler = new DelExcpHistHandler();
			}
			else if(viewId.indexOf("ajaxexcpok")!= -1)
			{
				ajaxHandler = new ExcpOkHandler();
			}
			else if(viewId.indexOf("ajaxsavewilist")!= -1)
			{
				ajaxHandler = new SaveWiListHandler();
			}
			else if(viewId.indexOf("ajaxaddDoc")!= -1)
			{
				ajaxHandler = new AddDocumentHandler();
			}
			else if(viewId.indexOf("ajaxreferwi")!= -1)
			{
				ajaxHandler = new ReferWiHandler();
			}
			else if(viewId.indexOf("ajaxreassignwi")!= -1)
			{
				ajaxHandler = new ReassignWiHandler();
			}
			else if(viewId.indexOf("ajaxrevokewi")!= -1)
			{
				ajaxHandler = new RevokeWiHandler();
			}
			else if(viewId.indexOf("ajaxuser_list")!= -1)
			{
				ajaxHandler = new UserListHandler();
			}
			else if(viewId.indexOf("ajaxgroupList")!= -1)
			{
				ajaxHandler = new GroupListHandler();
			}
			else if(viewId.indexOf("ajaxprocess")!= -1)
			{
				ajaxHandler = new ProcessHandler();
			}
			else if(viewId.indexOf("ajaxworkstep")!= -1)
			{
				ajaxHandler = new WorkstepHandler();
			}
			else if(viewId.indexOf("ajaxquery")!= -1)
			{
				ajaxHandler = new QueryHandler();
			}
			else if(viewId.indexOf("ajaxpickList")!= -1)
			{
				ajaxHandler = new PickListHandler();
			}
			else if(viewId.indexOf("ajaxdelquery")!= -1)
			{
				// This is a second keyword that leads to the same handler class as
				// "ajaxfilterdelete" above, so both identifiers get a DeleteFilterHandler.
				ajaxHandler = new DeleteFilterHandler();
			}
			else if(viewId.indexOf("ajaxgetQueueData")!= -1)
			{
				// Placed before "ajaxgetData". Neither keyword contains the other, so either order
				// gives the same result for each keyword alone. An identifier holding both would
				// go to QueueDataHandler, because this test comes first.
				ajaxHandler = new QueueDataHandler();
			}
			else if(viewId.indexOf("ajaxgetData")!= -1)
			{
				ajaxHandler = new ProcessDataHandler();
			}
			else if(viewId.indexOf("ajaxdocProperty")!= -1)
			{
				ajaxHandler = new DocPropertyHandler();
			}
			else if(viewId.indexOf("ajaxdocVersion")!= -1)
			{
				ajaxHandler = new VersionHandler();
			}
			else if(viewId.indexOf("ajaxscanAction")!= -1)
			{
				ajaxHandler = new ScanActionHandler();
			}
			else if(viewId.indexOf("ajaxsetDefaultDoc")!= -1)
			{
				ajaxHandler = new SetDefaultDocHandler();
			}
			else if(viewId.indexOf("ajaxupdateclient")!= -1)
			{
				ajaxHandler = new UpdateWorkDesk();
			}
			else if(viewId.indexOf("ajaxremovefrommap")!= -1)
			{
				ajaxHandler = new RemoveModelFromMap();
			}
			else if(viewId.indexOf("ajaxwicount")!= -1)
			{
				ajaxHandler = new WiCountHandler();
			}
			else if(viewId.indexOf("ajaxbatchHist")!= -1)
			{
				ajaxHandler = new WiHistoryHandler();
			}
			else if(viewId.indexOf("ajaxinvalidate")!= -1)
			{
				ajaxHandler = new InvalidateSession();
			}
			else if(viewId.indexOf("ajaxQsearch")!= -1)
			{
				ajaxHandler = new varHandler();
			}
			else if(viewId.indexOf("ajaxinterface")!= -1)
			{
				ajaxHandler = new InterfaceDataHandler();
			}
			else if(viewId.indexOf("ajaxdocList")!= -1)
			{
				ajaxHandler = new DocListHandler();
			}
			else if(viewId.indexOf("ajaxdeleteDoc")!= -1)
			{
				ajaxHandler = new DeleteDocHandler();
			}
			else if(viewId.indexOf("ajaxCustomDoc")!= -1)
			{
				// Case matters here. "ajaxCustomDoc" and "ajaxCustomFormUrl" use an upper-case C,
				// so they never satisfy the lower-case "ajaxcustom" test further down. An
				// identifier such as "/x/ajaxcustom.jsp" passes both of these tests and reaches
				// CustomHandler instead.
				ajaxHandler = new CustomAddDocHandler();
			}
			else if(viewId.indexOf("ajaxsap")!= -1)
			{
				ajaxHandler = new SAPHandler();
			}
			else if(viewId.indexOf("ajaxgetAttribute")!= -1)
			{
				ajaxHandler = new GetAttributeHandler();
			}
			else if(viewId.indexOf("ajaxExecuteRules")!= -1)
			{
				ajaxHandler = new RulesHandler();
			}
			else if(viewId.indexOf("ajaxCustomFormUrl")!= -1)
			{
				ajaxHandler = new CustomFormUrlHandler();
			}
			else if(viewId.indexOf("ajaxunassignwi")!= -1)
			{
				ajaxHandler = new UnassignWiHandler();
			}
			else if(viewId.indexOf("ajaxassigntomewi")!= -1)
			{
				ajaxHandler = new AssignToMeWiHandler();
			}
			else if(viewId.indexOf("ajaxcustom")!= -1)
			{
				// This keyword sits near the end of the chain, so it only catches identifiers that
				// no earlier test matched. A new keyword that contains "ajaxcustom" must be tested
				// above this line, or it will never be reached.
				ajaxHandler = new CustomHandler();
			}
			else if(viewId.indexOf("ajaxpidwid")!= -1)
			{
				ajaxHandler = new PidWidHandler();
			}
			// Null reaches the caller for unmatched identifiers, so callers must check the result
			// before calling handleRequest, or a NullPointerException follows.
			return ajaxHandler;
		}
}
