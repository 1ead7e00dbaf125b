/*
 * Immutable two-value holder whose equality compares both components in order through
 * Intrinsics.a. Its hash is first times 31 plus second, and a null component hashes as zero.
 */
package app.core.util;

import java.io.Serializable;

import runtime.Intrinsics;

public final class Pair<A, B> implements Serializable
{
	public final A first;
	public final B second;

	public Pair(A first, B second) 
	{
		this.first = first;
		this.second = second;
	}

	public final boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		}
		
		if (!(other instanceof Pair))
		{
			return false;
		}
		else
		{
			Pair<?, ?> otherPair = (Pair<?, ?>)other;
			if (!Intrinsics.a(this.first, otherPair.first))
			{
				return false;
			}
			else if (!Intrinsics.a(this.second, otherPair.second))
			{
				return false;
			}
			return true;
		}
	}

	public final int hashCode()
	{
		int secondHash = 0;
		A first = this.first;
		// For component hashes 2 and 5 the result is 2*31+5 = 67, and larger values wrap on int
		// overflow.
		int firstHash = (first != null ? first.hashCode() : 0) * 31;
		B second = this.second;
		if (second != null)
		{
			secondHash = second.hashCode(); 
		}
		return firstHash + secondHash; 
	}

	public final String toString()
	{
		return "(" + this.first + ", " + this.second + ")";
	}
}
