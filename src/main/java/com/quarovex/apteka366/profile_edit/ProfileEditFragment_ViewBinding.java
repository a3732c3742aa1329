/*
 * Binds the eighteen view fields of ProfileEditFragment by id from its root view and sets them
 * back to null in unbind. Each findRequiredViewAsType call throws when the id is missing or the
 * view has another type, and the message names the field. unbind works once: afterwards target is
 * null and a second call throws IllegalStateException.
 */
package com.quarovex.apteka366.profile_edit;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.quarovex.apteka366.R;

public class ProfileEditFragment_ViewBinding implements Unbinder {
  private ProfileEditFragment target;

  public ProfileEditFragment_ViewBinding(ProfileEditFragment target, View source) {
    // The target is kept so that unbind can clear the same fragment's fields.
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.nameInput = Utils.findRequiredViewAsType(source, R.id.name_input, "field 'nameInput'", TextInputLayout.class);
    target.middleName = Utils.findRequiredViewAsType(source, R.id.middle_name, "field 'middleName'", EditText.class);
    target.birthday = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'birthday'", EditText.class);
    // The group and both of its buttons are bound. The fragment reads the group's checked id when
    // saving but sets the buttons directly when showing a profile.
    target.genderGroup = Utils.findRequiredViewAsType(source, R.id.gender_group, "field 'genderGroup'", RadioGroup.class);
    target.male = Utils.findRequiredViewAsType(source, R.id.male, "field 'male'", AppCompatRadioButton.class);
    target.female = Utils.findRequiredViewAsType(source, R.id.female, "field 'female'", AppCompatRadioButton.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.phoneInput = Utils.findRequiredViewAsType(source, R.id.phone_input, "field 'phoneInput'", TextInputLayout.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.email_input, "field 'emailInput'", TextInputLayout.class);
    target.extraPhone = Utils.findRequiredViewAsType(source, R.id.extra_phone, "field 'extraPhone'", EditText.class);
    target.extraPhoneInput = Utils.findRequiredViewAsType(source, R.id.extra_phone_input, "field 'extraPhoneInput'", TextInputLayout.class);
    target.newsAgreement = Utils.findRequiredViewAsType(source, R.id.news_agreement, "field 'newsAgreement'", CheckBox.class);
    target.policyAgreement = Utils.findRequiredViewAsType(source, R.id.policy_agreement, "field 'policyAgreement'", CheckBox.class);
    // The field policyAgreemenText is bound to the view with id policy_agreement_text.
    target.policyAgreemenText = Utils.findRequiredViewAsType(source, R.id.policy_agreement_text, "field 'policyAgreemenText'", TextView.class);
    target.logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logout'", TextView.class);
    target.updateProfile = Utils.findRequiredViewAsType(source, R.id.update_profile, "field 'updateProfile'", Button.class);
  }

  @Override
  public void unbind() {
    ProfileEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind call fails at the null check.
    this.target = null;

    // Nulling the fields drops the fragment's references to the old views. Any fragment code that
    // reads these fields after unbind gets null.
    target.name = null;
    target.nameInput = null;
    target.middleName = null;
    target.birthday = null;
    target.genderGroup = null;
    target.male = null;
    target.female = null;
    target.phone = null;
    target.phoneInput = null;
    target.email = null;
    target.emailInput = null;
    target.extraPhone = null;
    target.extraPhoneInput = null;
    target.newsAgreement = null;
    target.policyAgreement = null;
    target.policyAgreemenText = null;
    target.logout = null;
    target.updateProfile = null;
  }
}
