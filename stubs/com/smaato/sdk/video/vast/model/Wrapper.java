// Stand-in for the video ad SDK's VAST wrapper element.
package com.smaato.sdk.video.vast.model;

public class Wrapper {

    public final String vastAdTagUri;

    public Wrapper(String vastAdTagUri) {
        this.vastAdTagUri = vastAdTagUri;
    }
}
