// Stand-in for the pangolin mini-app SDK's image-load options (the type IMiniProcessCallback.loadImage takes).
package com.galronor.sports.core;

public class ImageLoadOptions {
}
