package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Part of the stand-in workflow server: the process definitions (process and
 * activity lists, variables, activity properties, dynamic constants, rules),
 * pick lists of variable values and calendar date steps.
 */
public class ProcessCalls
{
    private final Store store;

    public ProcessCalls(Store store)
    {
        this.store = store;
    }

    private Store.Process process(Req r)
    {
        Store.Process p = store.process(r.val("ProcessDefinitionID"));
        if (p == null)
            p = store.process(r.val("ProcessName"));
        if (p == null)
            throw new Fail(400, "No process " + r.val("ProcessDefinitionID", "ProcessName") + ".");
        return p;
    }

    /** A batch (by name, after LastValue/LastIndex) of the processes whose queues the user is in (with QueueName: that have this queue). */
    public String WMGetProcessList(Req r)
    {
        Store.Session s = store.session(r);
        String queue = r.sub("Filter").val("QueueName");
        Req b = r.sub("BatchInfo");
        List<Store.Process> list = new ArrayList<Store.Process>();
        for (Store.Process p : store.processes.values())
        {
            boolean member = s.user.admin, named = queue.equals("");
            for (Store.Activity a : p.activities)
                if (a.queue != null)
                {
                    member |= store.member(a.queue, s.user);
                    named |= a.queue.name.equalsIgnoreCase(queue);
                }
            if (member && named)
                list.add(p);
        }
        List<Store.Process> rows = Rows.page(list, p -> new String[] { p.name, String.valueOf(p.id) }, new String[] { b.val("LastValue"), b.val("LastIndex") },
                b.val("SortOrder").equalsIgnoreCase("D"));
        int n = Math.min(rows.size(), Rows.batch(b));
        Out o = Out.wf("WMGetProcessList").tag("TotalCount", rows.size()).tag("RetrievedCount", n).open("ProcessList");
        for (Store.Process p : rows.subList(0, n))
            o.open("ProcessInfo").tag("ID", p.id).tag("Name", p.name).tag("Version", p.version).tag("State", "Enabled").close("ProcessInfo");
        return o.close("ProcessList").ok(n == 0 ? 18 : 0);
    }

    /** A batch of the activities of the process (or all), by name (OrderBy 1: by id), filtered by queue and type. */
    public String WMGetActivityList(Req r)
    {
        store.session(r);
        Req f = r.sub("Filter");
        Req b = r.sub("BatchInfo");
        List<Store.Activity> list = new ArrayList<Store.Activity>();
        for (Store.Process p : store.processes.values())
            if ((f.val("ProcessDefinitionID").equals("") || f.val("ProcessDefinitionID").equals(String.valueOf(p.id)))
                    && (f.val("ProcessName").equals("") || f.val("ProcessName").equalsIgnoreCase(p.name)))
                for (Store.Activity a : p.activities)
                    if ((f.val("QueueId").equals("") || a.queue != null && f.val("QueueId").equals(String.valueOf(a.queue.id)))
                            && (f.val("ActivityType").equals("") || f.val("ActivityType").equals(String.valueOf(a.type))))
                        list.add(a);
        boolean byId = b.val("OrderBy").equals("1");
        List<Store.Activity> rows = Rows.page(list, a -> byId ? new String[] { String.valueOf(a.id) } : new String[] { a.name, String.valueOf(a.id) },
                byId ? new String[] { b.val("LastIndex") } : new String[] { b.val("LastValue"), b.val("LastIndex") }, b.val("SortOrder").equalsIgnoreCase("D"));
        int n = Math.min(rows.size(), Rows.batch(b));
        Out o = Out.wf("WMGetActivityList").tag("TotalCount", rows.size()).tag("RetrievedCount", n).open("ActivityList");
        for (Store.Activity a : rows.subList(0, n))
            o.open("ActivityInfo").tag("ID", a.id).tag("Name", a.name).tag("ActivityType", a.type).close("ActivityInfo");
        return o.close("ActivityList").ok(n == 0 ? 18 : 0);
    }

    /** The variable definitions of the process. */
    public String WFGetProcessVariablesExt(Req r)
    {
        store.session(r);
        return Out.wf("WFGetProcessVariablesExt").raw("Attributes", process(r).variables).ok();
    }

    public String GetActivityProperty(Req r)
    {
        store.session(r);
        Store.Process p = process(r);
        Store.Activity a = p.activity(r.val("ActivityID"));
        if (a == null)
            throw new Fail(400, "No activity " + r.val("ActivityID") + ".");
        return Out.wf("GetActivityProperty").tag("CacheTime", p.cacheTime).tag("ActivityName", a.name).tag("ActivityType", a.type)
                .tag("WebClientInterface", a.webClientInterface).ok();
    }

    /** The process's dynamic constants; the client names the process by name, or sends the workitem's pid. */
    public String WFGetDynamicConstants(Req r)
    {
        store.session(r);
        Store.Process p = store.process(r.val("ProcessName"));
        Store.Instance i = store.instances.get(r.val("ProcessInstanceId"));
        if (p == null && i != null)
            p = i.process;
        Out o = Out.wf("WFGetDynamicConstants").open("DynamicConstants");
        for (String[] c : p == null ? new ArrayList<String[]>() : p.constants)
            o.open("DynamicConstant").tag("ConstantName", c[0]).tag("ConstantValue", c[1]).tag("LastModifiedOn", c[2]).close("DynamicConstant");
        return o.close("DynamicConstants").ok(p == null || p.constants.isEmpty() ? 18 : 0);
    }

    /** The process's rules (each: conditions and the interface elements it shows); 18 when it has none. */
    public String GetRulesList(Req r)
    {
        store.session(r);
        Store.Process p = process(r);
        if (p.rules == null)
            return Out.wf("GetRulesList").tag("CacheTime", p.cacheTime).ok(18);
        StringBuilder sb = new StringBuilder();
        Seed.write(p.rules, null, null, sb);
        return Out.wf("GetRulesList").tag("CacheTime", p.cacheTime).xml(sb.toString()).ok();
    }

    /** SourceDate plus (DateOperator 2: minus) Operand days. */
    public String WFNextDate(Req r) throws Exception
    {
        store.session(r);
        SimpleDateFormat db = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String source = r.val("SourceDate");
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat(source.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(source));
        c.add(Calendar.DATE, (r.val("DateOperator").equals("2") ? -1 : 1) * Integer.parseInt(r.val("Operand")));
        return Out.wf("WFNextDate").tag("TargetDate", db.format(c.getTime())).ok();
    }

    /** The distinct values of a variable (name, alias or dotted member) over the workitems of the process or queue, from Prefix, in batches. */
    public String WFPickList(Req r)
    {
        store.session(r);
        Store.Queue q = store.queues.get(r.intVal("QueueId", 0));
        Store.Process p = store.process(r.val("ProcessDefID"));
        TreeSet<String> values = new TreeSet<String>();
        String prefix = r.val("Prefix").replaceAll("[*%]+$", "").toLowerCase();
        for (Store.Instance i : store.instances.values())
            if ((p == null || i.process == p) && (q == null || q.process == i.process))
            {
                Object v = i.vars;
                for (String part : r.val("Attribute").split("\\."))
                {
                    String name = part;
                    for (String[] qv : i.process.queueVars)
                        name = qv[1].equalsIgnoreCase(part) ? qv[0] : name;
                    Object next = null;
                    for (Map.Entry<?, ?> e : v instanceof Map ? ((Map<?, ?>) v).entrySet() : new HashSet<Map.Entry<?, ?>>())
                        next = e.getKey().toString().equalsIgnoreCase(name) ? e.getValue() : next;
                    v = next;
                }
                for (Object value : v instanceof List ? (List<?>) v : Arrays.asList(v))
                    if (value instanceof String && !value.equals("") && ((String) value).toLowerCase().startsWith(prefix))
                        values.add((String) value);
            }
        List<String> rows = Rows.page(values, v -> new String[] { v }, new String[] { r.val("LastValue") }, r.val("SortOrder").equalsIgnoreCase("D"));
        if (rows.isEmpty())
            return Out.wf("WFPickList").tag("TotalCount", 0).ok(18);
        Out o = Out.wf("WFPickList").tag("TotalCount", rows.size()).open("Values");
        for (String v : rows.subList(0, Math.min(rows.size(), Rows.batch(r))))
            o.tag("Value", v);
        return o.close("Values").ok();
    }
}
