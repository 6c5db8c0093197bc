/*
 * Subscribe and cancel hooks for a Topic; both bodies are empty, so calls have no effect.
 */
package com.zenvevia.amp.lib.subscriptions;

public class HandleTags
{
    public void sendSubscribe(Topic _topic)
    {
        // do nothing
    }

    public void sendCancel(Topic _topic)
    {
        // do nothing        
    }
}
