package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in workflow server: the user's queues, their worklists
 * (batches in the order asked, filtered), counts, the next workitem of a FIFO
 * queue, and the queue variables shown as worklist columns.
 */
public class QueueCalls
{
    /** Worklist order codes -> row field; above 100 a queue variable by its OrderBy. */
    static final List<String> ORDER = Arrays.asList("", "PriorityLevel", "WorkItemName", "ActivityName", "LockedByUserName", "IntroducedBy",
            "InstrumentStatus", "CheckListCompleteFlag", "LockStatus", "WorkitemState", "EntryDateTime", "ExpiryDateTime", "LockedTime",
            "IntroductionDateTime", "QueueName", "", "AssignedTo", "Status", "", "TurnAroundDateTime", "ProcessedBy");

    private final Store store;

    public QueueCalls(Store store)
    {
        this.store = store;
    }

    /**
     * Is the workitem in the user's view of the queue: 0 his own queue (assigned to him),
     * -1 the shared view of all his queues, else the queue (not assigned to another user)?
     */
    static boolean visible(Store store, Store.Workitem w, Store.User u, int queueId)
    {
        if (queueId == 0)
            return w.assignedTo == u;
        if (w.assignedTo != null && w.assignedTo != u)
            return false;
        return queueId == -1 ? store.member(w.queue, u) : w.queue.id == queueId;
    }

    /** The workitems of the user's view of the queue that pass the filter, in the order asked, after the key "last" {value, pid, wid}. */
    static List<Store.Workitem> sorted(Store store, Store.User u, int queueId, String filter, String orderBy, boolean asc, String[] last)
    {
        final Map<Store.Workitem, Map<String, String>> rows = new LinkedHashMap<Store.Workitem, Map<String, String>>();
        for (Store.Workitem w : store.queued())
            if (visible(store, w, u, queueId))
            {
                Map<String, String> row = WorkitemCalls.row(w);
                if (Rows.matches(row, filter))
                    rows.put(w, row);
            }
        int code = Integer.parseInt(orderBy.matches("\\d+") ? orderBy : "1");
        String field = code < ORDER.size() ? ORDER.get(code) : "";
        for (Store.Process p : store.processes.values())
            for (String[] q : p.queueVars)
                if (q[2].equals(orderBy))
                    field = q[1];
        final String by = field.equals("") ? "PriorityLevel" : field;
        return Rows.page(rows.keySet(), w -> new String[] { rows.get(w).get(by), w.instance.pid, String.valueOf(w.id) }, last, !asc);
    }

    /** The user's queues (or those of UserId), filtered, in name (OrderBy 2) or id order, after LastValue/LastIndex. */
    public String WMGetQueueList(Req r)
    {
        Store.Session s = store.session(r);
        Req f = r.sub("Filter");
        Req b = r.sub("BatchInfo");
        String id = f.val("UserId");
        Store.User u = id.equals("") ? s.user : id.matches("\\d+") ? store.user(Integer.parseInt(id)) : store.user(id);
        String prefix = f.val("QueuePrefix").replaceAll("[*%]+$", "").toLowerCase();
        List<Store.Queue> queues = new ArrayList<Store.Queue>();
        for (Store.Queue q : store.queues.values())
            if (u != null && store.member(q, u) && q.name.toLowerCase().startsWith(prefix)
                    && (f.val("QueueName").equals("") || q.name.equalsIgnoreCase(f.val("QueueName")))
                    && (f.val("QueueType").equals("") || q.type.equalsIgnoreCase(f.val("QueueType")))
                    && (f.val("ProcessDefinitionID").equals("") || q.process != null && f.val("ProcessDefinitionID").equals(String.valueOf(q.process.id)))
                    && (f.val("ActivityID").equals("") || q.process != null && q.process.activity(f.val("ActivityID")) != null
                            && q.process.activity(f.val("ActivityID")).queue == q))
                queues.add(q);
        boolean byId = b.val("OrderBy").equals("1");
        List<Store.Queue> rows = Rows.page(queues, q -> byId ? new String[] { String.valueOf(q.id) } : new String[] { q.name, String.valueOf(q.id) },
                byId ? new String[] { b.val("LastIndex") } : new String[] { b.val("LastValue"), b.val("LastIndex") }, b.val("SortOrder").equalsIgnoreCase("D"));
        if (rows.isEmpty())
            return Out.wf("WMGetQueueList").tag("TotalCount", 0).ok(18);
        Out o = Out.wf("WMGetQueueList").tag("TotalCount", rows.size()).open("QueueList");
        for (Store.Queue q : rows.subList(0, Math.min(rows.size(), Rows.batch(b))))
            o.open("QueueInfo").tag("ID", q.id).tag("Name", q.name).tag("Type", q.type).tag("FilterOption", q.filterOption).tag("FilterValue", q.filterValue)
                    .tag("AllowReassignment", q.allowReassignment).tag("RefreshInterval", q.refreshInterval).tag("OrderBy", q.orderBy)
                    .tag("SortOrder", q.sortOrder).close("QueueInfo");
        return o.close("QueueList").ok();
    }

    /** The number of workitems the user sees in the queue. */
    public String WFFetchWorkItemCount(Req r)
    {
        Store.Session s = store.session(r);
        int n = 0;
        for (Store.Workitem w : store.queued())
            if (visible(store, w, s.user, r.intVal("QueueID", 0)))
                n++;
        return Out.wf("WFFetchWorkItemCount").tag("WorkitemCount", n).ok();
    }

    /** A batch of the worklist; Count = the rows from here on in this order (more than the batch: there is a next one). */
    public String WMFetchWorkList(Req r)
    {
        Store.Session s = store.session(r);
        Req f = r.sub("Filter");
        Req b = r.sub("BatchInfo");
        int queueId = f.intVal("QueueId", 0);
        List<Store.Workitem> rows = sorted(store, s.user, queueId, f.val("FilterString"), b.val("OrderBy"), b.val("SortOrder").equalsIgnoreCase("A"),
                new String[] { b.val("LastValue"), b.val("LastProcessInstance"), b.val("LastWorkItem") });
        if (rows.isEmpty())
            return Out.wf("WMFetchWorkList").tag("Count", 0).ok(18);
        Store.Queue q = store.queues.get(queueId);
        Out o = Out.wf("WMFetchWorkList").tag("Count", rows.size()).tag("AliasProcessDefId", q == null || q.process == null ? "0" : q.process.id)
                .open("Instruments");
        for (Store.Workitem w : rows.subList(0, Math.min(rows.size(), Rows.batch(b))))
            WorkitemCalls.instrument(o, "Instrument", w);
        return o.close("Instruments").ok();
    }

    /** FIFO: the one workitem the user is to work on next, locked for him (18 when none). */
    public String WFGetNextUnlockedWorkitem(Req r)
    {
        Store.Session s = store.session(r);
        Req b = r.sub("BatchInfo");
        Store.Workitem w = new WorkitemCalls(store).nextInQueue(s.user, r.intVal("QueueId", 0), b.val("OrderBy"), b.val("SortOrder"),
                r.sub("Filter").val("FilterString"));
        if (w == null)
            return Out.wf("WFGetNextUnlockedWorkitem").ok(18);
        Out o = Out.wf("WFGetNextUnlockedWorkitem").tag("Count", 1);
        WorkitemCalls.instrument(o, "Instrument", w);
        return o.ok();
    }

    /** The queue variables (worklist columns) of the queue's process, of the process asked, or (queue 0) of all processes. */
    public String WFGetVariableMapping(Req r)
    {
        store.session(r);
        Store.Queue q = store.queues.get(r.intVal("QueueId", 0));
        Store.Process asked = store.process(r.val("ProcessDefinitionID"));
        Collection<Store.Process> ps = asked != null ? Arrays.asList(asked) : q != null && q.process != null ? Arrays.asList(q.process) : store.processes.values();
        Out o = Out.wf("WFGetVariableMapping").open("VarList");
        int n = 0;
        for (Store.Process p : ps)
            for (String[] v : p.queueVars)
            {
                o.open("Var").tag("Name", v[0]).tag("Alias", v[1]).tag("Type", p.vars.get(v[0]).code()).tag("OrderBy", v[2]).tag("AliasRule", "")
                        .tag("Other", "").close("Var");
                n++;
            }
        return o.close("VarList").ok(n == 0 ? 18 : 0);
    }
}
