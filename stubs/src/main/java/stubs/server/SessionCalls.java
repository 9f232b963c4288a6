package stubs.server;

import java.util.Iterator;
import java.util.Random;
import java.util.TimeZone;

/**
 * Part of the stand-in workflow server: connect, disconnect and the user and
 * cabinet lookups of the login.
 */
public class SessionCalls
{
    private final Store store;
    private final int sessionBase = 1000 + new Random().nextInt(1000000);

    public SessionCalls(Store store)
    {
        this.store = store;
    }

    public String WMConnect(Req r)
    {
        Req p = r.sub("Participant");
        Store.User u = store.user(p.val("Name"));
        if (u == null)
            throw new Fail(1, -50009, "User does not exist.");
        if (!u.password.equals(p.val("Password")))
        {
            u.failureCount++;
            u.lastLoginFailureTime = Store.now();
            throw new Fail(1, -50010, "Invalid password.");
        }
        boolean alive = false;
        for (Store.Session s : store.sessions.values())
            alive |= s.user == u;
        if (alive)
        {
            if (!p.val("UserExist").equalsIgnoreCase("N"))
                throw new Fail(1, -50167, "User is already logged in.");
            for (Iterator<Store.Session> it = store.sessions.values().iterator(); it.hasNext();)
                if (it.next().user == u)
                    it.remove();
        }
        Store.Session s = new Store.Session();
        s.id = String.valueOf(store.next("session", sessionBase));
        s.user = u;
        s.locale = p.val("Locale");
        s.created = Store.now();
        store.sessions.put(s.id, s);
        Out o = Out.wf("WMConnect").tag("SessionId", s.id).tag("ID", u.index).tag("LastLoginTime", u.lastLoginTime)
                .tag("LastLoginFailureTime", u.lastLoginFailureTime).tag("FailureAttemptCount", u.failureCount);
        o.open("TimeZoneInfo").open("DBServer").tag("OffSet", serverOffset()).close("DBServer").close("TimeZoneInfo");
        u.lastLoginTime = s.created;
        u.failureCount = 0;
        return o.ok();
    }

    public String WMDisConnect(Req r)
    {
        store.sessions.remove(store.session(r).id);
        return Out.wf("WMDisConnect").ok();
    }

    public String WFGetServerTimeZone(Req r)
    {
        store.session(r);
        return Out.wf("WFGetServerTimeZone").open("DBServer").tag("OffSet", serverOffset()).close("DBServer").ok();
    }

    public String NGOGetUserProperty(Req r)
    {
        store.session(r);
        Store.User u = store.user(r.intVal("UserIndex", -1));
        if (u == null)
            throw new Fail(-50009, "User does not exist.");
        return Out.dms("NGOGetUserProperty").tag("UserIndex", u.index).tag("UserName", u.name).tag("PersonalName", u.personalName)
                .tag("FamilyName", u.familyName).tag("MailId", u.email).ok();
    }

    public String NGOIsAdmin(Req r)
    {
        return Out.dms("NGOIsAdmin").tag("IsAdmin", store.session(r).user.admin ? "Y" : "N").ok();
    }

    /** GMT offset of the server in minutes. */
    private static int serverOffset()
    {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }
}
