/*
 * Shows one student's details. initView binds the layout's views, reads a StudentInfo passed in
 * the starting Intent's extras under "stud", and fills in name, phone, sign time, fee, collected
 * amount, car type, photo and stage label. onCreate sets the layout and then creates a
 * StuDetailView with this activity. setOnClick attaches one listener to the inherited views and to
 * the SMS, call and top-area views. Those fields stay null until initView has bound them. The
 * public getters and setters give other code access to these views and to the student.
 */
package com.cyvoria.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvoria.R;
import com.cyvoria.aview.StuDetailView;
import com.cyvoria.bean.StudentInfo;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.widget.ListViewForScrollView;

public class StuDetailActiviy extends BaseActivity {
	private RelativeLayout mRelTop;
	private ImageView mIvPhoto;
	private TextView mTvClass, mTvTime, mTvName, mTvPhone, mTvCarType,
			mTvPrice, mTvMoney;
	private ListViewForScrollView mListView;
	private TextView mTvDuanXin, mTvCall;
	/**
	 * Set only by initView from the Intent extras, so it stays null when there is no Intent.
	 */
	public StudentInfo mStudentInfo;
	private StuDetailView mView;

	public ImageView getmIvPhoto() {
		return mIvPhoto;
	}

	public ListViewForScrollView getmListView() {
		return mListView;
	}

	public StudentInfo getmStudentInfo() {
		return mStudentInfo;
	}

	public TextView getmTvCall() {
		return mTvCall;
	}

	public TextView getmTvCarType() {
		return mTvCarType;
	}

	public TextView getmTvClass() {
		return mTvClass;
	}

	public TextView getmTvMoney() {
		return mTvMoney;
	}

	public TextView getmTvName() {
		return mTvName;
	}

	public TextView getmTvPhone() {
		return mTvPhone;
	}

	public TextView getmTvPrice() {
		return mTvPrice;
	}

	public TextView getmTvTime() {
		return mTvTime;
	}

	public TextView getmTvDuanXin() {
		return mTvDuanXin;
	}

	public StuDetailView getmView() {
		return mView;
	}

	/**
	 * All views are bound before the student is read, so the view fields are filled even when no
	 * Intent is present. When there is an Intent, its extras must hold a StudentInfo under "stud",
	 * because the result is used without a null check.
	 */
	public void initView() {
		mTvTitle.setText("学员详情");
		mTvRightTitle.setText("编辑 ");
		mTvRightTitle.setVisibility(View.VISIBLE);
		Intent mIntent = this.getIntent();
		mRelTop = (RelativeLayout) this.findViewById(R.id.lin_top);
		mTvName = (TextView) this.findViewById(R.id.tv_title_content);
		mTvPhone = (TextView) this.findViewById(R.id.tv_phone);
		mTvClass = (TextView) this.findViewById(R.id.tv_class);
		mTvTime = (TextView) this.findViewById(R.id.tv_time);
		mIvPhoto = (ImageView) this.findViewById(R.id.iv_photo);
		mTvCarType = (TextView) this.findViewById(R.id.tv_cartype);
		mTvMoney = (TextView) this.findViewById(R.id.tv_money);
		mTvPrice = (TextView) this.findViewById(R.id.tv_colle_money);
		mListView = (ListViewForScrollView) this
				.findViewById(R.id.mListViewForScrollView);
		mTvDuanXin = (TextView) this.findViewById(R.id.tv_duanxin);
		mTvCall = (TextView) this.findViewById(R.id.tv_call);

		if (mIntent != null) {
			Bundle mBundle = mIntent.getExtras();
			mStudentInfo = (StudentInfo) mBundle.getSerializable("stud");

			mTvName.setText(mStudentInfo.getRealname());
			mTvPhone.setText(mStudentInfo.getPhone());
			mTvTime.setText(mStudentInfo.signTime);
			// For example, a receivable of "3000" shows "￥3000", and a collected amount of "1200"
			// shows "(已收款￥1200)".
			mTvMoney.setText("￥" + mStudentInfo.getReceivable());
			mTvPrice.setText("(已收款￥" + mStudentInfo.getCollectedMoney() + ")");
			mTvCarType.setText(mStudentInfo.getCartype());
			// The head picture URL is loaded into mIvPhoto through ImageLoader with the shared
			// rounded display options from CommonUtil.
			ImageLoader.getInstance().displayImage(
					mStudentInfo.getHeadPic(), mIvPhoto,
					CommonUtil.optionsRound);

			// Each stage sets its own label: 1 to 4 are subjects one to four, 5 is graduated and 0
			// is a prospective student. For example, stage 2 sets 科目二. Any other value leaves the
			// label as the layout defines it.
			if (mStudentInfo.getLearnDriveStage() == 1) {
				mTvClass.setText("科目一");
			}
			if (mStudentInfo.getLearnDriveStage() == 2) {
				mTvClass.setText("科目二");
			}
			if (mStudentInfo.getLearnDriveStage() == 3) {
				mTvClass.setText("科目三");
			}
			if (mStudentInfo.getLearnDriveStage() == 4) {
				mTvClass.setText("科目四");
			}
			if (mStudentInfo.getLearnDriveStage() == 5) {
				mTvClass.setText("已毕业");
			}
			if (mStudentInfo.getLearnDriveStage() == 0) {
				mTvClass.setText("意向学员");
			}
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
		this.setContentView(R.layout.sdetailact);

		mView = new StuDetailView(this);
	}

	/**
	 * The same listener receives clicks from all of these views, so it has to tell the clicked
	 * view apart itself. The three fields are null until initView runs.
	 */
	public void setOnClick(View.OnClickListener l) {
		super.setOnClick(l);
		mTvDuanXin.setOnClickListener(l);
		mTvCall.setOnClickListener(l);
		mRelTop.setOnClickListener(l);
	}

	/**
	 * Like the other setters, this only replaces the field reference. The view in the layout, and
	 * any listener already set on the old view, stay as they were.
	 */
	public void setmIvPhoto(ImageView mIvPhoto) {
		this.mIvPhoto = mIvPhoto;
	}

	public void setmListView(ListViewForScrollView mListView) {
		this.mListView = mListView;
	}

	public void setmTvCall(TextView mTvCall) {
		this.mTvCall = mTvCall;
	}

	public void setmTvCarType(TextView mTvCarType) {
		this.mTvCarType = mTvCarType;
	}

	public void setmTvClass(TextView mTvClass) {
		this.mTvClass = mTvClass;
	}

	public void setmTvMoney(TextView mTvMoney) {
		this.mTvMoney = mTvMoney;
	}

	public void setmTvName(TextView mTvName) {
		this.mTvName = mTvName;
	}

	public void setmTvPhone(TextView mTvPhone) {
		this.mTvPhone = mTvPhone;
	}

	public void setmTvPrice(TextView mTvPrice) {
		this.mTvPrice = mTvPrice;
	}

	public void setmTvTime(TextView mTvTime) {
		this.mTvTime = mTvTime;
	}

	public void setmTvDuanXin(TextView mTvDuanXin) {
		this.mTvDuanXin = mTvDuanXin;
	}

	public void setmView(StuDetailView mView) {
		this.mView = mView;
	}

}
