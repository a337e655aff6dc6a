/*
 * Connects the Setting activity to its inflated layout with Butterknife. The constructor first
 * lets BaseActivity_ViewBinding bind the shared fields, then fills Setting's fields and attaches
 * debouncing listeners to eight views. All eight listeners forward to the same
 * target.onViewClicked, which tells the views apart by the View it is given. unbind reverses this
 * by clearing the target's fields and then detaching every listener.
 */
package com.raldalin.jilibusiness.activity.user;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.base.BaseActivity_ViewBinding;
import com.raldalin.jilibusiness.view.CustomMenu;

public class Setting_ViewBinding<T extends Setting> extends BaseActivity_ViewBinding<T> {
  /**
   * These eight View fields hold the clickable views only so that unbind can detach their
   * listeners later.
   */
  private View ctmYewuView;

  private View cusAdressView;

  private View cusPhoneView;

  private View cusCashView;

  private View tvArgumentView;

  private View tvArgumentsView;

  private View cusPayView;

  private View tvLoginOutView;

  @UiThread
  public Setting_ViewBinding(final T target, View source) {
    super(target, source);

    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted text is used only in that error message.
    target.tvTitleBack = Utils.findRequiredViewAsType(source, R.id.tv_title_back, "field 'tvTitleBack'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.tvTitleSerch = Utils.findRequiredViewAsType(source, R.id.tv_title_serch, "field 'tvTitleSerch'", ImageView.class);
    View view;
    // A view that is both a field and a click target is looked up once, then cast, kept for
    // unbind, and given a listener.
    view = Utils.findRequiredView(source, R.id.ctm_yewu, "field 'ctmYewu' and method 'onViewClicked'");
    target.ctmYewu = Utils.castView(view, R.id.ctm_yewu, "field 'ctmYewu'", CustomMenu.class);
    ctmYewuView = view;
    // DebouncingOnClickListener drops further clicks until the main thread re-enables it, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cus_adress, "field 'cusAdress' and method 'onViewClicked'");
    target.cusAdress = Utils.castView(view, R.id.cus_adress, "field 'cusAdress'", CustomMenu.class);
    cusAdressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // cust_vison is only bound and gets no listener, so it needs no View field and unbind only
    // nulls it.
    target.cust_vison = Utils.findRequiredViewAsType(source, R.id.cust_vison, "field 'cust_vison'", CustomMenu.class);
    view = Utils.findRequiredView(source, R.id.cus_phone, "field 'cus_phone' and method 'onViewClicked'");
    target.cus_phone = Utils.castView(view, R.id.cus_phone, "field 'cus_phone'", CustomMenu.class);
    cusPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cus_cash, "field 'cus_cash' and method 'onViewClicked'");
    target.cus_cash = Utils.castView(view, R.id.cus_cash, "field 'cus_cash'", CustomMenu.class);
    cusCashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The next four views have no field on Setting and are bound only for their clicks, so the
    // View kept here is their only reference.
    view = Utils.findRequiredView(source, R.id.tv_argument, "method 'onViewClicked'");
    tvArgumentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_arguments, "method 'onViewClicked'");
    tvArgumentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cus_pay, "method 'onViewClicked'");
    cusPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_out, "method 'onViewClicked'");
    tvLoginOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied to a local before super.unbind() runs, so the clearing below never reads
    // this.target after the superclass has finished.
    T target = this.target;
    super.unbind();

    // Nulling the target's fields stops the activity from keeping views after unbinding.
    target.tvTitleBack = null;
    target.titleText = null;
    target.tvTitleSerch = null;
    target.ctmYewu = null;
    target.cusAdress = null;
    target.cust_vison = null;
    target.cus_phone = null;
    target.cus_cash = null;

    // Each listener is removed before its field is nulled, so the view no longer holds an object
    // that refers to target; this expects one unbind per binding, because the fields are null
    // afterwards.
    ctmYewuView.setOnClickListener(null);
    ctmYewuView = null;
    cusAdressView.setOnClickListener(null);
    cusAdressView = null;
    cusPhoneView.setOnClickListener(null);
    cusPhoneView = null;
    cusCashView.setOnClickListener(null);
    cusCashView = null;
    tvArgumentView.setOnClickListener(null);
    tvArgumentView = null;
    tvArgumentsView.setOnClickListener(null);
    tvArgumentsView = null;
    cusPayView.setOnClickListener(null);
    cusPayView = null;
    tvLoginOutView.setOnClickListener(null);
    tvLoginOutView = null;
  }
}
