/*
 * Connects UserFindPwd to its layout with Butterknife after the base binding has run. The four
 * text fields and tv_send_newcode are stored on the activity. The code button and the submit
 * button both send clicks to onViewClicked through debouncing listeners. unbind nulls the fields
 * and removes both listeners.
 */
package com.raldalin.jilibusiness.activity.user;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.base.BaseActivity_ViewBinding;

public class UserFindPwd_ViewBinding<T extends UserFindPwd> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept only so unbind can remove the listeners.
   */
  private View tvSendNewcodeView;

  private View btComiteView;

  @UiThread
  public UserFindPwd_ViewBinding(final T target, View source) {
    super(target, source);

    target.evPhone = Utils.findRequiredViewAsType(source, R.id.ev_phone, "field 'evPhone'", EditText.class);
    target.evPwd = Utils.findRequiredViewAsType(source, R.id.ev_pwd, "field 'evPwd'", EditText.class);
    target.evNewcode = Utils.findRequiredViewAsType(source, R.id.ev_newcode, "field 'evNewcode'", EditText.class);
    target.ev_yaoqing = Utils.findRequiredViewAsType(source, R.id.ev_yaoqing, "field 'ev_yaoqing'", EditText.class);
    View view;
    // tv_send_newcode is looked up once and serves both as a field (later used by the countdown)
    // and as a click source.
    view = Utils.findRequiredView(source, R.id.tv_send_newcode, "field 'tv_send_newcode' and method 'onViewClicked'");
    target.tv_send_newcode = Utils.castView(view, R.id.tv_send_newcode, "field 'tv_send_newcode'", TextView.class);
    tvSendNewcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // bt_comite has no field on UserFindPwd and is bound only for its click.
    view = Utils.findRequiredView(source, R.id.bt_comite, "method 'onViewClicked'");
    btComiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind(), so the nulling below does not rely on
    // this.target afterwards.
    T target = this.target;
    super.unbind();

    target.evPhone = null;
    target.evPwd = null;
    target.evNewcode = null;
    target.ev_yaoqing = null;
    target.tv_send_newcode = null;

    // Listeners are removed before the references are dropped; a second unbind call would find
    // these fields already null.
    tvSendNewcodeView.setOnClickListener(null);
    tvSendNewcodeView = null;
    btComiteView.setOnClickListener(null);
    btComiteView = null;
  }
}
