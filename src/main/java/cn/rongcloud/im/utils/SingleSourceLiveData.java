package cn.rongcloud.im.utils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

/** Live data that passes on the values of one source at a time; a new source replaces the last. */
public class SingleSourceLiveData<T> extends LiveData<T> {
    private LiveData<T> source;
    private final Observer<T> observer = this::setValue;

    public void setSource(LiveData<T> newSource) {
        if (source == newSource) {
            return;
        }
        if (source != null && hasActiveObservers()) {
            source.removeObserver(observer);
        }
        source = newSource;
        if (source != null && hasActiveObservers()) {
            source.observeForever(observer);
        }
    }

    @Override
    protected void onActive() {
        if (source != null) {
            source.observeForever(observer);
        }
    }

    @Override
    protected void onInactive() {
        if (source != null) {
            source.removeObserver(observer);
        }
    }
}
