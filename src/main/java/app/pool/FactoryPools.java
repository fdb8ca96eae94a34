package app.pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import androidx.core.util.Pools;

public abstract class FactoryPools {
  /**
   * Shared by every pool from createPool; released objects are handed back without any reset.
   */
  private static final Resetter NO_OP_RESETTER = new Resetter() {
    @Override
    public void reset(Object t) {
      // nothing to reset
    }
  };

  private static Pools.Pool wrapPool(Pools.Pool pool,
      Factory factory) {
    Resetter resetter = getNoOpResetter();
    return newPoolWrapper(pool, factory, resetter);
  }

  private static Pools.Pool newPoolWrapper(Pools.Pool pool, 
        Factory factory, Resetter resetter) {
    return new FactoryPool(pool, factory, resetter);
  }

  private static Resetter getNoOpResetter() {
    return NO_OP_RESETTER;
  }

  /**
   * Objects are not reset on release; size goes to Pools.SynchronizedPool unchanged.
   */
  public static Pools.Pool createPool(int size,
      Factory factory) {
    Pools.SynchronizedPool pool = new Pools.SynchronizedPool(size);
    return wrapPool(pool, factory);
  }

  public static Pools.Pool createDefaultPool() {
    return createListPool(20);
  }

  /**
   * Released lists are cleared before being passed on, so none keeps its old elements.
   */
  public static Pools.Pool createListPool(int size) {
    Pools.SynchronizedPool pool = new Pools.SynchronizedPool(size);
    return newPoolWrapper(pool, new Factory() {
      @Override
      public List create() {
        return new ArrayList<>();
      }
    }, new Resetter() {

      @Override
      public void reset(Object object) {
        // Routes to the List overload; a non-List argument throws ClassCastException.
        reset((List) object);
      }

      public void reset(List list) {
        list.clear();
      }
    });
  }

  public static interface Poolable {
    PoolState getState();
  }

  public static interface Factory {
    Object create();
  }

  public static interface Resetter {
    void reset(Object t);
  }

  private static final class FactoryPool implements Pools.Pool {
    private final Pools.Pool delegate;
    private final Factory factory;
    private final Resetter resetter;
    FactoryPool(Pools.Pool delegate, Factory factory,
        Resetter resetter) {
      this.delegate = delegate;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public boolean release(Object object) {
      // Marking and reset both happen before delegate.release sees the object; its result is returned
      // unchanged.
      if (object instanceof Poolable) {
        ((Poolable) object).getState().setRecycled(true);
      }
      resetter.reset(object);
      return delegate.release(object);
    }

    @Override
    public Object acquire() {
      Object result = delegate.acquire();
      // On null from delegate.acquire a fresh factory object is made, so acquire returns null only if the
      // factory does.
      if (result == null) {
        result = factory.create();
        // Level 2 is Log.VERBOSE, matching the Log.v call below.
        if (Log.isLoggable("FactoryPools", 2)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // Covers pooled and new objects alike, clearing the flag that release sets.
      if (result instanceof Poolable) {
        ((Poolable) result).getState().setRecycled(false);
      }
      return result;
    }
  }
}
