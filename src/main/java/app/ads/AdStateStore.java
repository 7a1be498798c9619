package app.ads;

import com.google.android.gms.internal.ads.l60;

import org.json.JSONObject;

/**
 * Callers such as DisplayCutoutHelper cast instances to AdStateStoreImpl to reach members not
 * declared here.
 */
public interface AdStateStore {
	void setTimestamp(long o);
	boolean isLoaded();
	int getCount();
	void setDuration(long val);
	void setLevel(int val);
	void setEnabled(boolean b);
	l60 getConfig();
	void setFlag(boolean b);
	void setCount(int val);
	void setActive(boolean b);
	void saveValue(String key, String v, boolean b);
	void reset();
	void setLastUpdate(long o);
	int getStatus();
	JSONObject getSettingsJson();
	long getTimestamp();
	long getTotal();
	long getDuration();
	void setPriority(int val);
}
