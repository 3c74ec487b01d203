// Stand-in for the EaseMob chat SDK v2 (com.easemob.EMNotifierEvent). Written from this app's calls.
package com.easemob;

/**
 * One chat event and its data: an EMMessage, or a List of EMMessage for EventOfflineMessage.
 */
public class EMNotifierEvent
{
    /** The kinds of chat events. */
    public enum Event
    {
        EventNewMessage,
        EventNewCMDMessage,
        EventOfflineMessage,
        EventConversationListChanged,
        EventReadAck,
        EventDeliveryAck
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data)
    {
        this.event = event;
        this.data = data;
    }

    public Event getEvent()
    {
        return event;
    }

    public Object getData()
    {
        return data;
    }
}
