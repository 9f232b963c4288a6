package stubs.server;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nu.xom.Builder;
import nu.xom.Element;
import nu.xom.Elements;

/**
 * Part of the stand-in workflow server: the workitem search (by queue, process,
 * activity, lock, registration number and variable conditions, in batches, only
 * what the user may see), the variables a search shows and offers, and the
 * reminders users set on workitems.
 */
public class SearchCalls
{
    private static final String[] OPS = { "", "<", "<=", "=", "<>", ">", ">=", "like", "not like" };
    /** Search result tags = worklist field they carry. */
    private static final String[] RESULT = { "WorkItemId", "RegistrationNo=ProcessInstanceId", "PriorityLevel", "ProcessDefinitionId=RouteId",
            "ProcessName=RouteName", "ActivityId=WorkStageId", "ActivityName", "InstrumentStatus", "LockStatus", "LockedByUserName", "LockedByPersonalName",
            "LockedTime", "ValidTill=ExpiryDateTime", "CreatedByUserName", "CreatedByPersonalName", "CreationDateTime", "WorkItemStateId=WorkitemState",
            "CheckListStatus=CheckListCompleteFlag", "PendingSince=EntryDateTime", "IntroductionDateTime", "IntroducedBy", "IntroducedByPersonalName",
            "AssignedTo", "TurnAroundDateTime", "AssignedToPersonalName", "QueueName", "AssignmentType", "ProcessInstanceState", "QueueType", "Status",
            "QueueId", "Turnaroundtime", "Referredby", "Referredto", "ProcessedBy", "ProcessedByPersonalName" };

    private final Store store;
    /** the reminders set, kept by the server like the state in Store */
    private final List<Reminder> reminders = new ArrayList<Reminder>();

    static class Reminder
    {
        int index, userIndex;
        Store.User setBy;
        String userType, time, comment, pid, wid;
    }

    public SearchCalls(Store store)
    {
        this.store = store;
    }

    /** Administrators see every workitem; others those they hold or are assigned, and those waiting in their queues (assigned to another only with ShowAllWorkItemsFlag Y). */
    private boolean visible(Store.Workitem w, Store.User u, boolean all)
    {
        return u.admin || w.lockedBy == u || w.assignedTo == u || w.queue != null && store.member(w.queue, u) && (all || w.assignedTo == null);
    }

    private static boolean given(String v)
    {
        return !v.equals("") && !v.equals("0") && !v.equals("-1");
    }

    /** The workitems that pass the Filter (QueueId, ProcessDefinitionID, ActivityId, FilterString, LockStatus, RegistrationNo, SearchAttributes), in the order asked. */
    public String WFSearchWorkItemList(Req r) throws Exception
    {
        Store.Session s = store.session(r);
        Req f = r.sub("Filter");
        if (f.has("Filter"))
            f = f.sub("Filter");
        String attributes = f.raw("SearchAttributes");
        Req top = new Req(attributes == null ? f.toString() : f.toString().replace(attributes, ""));
        Elements conditions = attributes == null || attributes.trim().equals("") ? null
                : new Builder().build(new StringReader("<S>" + attributes + "</S>")).getRootElement().getChildElements();
        boolean all = r.val("ShowAllWorkItemsFlag").equalsIgnoreCase("Y");
        final Map<Store.Workitem, Map<String, String>> rows = new LinkedHashMap<Store.Workitem, Map<String, String>>();
        for (Store.Instance i : store.instances.values())
            for (Store.Workitem w : i.workitems)
            {
                Map<String, String> row = WorkitemCalls.row(w);
                if (visible(w, s.user, all) && (!given(top.val("QueueId")) || top.val("QueueId").equals(row.get("QueueId")))
                        && (!given(top.val("ProcessDefinitionID")) || top.val("ProcessDefinitionID").equals(row.get("RouteId")))
                        && (!given(top.val("ActivityId")) || top.val("ActivityId").equals(row.get("WorkStageId")))
                        && (!top.val("LockStatus").equalsIgnoreCase("Y") || w.lockedBy != null)
                        && (top.val("RegistrationNo").equals("") || Rows.test(i.pid, "like", top.val("RegistrationNo")))
                        && Rows.matches(row, top.val("FilterString")) && holds(conditions, w, row))
                    rows.put(w, row);
            }
        Req b = r.sub("BatchInfo");
        String orderBy = b.val("OrderBy").matches("\\d+") ? b.val("OrderBy") : "2";
        int code = Integer.parseInt(orderBy);
        String field = code < QueueCalls.ORDER.size() && !QueueCalls.ORDER.get(code).equals("") ? QueueCalls.ORDER.get(code) : "WorkItemName";
        for (Store.Process p : store.processes.values())
            for (String[] q : p.queueVars)
                if (q[2].equals(orderBy))
                    field = q[1];
        final String by = field;
        List<Store.Workitem> list = Rows.page(rows.keySet(), w -> new String[] { rows.get(w).get(by), w.instance.pid, String.valueOf(w.id) },
                new String[] { b.val("LastValue"), b.val("ProcessInstanceId"), b.val("WorkitemID") }, b.val("SortOrder").equalsIgnoreCase("D"));
        if (list.isEmpty())
            return Out.wf("WFSearchWorkItemList").tag("TotalCount", 0).ok(18);
        Out o = Out.wf("WFSearchWorkItemList").tag("TotalCount", list.size()).open("WorkItemList");
        for (Store.Workitem w : list.subList(0, Math.min(list.size(), Rows.batch(b))))
        {
            Map<String, String> row = rows.get(w);
            o.open("WorkItemInfo");
            for (String t : RESULT)
                o.tag(t.split("=")[0], row.get(t.substring(t.indexOf('=') + 1)));
            o.open("Data");
            for (String[] q : w.instance.process.queueVars)
                o.open("QueueData").tag("Name", q[1]).tag("Value", row.get(q[1])).close("QueueData");
            for (Store.VarDef d : resultVars(w.instance.process))
                o.open("QueueData").tag("Name", d.name).tag("Value", row.get(d.name)).close("QueueData");
            o.close("Data").close("WorkItemInfo");
        }
        return o.close("WorkItemList").ok();
    }

    /** Conditions joined left to right by the JoinCondition (AND, OR) of the condition before. */
    private static boolean holds(Elements conditions, Store.Workitem w, Map<String, String> row)
    {
        boolean result = true;
        String join = "";
        for (int n = 0; conditions != null && n < conditions.size(); n++)
        {
            Element c = conditions.get(n);
            Element v = c.getChildElements().get(0);
            Object value = row;
            for (Map.Entry<String, String> e : row.entrySet())
                value = e.getKey().equalsIgnoreCase(v.getLocalName()) ? e.getValue() : value;
            if (value == row)
                value = member(w.instance.vars, v.getLocalName());
            while (v.getChildElements().size() > 0)
            {
                v = v.getChildElements().get(0);
                value = member(value, v.getLocalName());
            }
            boolean h = false;
            int op = Integer.parseInt(c.getAttributeValue("Operator").trim());
            for (Object one : value instanceof List ? (List<?>) value : Arrays.asList(value))
            {
                String actual = one instanceof String ? (String) one : "";
                h |= op >= 9 ? actual.trim().equals("") == (op == 9) : actual.equals("") ? op == 4 || op == 8 : Rows.test(actual, OPS[op], v.getValue());
            }
            result = n == 0 ? h : join.equalsIgnoreCase("OR") ? result || h : result && h;
            join = String.valueOf(c.getAttributeValue("JoinCondition"));
        }
        return result;
    }

    private static Object member(Object map, String name)
    {
        Object found = null;
        if (map instanceof Map)
            for (Map.Entry<?, ?> e : ((Map<?, ?>) map).entrySet())
                found = e.getKey().toString().equalsIgnoreCase(name) ? e.getValue() : found;
        return found;
    }

    /** The variables a process search shows: the simple single user variables. */
    private static List<Store.VarDef> resultVars(Store.Process p)
    {
        List<Store.VarDef> l = new ArrayList<Store.VarDef>();
        for (Store.VarDef d : p.vars.values())
            if (!d.system() && d.members.isEmpty() && !d.unbounded)
                l.add(d);
        return l;
    }

    public String WFGetProcessVariables(Req r)
    {
        store.session(r);
        Store.Process p = store.process(r.val("ProcessDefinitionID"));
        if (p == null)
            throw new Fail(400, "No process " + r.val("ProcessDefinitionID") + ".");
        Out o = Out.wf("WFGetProcessVariables").open("Attributes");
        for (Store.VarDef d : resultVars(p))
            o.open("Attribute").tag("Name", d.name).tag("Type", d.type).close("Attribute");
        return o.close("Attributes").ok(resultVars(p).isEmpty() ? 18 : 0);
    }

    /** The quick-search variables of the process asked (or of all). */
    public String WFGetQuickSearchVariables(Req r)
    {
        store.session(r);
        Out o = Out.wf("WFGetQuickSearchVariables").open("SearchVariables");
        int n = 0;
        for (Store.Process p : store.processes.values())
            if ((r.val("ProcessDefinitionID").equals("") || r.val("ProcessDefinitionID").equals(String.valueOf(p.id)))
                    && (r.val("ProcessName").equals("") || r.val("ProcessName").equalsIgnoreCase(p.name)))
                for (String[] v : p.searchVars)
                {
                    o.open("SearchVariable").tag("Name", v[0]).tag("Alias", v[1]).tag("ProcessDefinationId", p.id).tag("ProcessName", p.name)
                            .tag("Type", p.vars.get(v[0]).code()).close("SearchVariable");
                    n++;
                }
        return o.close("SearchVariables").ok(n == 0 ? 18 : 0);
    }

    /** "yyyy-M-d H:m[:s]" as the server's date format. */
    private static String dbTime(String t)
    {
        try
        {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat(t.split(":").length > 2 ? "yyyy-M-d H:m:s" : "yyyy-M-d H:m").parse(t));
        }
        catch (ParseException e)
        {
            throw new Fail(400, "Invalid date " + t + ".");
        }
    }

    /** Stores the reminders: for the user (UserType U, by default the caller) or group (G) UserIndex, at ReminderDateTime, on a workitem. */
    public String WFSetReminders(Req r)
    {
        Store.Session s = store.session(r);
        for (Req x : r.list("Reminders", "Reminder"))
        {
            Reminder m = new Reminder();
            m.setBy = s.user;
            m.userIndex = x.intVal("UserIndex", 0) > 0 ? x.intVal("UserIndex", 0) : s.user.index;
            m.userType = x.val("UserType").equalsIgnoreCase("G") && x.intVal("UserIndex", 0) > 0 ? "G" : "U";
            m.time = dbTime(x.val("ReminderDateTime"));
            m.comment = x.val("Comment").replace("''", "'");
            m.pid = x.val("ProcessInstanceId");
            m.wid = x.val("WorkItemId");
            if (!m.pid.equals("") && store.workitem(m.pid, m.wid) == null)
                throw new Fail(400, "The workitem " + m.pid + " does not exist.");
            m.index = store.next("reminder", 1);
            reminders.add(m);
        }
        return Out.wf("WFSetReminders").ok();
    }

    /** The caller's reminders (his own and his groups'), those due by CurrentDateTime when given, by time, after LastValue/LastIndex. */
    public String WFGetReminders(Req r)
    {
        Store.Session s = store.session(r);
        String due = r.val("CurrentDateTime").equals("") ? "" : dbTime(r.val("CurrentDateTime"));
        List<Reminder> mine = new ArrayList<Reminder>();
        for (Reminder m : reminders)
            if ((m.userType.equals("G") ? store.groups.get(m.userIndex) != null && store.groups.get(m.userIndex).members.contains(s.user.index)
                    : m.userIndex == s.user.index) && (due.equals("") || m.time.compareTo(due) <= 0))
                mine.add(m);
        List<Reminder> rows = Rows.page(mine, m -> new String[] { m.time, String.valueOf(m.index) }, new String[] { r.val("LastValue"), r.val("LastIndex") },
                r.val("SortOrder").equalsIgnoreCase("D"));
        int n = Math.min(rows.size(), Rows.batch(r));
        Out o = Out.wf("WFGetReminders").tag("TotalCount", rows.size()).tag("RetrievedCount", n).open("Reminders");
        for (Reminder m : rows.subList(0, n))
            o.open("Reminder").tag("ReminderIndex", m.index).tag("ReminderDateTime", m.time).tag("Comment", m.comment).tag("ProcessInstanceId", m.pid)
                    .tag("WorkItemId", m.wid).tag("UserIndex", m.userIndex).tag("UserType", m.userType).tag("SetByUser", m.setBy.name).close("Reminder");
        return o.close("Reminders").ok(n == 0 ? 18 : 0);
    }
}
