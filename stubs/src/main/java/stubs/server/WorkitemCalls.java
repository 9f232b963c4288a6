package stubs.server;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nu.xom.Element;

/**
 * Part of the stand-in workflow server: opening a workitem (its fields,
 * variable values, to-do and exception state, preferences), its properties,
 * one attribute, the process's external data for an activity, and unlocking.
 */
public class WorkitemCalls
{
    /** System variables named otherwise than the workitem field that holds their value. */
    private static final Map<String, String> SYSTEM = new HashMap<String, String>();
    static
    {
        String[] pairs = { "ActivityId", "WorkStageId", "CreatedByName", "CreatedByUserName", "CreatedDateTime", "CreationDateTime",
                "LockedByName", "LockedByUserName", "ProcessInstanceName", "ProcessInstanceId" };
        for (int i = 0; i < pairs.length; i += 2)
            SYSTEM.put(pairs[i], pairs[i + 1]);
    }

    private final Store store;

    public WorkitemCalls(Store store)
    {
        this.store = store;
    }

    /** The fields of a worklist row in the order they are written. */
    public static Map<String, String> fields(Store.Workitem w)
    {
        Store.Instance i = w.instance;
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("WorkItemId", String.valueOf(w.id));
        m.put("WorkItemName", i.pid);
        m.put("ProcessInstanceId", i.pid);
        m.put("PriorityLevel", String.valueOf(w.priority));
        m.put("RouteId", String.valueOf(i.process.id));
        m.put("RouteName", i.process.name);
        m.put("WorkStageId", String.valueOf(w.activity.id));
        m.put("ActivityName", w.activity.name);
        m.put("InstrumentStatus", w.instrumentStatus);
        m.put("LockStatus", w.lockedBy == null ? "N" : "Y");
        m.put("LockedByUserName", name(w.lockedBy));
        m.put("LockedByPersonalName", personal(w.lockedBy));
        m.put("LockedTime", w.lockedBy == null ? "" : w.lockedTime);
        m.put("ExpiryDateTime", w.validTill);
        m.put("CreatedByUserName", name(i.createdBy));
        m.put("CreatedByPersonalName", personal(i.createdBy));
        m.put("CreationDateTime", i.created);
        m.put("WorkitemState", w.state);
        m.put("CheckListCompleteFlag", w.checkListComplete);
        m.put("EntryDateTime", w.entryTime);
        m.put("IntroductionDateTime", i.introduced);
        m.put("IntroducedBy", name(i.introducedBy));
        m.put("IntroducedByPersonalName", personal(i.introducedBy));
        m.put("AssignedTo", name(w.assignedTo));
        m.put("AssignedToPersonalName", personal(w.assignedTo));
        m.put("TurnAroundDateTime", "");
        m.put("QueueName", w.queue == null ? "" : w.queue.name);
        m.put("AssignmentType", w.assignmentType);
        m.put("ProcessedBy", name(w.processedBy));
        m.put("ProcessedByPersonalName", personal(w.processedBy));
        m.put("ProcessInstanceState", String.valueOf(i.state));
        m.put("QueueType", w.queue == null ? "" : w.queue.type);
        m.put("Status", w.state);
        m.put("QueueId", w.queue == null ? "" : String.valueOf(w.queue.id));
        m.put("Turnaroundtime", "");
        m.put("Referredby", name(w.referredBy));
        m.put("Referredto", name(w.referredTo));
        return m;
    }

    /** The fields, plus what filters and sorting may name: Q_UserId, ItemIndex, the simple variables and their queue aliases. */
    public static Map<String, String> row(Store.Workitem w)
    {
        Map<String, String> m = fields(w);
        m.put("Q_UserId", w.assignedTo == null ? "" : String.valueOf(w.assignedTo.index));
        m.put("ItemIndex", String.valueOf(w.instance.folderIndex));
        for (Map.Entry<String, Object> v : w.instance.vars.entrySet())
            if (v.getValue() instanceof String)
            {
                m.put(v.getKey(), (String) v.getValue());
                if (w.instance.process.alias(v.getKey()) != null)
                    m.put(w.instance.process.alias(v.getKey()), (String) v.getValue());
            }
        return m;
    }

    /** <tag> with the row fields and Data/QueueData (one per queue variable of the process). */
    public static void instrument(Out o, String tag, Store.Workitem w)
    {
        o.open(tag);
        for (Map.Entry<String, String> f : fields(w).entrySet())
            o.tag(f.getKey(), f.getValue());
        o.open("Data");
        for (String[] q : w.instance.process.queueVars)
            o.open("QueueData").tag("Name", q[1]).tag("Value", w.instance.vars.get(q[0])).close("QueueData");
        o.close("Data").close(tag);
    }

    /** The value elements of the variables, system ones included. */
    public static String values(Store.Workitem w)
    {
        Map<String, String> row = row(w);
        StringBuilder sb = new StringBuilder();
        for (Store.VarDef d : w.instance.process.vars.values())
        {
            String field = SYSTEM.containsKey(d.name) ? SYSTEM.get(d.name) : d.name;
            value(sb, d, d.system() ? row.get(field) : w.instance.vars.get(d.name));
        }
        return sb.toString();
    }

    private static void value(StringBuilder sb, Store.VarDef d, Object v)
    {
        if (d.unbounded && v instanceof List)
        {
            for (Object item : (List<?>) v)
                value(sb, single(d), item);
            return;
        }
        if (d.unbounded)
            return;
        sb.append('<').append(d.name).append('>');
        if (!d.members.isEmpty())
            for (Store.VarDef m : d.members)
                value(sb, m, v instanceof Map ? ((Map<?, ?>) v).get(m.name) : null);
        else
            sb.append(Out.escape(v == null ? "" : v.toString()));
        sb.append("</").append(d.name).append('>');
    }

    private static Store.VarDef single(Store.VarDef d)
    {
        Store.VarDef s = new Store.VarDef();
        s.name = d.name;
        s.type = d.type;
        s.members.addAll(d.members);
        return s;
    }

    /** The to-do and exception states of the instance: Status of <ToDoListInterface> and of <ExceptionInterface>. */
    static Map<String, String> status(Store.Instance i)
    {
        Out todo = Out.fragment().open("Status").open("ToDoListStats");
        for (Map.Entry<String, String> t : i.todos.entrySet())
            todo.open("ToDoListStat").tag("ToDoIndex", t.getKey()).tag("Value", t.getValue()).close("ToDoListStat");
        Map<String, Out> stats = new LinkedHashMap<String, Out>();
        for (Store.ExceptionEvent e : i.exceptions)
        {
            if (!stats.containsKey(e.defIndex))
                stats.put(e.defIndex, Out.fragment().open("ExceptionStat").tag("ExceptionDefIndex", e.defIndex).open("ExceptionHistories"));
            stats.get(e.defIndex).open("ExceptionHistory").tag("ExcpSeqId", e.seqId).tag("ActionIndex", e.actionIndex).tag("ActivityName", e.activityName)
                    .tag("UserName", e.userName).tag("ActionDateTime", e.dateTime).tag("ExceptionComments", e.comments).close("ExceptionHistory");
        }
        StringBuilder exc = new StringBuilder("<Status><ExceptionStats>");
        for (Out o : stats.values())
            exc.append(o.close("ExceptionHistories").close("ExceptionStat").body());
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("ToDoListInterface", todo.close("ToDoListStats").close("Status").body());
        m.put("ExceptionInterface", exc.append("</ExceptionStats></Status>").toString());
        return m;
    }

    /** The next workitem of a FIFO queue for the user (the one he holds, else the first unlocked in its order), locked for him; null when none. */
    Store.Workitem nextInQueue(Store.User u, int queueId, String orderBy, String sortOrder, String filter)
    {
        Store.Workitem next = null;
        for (Store.Workitem w : QueueCalls.sorted(store, u, queueId, filter, orderBy.equals("") ? "10" : orderBy, !sortOrder.equalsIgnoreCase("D"), new String[0]))
        {
            if (w.lockedBy == u)
                return w;
            if (w.lockedBy == null && next == null)
                next = w;
        }
        if (next != null)
            next.lock(u);
        return next;
    }

    /** Opens a workitem (the next of a FIFO queue when no pid is given), locked for the user unless assigned to another; 16 when another holds it. */
    public String WFGetWorkitemDataExt(Req r)
    {
        Store.Session s = store.session(r);
        int queueId = r.intVal("QueueId", -1);
        Store.Workitem w;
        if (r.val("ProcessInstanceId").equals("") && r.val("QueueType").equalsIgnoreCase("F"))
        {
            w = nextInQueue(s.user, queueId, "", "A", "");
            if (w == null)
                return Out.wf("WFGetWorkitemDataExt").ok(18);
        }
        else
            w = store.workitem(r.val("ProcessInstanceId"), r.val("WorkItemId"));
        if (w == null || queueId > 0 && (w.queue == null || w.queue.id != queueId))
            throw new Fail(w == null || w.queue == null ? 825 : 810, "The workitem is not in this queue.");
        int code = w.lockedBy != null && w.lockedBy != s.user ? 16 : 0;
        if (code == 0 && (w.assignedTo == null || w.assignedTo == s.user) && !w.state.equals("Suspended"))
            w.lock(s.user);
        Store.Instance i = w.instance;
        Map<String, String> f = fields(w);
        Out o = Out.wf("WFGetWorkitemDataExt").tag("CacheTime", i.process.cacheTime).raw("Attributes", values(w)).open("Workitem");
        for (String t : new String[] { "ProcessInstanceId", "WorkitemId=WorkItemId", "ProcessDefId=RouteId", "ProcessName=RouteName", "ActivityId=WorkStageId",
                "ActivityName", "QueueType", "QueueId", "QueueName", "AssignedTo", "AssignmentType", "PriorityLevel", "ValidTill=ExpiryDateTime",
                "WorkitemState", "InstrumentStatus", "LockStatus", "LockedByUserName", "LockedTime", "CheckListCompleteFlag", "IntroducedBy",
                "IntroductionDateTime", "ReferredTo=Referredto", "ReferredBy=Referredby" })
            o.tag(t.split("=")[0], f.get(t.substring(t.indexOf('=') + 1)));
        Map<String, String> status = status(i);
        o.close("Workitem").open("WorkitemData").open("CommentData").close("CommentData").open("ExternalData");
        for (Map.Entry<String, String> e : status.entrySet())
            o.raw(e.getKey(), e.getValue());
        o.close("ExternalData").close("WorkitemData").open("Preferences");
        List<String> types = Arrays.asList(r.val("ObjectPreferenceList").split(","));
        for (Store.Preference p : store.preferences)
            if (p.userIndex == s.user.index && types.contains(p.type) && p.name.equals(i.process.id + "@" + w.activity.id))
                o.open("Preference").tag("ObjectId", p.id).tag("ObjectName", p.name).tag("ObjectType", p.type).raw("Data", p.data).close("Preference");
        return o.close("Preferences").raw("Documents", DocumentCalls.list(store, i.folderIndex, r.val("DocOrderBy"), r.val("DocSortOrder"))).ok(code);
    }

    /** The properties of a workitem, no lock. */
    public String WFGetWorkitemData(Req r)
    {
        store.session(r);
        Out o = Out.wf("WFGetWorkitemData");
        for (Map.Entry<String, String> f : fields(store.workitem(r)).entrySet())
            o.tag(f.getKey(), f.getValue());
        return o.ok();
    }

    /** One variable's value (the top variable of a dotted name), after the two header elements the client skips. */
    public String WMFetchWorkItemAttribute(Req r)
    {
        store.session(r);
        Store.Workitem w = store.workitem(r);
        Store.VarDef d = w.instance.process.vars.get(r.val("AttributeName").split("\\.")[0]);
        if (d == null)
            throw new Fail(400, "No variable " + r.val("AttributeName") + ".");
        StringBuilder sb = new StringBuilder("<ProcessInstanceId>" + w.instance.pid + "</ProcessInstanceId><WorkItemId>" + w.id + "</WorkItemId>");
        value(sb, d, w.instance.vars.get(d.name));
        return Out.wf("WMFetchWorkItemAttribute").raw("Attributes", sb.toString()).ok();
    }

    /** The activity's definitions (when asked or when the client's CacheTime is old) and the workitem's to-do and exception state. */
    public String WFGetExternalData(Req r)
    {
        store.session(r);
        Store.Process p = store.process(r.val("ProcessDefinitionID"));
        if (p == null)
            throw new Fail(400, "No process " + r.val("ProcessDefinitionID") + ".");
        Store.Workitem w = store.workitem(r.val("ProcessInstanceId"), r.val("WorkItemId"));
        Map<String, String> status = w == null ? status(new Store.Instance()) : status(w.instance);
        Out o = Out.wf("WFGetExternalData").tag("CacheTime", p.cacheTime);
        if (r.val("DefinitionFlag").equalsIgnoreCase("Y") || !r.val("CacheTime").equals(p.cacheTime))
        {
            StringBuilder sb = new StringBuilder();
            for (Element e : Seed.children(p.externalData, null))
                Seed.write(e, r.val("ActivityID"), status, sb);
            return o.xml(sb.toString()).ok();
        }
        for (Map.Entry<String, String> e : status.entrySet())
            o.raw(e.getKey(), e.getValue());
        return o.ok();
    }

    /** W: releases this workitem if the user holds it; U: every lock of the user (at logout). */
    public String WMUnlockWorkItem(Req r)
    {
        Store.Session s = store.session(r);
        if (r.val("UnlockOption").equalsIgnoreCase("U"))
        {
            for (Store.Workitem w : store.queued())
                if (w.lockedBy == s.user)
                    w.lockedBy = null;
        }
        else
        {
            Store.Workitem w = store.workitem(r);
            if (w.lockedBy == s.user)
                w.lockedBy = null;
        }
        return Out.wf("WMUnlockWorkItem").ok();
    }

    static String name(Store.User u)
    {
        return u == null ? "" : u.name;
    }

    static String personal(Store.User u)
    {
        return u == null ? "" : (u.personalName + " " + u.familyName).trim();
    }
}
