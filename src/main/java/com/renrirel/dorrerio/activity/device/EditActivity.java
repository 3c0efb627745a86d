/*
 * Lets the user edit one name and hands it back to the caller through the activity result.
 * onCreate reads the starting "name" and "titleText" extras, fills the title and input, and then
 * wires the listeners. Back stores the original name and Save stores the typed text, each under
 * RESULT_CODE, and both then close the screen through finishActivity. The IME Done key stores the
 * typed text but leaves the screen open. finish is overridden so that the screen closes only after
 * finishActivity has set isFinish.
 */
package com.renrirel.dorrerio.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.util.AcTimeOutUtil;
import com.renrirel.dorrerio.util.AppConstants;

/**
 * 编辑名称界面
 */
public class EditActivity extends AppBaseActivity {

    private EditText nameView;
    private ImageView ivDeleteText; // 清 空正在编辑的输入框

    private ImageView returnBtn;
    private TextView rightBtn;
    private TextView titleView;

    private String name = ""; // 原始名称
    private String titleText = ""; // 标题内容

    private Context mContext;

    /**
     * Both the save path and the return path use this same code, so a caller can tell them apart
     * only by the returned "name" value.
     */
    public static final int RESULT_CODE = 19;

    /**
     * Stays false until finishActivity runs, and until then the overridden finish ignores every
     * call.
     */
    private boolean isFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setTitleView(false, "", null, null);
        Intent intent = getIntent();
        if (null != intent) {
            // If the caller omits the "name" extra, name becomes null, the length check below
            // throws, and the catch swallows it, so the cursor is not moved.
            name = intent.getStringExtra("name");
            titleText = intent.getStringExtra("titleText");
        }
        initWidget();
        initListener();
        AppConstants.mActivity = EditActivity.this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, and onStop calls the matching EnterBackground, so the two calls
        // bracket each period the screen is in the foreground.
        AcTimeOutUtil.AcTimeOut(mContext);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AcTimeOutUtil.EnterBackground(mContext);
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        returnBtn = findViewById(R.id.img_return);
        rightBtn = findViewById(R.id.tv_save);

        // 名称
        titleView = findViewById(R.id.tv_title);
        titleView.setText(titleText);
        nameView = findViewById(R.id.edit_name_text);
        ivDeleteText = findViewById(R.id.edit_name_text_clear_btn);


        // This text is set before the watcher is attached, so the clear button keeps its layout
        // visibility until the first edit.
        nameView.setText(name);
        nameView.requestFocus();
        try {
            if (name.length() > 0) {
                // Puts the cursor after the last character, for example at index 4 for "Door", so
                // typing appends to the name.
                nameView.setSelection(name.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        returnBtn.setOnClickListener(clickListener);
        rightBtn.setOnClickListener(clickListener);

        ivDeleteText.setOnClickListener(clickListener);
        nameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field hides the clear button, and any text shows it again.
                if (s.length() == 0) {
                    ivDeleteText.setVisibility(View.GONE);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                }

            }
        });


        nameView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setEditedResult();
                }
                // Returning false lets the default Done handling run, and the screen stays open
                // with the result already stored.
                return false;
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_return:// 返回按钮
                    setReturnIntent();
                    finishActivity();
                    break;
                case R.id.tv_save:
                    setEditedResult();
                    finishActivity();
                    break;

                case R.id.edit_name_text_clear_btn:// 清空输入框按钮
                    // Clearing the text fires the watcher, which hides this same button.
                    nameView.setText("");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * This is the only place that sets isFinish, so callers must use it rather than finish to
     * close the screen.
     */
    public void finishActivity() {
        isFinish = true;
        finish();
    }

    @Override
    public void finish() {
        // Any other finish call, whether from the base class or the framework, does nothing while
        // isFinish is false.
        if (isFinish) {
            super.finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * 返回传递
     */
    public void setEditedResult() {
        // setResult only records the result, and it is delivered once the activity actually
        // finishes.
        Intent data = new Intent();
        // 数据以“名称”形式存放
        data.putExtra("name", nameView.getText().toString());
        // 结果代码，用于业务区分
        setResult(RESULT_CODE, data);
    }

    /**
     * 点击返回按钮，传递原始值，可以提交返回处理
     *
     */
    public void setReturnIntent() {
        Intent data = new Intent();
        // 数据以“名称”形式存放
        data.putExtra("name", name);
        // 结果代码，用于业务区分
        setResult(RESULT_CODE, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.edit;
    }
}
