/*
 * Plays a cloud event video and lets the user download the event through IwlDownloader. A download
 * runs from the download button through a permission check and a confirm dialog that carries the
 * URL in its extras. The download itself runs asynchronously, and a result dialog then carries the
 * saved path. Answers from both dialogs come back through onDialogResult, which routes them by
 * dialog tag. For continuous play, the completion listener asks the shared PlaybackManager for the
 * next event, and onNoMoreSequenceFound closes the screen.
 */
package com.priveria.argos.activity;

import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.priveria.argos.activity.dialog.AlertDialogFragment;
import com.priveria.argos.activity.widget.CustomToast;
import com.priveria.argos.application.SHCApplication;
import com.priveria.argos.cloud.IwlDownloader;
import com.priveria.argos.common.ApiError;
import com.priveria.argos.media.PlaybackManager;
import com.priveria.argos.util.FileUtil;
import com.priveria.argos.util.Logger;
import com.priveria.argos.util.PermissionUtil;
import com.priveria.argos.util.StringUtil;
import com.priveria.wisenetsmartcam.R;

public class CloudEventPlayerActivity extends BaseMediaPlayerActivity implements
        AlertDialogFragment.DialogResultListener,
        AlertDialogFragment.DialogButtonListener,
        AlertDialogFragment.MediaUrlListener,
        PlaybackManager.PlaybackListener {
    private static final String TAG = "CloudEventPlayerActivity";

    /**
     * Created in onCreate before the download button gets its listener, so the click path finds it
     * set.
     */
    private IwlDownloader iwlDownloader;

    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.download_button:
                    requestDownloadPermission();
                    break;
            }
        }
    };

    /**
     * The confirm dialog opens at once only when checkPermission returns true; otherwise it waits
     * for a grant in onRequestPermissionsResult under the same request code 1.
     */
    private void requestDownloadPermission() {
        // 권한을 요청한다.
        if (PermissionUtil.checkPermission(this, 1)) {
            showDownloadRequestDialog();
        }
    }

    private void showDownloadRequestDialog() {
        AlertDialogFragment dialog = new AlertDialogFragment.Builder(this)
                .setTitle(R.string.Sd_Download_Request_Title)
                .setCancelable(false)
                .setPositiveButton(R.string.OK, this)
                .setNegativeButton(R.string.Cancel, this)
                .build();
        // The URL travels in the dialog extras so that onDialogResult can read it back under the
        // same key once the user confirms.
        dialog.getExtras().putString("iwl_download_url", getDownloadUrl());
        // This tag selects the branch in onDialogResult; changing it on one side only would send
        // the answer to the superclass instead.
        dialog.show(this, getSupportFragmentManager(), "download_request");
    }

    private void showDownloadResultDialog(int message, String path) {
        // Clears the progress shown by requestIwlDownload, on both success and failure.
        hideProgress();
        AlertDialogFragment dialog = new AlertDialogFragment.Builder(this)
                .setTitle(message)
                .setCancelable(false)
                .setConfirmButton(R.string.OK)
                .build();
        dialog.getExtras().putString("iwl_download_path", path);
        dialog.show(this, getSupportFragmentManager(), "download_result");
    }

    @Override
    public void onNoMoreSequenceFound() {
        Logger.debug(TAG, "onNoMoreSequenceFound");
        finish();
    }

    @Override
    public void onDialogResult(AlertDialogFragment dialogFragment) {
        switch (dialogFragment.getDialogTag()) {
            case "download_request":
                requestIwlDownload(dialogFragment.getExtras().getString("iwl_download_url"));
                break;
            case "download_result":
                // Bundle.getString returns the default "" both when the key is missing and when
                // the stored value is null, as after a failed download, so only a real saved path
                // is opened.
                String path = dialogFragment.getExtras().getString("iwl_download_path", "");
                if (!StringUtil.isEmpty(path)) {
                    FileUtil.openFile(this, path);
                }
                break;
            default:
                super.onDialogResult(dialogFragment);
                break;
        }
    }

    public void requestIwlDownload(String strUrl) {
        // Progress stays visible until one of the callbacks reaches showDownloadResultDialog.
        showProgress();
        iwlDownloader.requestDownload(getEventInfo(), strUrl, new IwlDownloader.DownloadCallback() {
            @Override
            public void onFail(ApiError error) {
                hideProgress();
                Logger.debug(TAG, "[requestIWLDownload] onFail / error.description: " + error.description);
                Logger.debug(TAG, "[requestIWLDownload] onFail / error.type : " + error.type);
                // No path is passed, so confirming this dialog opens nothing.
                showDownloadResultDialog(R.string.Download_Fail_Retry, null);
            }

            @Override
            public void onSuccess(String path) {
                Logger.debug(TAG, "[requestIWLDownload] onSuccess");
                showDownloadResultDialog(R.string.Sd_Download_Success, path);
            }
        });
    }

    @Override
    public void onMediaUrl(String strMediaUrl) {
        // A null or empty URL is only logged and leaves the player as it is.
        if (strMediaUrl != null && !TextUtils.isEmpty(strMediaUrl)) {
            Logger.debug(TAG, "mediaUrl : " + strMediaUrl);
            setMediaUrl(strMediaUrl);
            CustomToast.makeText(SHCApplication.getInstance(), getString(R.string.Continuous_Play_Message), Toast.LENGTH_LONG).show();
            Uri videoUri = Uri.parse(strMediaUrl);
            videoView.setVideoURI(videoUri);
            videoView.requestFocus();
            videoView.start();
            showProgress();
        } else {
            Logger.debug(TAG, "strMediaUrl is empty!");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debug(TAG, "[onCreate]");

        // IWL 다운로드 기능 활성화
        iwlDownloader = new IwlDownloader();
        ImageButton downloadButton = findViewById(R.id.download_button);
        downloadButton.setVisibility(View.VISIBLE);
        downloadButton.setOnClickListener(downloadClickListener);

        // Registers this screen on the shared PlaybackManager so that sequence events such as
        // onNoMoreSequenceFound reach it.
        PlaybackManager.getInstance().setPlaybackListener(this);

        setCompletionListener();
    }

    private void setCompletionListener() {
        // In continuous play mode, the next event starts once the current one ends
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When continuousPlayEnabled is false, the finished video stays on screen and no
                // next event is requested.
                if (continuousPlayEnabled) {
                    PlaybackManager.getInstance().playNext();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Logger.debug(TAG, "requestCode is " + requestCode);
        Logger.debug(TAG, "grantResults.length is " + grantResults.length);
        if (grantResults.length > 0) {
            Logger.debug(TAG, "grantResults[0] is " + grantResults[0]);
        }

        switch (requestCode) {
            case 1:
                // Exactly one result is expected for request code 1, and the dialog opens only on
                // a grant; a denial or an empty result, as when the request is interrupted, does
                // nothing.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showDownloadRequestDialog();
                }
                break;
        }
    }
}
