/*
 * Shared base for setup screens. onCreate takes the app-wide ConnectionManager and CameraManager
 * from SHCApplication and registers this activity for connection events until onDestroy.
 * Subclasses get one non-cancelable progress dialog, a paused flag, network checks and one-button
 * message dialogs. The save-confirm dialog routes back through this activity's
 * DialogButtonListener methods. These tell it apart from other dialogs by its fragment tag,
 * turning OK into onSaveConfirmed and Cancel into finish.
 */
package com.priveria.argos.activity.setup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.priveria.argos.activity.dialog.AlertDialogFragment;
import com.priveria.argos.activity.widget.Toaster;
import com.priveria.argos.application.SHCApplication;
import com.priveria.argos.device.CameraManager;
import com.priveria.argos.device.ConnectionManager;
import com.priveria.wisenetsmartcam.R;

/** Base of the setup screens: the camera list, the connection, progress and the common dialogs. */
public class BaseSetupActivity extends AppCompatActivity implements ConnectionManager.ConnectionListener,
        AlertDialogFragment.DialogButtonListener, AlertDialogFragment.MediaUrlListener {
    /**
     * The button callbacks compare a dialog's tag against this, so clicks in other dialogs that
     * use this activity as listener are ignored there.
     */
    private static final String TAG_SAVE_CONFIRM = "fragment_tag_save_confirm";

    protected ConnectionManager connectionManager;
    protected CameraManager cameraManager;
    private ProgressDialog progressDialog;
    /**
     * False until the first onPause; onPause and onResume then keep it in step with whether the
     * screen is in the foreground.
     */
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionManager = SHCApplication.getInstance().getConnectionManager();
        cameraManager = SHCApplication.getInstance().getCameraManager();
        connectionManager.addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        // Unregistered here because ConnectionManager keeps its listeners in a list that outlives
        // this activity. The progress dialog is dismissed before the window goes away.
        connectionManager.removeListener(this);
        hideProgress();
        super.onDestroy();
    }

    protected void setupToolbar() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onConnectionReady() {
    }

    @Override
    public void onConnectionLost() {
    }

    protected boolean isPaused() {
        return paused;
    }

    protected void showProgress() {
        if (progressDialog == null) {
            // The null check keeps one dialog at a time, so repeated calls while it shows do
            // nothing. The dialog is indeterminate and the user cannot cancel it.
            progressDialog = ProgressDialog.show(this, null, null, true, false);
        }
    }

    /** Ends the progress. */
    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so a later showProgress creates a new dialog and a second hideProgress does
            // nothing.
            progressDialog = null;
        }
    }

    protected void showErrorAndFinish() {
        Toaster.makeText(this, R.string.Camera_Info_Error, Toast.LENGTH_LONG).show();
        finish();
    }

    protected void showRequestFailDialog() {
        showMessage(R.string.Request_Failed, "fragment_tag_request_fail");
    }

    protected boolean isNetworkConnected() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return network != null && network.isConnected();
    }

    protected void showNetworkErrorDialog() {
        showMessage(R.string.Network_Not_Connected, "fragment_tag_network_error");
    }

    /**
     * The tag names the dialog in the fragment manager. The button has no listener, so it only
     * closes the dialog.
     */
    private void showMessage(int messageId, String tag) {
        new AlertDialogFragment.Builder(this)
                .setMessage(messageId)
                .setSingleButton(R.string.OK)
                .build().show(getSupportFragmentManager(), tag);
    }

    /** Asks whether to save the changes: OK calls onSaveConfirmed, Cancel closes the screen. */
    protected void showSaveConfirmDialog() {
        new AlertDialogFragment.Builder(this)
                .setMessage(R.string.Save_Changes_Confirm)
                .setPositiveButton(R.string.OK, this)
                .setNegativeButton(R.string.Cancel, this)
                .build().show(getSupportFragmentManager(), TAG_SAVE_CONFIRM);
    }

    protected void onSaveConfirmed() {
    }

    protected void launchActivity(Class<?> activityClass, Bundle bundle) {
        startActivity(new Intent(this, activityClass).putExtras(bundle));
    }

    @Override
    public View onCreateDialogView(AlertDialogFragment fragment) {
        return null;
    }

    @Override
    public void onPositiveButtonClick(AlertDialogFragment fragment) {
        if (TAG_SAVE_CONFIRM.equals(fragment.getTag())) {
            onSaveConfirmed();
        }
    }

    @Override
    public void onNegativeButtonClick(AlertDialogFragment fragment) {
        if (TAG_SAVE_CONFIRM.equals(fragment.getTag())) {
            finish();
        }
    }

    @Override
    public void onMediaUrl(String strMediaUrl) {
    }
}
