/*
 * Unchecked exception that carries only the message handed to RuntimeException.
 */
package app.core.util;

public final class MessageException extends RuntimeException
{
	public MessageException(String str) 
	{
        super(str);
    }
}
