/*
 * A popup menu inflated from a layout, whose click handlers are bound to the content view's items
 * through annotation injection. showPopupWindow toggles the menu open and shut. Each entry
 * dismisses the menu and starts a screen. The project entry first looks up a stored user; when
 * there is none it shows a toast and opens login instead.
 */
package com.vallerix.lw_android.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.marshalchen.common.ui.ToastUtil;
import com.vallerix.lw_android.AboutActivity;
import com.vallerix.lw_android.LifeFragmentActivity;
import com.vallerix.lw_android.LoginActivity;
import com.vallerix.lw_android.ProjectUploadActivity;
import com.vallerix.lw_android.R;
import com.vallerix.lw_android.service.UserService;

/**
 * The plus button's menu: life knowledge, publishing a project and about us.
 */
public class PopMenuWindow extends PopupWindow {

    private Activity context;

    public PopMenuWindow(Activity context) {
        // The popup is focusable. Together with the background drawable and setOutsideTouchable
        // below, this lets a touch outside the popup dismiss it.
        super(LayoutInflater.from(context).inflate(R.layout.pop_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Injection has to run after the content view exists; it wires each @OnClick method to the
        // view with the matching id.
        ViewUtils.inject(this, getContentView());
    }

    public void showPopupWindow(View parent) {
        if (isShowing()) {
            dismiss();
        } else {
            // The negative y offset of four anchor heights shifts the popup up from the drop-down
            // spot just below the anchor.
            showAsDropDown(parent, 0, -parent.getHeight() * 4);
        }
    }

    @OnClick(R.id.pop_life)
    public void lifeClick(View view) {
        open(LifeFragmentActivity.class);
    }

    @OnClick(R.id.pop_project)
    public void projectClick(View view) {
        // Publishing needs a logged-in user.
        if (UserService.getuserInfo(context) == null) {
            ToastUtil.show(context, "您还没有登录");
            open(LoginActivity.class);
            return;
        }
        open(ProjectUploadActivity.class);
    }

    @OnClick(R.id.pop_about)
    public void aboutClick(View view) {
        open(AboutActivity.class);
    }

    private void open(Class<?> activity) {
        // The menu is dismissed first so it is not left over the screen the user returns to.
        dismiss();
        context.startActivity(new Intent(context, activity));
    }
}
