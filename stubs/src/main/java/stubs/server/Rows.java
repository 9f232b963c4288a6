package stubs.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in workflow server: compares, filters and pages the rows
 * of the list calls. Values compare as numbers when both are numbers, else as
 * text without regard to case.
 */
public class Rows
{
    private static final Pattern CONDITION = Pattern.compile("(?is)\\s*([\\w.]+)\\s*(<>|!=|<=|>=|=|<|>|not\\s+like\\b|like\\b)\\s*(.*?)\\s*");

    public static int compare(String a, String b)
    {
        a = a == null ? "" : a;
        b = b == null ? "" : b;
        try
        {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        }
        catch (NumberFormatException e)
        {
            int c = a.compareToIgnoreCase(b);
            return c != 0 ? c : a.compareTo(b);
        }
    }

    /** "actual op value"; op one of = <> != < > <= >= like, not like (wildcards * % and _ ?). */
    public static boolean test(String actual, String op, String value)
    {
        actual = actual == null ? "" : actual;
        op = op.trim().toLowerCase().replaceAll("\\s+", " ");
        if (op.endsWith("like"))
        {
            StringBuilder re = new StringBuilder("(?is)");
            for (char ch : value.toCharArray())
                re.append(ch == '*' || ch == '%' ? ".*" : ch == '_' || ch == '?' ? "." : Pattern.quote(String.valueOf(ch)));
            return actual.matches(re.toString()) == op.equals("like");
        }
        int c = compare(actual, value);
        if (op.equals("="))
            return c == 0;
        if (op.equals("<>") || op.equals("!="))
            return c != 0;
        if (op.equals("<"))
            return c < 0;
        if (op.equals(">"))
            return c > 0;
        return op.equals("<=") ? c <= 0 : op.equals(">=") && c >= 0;
    }

    /** Does the row (name -> value, names without regard to case) satisfy "cond and cond ...", each cond "name op value" ('quoted' or not)? */
    public static boolean matches(Map<String, String> row, String filter)
    {
        if (filter == null)
            return true;
        for (String cond : filter.split("(?i)\\s+and\\s+"))
        {
            cond = cond.replaceAll("^\\s*\\(+|\\)+\\s*$", "");
            if (cond.trim().equals(""))
                continue;
            Matcher m = CONDITION.matcher(cond);
            if (!m.matches())
                return false;
            String value = m.group(3);
            if (value.length() > 1 && value.startsWith("'") && value.endsWith("'"))
                value = value.substring(1, value.length() - 1).replace("''", "'");
            String actual = null;
            for (Map.Entry<String, String> e : row.entrySet())
                if (e.getKey().equalsIgnoreCase(m.group(1)))
                    actual = e.getValue();
            if (actual == null || !test(actual, m.group(2), value))
                return false;
        }
        return true;
    }

    /**
     * The rows in the order of their keys (descending when desc) that come after the key
     * "last" (compared up to its last non-empty part; all rows when it is empty).
     */
    public static <T> List<T> page(Collection<T> rows, Function<T, String[]> key, String[] last, boolean desc)
    {
        List<T> list = new ArrayList<T>(rows);
        Collections.sort(list, (a, b) -> order(key.apply(a), key.apply(b), key.apply(a).length, desc));
        int parts = 0;
        for (int i = 0; i < last.length; i++)
            if (last[i] != null && !last[i].equals(""))
                parts = i + 1;
        if (parts > 0)
            for (Iterator<T> it = list.iterator(); it.hasNext();)
                if (order(key.apply(it.next()), last, parts, desc) <= 0)
                    it.remove();
        return list;
    }

    private static int order(String[] a, String[] b, int parts, boolean desc)
    {
        for (int i = 0; i < parts; i++)
        {
            int c = compare(a[i], b[i]);
            if (c != 0)
                return desc ? -c : c;
        }
        return 0;
    }

    /** The batch size asked (all when absent or not positive). */
    public static int batch(Req r)
    {
        int n = r.intVal("NoOfRecordsToFetch", 0);
        return n > 0 ? n : Integer.MAX_VALUE;
    }
}
