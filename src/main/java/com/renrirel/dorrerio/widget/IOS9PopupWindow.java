/*
 * A bottom menu of four buttons shown in a PopupWindow. The constructor inflates the layout, gives
 * all four buttons the one listener, and sets full width, content height, focus and outside-touch
 * handling. The setters then relabel the top, first centre and bottom buttons or hide either
 * centre button; no setter changes the second centre button's text.
 */
package com.renrirel.dorrerio.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.renrirel.dorrerio.R;

/**
 * 底部弹出的按钮菜单，每个按钮的点击（View为被点的按钮）交给调用者；点菜单外面关闭
 */
public class IOS9PopupWindow extends PopupWindow {

    private Button btnTop;
    private Button btnCenterOne;
    private Button btnCenterTwo;
    private Button btnBottom;

    public IOS9PopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_ios9, null);
        btnTop = (Button) view.findViewById(R.id.popup_ios9_btn_top);
        btnCenterOne = (Button) view.findViewById(R.id.popup_ios9_btn_center_one);
        btnCenterTwo = (Button) view.findViewById(R.id.popup_ios9_btn_center_two);
        btnBottom = (Button) view.findViewById(R.id.popup_ios9_btn_bottom);

        // A single listener serves every button, so it must tell them apart by the view it
        // receives.
        btnTop.setOnClickListener(itemsOnClick);
        btnCenterOne.setOnClickListener(itemsOnClick);
        btnCenterTwo.setOnClickListener(itemsOnClick);
        btnBottom.setOnClickListener(itemsOnClick);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a touch outside the menu, or Back, close
        // it.
        setFocusable(true);
        setOutsideTouchable(true);
        // A fully transparent background (colour 0) is set because older Android versions only
        // dismiss a PopupWindow on outside touch when it has a background drawable.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setTopBtnText(String text) {
        btnTop.setText(text);
    }

    public void setTopBtnText(int textId) {
        btnTop.setText(textId);
    }

    public void setCenterBtnText(int textId) {
        btnCenterOne.setText(textId);
    }

    public void setBottomBtnText(String text) {
        btnBottom.setText(text);
    }

    public void setBottomBtnText(int textId) {
        btnBottom.setText(textId);
    }

    public void setCenterBtnVisibility(int visibility) {
        btnCenterOne.setVisibility(visibility);
    }

    public void setCenterTwoBtnVisibility(int visibility) {
        btnCenterTwo.setVisibility(visibility);
    }
}
