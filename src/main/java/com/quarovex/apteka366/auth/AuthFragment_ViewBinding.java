/*
 * Wires the sign-in fragment's eight view fields to the views with matching ids in the layout and
 * releases them on unbind. Each lookup requires the view to exist and to have the declared type,
 * so a layout missing any of these ids fails when the binding is created. unbind nulls target
 * first, so a second call throws instead of clearing twice. After unbind every bound field is
 * null, which the fragment's focus listeners check for.
 */
package com.quarovex.apteka366.auth;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.quarovex.apteka366.R;

public class AuthFragment_ViewBinding implements Unbinder {
  private AuthFragment target;

  public AuthFragment_ViewBinding(AuthFragment target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ConstraintLayout.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.email_input, "field 'emailInput'", TextInputLayout.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'passwordInput'", TextInputLayout.class);
    target.rememberPassword = Utils.findRequiredViewAsType(source, R.id.remember_password, "field 'rememberPassword'", TextView.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.sign_in, "field 'confirm'", Button.class);
    target.register = Utils.findRequiredViewAsType(source, R.id.register, "field 'register'", TextView.class);
  }

  @Override
  public void unbind() {
    AuthFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.email = null;
    target.emailInput = null;
    target.password = null;
    target.passwordInput = null;
    target.rememberPassword = null;
    target.confirm = null;
    target.register = null;
  }
}
