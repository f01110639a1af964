/*
 * Shows one hospital passed in the intent extra "hospitalEntity". onCreate binds the views first,
 * then initData reads the entity and fills the text fields, then initEvent wires the department
 * button. That order matters because initData needs the views and the listener needs the entity.
 * Without the extra the screen finishes, and the department button appears only for hospitals with
 * registration open.
 */
package com.neusoft.gopaycz.hospital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.department.DepartmentActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.hospitallist.data.HisHospitalEntity;

/**
 * 医院详情：名称、等级、地址、电话、简介，开通挂号的医院可进入科室列表
 */
public class HospitalDetailActivity extends SiActivity {

	private TextView textViewHosName;
	private TextView textViewGrade;
	private TextView textViewAddr;
	private TextView textViewTel;
	private TextView textViewIntro;
	private Button buttonDept;
	private HisHospitalEntity hosEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_detail);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		textViewHosName = (TextView) findViewById(R.id.textViewHosName);
		textViewGrade = (TextView) findViewById(R.id.textViewGrade);
		textViewAddr = (TextView) findViewById(R.id.textViewAddr);
		textViewTel = (TextView) findViewById(R.id.textViewTel);
		textViewIntro = (TextView) findViewById(R.id.textViewIntro);
		buttonDept = (Button) findViewById(R.id.buttonDept);
	}

	@Override
	protected void initData() {
		hosEntity = (HisHospitalEntity) getIntent().getSerializableExtra("hospitalEntity");
		if (hosEntity == null) {
			// finish only schedules closing; the return keeps the null entity from being read
			// below, though initEvent still runs afterwards.
			finish();
			return;
		}
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}, getString(R.string.activity_hospital_detail_title));
		textViewHosName.setText(hosEntity.getName());
		textViewGrade.setText(hosEntity.getHosGradeFullName());
		textViewAddr.setText(hosEntity.getAddress());
		textViewTel.setText(hosEntity.getTel());
		textViewIntro.setText(hosEntity.getIntroduction());
		// GONE rather than INVISIBLE, so the button takes no space when registration is closed.
		buttonDept.setVisibility(hosEntity.isRegOpened() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initEvent() {
		buttonDept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HospitalDetailActivity.this, DepartmentActivity.class);
				// The whole entity is passed, so the department screen works with the same
				// hospital data shown here.
				intent.putExtra(DepartmentActivity.INTENT_KEY_HOSPITAL, hosEntity);
				intent.putExtra(DepartmentActivity.INTENT_KEY_DISPLAY_MAIN_GO, false);
				startActivity(intent);
			}
		});
	}
}
