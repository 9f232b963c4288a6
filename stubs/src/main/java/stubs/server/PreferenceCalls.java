package stubs.server;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Part of the stand-in workflow server: the preference objects each user
 * keeps on the server (U user preferences, W/WH window, D default document
 * type, Q saved queries, A saved filters: the queue its Data names).
 */
public class PreferenceCalls
{
    private final Store store;

    public PreferenceCalls(Store store)
    {
        this.store = store;
    }

    public String WFGetPreferences(Req r)
    {
        Store.Session s = store.session(r);
        List<String> types = Arrays.asList(r.val("ObjectType").split(","));
        String name = r.val("ObjectName");
        String id = r.val("ObjectID");
        Out o = Out.wf("WFGetPreferences").open("Preferences");
        for (Store.Preference p : store.preferences)
            if (p.userIndex == s.user.index && (types.contains(p.type) || types.contains("*") || types.contains(""))
                    && (name.equals("") || name.equals("*") || name.equalsIgnoreCase(p.name)) && (id.equals("") || id.equals("*") || id.equals(String.valueOf(p.id))))
                o.open("Preference").tag("ObjectId", p.id).tag("ObjectName", p.name).tag("ObjectType", p.type).tag("NotifyByEmail", p.notifyByEmail)
                        .tag("QueueId", p.type.equals("A") ? new Req(p.data).val("QueueId") : "").raw("Data", p.data).close("Preference");
        return o.close("Preferences").ok();
    }

    public String WFSetPreferences(Req r)
    {
        Store.Session s = store.session(r);
        Req info = r.sub("ObjectInfo");
        String flag = r.val("OperationFlag");
        String id = info.val("ObjectID");
        Store.Preference p = null;
        for (Iterator<Store.Preference> it = store.preferences.iterator(); it.hasNext();)
        {
            Store.Preference q = it.next();
            if (q.userIndex == s.user.index && String.valueOf(q.id).equals(id))
            {
                p = q;
                if (flag.equals("D"))
                    it.remove();
            }
        }
        if (flag.equals("D"))
            return Out.wf("WFSetPreferences").tag("ObjectId", id).ok();
        if (p == null)
        {
            p = new Store.Preference();
            p.id = store.next("preference", 1);
            p.userIndex = s.user.index;
            store.preferences.add(p);
        }
        p.name = info.val("ObjectName");
        p.type = info.val("ObjectType");
        p.notifyByEmail = info.val("NotifyByEmail");
        p.data = info.raw("Data") == null ? "" : info.raw("Data");
        return Out.wf("WFSetPreferences").tag("ObjectId", p.id).ok();
    }
}
