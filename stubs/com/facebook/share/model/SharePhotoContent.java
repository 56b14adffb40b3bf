/*
 * Stand-in for the Facebook SDK, written for this project: Facebook cannot be reached here, so
 * this keeps only what the SDK calls and does it locally.
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent {

    private final ShareHashtag shareHashtag;
    private final List<SharePhoto> photos;

    private SharePhotoContent(ShareHashtag shareHashtag, List<SharePhoto> photos) {
        this.shareHashtag = shareHashtag;
        this.photos = photos;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    public static class Builder {
        private ShareHashtag shareHashtag;
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public Builder addPhoto(SharePhoto photo) {
            // A null photo is kept here, unlike the Facebook SDK, which skips it.
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(shareHashtag, new ArrayList<>(photos));
        }
    }
}
