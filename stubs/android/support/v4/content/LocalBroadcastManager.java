// Stand-in for the support library's LocalBroadcastManager: an in-process broadcaster matching IntentFilters, delivering on the main thread.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalBroadcastManager {
	private static LocalBroadcastManager instance;

	private final Context appContext;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<BroadcastReceiver, List<IntentFilter>> receivers = new LinkedHashMap<BroadcastReceiver, List<IntentFilter>>();

	private LocalBroadcastManager(Context context) {
		appContext = context;
	}

	public static LocalBroadcastManager getInstance(Context context) {
		synchronized (LocalBroadcastManager.class) {
			if (instance == null) {
				instance = new LocalBroadcastManager(context.getApplicationContext());
			}
			return instance;
		}
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		synchronized (receivers) {
			List<IntentFilter> filters = receivers.get(receiver);
			if (filters == null) {
				filters = new ArrayList<IntentFilter>();
				receivers.put(receiver, filters);
			}
			filters.add(filter);
		}
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		synchronized (receivers) {
			receivers.remove(receiver);
		}
	}

	public boolean sendBroadcast(final Intent intent) {
		final List<BroadcastReceiver> targets = new ArrayList<BroadcastReceiver>();
		synchronized (receivers) {
			for (Map.Entry<BroadcastReceiver, List<IntentFilter>> e : receivers.entrySet()) {
				for (IntentFilter filter : e.getValue()) {
					if (filter.match(intent.getAction(), intent.resolveTypeIfNeeded(appContext.getContentResolver()),
							intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
						// Each receiver gets a copy, once however many filters match; the support
						// library delivers the same intent once per matching filter.
						targets.add(e.getKey());
						break;
					}
				}
			}
		}
		if (targets.isEmpty()) {
			return false;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BroadcastReceiver receiver : targets) {
					synchronized (receivers) {
						if (!receivers.containsKey(receiver)) {
							continue;
						}
					}
					receiver.onReceive(appContext, new Intent(intent));
				}
			}
		});
		return true;
	}
}
