package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nu.xom.Element;

/**
 * Part of the stand-in workflow server: the state it keeps in memory, seeded
 * from the seed data file (see Seed) and changed by the calls.
 */
public class Store
{
    public String cabinet = "";
    public String cabinetType = "";
    public String databaseType = "";
    /** users by lower-case name */
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    public final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
    public final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
    public final List<Preference> preferences = new ArrayList<Preference>();
    public final Map<Integer, Queue> queues = new LinkedHashMap<Integer, Queue>();
    public final Map<Integer, Process> processes = new LinkedHashMap<Integer, Process>();
    /** process instances by pid, each with its workitems */
    public final Map<String, Instance> instances = new LinkedHashMap<String, Instance>();
    public final List<History> history = new ArrayList<History>();
    /** the folder indexes of the document server (one per instance, until NGODeleteFolder) */
    public final java.util.Set<Integer> folders = new java.util.LinkedHashSet<Integer>();
    /** the documents of the folders by document index (see DocumentCalls) */
    public final Map<Integer, DocumentCalls.Doc> documents = new LinkedHashMap<Integer, DocumentCalls.Doc>();
    /** the mails queued by WFAddToMailQueue: tag -> value */
    public final List<Map<String, String>> mailQueue = new ArrayList<Map<String, String>>();
    private final Map<String, Integer> counters = new HashMap<String, Integer>();

    public static class User
    {
        public int index;
        public String name;
        public String password;
        public String personalName = "";
        public String familyName = "";
        public String email = "";
        public boolean admin;
        public String lastLoginTime = "";
        public String lastLoginFailureTime = "";
        public int failureCount;
    }

    public static class Group
    {
        public int index;
        public String name;
        public final List<Integer> members = new ArrayList<Integer>();
    }

    public static class Session
    {
        public String id;
        public User user;
        public String locale = "";
        public String created;
    }

    public static class Preference
    {
        public int id;
        public int userIndex;
        public String type = "";
        public String name = "";
        public String notifyByEmail = "N";
        public String data = "";
    }

    public static class Queue
    {
        public int id;
        public String name;
        /** S, D, F (FIFO), I (introduction), N */
        public String type = "N";
        public String allowReassignment = "N", filterOption = "1", filterValue = "", orderBy = "", sortOrder = "", refreshInterval = "";
        public Process process;
        public final List<Integer> users = new ArrayList<Integer>();
        public final List<Integer> groups = new ArrayList<Integer>();
    }

    /** A variable definition (of the seed's <Variables>): Type = scope + access + type code. */
    public static class VarDef
    {
        public String name, type;
        public boolean unbounded;
        public final List<VarDef> members = new ArrayList<VarDef>();

        public String code()
        {
            return type.substring(2);
        }

        public boolean system()
        {
            return type.startsWith("3");
        }
    }

    public static class Process
    {
        public int id;
        public String name, cacheTime;
        public int version = 1;
        /** the <Variables> of the seed as WFGetProcessVariablesExt hands them out */
        public String variables = "";
        public final Map<String, VarDef> vars = new LinkedHashMap<String, VarDef>();
        public final List<Activity> activities = new ArrayList<Activity>();
        /** {variable, alias, orderBy}: the worklist columns */
        public final List<String[]> queueVars = new ArrayList<String[]>();
        /** {variable, alias} */
        public final List<String[]> searchVars = new ArrayList<String[]>();
        /** {name, value, lastModifiedOn} */
        public final List<String[]> constants = new ArrayList<String[]>();
        /** seed definitions handed through per activity (see Seed.write) */
        public Element externalData, rules;

        public Activity activity(String idOrName)
        {
            for (Activity a : activities)
                if (String.valueOf(a.id).equals(idOrName) || a.name.equalsIgnoreCase(idOrName))
                    return a;
            return null;
        }

        public Activity introduction()
        {
            for (Activity a : activities)
                if (a.type == 1)
                    return a;
            return null;
        }

        /** The queue-variable alias of a variable, or null. */
        public String alias(String var)
        {
            for (String[] q : queueVars)
                if (q[0].equalsIgnoreCase(var))
                    return q[1];
            return null;
        }
    }

    public static class Activity
    {
        public int id;
        public String name;
        /** 1 introduction, 2 exit, 10 work */
        public int type = 10;
        public Queue queue;
        public String webClientInterface = "";
        public final List<Route> routes = new ArrayList<Route>();

        /** The activity a workitem goes to from here: the first route whose condition holds on the variables. */
        public int next(Map<String, Object> vars)
        {
            for (Route r : routes)
                if (r.variable == null || Rows.test((String) vars.get(r.variable), r.op, r.value))
                    return r.to;
            return -1;
        }
    }

    /** Goes to activity "to" when "variable op value" holds (variable null: always). */
    public static class Route
    {
        public int to;
        public String variable, op, value;
    }

    public static class Instance
    {
        public String pid;
        public Process process;
        /** 1 created (not introduced), 2 running, 6 completed */
        public int state = 1;
        public User createdBy, introducedBy;
        public String created = "", introduced = "";
        public int folderIndex;
        /** name -> String, complex: Map name -> value, array: List of values */
        public final Map<String, Object> vars = new LinkedHashMap<String, Object>();
        /** ToDoIndex -> value */
        public final Map<String, String> todos = new LinkedHashMap<String, String>();
        public final List<ExceptionEvent> exceptions = new ArrayList<ExceptionEvent>();
        public final List<Workitem> workitems = new ArrayList<Workitem>();
        /** pids of the linked instances */
        public final List<String> links = new ArrayList<String>();
    }

    public static class Workitem
    {
        public Instance instance;
        public int id = 1;
        public Activity activity;
        public Queue queue;
        /** Running, Suspended, Completed */
        public String state = "Running";
        public User lockedBy, assignedTo, referredBy, referredTo, processedBy;
        /** The assignee before a referral (which assigns the original to the referrer), given back on revoke. */
        public User assignedBeforeReferral;
        /** N none, F assigned to a user, A audit, ... */
        public String assignmentType = "N";
        public String lockedTime = "", entryTime = "", validTill = "", instrumentStatus = "N", checkListComplete = "N";
        public int priority = 1;

        public void lock(User u)
        {
            if (lockedBy != u)
                lockedTime = now();
            lockedBy = u;
        }
    }

    /** One step of an exception sequence of an instance (ActionIndex 9 raised, 10 cleared, 104 responded, 105 rejected). */
    public static class ExceptionEvent
    {
        public String defIndex, activityName = "", userName = "", dateTime = "", comments = "";
        public int seqId, actionIndex;
    }

    public static class History
    {
        public int logId, wid, actionId;
        public String pid, time;
        public Activity activity;
        public User user;
        public String fieldName = "", name = "", value = "", exceptionName = "", comments = "";
    }

    /** A new instance of the process with its workitem 1 at the introduction activity; history 1 (created). */
    public Instance createInstance(Process p, User by)
    {
        Instance i = new Instance();
        i.process = p;
        i.pid = p.name + "-" + String.format("%07d", next("pid", 1)) + "-process";
        i.createdBy = by;
        i.created = now();
        i.folderIndex = next("folder", 1000);
        folders.add(i.folderIndex);
        Workitem w = new Workitem();
        w.instance = i;
        w.activity = p.introduction();
        w.queue = w.activity.queue;
        w.entryTime = i.created;
        i.workitems.add(w);
        instances.put(i.pid, i);
        log(w, by, 1, "");
        return i;
    }

    public History log(Workitem w, User u, int actionId, String fieldName)
    {
        History h = new History();
        h.logId = next("log", 1);
        h.pid = w.instance.pid;
        h.wid = w.id;
        h.activity = w.activity;
        h.user = u;
        h.actionId = actionId;
        h.fieldName = fieldName;
        h.time = now();
        history.add(h);
        return h;
    }

    /** The instance that a call names by ProcessInstanceId; Fail when none. */
    public Instance instance(Req r)
    {
        Instance i = instances.get(r.val("ProcessInstanceId"));
        if (i == null)
            throw new Fail(400, "The workitem " + r.val("ProcessInstanceId") + " does not exist.");
        return i;
    }

    /** The workitem that a call names by ProcessInstanceId and WorkItemId; Fail when none. */
    public Workitem workitem(Req r)
    {
        Workitem w = workitem(r.val("ProcessInstanceId"), r.val("WorkItemId"));
        if (w == null)
            throw new Fail(400, "The workitem " + r.val("ProcessInstanceId") + " does not exist.");
        return w;
    }

    public Workitem workitem(String pid, String wid)
    {
        Instance i = instances.get(pid);
        if (i != null)
            for (Workitem w : i.workitems)
                if (String.valueOf(w.id).equals(wid.equals("") ? "1" : wid))
                    return w;
        return null;
    }

    /** Every workitem that waits in a queue. */
    public List<Workitem> queued()
    {
        List<Workitem> list = new ArrayList<Workitem>();
        for (Instance i : instances.values())
            for (Workitem w : i.workitems)
                if (w.queue != null)
                    list.add(w);
        return list;
    }

    public boolean member(Queue q, User u)
    {
        if (q.users.contains(u.index))
            return true;
        for (int g : q.groups)
            if (groups.get(g) != null && groups.get(g).members.contains(u.index))
                return true;
        return false;
    }

    public Process process(String idOrName)
    {
        for (Process p : processes.values())
            if (String.valueOf(p.id).equals(idOrName) || p.name.equalsIgnoreCase(idOrName))
                return p;
        return null;
    }

    /** The next number of a named sequence (session ids, log ids, document indexes, ...). */
    public int next(String counter, int first)
    {
        Integer n = counters.get(counter);
        n = n == null ? first : n + 1;
        counters.put(counter, n);
        return n;
    }

    public User user(String name)
    {
        return name == null ? null : users.get(name.toLowerCase());
    }

    public User user(int index)
    {
        for (User u : users.values())
            if (u.index == index)
                return u;
        return null;
    }

    /** The session that a call names by SessionId (SessionID) or UserDBId; Fail when none. */
    public Session session(Req r)
    {
        Session s = sessions.get(r.val("SessionId", "UserDBId"));
        if (s == null)
            throw Fail.invalidSession();
        return s;
    }

    /** The current time in the server's database format. */
    public static String now()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
