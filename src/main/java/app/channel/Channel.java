package app.channel;

import android.os.Bundle;

import app.pubsub.ChannelMessage;
import reactive.BehaviorStream;
import reactive.Property;
import reactive.ReplayStream;
import reactive.Stream;

/**
 * Named channel whose message stream is picked by DeliveryMode. The optional loader, saver,
 * restorer and mapper hooks convert its value.
 */
public class Channel<T> {
    private String tag;
    private String name;
    private T value;
    private boolean autoClean;
    private Loader<T> loader;
    private Saver<T> saver;
    private Restorer<T> restorer;
    private Mapper<T> mapper;
    private Stream<ChannelMessage> stream;


    private boolean ready;

    /**
     * Uses REPLAY delivery when no mode is given.
     */
    public Channel(String name) {
        this.name = name;
        this.stream = createStream(DeliveryMode.REPLAY);
    }

    public Channel(String name, DeliveryMode mode) {
        this.name = name;
        this.stream = createStream(mode);
    }


    /**
     * REPLAY buffers one message. The default branch covers BEHAVIOR and seeds the stream with
     * this channel's name and value. value is still null when the constructors call this.
     */
    private Stream<ChannelMessage> createStream(DeliveryMode mode) {
        switch (mode) {
            case SUBJECT:
                return Property.create();
            case REPLAY:
                return ReplayStream.create(1);
            default:
                return BehaviorStream.create(new ChannelMessage<>(name, value));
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

    public Stream<ChannelMessage> getStream() {
        return stream;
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
     * Without a restorer this yields null and does not read the bundle.
     */
    public T restore(Bundle bundle) {
        return restorer == null ? null : restorer.restore(bundle);
    }

    /**
     * Without a mapper the value passes through unchanged.
     */
    public Object map(T value) {
        return mapper == null ? value : this.mapper.map(value);
    }

    @Override
    public String toString() {
        return "Channel:" + name + " autoClean:" + autoClean;
    }

    /**
     * BEHAVIOR has no case of its own and reaches the default branch of createStream.
     */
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
