package stubs.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in workflow server: reads an input XML leniently. Tag
 * names match without regard to case (the client mixes SessionId/SessionID
 * and the like), a tag's body runs to its matching end tag, and the client's
 * end-tag typos (</Particpant>) do no harm because only start tags are looked up.
 */
public class Req
{
    final String xml;
    private final String lower;

    public Req(String xml)
    {
        this.xml = xml == null ? "" : xml;
        this.lower = this.xml.toLowerCase();
    }

    /** The option (call name) of the input. */
    public String option()
    {
        return val("Option");
    }

    /** Body of the first <tag>, as it stands, or null when absent. */
    public String raw(String tag)
    {
        int[] span = span(tag, 0);
        return span == null ? null : xml.substring(span[0], span[1]);
    }

    /** Text of the first <tag>, entities decoded; "" when absent, empty or "null". */
    public String val(String tag)
    {
        String v = raw(tag);
        if (v == null || v.equalsIgnoreCase("null"))
            return "";
        return unescape(v.trim());
    }

    /** The first of the tags that is present, as val() reads it. */
    public String val(String... tags)
    {
        for (String t : tags)
            if (raw(t) != null)
                return val(t);
        return "";
    }

    public int intVal(String tag, int def)
    {
        try
        {
            return Integer.parseInt(val(tag));
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    public boolean has(String tag)
    {
        return raw(tag) != null;
    }

    /** The body of <tag> as a request of its own (empty when absent). */
    public Req sub(String tag)
    {
        return new Req(raw(tag));
    }

    /** The <child> elements inside the first <parent> (or the whole input when parent is null). */
    public List<Req> list(String parent, String child)
    {
        String body = parent == null ? xml : raw(parent);
        List<Req> result = new ArrayList<Req>();
        if (body == null)
            return result;
        Req scope = new Req(body);
        int pos = 0;
        int[] span;
        while ((span = scope.span(child, pos)) != null)
        {
            result.add(new Req(body.substring(span[0], span[1])));
            pos = span[1];
        }
        return result;
    }

    /** [bodyStart, bodyEnd] of the first <tag> at or after pos, end tag matched by depth. */
    private int[] span(String tag, int pos)
    {
        String t = tag.toLowerCase();
        int s = findOpen(t, pos);
        if (s == -1)
            return null;
        int gt = lower.indexOf('>', s);
        if (lower.charAt(gt - 1) == '/')
            return new int[] { gt + 1, gt + 1 };
        int bodyStart = gt + 1;
        int depth = 1;
        int p = bodyStart;
        String close = "</" + t + ">";
        while (true)
        {
            int nextClose = lower.indexOf(close, p);
            if (nextClose == -1)
                return new int[] { bodyStart, xml.length() }; // unclosed (or misspelt end tag): to the end
            int nextOpen = findOpen(t, p);
            if (nextOpen != -1 && nextOpen < nextClose)
            {
                depth++;
                p = lower.indexOf('>', nextOpen) + 1;
            }
            else
            {
                if (--depth == 0)
                    return new int[] { bodyStart, nextClose };
                p = nextClose + close.length();
            }
        }
    }

    private int findOpen(String t, int pos)
    {
        String open = "<" + t;
        int s = lower.indexOf(open, pos);
        while (s != -1)
        {
            char c = s + open.length() < lower.length() ? lower.charAt(s + open.length()) : ' ';
            if (c == '>' || c == ' ' || c == '/')
                return s;
            s = lower.indexOf(open, s + 1);
        }
        return -1;
    }

    static String unescape(String s)
    {
        if (s.indexOf('&') == -1)
            return s;
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    public String toString()
    {
        return xml;
    }
}
