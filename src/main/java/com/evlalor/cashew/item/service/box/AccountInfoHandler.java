package com.evlalor.cashew.item.service.box;

import android.app.Activity;

import com.box.androidlib.DAO.User;
import com.box.androidlib.ResponseListeners.GetAccountInfoListener;

import java.io.IOException;

/**
 * Completes a login started by BoxService.loadAccountInfo with the token passed there.
 */
final class AccountInfoHandler implements GetAccountInfoListener {

    // // // VARIABLES
    final BoxService service;
    final String     token;
    final BoxActivity  boxActivity;
    final Activity   activity;

    AccountInfoHandler(BoxService service, String token, BoxActivity internalContext,
            Activity context) {
        this.service = service;
        this.token = token;
        this.boxActivity = internalContext;
        this.activity = context;
    }

    @Override
    public final void onComplete(User user, String status) {
        // Success needs both the status and a non-null user. Any other status leaves the login
        // state unchanged; an IO error ends the sign-in with the login button.
        if (status.equals("get_account_info_ok") && user != null) {
            BoxService.getInstance().authToken = token;
            BoxService.getInstance().user = user;
            boxActivity.finishLogin();
        } else if (status.equals("not_logged_in")) {
            service.logout(activity);
            boxActivity.loadContent();
        }
    }

    @Override
    public final void onIOException(IOException e) {
        e.printStackTrace();
        boxActivity.finishLogin();
    }

}
