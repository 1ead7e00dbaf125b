/*
 * Lets a result slot hold either a plain value or a Failure that wraps a Throwable, and
 * exceptionOrNull tells the two apart by type. Two Failures are equal when their exceptions match
 * under Intrinsics.a, and a Failure's hash is its exception's hash.
 */
package app.core.util;

import java.io.Serializable;

import runtime.Intrinsics;

public final class Result<T> implements Serializable
{
	public static final class Failure implements Serializable
	{
		public final Throwable exception;

		public Failure(Throwable exception) 
		{
			Intrinsics.e(exception, "exception");
			this.exception = exception;
		}

		public final boolean equals(Object other) 
		{
			if (other instanceof Failure) 
			{
				Throwable thisException = this.exception;
				Throwable otherException = ((Failure)other).exception;
				return Intrinsics.a(thisException, otherException);
			}
			return false;
		}

		public final int hashCode() 
		{
			return this.exception.hashCode();
		}

		public final String toString()
		{
			return "Failure(" + this.exception + ")";
		}
	}

	public static final Throwable exceptionOrNull(Object result) 
	{
		if (result instanceof Failure) 
		{
			return ((Failure)result).exception;
		}
		// Any object that is not a Failure, including null, counts as a success here.
		return null;
	}
}
