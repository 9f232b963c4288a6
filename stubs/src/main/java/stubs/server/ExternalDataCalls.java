package stubs.server;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nu.xom.Nodes;

/**
 * Part of the stand-in workflow server: what the workdesk's interfaces store:
 * to-do values and exception sequences (WFSetExternalData), the workitem
 * history (WFGetWorkItemHistory), the mail queue (WFAddToMailQueue; each mail
 * is also appended to the file the setting mailQueue names) and the links
 * between process instances (WFLinkWorkitem, WFGetLinkedWorkitems).
 */
public class ExternalDataCalls
{
    private static final String[] MAIL = { "ProcessDefId", "ActivityId", "ProcessInstanceId", "WorkItemId", "MailFrom", "MailTo", "MailCC",
            "MailSubject", "MailMessage", "MailActionType", "AgentName" };

    private final WorkflowServer server;
    private final Store store;

    public ExternalDataCalls(WorkflowServer server)
    {
        this.server = server;
        this.store = server.store;
    }

    /**
     * To-do values (history 15) and exception operations of the workitem the caller holds: R raises a new
     * sequence (history 9), C clears (10), A responds (104), D rejects (105), M changes the last comment of
     * sequence ExcpSeqId. The workitems of the instance are in exception (InstrumentStatus E) while a sequence is open.
     */
    public String WFSetExternalData(Req r)
    {
        Store.Session s = store.session(r);
        Store.Workitem w = store.workitem(r);
        if (w.lockedBy != s.user)
            throw new Fail(16, "The workitem is not locked by you.");
        Store.Instance i = w.instance;
        for (Req t : r.list("ToDoLists", "ToDoList"))
        {
            i.todos.put(t.val("ToDoIndex"), t.val("Value"));
            Nodes n = i.process.externalData.query("ToDoListInterface//ToDoListDef[ToDoIndex='" + t.val("ToDoIndex") + "']/Name");
            Store.History h = store.log(w, s.user, 15, "");
            h.name = n.size() == 0 ? t.val("ToDoIndex") : n.get(0).getValue();
            h.value = t.val("Value");
        }
        for (Req e : r.list("Exceptions", "Exception"))
        {
            String def = e.val("ExceptionDefIndex"), status = e.val("Status").toUpperCase();
            Store.ExceptionEvent last = null;
            int seq = 0;
            for (Store.ExceptionEvent x : i.exceptions)
                if (x.defIndex.equals(def))
                {
                    seq = Math.max(seq, x.seqId);
                    last = x.seqId == e.intVal("ExcpSeqId", -1) ? x : last;
                }
            if (status.length() != 1 || "RCADM".indexOf(status) < 0 || !status.equals("R") && last == null)
                throw new Fail(400, "No exception sequence " + e.val("ExcpSeqId") + " of " + e.val("ExceptionDefName") + " to mark " + status + ".");
            if (status.equals("M"))
            {
                last.comments = e.val("ExceptionComments");
                continue;
            }
            Store.ExceptionEvent x = new Store.ExceptionEvent();
            x.defIndex = def;
            x.seqId = status.equals("R") ? seq + 1 : last.seqId;
            x.actionIndex = status.equals("R") ? 9 : status.equals("C") ? 10 : status.equals("A") ? 104 : 105;
            x.activityName = w.activity.name;
            x.userName = s.user.name;
            x.dateTime = Store.now();
            x.comments = e.val("ExceptionComments");
            i.exceptions.add(x);
            if (x.actionIndex < 100)
            {
                Store.History h = store.log(w, s.user, x.actionIndex, "");
                h.exceptionName = e.val("ExceptionDefName");
                h.comments = x.comments;
            }
        }
        Map<String, Integer> state = new LinkedHashMap<String, Integer>();
        for (Store.ExceptionEvent x : i.exceptions)
            state.put(x.defIndex + "_" + x.seqId, x.actionIndex);
        boolean open = false;
        for (int a : state.values())
            open |= a != 10;
        for (Store.Workitem wi : i.workitems)
            wi.instrumentStatus = open ? "E" : "N";
        return Out.wf("WFSetExternalData").ok();
    }

    /**
     * A batch of the instance's history in the order of ActionDateTime and LogId (SortOrder D: backwards) after
     * LastValue/LogId; TotalCount = the entries from there on, so RetrievedCount below it means there are more.
     */
    public String WFGetWorkItemHistory(Req r)
    {
        store.session(r);
        Store.Instance i = store.instance(r);
        List<Store.History> all = new ArrayList<Store.History>();
        for (Store.History h : store.history)
            if (h.pid.equals(i.pid))
                all.add(h);
        List<Store.History> rows = Rows.page(all, h -> new String[] { h.time, String.valueOf(h.logId) }, new String[] { r.val("LastValue"), r.val("LogId") },
                r.val("SortOrder").equalsIgnoreCase("D"));
        int n = Math.min(rows.size(), Rows.batch(r));
        Out o = Out.wf("WFGetWorkItemHistory").tag("TotalCount", rows.size()).tag("RetrievedCount", n).tag("ProcessName", i.process.name)
                .tag("CreatedDateTime", i.created).tag("CreatedBy", WorkitemCalls.name(i.createdBy))
                .tag("CreatedByPersonalName", WorkitemCalls.personal(i.createdBy)).open("HistoryList");
        for (Store.History h : rows.subList(0, n))
            o.open("HistoryInfo").tag("LogId", h.logId).tag("ActionId", h.actionId).tag("ActionDateTime", h.time)
                    .tag("ActivityId", h.activity == null ? 0 : h.activity.id).tag("ActivityName", h.activity == null ? "" : h.activity.name)
                    .tag("Username", WorkitemCalls.name(h.user)).tag("PersonalName", WorkitemCalls.personal(h.user)).tag("FieldName", h.fieldName)
                    .tag("PersonalFieldName", "").tag("Name", h.name).tag("Value", h.value).tag("ExceptionName", h.exceptionName)
                    .tag("ExceptionComments", h.comments).close("HistoryInfo");
        return o.close("HistoryList").ok(n == 0 ? 18 : 0);
    }

    /** Queues a mail as the client filled it in (from, to, cc, subject, message with the variables replaced). */
    public String WFAddToMailQueue(Req r) throws IOException
    {
        Store.Session s = store.session(r);
        if (r.val("MailTo").equals("") && r.val("MailCC").equals(""))
            throw new Fail(400, "The mail has no receiver.");
        Map<String, String> mail = new LinkedHashMap<String, String>();
        Out line = Out.fragment().open("Mail");
        for (String tag : MAIL)
        {
            mail.put(tag, r.val(tag));
            line.tag(tag, r.val(tag));
        }
        mail.put("InsertedBy", s.user.name);
        mail.put("InsertedDateTime", Store.now());
        store.mailQueue.add(mail);
        if (!server.setting("mailQueue").equals(""))
        {
            OutputStream out = new FileOutputStream(server.setting("mailQueue"), true);
            out.write((line.tag("InsertedBy", s.user.name).tag("InsertedDateTime", mail.get("InsertedDateTime")).close("Mail").body().replace("\n", "&#10;") + "\n").getBytes("UTF-8"));
            out.close();
        }
        return Out.wf("WFAddToMailQueue").ok();
    }

    /** Links (Operation D: delinks) the two process instances, both ways. */
    public String WFLinkWorkitem(Req r)
    {
        store.session(r);
        Store.Instance a = store.instance(r), b = store.instances.get(r.val("LinkedProcessInstanceID"));
        if (b == null || b == a)
            throw new Fail(400, "The workitem " + r.val("LinkedProcessInstanceID") + " cannot be linked.");
        boolean delink = r.val("Operation").toUpperCase().startsWith("D");
        a.links.remove(b.pid);
        b.links.remove(a.pid);
        if (!delink)
        {
            a.links.add(b.pid);
            b.links.add(a.pid);
        }
        return Out.wf("WFLinkWorkitem").ok();
    }

    /** A batch of the workitems of the instances linked to this one, by pid and workitem id, after LastProcessInstance/LastWorkItem. */
    public String WFGetLinkedWorkitems(Req r)
    {
        store.session(r);
        Req b = r.sub("BatchInfo");
        List<Store.Workitem> all = new ArrayList<Store.Workitem>();
        for (String pid : store.instance(r).links)
            all.addAll(store.instances.get(pid).workitems);
        List<Store.Workitem> rows = Rows.page(all, w -> new String[] { w.instance.pid, String.valueOf(w.id) },
                new String[] { b.val("LastProcessInstance"), b.val("LastWorkItem") }, b.val("SortOrder").equalsIgnoreCase("D"));
        if (rows.isEmpty())
            return Out.wf("WFGetLinkedWorkitems").tag("TotalNoOfRecords", 0).ok(18);
        Out o = Out.wf("WFGetLinkedWorkitems").tag("TotalNoOfRecords", rows.size()).open("LinkedWorkItems");
        for (Store.Workitem w : rows.subList(0, Math.min(rows.size(), Rows.batch(b))))
            WorkitemCalls.instrument(o, "WorkItem", w);
        return o.close("LinkedWorkItems").ok();
    }
}
