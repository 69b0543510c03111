package app.util;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide events by name: one LiveData per channel, posted from anywhere and observed by
 * lifecycle owners (for example "refresh_point", "show_guide_task_list").
 */
public class LiveDataBus {

    private static final LiveDataBus INSTANCE = new LiveDataBus();

    private final Map<String, MutableLiveData<Object>> mChannels = new HashMap<>();

    public static LiveDataBus getInstance() {
        return INSTANCE;
    }

    public synchronized MutableLiveData<Object> with(String name) {
        MutableLiveData<Object> channel = mChannels.get(name);
        if (channel == null) {
            channel = new MutableLiveData<>();
            mChannels.put(name, channel);
        }
        return channel;
    }
}
