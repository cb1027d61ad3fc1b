package com.dralatix.generic.pattern.observer;

import android.os.Handler;

/**
 * A host that sends its observers Messages through the Handler each registered under a tag.
 */
public interface ObservableSubject {

	void registerObserver(String tag, Handler handler);
}
