/*
 * Contract for reading and writing simple settings values; priority and enabled are write-only.
 */
package app.ads;

public interface SettingsStore
{
	long getTimestamp();
	void setTimestamp(long value);
	int getStatus();
	void setStatus(int value);
	void setPriority(int value);
	String getName();
	void setName(String value);
	void setEnabled(boolean enabled);
}
