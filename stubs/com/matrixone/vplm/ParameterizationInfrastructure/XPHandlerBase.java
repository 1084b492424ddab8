// Stand-in for the host platform's parameterization infrastructure: the parameters of each handler
// class, kept in the in-memory store as deployed or not deployed. The methods return 0 on success.
package com.matrixone.vplm.ParameterizationInfrastructure;

import java.util.Arrays;
import java.util.stream.Stream;

import matrix.db.Context;
import matrix.db.Store;

public abstract class XPHandlerBase {

    private static final IXPParameter[] NONE = new IXPParameter[0];

    private final Context context;

    public XPHandlerBase() {
        this(null);
    }

    public XPHandlerBase(Context iContext) {
        context = iContext;
    }

    public Context getContext() {
        return context;
    }

    public abstract IXPParameter[] read();

    public abstract int getData();

    public abstract int reset();

    public abstract int store(IXPParameter[] iXPParameter);

    public abstract int deploy();

    /** @return the deployed parameters, then the not deployed ones */
    protected IXPParameter[] read(XPHandlerBase iHandler) {
        return Stream.concat(Arrays.stream(iHandler.getDeployedParameters()),
                Arrays.stream(iHandler.getNotDeployedParameters()))
                .toArray(IXPParameter[]::new);
    }

    /** The parameters are read from the store when asked for, so there is nothing to load. */
    protected int getData(XPHandlerBase iHandler) {
        return 0;
    }

    /** Drops the parameters stored and not deployed. */
    protected int reset(XPHandlerBase iHandler) {
        Store.put(context, Store.NOT_DEPLOYED, key(iHandler), null);
        return 0;
    }

    /** Keeps the parameters as not deployed. */
    protected int store(XPHandlerBase iHandler, IXPParameter[] iXPParameter) {
        Store.put(context, Store.NOT_DEPLOYED, key(iHandler), iXPParameter);
        return 0;
    }

    /** Makes the parameters not deployed the deployed ones. */
    protected int deploy(XPHandlerBase iHandler) {
        IXPParameter[] stored = Store.NOT_DEPLOYED.get(key(iHandler));
        if (stored != null) {
            Store.put(context, Store.DEPLOYED, key(iHandler), stored);
            Store.put(context, Store.NOT_DEPLOYED, key(iHandler), null);
        }
        return 0;
    }

    public IXPParameter[] getDeployedParameters() {
        return Store.DEPLOYED.getOrDefault(key(this), NONE);
    }

    public IXPParameter[] getNotDeployedParameters() {
        return Store.NOT_DEPLOYED.getOrDefault(key(this), NONE);
    }

    private static String key(XPHandlerBase iHandler) {
        return iHandler.getClass().getName();
    }
}
