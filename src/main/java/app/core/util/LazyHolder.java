/*
 * Holds a value that an Initializer computes once, on first demand, and caches in a volatile
 * field, with a sentinel marking the not-yet-computed state. Reads check the field without locking
 * and take the lock only while the sentinel is still present. After the value is stored, the
 * initializer reference is dropped.
 */
package app.core.util;

import java.io.Serializable;

import functions.Initializer;

import runtime.FunctionBase;
import runtime.Intrinsics;

public final class LazyHolder<T> implements Serializable 
{
	public FunctionBase initializer;
	public volatile Object cachedValue;
	public final Object lock;

	public LazyHolder(Initializer initializer) 
	{
		this.initializer = (FunctionBase)initializer;
		this.cachedValue = UninitializedValue.UNINITIALIZED;
		// The holder itself is the monitor, so any outside code that synchronizes on it contends
		// with getValue.
		this.lock = this;
	}

	// Double-checked locking: the initializer runs at most once, then is released
	public final T getValue() 
	{
		UninitializedValue uninitialized = UninitializedValue.UNINITIALIZED;
		Object cached = this.cachedValue;
		if (cached != uninitialized) 
		{
			return (T)cached;
		}

		synchronized (this.lock) 
		{
			T result;
			cached = this.cachedValue;
			if (cached != uninitialized) 
			{
				result = (T)cached;
			} 
			else 
			{
				FunctionBase fn = this.initializer;
				Intrinsics.b(fn);
				result = (T)((Initializer)fn).initialize();
				this.cachedValue = result;
				this.initializer = null;
			}

			return (T)result;
		}
	}

	public final String toString() 
	{
		// getValue is called only after the sentinel is gone, so toString never runs the
		// initializer.
		return (this.cachedValue != UninitializedValue.UNINITIALIZED) ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
	}
}
