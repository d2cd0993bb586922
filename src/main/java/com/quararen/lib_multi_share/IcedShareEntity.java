/*
 * Describes one share: the target platform, fixed when the object is built, plus text and link
 * fields that start null and can be changed. IcedShare.share reads the title, description,
 * targetUrl and videoUrl. A non-null videoUrl makes it a video share; otherwise targetUrl is the
 * web page link. The platform decides between the timeline and a chat session.
 */
package com.quararen.lib_multi_share;

/** What to share, and where. */
public class IcedShareEntity {
    private final PlatformType platform;
    private String title;
    private String description;
    private String imageUrl;
    private String targetUrl;
    private String videoUrl;

    public IcedShareEntity(PlatformType platform) {
        this.platform = platform;
    }

    public PlatformType getPlatform() {
        return platform;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
