/*
 * Provides a form for adding a student or completing an existing one. initView reads "tag", a
 * SortModel contact under "stuinfo" and a StudentInfo under "stu" from the Intent extras, and sets
 * the title from the tag. It then binds the form views and prefills name and phone from the
 * contact. After that it lets the student overwrite them and fill in date, fees, stage, remark and
 * car type. The stage field holds the chosen stage next to the class label. onCreate sets the
 * layout and creates a StudentInfoView with this activity, and setOnClick wires the picker and
 * delete views that initView binds.
 */
package com.cyvoria.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoria.R;
import com.cyvoria.aview.StudentInfoView;
import com.cyvoria.bean.SortModel;
import com.cyvoria.bean.StudentInfo;
import com.cyvoria.yeyq.widget.ListViewForScrollView;

public class StudentInfoActivity extends BaseActivity {
  private StudentInfo mStudentInfo;
  private TextView mTvClass, mTvDate, mTvDelStu, mTvCarType;
  private EditText mEtName, mEtPhone, mEtYMoney, mEtSMoney, mEtBeizhu;
  private LinearLayout mLinAll;
  private ListViewForScrollView mListView;
  /**
   * Numeric stage, 0 to 5 as mapped in initView. It stays 0 when no student is passed in.
   */
  private int stage = 0;
  private StudentInfoView mView;
  private TextView mTvAddTime;
  private TextView mTvTimeK;

  public int getStage() {
    return stage;
  }

  public EditText getmEtBeizhu() {
    return mEtBeizhu;
  }

  public EditText getmEtName() {
    return mEtName;
  }

  public EditText getmEtPhone() {
    return mEtPhone;
  }

  public EditText getmEtSMoney() {
    return mEtSMoney;
  }

  public EditText getmEtYMoney() {
    return mEtYMoney;
  }

  public LinearLayout getmLinAll() {
    return mLinAll;
  }

  public ListViewForScrollView getmListView() {
    return mListView;
  }

  public StudentInfo getmStudentInfo() {
    return mStudentInfo;
  }

  public TextView getmTvAddTime() {
    return mTvAddTime;
  }

  public TextView getmTvCarType() {
    return mTvCarType;
  }

  public TextView getmTvClass() {
    return mTvClass;
  }

  public TextView getmTvDate() {
    return mTvDate;
  }

  public TextView getmTvDelStu() {
    return mTvDelStu;
  }

  public TextView getmTvTimeK() {
    return mTvTimeK;
  }

  public StudentInfoView getmView() {
    return mView;
  }

  @Override
  public void initView() {
    mTvRightTitle.setText("确定");
    mTvRightTitle.setVisibility(View.VISIBLE);

    Intent mIntent = this.getIntent();
    // When the extras are null, title, contact and student are all skipped and the form stays
    // blank. When extras exist, "tag" has to be present, because toString is called on it
    // directly.
    Bundle mBundle = mIntent.getExtras();
    SortModel contact = null;
    if (mBundle != null) {
      String tag = mBundle.get("tag").toString();
      contact = (SortModel) mBundle.get("stuinfo");
      mStudentInfo = (StudentInfo) mBundle.get("stu");
      // Only "add_one" and "add" set a title. Any other tag leaves the title unchanged.
      if ("add_one".equals(tag)) {
        mTvTitle.setText("完善信息");
      } else if ("add".equals(tag)) {
        mTvTitle.setText("添加学员");
      }

    }

    mEtName = (EditText) this.findViewById(R.id.et_name);
    mEtPhone = (EditText) this.findViewById(R.id.et_phone);
    mTvDate = (TextView) this.findViewById(R.id.tv_date);
    mEtYMoney = (EditText) this.findViewById(R.id.et_youhui);
    mEtSMoney = (EditText) this.findViewById(R.id.et_zhenshou);
    mTvClass = (TextView) this.findViewById(R.id.tv_class);
    mTvCarType = (TextView) this.findViewById(R.id.tv_cartype);
    mTvAddTime = (TextView) this.findViewById(R.id.tv_addtime);
    mEtBeizhu = (EditText) this.findViewById(R.id.et_beizhu);
    mListView = (ListViewForScrollView) this
        .findViewById(R.id.mListViewForScrollView);
    mTvTimeK = (TextView) this.findViewById(R.id.tv_all);
    mTvDelStu = (TextView) this.findViewById(R.id.tv_delete);
    mLinAll = (LinearLayout) this.findViewById(R.id.lin_all);

    // The contact is applied first, so a passed student always wins for the name. The contact's
    // phone survives only when the student's phone is empty.
    if (contact != null) {
      mEtName.setText(contact.getName());
      mEtPhone.setText(contact.getPhone());
    }
    if (mStudentInfo != null) {
      mEtName.setText(mStudentInfo.getRealname());
      // A non-empty stored phone is shown read-only: with focus turned off the field can no longer
      // be edited.
      if (!TextUtils.isEmpty(mStudentInfo.getPhone())) {
        mEtPhone.setText(mStudentInfo.getPhone());
        mEtPhone.setFocusableInTouchMode(false);
        mEtPhone.setFocusable(false);
      }
      mTvDate.setText(mStudentInfo.signTime);
      // Empty or "0" fees leave the field blank rather than showing a zero. For example, a
      // receivable of "0" leaves mEtYMoney empty, while "2800" fills it in.
      if ((!TextUtils.isEmpty(mStudentInfo.getReceivable()))
          && (!"0".equals(mStudentInfo.getReceivable()))) {
        mEtYMoney.setText(mStudentInfo.getReceivable());
      }
      if ((!TextUtils.isEmpty(mStudentInfo.getCollectedMoney()))
          && (!"0".equals(mStudentInfo.getCollectedMoney()))) {
        mEtSMoney.setText(mStudentInfo.getCollectedMoney());
      }
      // Each stage sets both the label and stage, so they stay in step. A stage outside 0 to 5 changes
      // neither.
      if (mStudentInfo.getLearnDriveStage() == 1) {
        mTvClass.setText("科目一");
        setStage(1);

      }
      if (mStudentInfo.getLearnDriveStage() == 2) {
        mTvClass.setText("科目二");
        setStage(2);
      }
      if (mStudentInfo.getLearnDriveStage() == 3) {
        mTvClass.setText("科目三");
        setStage(3);
      }
      if (mStudentInfo.getLearnDriveStage() == 4) {
        mTvClass.setText("科目四");
        setStage(4);
      }
      if (mStudentInfo.getLearnDriveStage() == 5) {
        mTvClass.setText("已毕业");
        setStage(5);
      }
      if (mStudentInfo.getLearnDriveStage() == 0) {
        mTvClass.setText("意向学员");
        setStage(0);
      }

      mEtBeizhu.setText(mStudentInfo.getRemark());
      mTvCarType.setText(mStudentInfo.getCartype());
      // The delete view is made visible only when an existing student was passed in. A new entry
      // keeps the layout's visibility.
      mTvDelStu.setVisibility(View.VISIBLE);

    }
  }

  /**
   * 创建
   * 
   * @param savedInstanceState
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // findViewById in initView can only find views once this layout is set.
    this.setContentView(R.layout.stuinfo);

    mView = new StudentInfoView(this);
  }

  /**
   * Updates only the number, and mTvClass is left as it is. Code that changes the stage after
   * initView has to set the label as well to keep the two matching.
   */
  public void setStage(int stage) {
    this.stage = stage;
  }

  /**
   * One listener receives clicks from the date, class, car type, add-time and delete views as well
   * as the inherited ones. These fields are null until initView has run, so this must be called
   * after it.
   */
  public void setOnClick(View.OnClickListener l) {
    super.setOnClick(l);
    mTvDate.setOnClickListener(l);
    mTvClass.setOnClickListener(l);
    mTvCarType.setOnClickListener(l);
    mTvAddTime.setOnClickListener(l);
    mTvDelStu.setOnClickListener(l);
  }

}
