package com.zenvevia.amp.lib.subscriptions;

import com.zenvevia.amp.lib.item.Item;

/**
 * An feed Item paired with its Topic, with a checked flag for selection lists.
 */
public class TopicRSS extends Item {

    Topic topic;
    private boolean checked = false;

    public TopicRSS(Topic _topic, Item _feed) {
        super(_feed);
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
