package com.alritra.gamesdk.event;

import rx.functions.Action1;

/**
 * Handler of an EventBus event; being an Action1 it also serves as an RxJava subscriber callback.
 */
public abstract class EventHandler<T> implements Action1<T> {
}
