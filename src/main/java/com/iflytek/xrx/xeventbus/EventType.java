package com.iflytek.xrx.xeventbus;

/**
 * The key a subscriber method is registered under: the class of its one parameter and its tag.
 */
public final class EventType {
    public static final String DEFAULT_TAG = "default_tag";

    Class<?> paramClass;
    public String tag = DEFAULT_TAG;

    public EventType(Class<?> paramClass, String tag) {
        this.paramClass = paramClass;
        this.tag = tag;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EventType)) {
            return false;
        }
        EventType other = (EventType) obj;
        return paramClass == other.paramClass && tag.equals(other.tag);
    }

    @Override
    public int hashCode() {
        return paramClass.hashCode() * 31 + tag.hashCode();
    }
}
