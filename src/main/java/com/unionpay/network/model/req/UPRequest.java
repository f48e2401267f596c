package com.unionpay.network.model.req;

/**
 * One backend command and its params. The command names the path the request goes to; only the
 * params go into the body or query.
 */
public class UPRequest<T extends UPReqParam>
{
    private final String command;
    /**
     * params is kept by reference, so changes to it after construction are seen when the request
     * is built.
     */
    private final T params;

    public UPRequest(String command, T params)
    {
        this.command = command;
        this.params = params;
    }

    public String getCommand()
    {
        return command;
    }

    /**
     * No command is sent under a version path: the path is "/" + command.
     */
    public String getVersion()
    {
        // Returning null keeps any version segment out of the path. Override this to add one.
        return null;
    }

    public T getParams()
    {
        return params;
    }
}
