// Stand-in for the Facebook SDK (sign-in service, not rebuilt): a click starts the login for a
// result from the button's activity; CallbackManager reads that result.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

  public static final String ACTION_LOGIN = "com.facebook.LOGIN";

  public LoginButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        Context context = getContext();
        while (!(context instanceof Activity)) {
          context = ((ContextWrapper) context).getBaseContext();
        }
        ((Activity) context).startActivityForResult(new Intent(ACTION_LOGIN),
          CallbackManager.LOGIN_REQUEST_CODE);
      }
    });
  }

  public void registerCallback(CallbackManager callbackManager,
                               FacebookCallback<LoginResult> callback) {
    callbackManager.registerLoginCallback(callback);
  }
}
