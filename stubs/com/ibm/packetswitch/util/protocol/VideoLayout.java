// Stand-in for the video MCU status protocol's video layout entry (packet-switch media server library).
package com.ibm.packetswitch.util.protocol;

/** One participant's video tile in a status document: user id and tile size. */
public class VideoLayout {
    private final String userId;
    private final int width;
    private final int height;

    public VideoLayout(String userId, int width, int height) {
        this.userId = userId;
        this.width = width;
        this.height = height;
    }

    public String getVideoLayoutUserId() {
        return userId;
    }

    public int getVideoLayoutWidth() {
        return width;
    }

    public int getVideoLayoutHeight() {
        return height;
    }
}
