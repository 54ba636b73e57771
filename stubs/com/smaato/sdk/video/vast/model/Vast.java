// Stand-in for the video ad SDK's parsed VAST document.
package com.smaato.sdk.video.vast.model;

public class Vast {
}
