/*
 * Holds a named channel: an RxJava subject stream of ChannelMessage, plus optional loader, saver,
 * restorer and mapper callbacks and flags that callers set and read. The DeliveryMode given at
 * construction fixes the subject type, and getStoredValue reads the last message back from replay
 * or behavior streams. restore and map hand off to their callbacks, falling back to null and to
 * the unchanged value when none is set.
 */
package app.channel;

import android.os.Bundle;

import app.pubsub.ChannelMessage;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

public class Channel<T> {
    private String tag;
    private String name;
    private T value;
    private boolean autoClean;
    private Loader<T> loader;
    private Saver<T> saver;
    private Restorer<T> restorer;
    private Mapper<T> mapper;
    private Subject<ChannelMessage> stream;
    private boolean persistent;


    private boolean ready;

    /**
     * Defaults to REPLAY, so a new subscriber gets the latest message once one has been sent.
     */
    public Channel(String name) {
        this.name = name;
        this.stream = createStream(DeliveryMode.REPLAY);
    }

    public Channel(String name, DeliveryMode mode) {
        // name must be set before createStream, because a BEHAVIOR stream builds its first message
        // from it; a null mode makes the switch throw NullPointerException.
        this.name = name;
        this.stream = createStream(mode);
    }


    private Subject<ChannelMessage> createStream(DeliveryMode mode) {
        switch (mode) {
            case SUBJECT:
                // Publish streams hold nothing: subscribers see only messages sent after they
                // subscribe, and getStoredValue returns null.
                return PublishSubject.create();
            case REPLAY:
                // Keeps only the latest message and replays it to each new subscriber.
                return ReplaySubject.createWithSize(1);
            default:
                // Covers BEHAVIOR: the stream starts with a message of this name and the value
                // field, which no constructor has assigned yet, so that value is null.
                return BehaviorSubject.createDefault(new ChannelMessage<>(name, value));
        }

    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public Loader<T> getLoader() {
        return loader;
    }

    public Saver getSaver() {
        return saver;
    }

    public Subject<ChannelMessage> getStream() {
        return stream;
    }

    /**
     * The last message the stream holds, or null for a SUBJECT stream or one with no message yet.
     */
    public ChannelMessage getStoredValue() {
        if (stream instanceof ReplaySubject) return ((ReplaySubject<ChannelMessage>) stream).getValue();
        if (stream instanceof BehaviorSubject) return ((BehaviorSubject<ChannelMessage>) stream).getValue();
        return null;
    }

    public Restorer<T> getRestorer() {
        return restorer;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public boolean isAutoClean() {
        return autoClean;
    }

    public boolean isReady() {
        return ready;
    }

    public void setAutoClean(boolean autoClean) {
        this.autoClean = autoClean;
    }


    public void setRestorer(Restorer<T> restorer) {
        this.restorer = restorer;
    }

    public void setMapper(Mapper<T> mapper) {
        this.mapper = mapper;
    }

    public void setLoader(Loader<T> loader) {
        this.loader = loader;
    }

    public void setSaver(Saver<T> saver) {
        this.saver = saver;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Returns null when no restorer is set, so callers must handle a missing value.
     */
    public T restore(Bundle bundle) {
        return restorer == null ? null : restorer.restore(bundle);
    }

    /**
     * With no mapper the result is the same object that was passed in.
     */
    public Object map(T value) {
        return mapper == null ? value : this.mapper.map(value);
    }

    @Override
    public String toString() {
        return "Channel:" + name + " autoClean:" + autoClean;
    }

    public enum DeliveryMode {
        SUBJECT, REPLAY, BEHAVIOR
    }

    public interface Loader<T> {
        T load(Bundle bundle);
    }

    public interface Mapper<T> {
        Object map(T value);
    }

    public interface Restorer<T> {
        T restore(Bundle bundle);
    }

    public interface Saver<T> {
        void save(Bundle bundle, T value);
    }
}
