/*
 * Unchecked exception with only the implicit no-argument constructor and no message.
 */
package app.core.util;

public final class RuntimeFailure extends RuntimeException
{
	
}
