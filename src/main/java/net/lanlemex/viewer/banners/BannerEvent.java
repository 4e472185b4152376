package net.lanlemex.viewer.banners;

/**
 * One banner event as it is posted to the server. The events URL says where it goes and is not
 * part of the posted JSON.
 */
public class BannerEvent {
    public enum BannerEventType {SHOW, HIDE, CLICK}

    private transient String eventUrl;
    private String bannerId;
    private String eventType;
    private String elementGuid;
    private String elementType;
    private String deviceId;
    private String elementData;
    private String eventTime;

    public String getEventUrl() {
        return eventUrl;
    }

    public void setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setElementGuid(String elementGuid) {
        this.elementGuid = elementGuid;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setElementData(String elementData) {
        this.elementData = elementData;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }
}
