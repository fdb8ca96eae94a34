package app.pool;

/**
 * A pooled object's state: FactoryPools marks it recycled on release and not recycled on acquire.
 */
public class PoolState {

    private boolean recycled;

    public void setRecycled(boolean recycled) {
        this.recycled = recycled;
    }
}
