// Stand-in for the CC (bokecc) download SDK (not served here): what to download, as the app asks for it.
package com.bokecc.sdk.mobile.download;

public class DownloadConfig {
    private final String videoId;
    private final String veriCode;
    private final String fileName;
    private final int downloadMode;
    private final int definition;
    private final String videoCover;
    private final int subtitleModel;
    private final String marqueeData;

    public DownloadConfig(String videoId, String veriCode, String fileName, int downloadMode, int definition,
                          String videoCover, int subtitleModel, String marqueeData) {
        this.videoId = videoId;
        this.veriCode = veriCode;
        this.fileName = fileName;
        this.downloadMode = downloadMode;
        this.definition = definition;
        this.videoCover = videoCover;
        this.subtitleModel = subtitleModel;
        this.marqueeData = marqueeData;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVeriCode() {
        return veriCode;
    }

    public String getFileName() {
        return fileName;
    }

    public int getDownloadMode() {
        return downloadMode;
    }

    public int getDefinition() {
        return definition;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public int getSubtitleModel() {
        return subtitleModel;
    }

    public String getMarqueeData() {
        return marqueeData;
    }
}
