package stubs.server;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nu.xom.Builder;
import nu.xom.Element;

/**
 * Part of the stand-in workflow server: what users do to workitems: lock (WMGetWorkItem), set variable
 * values, complete and route, create and introduce instances, refer and withdraw, reassign, unassign,
 * delete (with the instance's folder), the user and group lists of the pickers, and the client's own
 * history entries. Each change is logged with the action ids of the client's history texts
 * (1 created, 2 completed, 3 deleted, 4 reassigned, 5 introduced, 6 referred, 7 withdrawn, 16 variable,
 * 17 returned, 25 priority, 26 assigned, 27 unassigned).
 */
public class RouteCalls
{
    private final Store store;

    public RouteCalls(Store store)
    {
        this.store = store;
    }

    /** The workitem, still in a queue and not locked by another user. */
    private Store.Workitem free(Store.Session s, Store.Workitem w)
    {
        if (w.queue == null)
            throw new Fail(400, "The workitem " + w.instance.pid + " has been completed.");
        if (w.lockedBy != null && w.lockedBy != s.user)
            throw new Fail(16, "The workitem is locked by " + w.lockedBy.name + ".");
        return w;
    }

    /** The workitem, locked by the caller. */
    private Store.Workitem held(Store.Session s, Store.Workitem w)
    {
        if (free(s, w).lockedBy != s.user)
            throw new Fail(16, "The workitem is not locked by you.");
        return w;
    }

    private Store.User user(String name)
    {
        Store.User u = store.user(name.trim());
        if (u == null)
            throw new Fail(400, -50009, "The user " + name + " does not exist.");
        return u;
    }

    /** Locks the workitem for the caller (16 when another user holds it). */
    public String WMGetWorkItem(Req r)
    {
        Store.Session s = store.session(r);
        Store.Workitem w = free(s, store.workitem(r));
        if (w.state.equals("Suspended"))
            throw new Fail(400, "The workitem is referred to " + w.referredTo.name + ".");
        w.lock(s.user);
        return Out.wf("WMGetWorkItem").ok();
    }

    /**
     * Stores the values of a workitem the caller holds: with UserDefVarFlag Y one element per variable
     * (complex ones member by member, arrays whole), else <Attribute><Name/><Value/></Attribute>.
     */
    public String WMAssignWorkItemAttributes(Req r)
    {
        Store.Session s = store.session(r);
        Store.Workitem w = held(s, store.workitem(r));
        Element root;
        try
        {
            String body = r.raw("Attributes");
            root = new Builder().build(new StringReader("<Attributes>" + (body == null ? "" : body) + "</Attributes>")).getRootElement();
        }
        catch (Exception e)
        {
            throw new Fail(400, "The attributes are not well-formed.");
        }
        List<Element> es = new ArrayList<Element>();
        String priority = null;
        for (Element e : Seed.children(root, null))
        {
            Element name = e.getFirstChildElement("Name");
            if (e.getLocalName().equals("Attribute") && name != null)
            {
                Element v = new Element(name.getValue().trim());
                v.appendChild(e.getFirstChildElement("Value") == null ? "" : e.getFirstChildElement("Value").getValue());
                e = v;
            }
            if (e.getLocalName().equalsIgnoreCase("PriorityLevel") && !(priority = e.getValue().trim()).matches("[1-4]"))
                throw new Fail(400, "'" + priority + "' is not a priority (1 to 4).");
            if (!e.getLocalName().equalsIgnoreCase("PriorityLevel"))
                es.add(e);
        }
        // all or nothing: the values go in when every one is valid
        Map<String, Object> vars = new LinkedHashMap<String, Object>(w.instance.vars);
        List<String[]> changed = new ArrayList<String[]>();
        assign(w.instance.process.vars.values(), es, vars, "", changed);
        w.instance.vars.putAll(vars);
        if (priority != null && w.priority != Integer.parseInt(priority))
        {
            w.priority = Integer.parseInt(priority);
            store.log(w, s.user, 25, "").value = priority;
        }
        for (String[] c : changed)
        {
            Store.History h = store.log(w, s.user, 16, "");
            h.name = c[0];
            h.value = c[1];
        }
        return Out.wf("WMAssignWorkItemAttributes").ok();
    }

    /** Sets the variables (defs) that the elements name in target; the changes go to changed {name, value}. */
    private static void assign(Collection<Store.VarDef> defs, List<Element> es, Map<String, Object> target, String prefix, List<String[]> changed)
    {
        Map<Store.VarDef, List<Element>> groups = new LinkedHashMap<Store.VarDef, List<Element>>();
        for (Element e : es)
        {
            Store.VarDef d = null;
            for (Store.VarDef x : defs)
                d = x.name.equalsIgnoreCase(e.getLocalName()) ? x : d;
            if (d == null || d.system() || d.type.charAt(1) == '1')
                throw new Fail(400, "The variable " + prefix + e.getLocalName() + " cannot be set.");
            if (!groups.containsKey(d))
                groups.put(d, new ArrayList<Element>());
            groups.get(d).add(e);
        }
        for (Map.Entry<Store.VarDef, List<Element>> g : groups.entrySet())
        {
            Store.VarDef d = g.getKey();
            Object old = target.get(d.name), v;
            if (!d.unbounded && !d.members.isEmpty())
                v = complex(d, g.getValue().get(0), old, prefix, changed);
            else if (d.unbounded)
            {
                List<Object> list = new ArrayList<Object>();
                for (Element e : g.getValue())
                    if (g.getValue().size() > 1 || e.getChildCount() > 0)
                        list.add(d.members.isEmpty() ? check(d, e.getValue()) : complex(d, e, null, prefix, new ArrayList<String[]>()));
                v = list;
            }
            else
                v = check(d, g.getValue().get(0).getValue());
            if (!(v instanceof Map) && !v.equals(old == null ? "" : old))
                changed.add(new String[] { prefix + d.name, v.toString() });
            target.put(d.name, v);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> complex(Store.VarDef d, Element e, Object old, String prefix, List<String[]> changed)
    {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        if (old instanceof Map)
            m.putAll((Map<String, Object>) old);
        assign(d.members, Seed.children(e, null), m, prefix + d.name + ".", changed);
        return m;
    }

    /** The value, if it is one of the variable's type (empty clears it). */
    private static String check(Store.VarDef d, String v)
    {
        String t = d.code();
        v = t.equals("10") ? v : v.trim().replaceAll("\\s+", " ");
        boolean ok = true;
        try
        {
            if (v.equals(""))
                return v;
            if (t.equals("3") || t.equals("4"))
                Long.parseLong(v);
            else if (t.equals("6"))
                Double.parseDouble(v);
            else if (t.equals("8") || t.equals("15"))
                ok = v.matches("\\d{4}-\\d\\d-\\d\\d( \\d\\d:\\d\\d(:\\d\\d(\\.\\d+)?)?)?");
            else if (t.equals("12"))
                ok = v.matches("(?i)true|false");
        }
        catch (NumberFormatException e)
        {
            ok = false;
        }
        if (!ok)
            throw new Fail(400, "'" + v + "' is not a value of " + d.name + ".");
        return v;
    }

    /** Moves the workitem on from its activity by the routes on the variables: to the next activity's queue, or out (the exit ends the instance). */
    private void route(Store.Workitem w, Store.User by)
    {
        Store.Activity next = w.instance.process.activity(String.valueOf(w.activity.next(w.instance.vars)));
        w.lockedBy = w.assignedTo = w.referredBy = w.referredTo = null;
        w.assignmentType = "N";
        w.state = "Running";
        w.processedBy = by;
        w.entryTime = Store.now();
        w.activity = next == null ? w.activity : next;
        w.queue = next == null ? null : next.queue;
        if (w.queue == null)
        {
            w.state = "Completed";
            w.instance.state = 6;
        }
    }

    /** Completes the workitem the caller holds: a referred copy goes back to the referrer, any other is routed on. */
    public String WMCompleteWorkItem(Req r)
    {
        Store.Session s = store.session(r);
        Store.Workitem w = held(s, store.workitem(r));
        if (w.referredBy != null)
        {
            Store.Workitem original = referral(w.instance, w.referredBy);
            w.instance.workitems.remove(w);
            original.state = "Running";
            original.referredTo = null;
            store.log(original, s.user, 17, w.referredBy.name);
            return Out.wf("WMCompleteWorkItem").ok();
        }
        store.log(w, s.user, 2, "");
        route(w, s.user);
        return Out.wf("WMCompleteWorkItem").ok();
    }

    /** The suspended workitem of the instance that the user referred. */
    private static Store.Workitem referral(Store.Instance i, Store.User referrer)
    {
        for (Store.Workitem o : i.workitems)
            if (o.state.equals("Suspended") && o.assignedTo == referrer)
                return o;
        throw new Fail(400, "The workitem is not referred by " + referrer.name + ".");
    }

    /** A new instance of the process: its workitem in the introduction queue, locked by the creator, with a new folder. */
    public String WMCreateProcessInstance(Req r)
    {
        Store.Session s = store.session(r);
        Store.Process p = store.process(r.val("ProcessDefinitionID"));
        if (p == null || p.introduction() == null)
            throw new Fail(400, "No process " + r.val("ProcessDefinitionID") + " to create a workitem of.");
        Store.Queue q = p.introduction().queue;
        if (!s.user.admin && !store.member(q, s.user))
            throw new Fail(400, "You may not create workitems of " + p.name + ".");
        Store.Workitem w = store.createInstance(p, s.user).workitems.get(0);
        w.lock(s.user);
        return Out.wf("WMCreateProcessInstance").tag("ProcessInstanceId", w.instance.pid).tag("WorkitemId", w.id).tag("ProcessDefId", p.id)
                .tag("ActivityId", w.activity.id).tag("QueueId", q.id).tag("QueueType", q.type).tag("FolderIndex", w.instance.folderIndex).ok();
    }

    /** ITEMINDEX (the folder), a variable or a field of the instance's first workitem. */
    public String WMGetProcessInstanceAttributeValue(Req r)
    {
        store.session(r);
        Store.Instance i = store.instance(r);
        String name = r.val("Name");
        Map<String, String> row = WorkitemCalls.row(i.workitems.get(0));
        String v = name.equalsIgnoreCase("ITEMINDEX") ? row.get("ItemIndex") : null;
        for (Map.Entry<String, String> e : row.entrySet())
            v = v == null && e.getKey().equalsIgnoreCase(name) ? e.getValue() : v;
        if (v == null)
            throw new Fail(400, "The workitem has no attribute " + name + ".");
        return Out.wf("WMGetProcessInstanceAttributeValue").tag("Value", v).ok();
    }

    /** Introduces a created instance: its workitem (held by the caller or free) goes on from the introduction activity. */
    public String WMStartProcess(Req r)
    {
        Store.Session s = store.session(r);
        Store.Instance i = store.instances.get(r.val("ProcessInstanceId"));
        if (i == null || i.state != 1)
            throw new Fail(400, "The workitem " + r.val("ProcessInstanceId") + " cannot be introduced.");
        Store.Workitem w = free(s, i.workitems.get(0));
        i.state = 2;
        i.introducedBy = s.user;
        i.introduced = Store.now();
        store.log(w, s.user, 5, "");
        route(w, s.user);
        return Out.wf("WMStartProcess").ok();
    }

    /** Refers the workitem to TargetUser: a copy assigned to the target (AssignmentType E), the original suspended with the referrer. */
    public String WFReferWorkItem(Req r)
    {
        Store.Session s = store.session(r);
        Store.Workitem w = free(s, store.workitem(r));
        Store.User to = user(r.val("TargetUser"));
        if (to == s.user || w.state.equals("Suspended") || w.referredBy != null)
            throw new Fail(400, "The workitem cannot be referred to " + to.name + ".");
        Store.Workitem copy = new Store.Workitem();
        copy.instance = w.instance;
        for (Store.Workitem o : w.instance.workitems)
            copy.id = Math.max(copy.id, o.id + 1);
        copy.activity = w.activity;
        copy.queue = w.queue;
        copy.priority = w.priority;
        copy.entryTime = Store.now();
        copy.assignedTo = to;
        copy.assignmentType = "E";
        copy.referredBy = s.user;
        w.instance.workitems.add(copy);
        w.state = "Suspended";
        w.referredTo = to;
        w.assignedBeforeReferral = w.assignedTo;
        w.assignedTo = s.user;
        w.lockedBy = null;
        store.log(w, to, 6, s.user.name);
        return Out.wf("WFReferWorkItem").ok();
    }

    /** Takes back the caller's referral of the (suspended) workitem: the target's copy goes, the assignee is as before. */
    public String WFWithdrawWorkitem(Req r)
    {
        Store.Session s = store.session(r);
        Store.Workitem w = store.workitem(r);
        if (!w.state.equals("Suspended") || referral(w.instance, s.user) != w)
            throw new Fail(400, "The workitem is not referred by you.");
        for (Iterator<Store.Workitem> it = w.instance.workitems.iterator(); it.hasNext();)
        {
            Store.Workitem copy = it.next();
            if (copy.referredBy == s.user)
            {
                free(s, copy);
                it.remove();
            }
        }
        w.state = "Running";
        w.referredTo = null;
        w.assignedTo = w.assignedBeforeReferral;
        store.log(w, s.user, 7, "");
        return Out.wf("WFWithdrawWorkitem").ok();
    }

    /** Assigns the workitem to TargetUser and releases it (to oneself: assigned, 26; else reassigned, 4). */
    public String WMReassignWorkItem(Req r)
    {
        Store.Session s = store.session(r);
        Store.Workitem w = free(s, store.workitem(r));
        Store.User to = user(r.val("TargetUser"));
        if (w.state.equals("Suspended") || w.referredBy != null)
            throw new Fail(400, "A referred workitem cannot be reassigned.");
        w.assignedTo = to;
        w.assignmentType = "F";
        w.lockedBy = null;
        if (to == s.user)
            store.log(w, s.user, 26, "");
        else
            store.log(w, to, 4, s.user.name);
        return Out.wf("WMReassignWorkItem").ok();
    }

    /** Puts the caller's assigned workitem back to the queue. */
    public String WMUnAssignWorkitem(Req r)
    {
        Store.Session s = store.session(r);
        Store.Workitem w = free(s, store.workitem(r));
        if (w.assignedTo == null || w.assignedTo != s.user && !s.user.admin || w.referredBy != null || w.state.equals("Suspended"))
            throw new Fail(400, "The workitem is not assigned to you.");
        w.assignedTo = null;
        w.assignmentType = "N";
        w.lockedBy = null;
        store.log(w, s.user, 27, "");
        return Out.wf("WMUnAssignWorkitem").ok();
    }

    /** Deletes an instance not yet introduced (its history too with DeleteHistoryFlag Y); Value = its folder (ReturnDMSInfo Y). */
    public String WFDeleteWorkItem(Req r)
    {
        Store.Session s = store.session(r);
        Store.Instance i = store.instances.get(r.val("ProcessInstanceId"));
        if (i == null || i.state != 1)
            throw new Fail(400, "Only a workitem that is not introduced can be deleted.");
        for (Store.Workitem w : i.workitems)
            free(s, w);
        store.instances.remove(i.pid);
        if (r.val("DeleteHistoryFlag").equalsIgnoreCase("Y"))
            for (Iterator<Store.History> it = store.history.iterator(); it.hasNext();)
                if (it.next().pid.equals(i.pid))
                    it.remove();
        Out o = Out.wf("WFDeleteWorkItem");
        if (r.val("ReturnDMSInfo").equalsIgnoreCase("Y"))
            o.tag("Value", i.folderIndex);
        return o.ok();
    }

    public String NGODeleteFolder(Req r)
    {
        store.session(r);
        if (!store.folders.remove(Integer.valueOf(r.intVal("FolderIndex", -1))))
            throw new Fail(-50001, "The folder " + r.val("FolderIndex") + " does not exist.");
        DocumentCalls.deleteFolder(store, r.intVal("FolderIndex", -1));
        return Out.dms("NGODeleteFolder").ok();
    }

    /** A history entry the client writes (document operations). */
    public String WFGenerateLog(Req r)
    {
        Store.Session s = store.session(r);
        store.log(store.workitem(r), s.user, r.intVal("ActionID", 0), r.val("FieldName"));
        return Out.wf("WFGenerateLog").ok();
    }

    /**
     * A batch of the users (of the queue, group or process of the Filter, whose name starts with Prefix) in the
     * order of OrderBy (1 index, 3 personal name, else name) after LastValue/LastIndex; TotalCount = the users from there on.
     */
    public String WMGetUserList(Req r)
    {
        store.session(r);
        Req f = r.sub("Filter"), b = r.sub("BatchInfo");
        Store.Queue q = store.queues.get(f.intVal("QueueID", -1));
        Store.Group g = store.groups.get(f.intVal("GroupID", -1));
        Store.Process p = store.process(f.val("ProcessDefinitionID"));
        String prefix = r.val("Prefix").replaceAll("[*%]+$", "").toLowerCase();
        List<Store.User> users = new ArrayList<Store.User>();
        for (Store.User u : store.users.values())
        {
            boolean inProcess = p == null;
            for (Store.Activity a : p == null ? new ArrayList<Store.Activity>() : p.activities)
                inProcess |= a.queue != null && store.member(a.queue, u);
            if ((q == null || store.member(q, u)) && (g == null || g.members.contains(u.index)) && inProcess && u.name.toLowerCase().startsWith(prefix))
                users.add(u);
        }
        final String by = b.val("OrderBy");
        List<Store.User> rows = Rows.page(users, u -> by.equals("1") ? new String[] { String.valueOf(u.index) }
                : new String[] { by.equals("3") ? u.personalName : u.name, String.valueOf(u.index) },
                by.equals("1") ? new String[] { b.val("LastIndex") } : new String[] { b.val("LastValue"), b.val("LastIndex") },
                b.val("SortOrder").equalsIgnoreCase("D"));
        int n = Math.min(rows.size(), Rows.batch(b));
        Out o = Out.wf("WMGetUserList").tag("TotalCount", rows.size()).tag("RetrievedCount", n).open("UserList");
        for (Store.User u : rows.subList(0, n))
            o.open("UserInfo").tag("ID", u.index).tag("Name", u.name).tag("PersonalName", u.personalName).tag("FamilyName", u.familyName)
                    .tag("MailId", u.email).close("UserInfo");
        return o.close("UserList").ok(n == 0 ? 18 : 0);
    }

    /** A batch of the groups (of QueueID) by name after LastValue/LastIndex; TotalCount = the groups from there on. */
    public String WFGetGroupList(Req r)
    {
        store.session(r);
        Store.Queue q = store.queues.get(r.intVal("QueueID", -1));
        Req b = r.sub("BatchInfo");
        List<Store.Group> groups = new ArrayList<Store.Group>();
        for (Store.Group g : store.groups.values())
            if (q == null || q.groups.contains(g.index))
                groups.add(g);
        List<Store.Group> rows = Rows.page(groups, g -> new String[] { g.name, String.valueOf(g.index) }, new String[] { b.val("LastValue"), b.val("LastIndex") },
                b.val("SortOrder").equalsIgnoreCase("D"));
        int n = Math.min(rows.size(), Rows.batch(b));
        Out o = Out.wf("WFGetGroupList").tag("TotalCount", rows.size()).tag("RetrievedCount", n).open("GroupList");
        for (Store.Group g : rows.subList(0, n))
            o.open("GroupInfo").tag("ID", g.index).tag("GroupName", g.name).close("GroupInfo");
        return o.close("GroupList").ok(n == 0 ? 18 : 0);
    }
}
