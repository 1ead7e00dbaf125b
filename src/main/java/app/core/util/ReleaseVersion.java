/*
 * Fixed value for version 1.8.22, held as a packed integer code that drives ordering, equality and
 * hashing. CURRENT is the instance built when the class loads. The constructor checks that each
 * component lies in 0..255 before it stores the code, and toString returns the literal text rather
 * than decoding the code.
 */
package app.core.util;

import app.ranges.IntRange;

import runtime.Intrinsics;

public final class ReleaseVersion implements Comparable
{
    public static final ReleaseVersion CURRENT;
    public final int code;

    public ReleaseVersion()
    {
        if (!new IntRange(0, 255, 1).contains(1) || !new IntRange(0, 255, 1).contains(8) || !new IntRange(0, 255, 1).contains(22))
		{
			String str = "1.8.22";
            throw new IllegalArgumentException((new StringBuilder("Version components are out of range: ")).append(str).toString().toString());
		}

        // 1.8.22 packed as (major << 16) | (minor << 8) | patch
        this.code = 67606;
    }

    public final int compareTo(Object other)
    {
		ReleaseVersion version = (ReleaseVersion) other;
		Intrinsics.e(version, "other");
        // Codes fit in 24 bits, so the difference cannot overflow, and a positive result means
        // this version sorts after the other.
        return this.code - version.code;
    }

    public final boolean equals(Object obj)
    {
		if (this == obj)
		{
			return true;
		}

		ReleaseVersion version = obj instanceof ReleaseVersion ? (ReleaseVersion) obj : null;
		if (version == null)
		{
			return false;
		}
		if (this.code == version.code)
		{
			return true;
		}

		return false;
    }

    public final int hashCode()
    {
        return this.code;
    }

    public final String toString()
    {
        return "1.8.22";
    }

    static
    {
        CURRENT = new ReleaseVersion();
    }		
}
