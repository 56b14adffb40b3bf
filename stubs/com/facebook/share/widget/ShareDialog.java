/*
 * Stand-in for the Facebook share dialog, written for this project: Facebook cannot be reached
 * here, so the share is an Activity result that the host (or a test) gives back.
 *
 * show starts an Intent with action ACTION_SHARE for result, request code SHARE_REQUEST_CODE,
 * from the dialog's Activity; it carries the hashtag (string extra EXTRA_HASHTAG) and the photo
 * Uris (parcelable list extra EXTRA_PHOTOS). The result fed to the registered CallbackManager is
 * an error when its data carries the string extra EXTRA_ERROR ("error", the message), otherwise
 * a success when resultCode is RESULT_OK, otherwise a cancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {

    public static final String ACTION_SHARE = "com.facebook.share.SHARE";
    public static final String EXTRA_HASHTAG = "hashtag";
    public static final String EXTRA_PHOTOS = "photos";
    public static final String EXTRA_ERROR = "error";
    public static final int SHARE_REQUEST_CODE = 0xFB02;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerHandler(SHARE_REQUEST_CODE, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(SharePhotoContent content) {
        Intent intent = new Intent(ACTION_SHARE);
        if (content.getShareHashtag() != null) {
            intent.putExtra(EXTRA_HASHTAG, content.getShareHashtag().getHashtag());
        }
        ArrayList<Uri> photos = new ArrayList<>();
        for (SharePhoto photo : content.getPhotos()) {
            photos.add(photo.getImageUrl());
        }
        intent.putParcelableArrayListExtra(EXTRA_PHOTOS, photos);
        // Unlike the Facebook SDK, nothing checks first whether the share can be shown; with no
        // Activity for ACTION_SHARE this throws ActivityNotFoundException.
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}
