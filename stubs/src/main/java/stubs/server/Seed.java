package stubs.server;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nu.xom.Builder;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Node;
import nu.xom.Text;

/**
 * Part of the stand-in workflow server: loads the seed data file (cabinet,
 * users, groups, queues, processes with their definitions, and the process
 * instances to start with) into the Store.
 */
public class Seed
{
    public static void load(Store store, InputStream in) throws Exception
    {
        Element root = new Builder().build(in).getRootElement();
        Element cab = root.getFirstChildElement("Cabinet");
        store.cabinet = cab.getAttributeValue("Name");
        store.cabinetType = cab.getAttributeValue("Type");
        store.databaseType = cab.getAttributeValue("DatabaseType");
        for (Element e : children(root, "User"))
        {
            Store.User u = new Store.User();
            u.index = Integer.parseInt(e.getAttributeValue("Index"));
            u.name = e.getAttributeValue("Name");
            u.password = e.getAttributeValue("Password");
            u.personalName = e.getAttributeValue("PersonalName");
            u.familyName = e.getAttributeValue("FamilyName");
            u.email = e.getAttributeValue("Email");
            u.admin = "Y".equals(e.getAttributeValue("Admin"));
            store.users.put(u.name.toLowerCase(), u);
        }
        for (Element e : children(root, "Group"))
        {
            Store.Group g = new Store.Group();
            g.index = Integer.parseInt(e.getAttributeValue("Index"));
            g.name = e.getAttributeValue("Name");
            for (String member : e.getAttributeValue("Members").split(","))
                g.members.add(store.user(member.trim()).index);
            store.groups.put(g.index, g);
        }
        for (Element e : children(root, "Queue"))
        {
            Store.Queue q = new Store.Queue();
            q.id = Integer.parseInt(e.getAttributeValue("Id"));
            q.name = e.getAttributeValue("Name");
            q.type = attr(e, "Type", q.type);
            q.allowReassignment = attr(e, "AllowReassignment", q.allowReassignment);
            q.orderBy = attr(e, "OrderBy", "");
            q.sortOrder = attr(e, "SortOrder", "");
            for (String name : list(e, "Users"))
                q.users.add(store.user(name).index);
            for (String name : list(e, "Groups"))
                for (Store.Group g : store.groups.values())
                    if (g.name.equalsIgnoreCase(name))
                        q.groups.add(g.index);
            store.queues.put(q.id, q);
        }
        for (Element e : children(root, "Process"))
            process(store, e);
    }

    private static void process(Store store, Element e)
    {
        Store.Process p = new Store.Process();
        p.id = Integer.parseInt(e.getAttributeValue("Id"));
        p.name = e.getAttributeValue("Name");
        p.version = Integer.parseInt(attr(e, "Version", "1"));
        p.cacheTime = Store.now() + ".000"; // definitions are (re)loaded now: client caches of an earlier load are stale
        store.processes.put(p.id, p);
        for (Element a : children(e, "Activity"))
        {
            Store.Activity act = new Store.Activity();
            act.id = Integer.parseInt(a.getAttributeValue("Id"));
            act.name = a.getAttributeValue("Name");
            act.type = Integer.parseInt(attr(a, "Type", "10"));
            act.webClientInterface = attr(a, "WebClientInterface", "");
            act.queue = a.getAttributeValue("Queue") == null ? null : store.queues.get(Integer.valueOf(a.getAttributeValue("Queue")));
            if (act.queue != null)
                act.queue.process = p;
            for (Element r : children(a, "Route"))
            {
                Store.Route route = new Store.Route();
                route.to = Integer.parseInt(r.getAttributeValue("To"));
                route.variable = r.getAttributeValue("If");
                route.op = r.getAttributeValue("Op");
                route.value = r.getAttributeValue("Value");
                act.routes.add(route);
            }
            p.activities.add(act);
        }
        StringBuilder sb = new StringBuilder();
        for (Element v : children(e.getFirstChildElement("Variables"), null))
        {
            write(v, null, null, sb);
            Store.VarDef d = define(v);
            p.vars.put(d.name, d);
        }
        p.variables = sb.toString();
        for (Element q : children(e, "QueueVariable"))
            p.queueVars.add(new String[] { q.getAttributeValue("Name"), q.getAttributeValue("Alias"), q.getAttributeValue("OrderBy") });
        for (Element q : children(e, "SearchVariable"))
            p.searchVars.add(new String[] { q.getAttributeValue("Name"), q.getAttributeValue("Alias") });
        for (Element c : children(e, "DynamicConstant"))
            p.constants.add(new String[] { c.getAttributeValue("Name"), c.getAttributeValue("Value"), attr(c, "LastModifiedOn", p.cacheTime) });
        p.externalData = e.getFirstChildElement("ExternalData");
        p.rules = e.getFirstChildElement("Rules");
        for (Element i : children(e, "Instance"))
        {
            Store.Instance inst = store.createInstance(p, store.user(i.getAttributeValue("CreatedBy")));
            inst.created = i.getAttributeValue("Created");
            store.history.get(store.history.size() - 1).time = inst.created;
            Store.Workitem w = inst.workitems.get(0);
            w.activity = p.activity(i.getAttributeValue("Activity"));
            w.queue = w.activity.queue;
            w.entryTime = attr(i, "Entered", inst.created);
            w.priority = Integer.parseInt(attr(i, "Priority", "1"));
            if (i.getAttributeValue("LockedBy") != null)
                w.lock(store.user(i.getAttributeValue("LockedBy")));
            if (w.activity.type != 1)
            {
                inst.state = 2;
                inst.introducedBy = inst.createdBy;
                inst.introduced = inst.created;
            }
            for (Store.VarDef d : p.vars.values())
                if (!d.system())
                {
                    Object v = value(i, d);
                    if (v != null)
                        inst.vars.put(d.name, v);
                }
            for (Element d : children(i, "Document"))
                DocumentCalls.seed(store, inst, d);
        }
    }

    private static Store.VarDef define(Element e)
    {
        Store.VarDef d = new Store.VarDef();
        d.name = e.getLocalName();
        d.type = e.getAttributeValue("Type");
        d.unbounded = "Y".equals(e.getAttributeValue("Unbounded"));
        for (Element m : children(e, null))
            d.members.add(define(m));
        return d;
    }

    /** The value of variable d held by the children of e: text, a map of member values (complex) or a list (array). */
    static Object value(Element e, Store.VarDef d)
    {
        Elements es = e.getChildElements(d.name);
        List<Object> values = new ArrayList<Object>();
        for (int i = 0; i < es.size(); i++)
        {
            if (d.members.isEmpty())
                values.add(es.get(i).getValue());
            else
            {
                Map<String, Object> members = new LinkedHashMap<String, Object>();
                for (Store.VarDef m : d.members)
                    members.put(m.name, value(es.get(i), m));
                values.add(members);
            }
        }
        return d.unbounded ? values : values.isEmpty() ? null : values.get(0);
    }

    /**
     * Writes a seed definition element for an activity: an element whose Activities
     * attribute does not name the activity is left out (the attribute is never written),
     * text goes as it is (the client's scanner reads it raw), whitespace between elements
     * is dropped, and extra.get(element name) is added at the end of that element.
     */
    public static void write(Element e, String activity, Map<String, String> extra, StringBuilder sb)
    {
        String only = e.getAttributeValue("Activities");
        if (only != null && !Arrays.asList(only.split(",")).contains(activity))
            return;
        sb.append('<').append(e.getLocalName());
        for (int i = 0; i < e.getAttributeCount(); i++)
            if (!e.getAttribute(i).getLocalName().equals("Activities"))
                sb.append(' ').append(e.getAttribute(i).getLocalName()).append("=\"")
                        .append(Out.escape(e.getAttribute(i).getValue()).replace("\"", "&quot;")).append('"');
        sb.append('>');
        for (int i = 0; i < e.getChildCount(); i++)
        {
            Node n = e.getChild(i);
            if (n instanceof Element)
                write((Element) n, activity, extra, sb);
            else if (n instanceof Text && !n.getValue().trim().equals(""))
                sb.append(n.getValue());
        }
        if (extra != null && extra.containsKey(e.getLocalName()))
            sb.append(extra.get(e.getLocalName()));
        sb.append("</").append(e.getLocalName()).append('>');
    }

    /** The child elements named so (all when name is null). */
    static List<Element> children(Element e, String name)
    {
        List<Element> list = new ArrayList<Element>();
        Elements es = e == null ? null : name == null ? e.getChildElements() : e.getChildElements(name);
        for (int i = 0; es != null && i < es.size(); i++)
            list.add(es.get(i));
        return list;
    }

    private static String attr(Element e, String name, String def)
    {
        String v = e.getAttributeValue(name);
        return v == null ? def : v;
    }

    private static List<String> list(Element e, String name)
    {
        List<String> list = new ArrayList<String>();
        for (String s : attr(e, name, "").split(","))
            if (!s.trim().equals(""))
                list.add(s.trim());
        return list;
    }
}
