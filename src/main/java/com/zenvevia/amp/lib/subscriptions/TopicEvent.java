package com.zenvevia.amp.lib.subscriptions;

import com.zenvevia.amp.lib.item.Item;

/**
 * An event Item paired with its Topic, with a checked flag for selection lists.
 */
public class TopicEvent extends Item {

    Topic topic;
    private boolean checked = false;

    public TopicEvent(Topic _topic, Item _event) {
        super(_event);
        topic = _topic;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Shows the topic name. This throws if topic is null.
     */
    public String toString() {
        return topic.getName();
    }
}
