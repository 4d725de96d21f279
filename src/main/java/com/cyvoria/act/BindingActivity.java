/*
 * Finishes a third-party sign-in by binding a phone number. initView copies the openid, name,
 * image, unionid and tag extras from the launching Intent and finds the phone, code and login
 * views. The public getters expose all of these to the BindingView that onCreate builds.
 * setOnClick adds the code and login views to whatever listener it is given.
 */
package com.cyvoria.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvoria.aview.BindingView;

public class BindingActivity extends BaseActivity {
    private EditText mEtPhone;
    private EditText mEtCode;
    private TextView mTvCode;
    private Button mBtnLogin;
    String openId;
    String mName;
    String ImageUrl;
    String unionid;


    public String getUnionid() {
        return unionid;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getOpenId() {
        return openId;
    }

    public EditText getmEtPhone() {
        return mEtPhone;
    }

    public EditText getmEtCode() {
        return mEtCode;
    }

    public TextView getmTvCode() {
        return mTvCode;
    }

    public Button getmBtnLogin() {
        return mBtnLogin;
    }

    public String getmName() {
        return mName;
    }

    private int tag = 0;

    @Override
    public void initView() {
        mTvTitle.setText("完善信息");
        Intent intent = getIntent();

        if (intent != null) {
            openId = intent.getStringExtra("openid");
            mName = intent.getStringExtra("name");
            ImageUrl = intent.getStringExtra("image");
            unionid = intent.getStringExtra("unionid");
            // When the caller passes no tag, the value defaults to 0.
            tag = intent.getIntExtra("tag", 0);
        }
        mEtPhone = (EditText) findViewById(R.id.et_binding_phone);
        mEtCode = (EditText) findViewById(R.id.et_binding_code);
        mTvCode = (TextView) findViewById(R.id.tv_binding_getcode);
        mBtnLogin = (Button) findViewById(R.id.btn_binding_login);
    }

    public int getTag() {
        return tag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binging);
        // Created after setContentView, so the views found in initView already exist when this
        // activity is handed over.
        new BindingView(this);
    }

    
    public void setOnClick(View.OnClickListener listener) {
        // Relies on initView having run; before setContentView, mTvCode would still be null.
        super.setOnClick(listener);
        mTvCode.setOnClickListener(listener);
        mBtnLogin.setOnClickListener(listener);
    }

}
