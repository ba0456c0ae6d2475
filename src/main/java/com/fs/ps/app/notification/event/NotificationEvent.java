/*
 * Spring application event that carries one notification kind together with a string-keyed map of
 * details. Its fields are final and set only by the constructor, with Lombok generating the
 * getters.
 */
package com.fs.ps.app.notification.event;

import java.util.Map;

import lombok.Getter;
import org.springframework.context.ApplicationEvent;

@Getter
public class NotificationEvent extends ApplicationEvent {

    private final NotificationEventType notificationEventType;
    /**
     * Values may be of any type, and the map is stored as passed in.
     */
    private final Map<String, ?> data;

    public NotificationEvent(Object source, NotificationEventType notificationEventType, Map<String, ?> data) {
        // ApplicationEvent inherits from java.util.EventObject, which rejects a null source with
        // IllegalArgumentException.
        super(source);
        this.notificationEventType = notificationEventType;
        this.data = data;
    }

    public enum NotificationEventType {
        BID_REQUEST_CREATED, BID_REQUEST_UPDATED, BID_REQUEST_DELETED, BID_REQUEST_STATUS_UPDATED,
        ITEM_ADDITIONAL_CREATED, ITEM_ADDITIONAL_UPDATED
    }
}
