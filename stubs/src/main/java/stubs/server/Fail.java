package stubs.server;

/**
 * Part of the stand-in workflow server: a call that cannot be carried out.
 * The dispatcher turns it into a failed answer with these codes.
 */
public class Fail extends RuntimeException
{
    final int mainCode;
    final int subCode;

    public Fail(int mainCode, int subCode, String description)
    {
        super(description);
        this.mainCode = mainCode;
        this.subCode = subCode;
    }

    public Fail(int mainCode, String description)
    {
        this(mainCode, 0, description);
    }

    /** No live session for the SessionId/UserDBId the call carries. */
    public static Fail invalidSession()
    {
        return new Fail(11, "Invalid session.");
    }
}
