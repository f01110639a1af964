/*
 * Android screen that shows the logged-in member's profile (masked ID number, nickname, sex,
 * birthday, email, avatar) and lets the user change it. Each onResume fetches the profile through
 * the FetchUnify REST interface, stores it in memberInfo, persists it via LoginModel and fills the
 * rows; every row handler refuses to act while memberInfo is still null. Sex and birthday are
 * picked in bottom dialogs whose shared listener updates memberInfo and the row locally, then
 * posts that single field through updateExtInfo, whose reply replaces memberInfo and broadcasts a
 * change. Nickname and email are edited in AccountItemEditActivity and show up through the next
 * onResume fetch. Avatar changes run through activity results: camera (code 0) or gallery (code 1)
 * yields an image that ClipPhotoActivity (code 2) crops before it is shown.
 */
package com.neusoft.gopaycz.account;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.account.data.ComMemberInfo;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.CircleImageView;
import com.neusoft.gopaycz.base.utils.ImageUtil;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.PhoneUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.base.utils.StringUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.enterprise.EntListActivity;
import com.neusoft.gopaycz.function.account.LoginAgent;
import com.neusoft.gopaycz.function.account.LoginManager;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.doctor.data.BitmapCache;
import com.neusoft.gopaycz.jtjWeb.data.MyFileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

/**
 * The SiActivity subclass; onCreate itself calls initView, initData and initEvent in that order,
 * because each later step uses views or listeners set up by the earlier ones.
 */
public class AccountManagementActivity extends SiActivity {
	private RelativeLayout layoutEntAuth;
	private RelativeLayout layoutModPwd;
	private RelativeLayout layoutPhoto;
	private ImageView imageViewArrowPhoto;
	private CircleImageView imageViewPhoto;
	private RelativeLayout layoutIdNo;
	private ImageView imageViewArrowIdNo;
	private TextView textViewValueIdNo;
	private RelativeLayout layoutNickname;
	private ImageView imageViewArrowNickname;
	private TextView textViewValueNickname;
	private RelativeLayout layoutSex;
	private ImageView imageViewArrowSex;
	private TextView textViewValueSex;
	private RelativeLayout layoutBirth;
	private ImageView imageViewArrowBirth;
	private TextView textViewValueBirth;
	private RelativeLayout layoutEmail;
	private ImageView imageViewArrowEmail;
	private TextView textViewValueEmail;

	/**
	 * Photo-source dialog, built on the first showTakePhotoDialog call and reused after that.
	 */
	private Dialog dialog;
	private Dialog dialogSex;
	private Dialog dialogBirth;
	/**
	 * Camera output file on API 24+; it is written to the saved state and restored in onCreate so
	 * onActivityResult can still find the file if the activity was recreated while the camera app
	 * ran.
	 */
	private String imageFilePath;

	/**
	 * Volley queue used only to download the avatar; it is stopped in onDestroy.
	 */
	private RequestQueue queue;
	private ImageLoader imageLoader;

	private ImageUtil imageUtil;
	/**
	 * Null until the first successful fetch or update; every click handler checks it before
	 * acting.
	 */
	private ComMemberInfo memberInfo;

	/**
	 * Formats birthdays both for display and as the value sent to the server, e.g. "1990-03-07".
	 */
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acc_management);
		// Restores the capture path saved by onSaveInstanceState.
		if (savedInstanceState != null) {
			imageFilePath = savedInstanceState.getString("imageFilePath");
		}

		// On API 23+ both permissions are requested together each time the screen is created;
		// request code 1 here is separate from the activity-result codes used below.
		if (Build.VERSION.SDK_INT >= 23) {
			requestPermissions(new String[]{Manifest.permission.CAMERA,
					Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		}

		// Order matters: initData and initEvent use views found in initView, and the dialogs bind
		// the listener fields assigned in initEvent.
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		layoutEntAuth = (RelativeLayout) findViewById(R.id.layoutEntAuth);
		layoutModPwd = (RelativeLayout) findViewById(R.id.layoutModPwd);
		layoutPhoto = (RelativeLayout) findViewById(R.id.layoutPhoto);
		imageViewArrowPhoto = (ImageView) findViewById(R.id.imageViewArrowPhoto);
		imageViewPhoto = (CircleImageView) findViewById(R.id.imageViewPhoto);
		layoutIdNo = (RelativeLayout) findViewById(R.id.layoutIdNo);
		imageViewArrowIdNo = (ImageView) findViewById(R.id.imageViewArrowIdNo);
		textViewValueIdNo = (TextView) findViewById(R.id.textViewValueIdNo);
		layoutNickname = (RelativeLayout) findViewById(R.id.layoutNickname);
		imageViewArrowNickname = (ImageView) findViewById(R.id.imageViewArrowNickname);
		textViewValueNickname = (TextView) findViewById(R.id.textViewValueNickname);
		layoutSex = (RelativeLayout) findViewById(R.id.layoutSex);
		imageViewArrowSex = (ImageView) findViewById(R.id.imageViewArrowSex);
		textViewValueSex = (TextView) findViewById(R.id.textViewValueSex);
		layoutBirth = (RelativeLayout) findViewById(R.id.layoutBirth);
		imageViewArrowBirth = (ImageView) findViewById(R.id.imageViewArrowBirth);
		textViewValueBirth = (TextView) findViewById(R.id.textViewValueBirth);
		layoutEmail = (RelativeLayout) findViewById(R.id.layoutEmail);
		imageViewArrowEmail = (ImageView) findViewById(R.id.imageViewArrowEmail);
		textViewValueEmail = (TextView) findViewById(R.id.textViewValueEmail);

		// ImageUtil decodes, compresses and stores the clipped avatar in onActivityResult code 2.
		imageUtil = new ImageUtil();
		queue = Volley.newRequestQueue(this);
		imageLoader = new ImageLoader(queue, new BitmapCache());

		imageViewPhoto.setBorderWidth(0);
	}

	@Override
	protected void initData() {
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, getResources().getString(R.string.accinfo_acc_management));

		// An empty masked ID number hides both the ID row and the password row, so the password
		// row is only shown when an ID number is available.
		textViewValueIdNo.setText(StringUtil.getMaskedIdNo(LoginModel.getLoginAccount()));
		if (textViewValueIdNo.getText().length() == 0) {
			layoutIdNo.setVisibility(View.GONE);
			layoutModPwd.setVisibility(View.GONE);
		}
		// The ID number is display-only.
		textViewValueIdNo.setEnabled(false);
		textViewValueIdNo.setClickable(false);
	}

	@Override
	protected void initEvent() {
		// The enterprise row starts hidden, although its click handler is still wired below.
		layoutEntAuth.setVisibility(View.GONE);
		layoutEntAuth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == memberInfo) {
					Toast.makeText(AccountManagementActivity.this, R.string.nodata_error, Toast.LENGTH_LONG)
							.show();
					return;
				}

				// Navigation is handed to LoginManager.run as a LoginAgent instead of being
				// started directly.
				LoginManager.run(AccountManagementActivity.this, new LoginAgent() {

					@Override
					public void execute() {
						Intent i = new Intent();
						i.setClass(AccountManagementActivity.this, EntListActivity.class);
						startActivity(i);
					}
				});
			}
		});
		layoutModPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == memberInfo) {
					Toast.makeText(AccountManagementActivity.this, R.string.nodata_error, Toast.LENGTH_LONG)
							.show();
					return;
				}

				// Changing the password requires a bound phone number; without one only a toast is
				// shown.
				if (StrUtil.isEmpty(LoginModel.getLoginPhone())) {
					Toast.makeText(AccountManagementActivity.this,
							getString(R.string.accinfo_change_phone_first), Toast.LENGTH_LONG).show();
					return;
				}

				LoginManager.run(AccountManagementActivity.this, new LoginAgent() {

					@Override
					public void execute() {
						Intent i = new Intent();
						i.setClass(AccountManagementActivity.this, ModPwdActivity.class);
						startActivity(i);
					}
				});
			}
		});
		// Handles the three photo-dialog buttons: camera starts request 0, gallery starts request
		// 1, and each choice closes the dialog.
		takePhotoClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				switch (v.getId()) {
					case R.id.buttonMenuTake:
						// From API 24 a file Uri can't be handed to another app, so the capture
						// target is created under the external cache as images/<millis>.jpg and
						// shared through a content Uri with read permission.
						if (Build.VERSION.SDK_INT >= 24) {
							imageFilePath = getExternalCacheDir() + "/images/" + System.currentTimeMillis() + ".jpg";
							File imageFile = new File(imageFilePath);
							if (!imageFile.getParentFile().exists()) {
								// Creates the images subfolder on first use.
								imageFile.getParentFile().mkdir();
							}
							Uri contentUri = MyFileProvider.getUriForFile(AccountManagementActivity.this,
									"com.neusoft.gopaycz.GopayFileProvider", imageFile);
							Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
							captureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
							startActivityForResult(captureIntent, 0);
							dialog.dismiss();
						} else {
							// Below API 24 no output file is given; the camera's result Intent
							// carries the image Uri, which onActivityResult case 0 reads.
							Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
							captureIntent.putExtra("android.intent.extra.quickCapture", true);
							startActivityForResult(captureIntent, 0);
							dialog.dismiss();
						}
						break;
					case R.id.buttonMenuSelect:
						// Opens the system picker on external images; the chosen Uri arrives in
						// onActivityResult case 1.
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, 1);
						dialog.dismiss();
						break;
					case R.id.buttonMenuCancel:
						dialog.dismiss();
						break;
				}
			}
		};

		layoutPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == memberInfo) {
					Toast.makeText(AccountManagementActivity.this, R.string.nodata_error, Toast.LENGTH_LONG)
							.show();
					return;
				}

				showTakePhotoDialog();
			}
		});
		layoutSex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == memberInfo) {
					Toast.makeText(AccountManagementActivity.this, R.string.nodata_error, Toast.LENGTH_LONG)
							.show();
					return;
				}

				showSexDialog();
			}
		});
		layoutBirth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == memberInfo) {
					Toast.makeText(AccountManagementActivity.this, R.string.nodata_error, Toast.LENGTH_LONG)
							.show();
					return;
				}

				showBirthDialog();
			}
		});
		layoutNickname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == memberInfo) {
					Toast.makeText(AccountManagementActivity.this, R.string.nodata_error, Toast.LENGTH_LONG)
							.show();
					return;
				}

				// Type 0 edits the nickname and type 1 the email, with the current value
				// prefilled; no result is read back here, because onResume refetches the profile
				// when this screen returns.
				Intent i = new Intent();
				i.putExtra("type", 0);
				i.putExtra("value", memberInfo.getUserName());
				i.setClass(AccountManagementActivity.this, AccountItemEditActivity.class);
				startActivity(i);
			}
		});
		layoutEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == memberInfo) {
					Toast.makeText(AccountManagementActivity.this, R.string.nodata_error, Toast.LENGTH_LONG)
							.show();
					return;
				}

				Intent i = new Intent();
				i.putExtra("type", 1);
				i.putExtra("value", memberInfo.getEmail());
				i.setClass(AccountManagementActivity.this, AccountItemEditActivity.class);
				startActivity(i);
			}
		});

		// Shared by the sex and birthday dialogs; without memberInfo it only closes them.
		bottomClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == memberInfo) {
					dismissDialog();
					return;
				}

				switch (v.getId()) {
					case R.id.layoutMale:
						// An update is sent only when the choice differs, e.g. tapping male when
						// the name is already 男 just closes the dialog. The row changes before the
						// server replies; a successful reply overwrites memberInfo, and a failure
						// leaves the local value until the next fetch.
						if (!"男".equals(memberInfo.getSexName())) {
							memberInfo.setSexName("男");
							textViewValueSex.setText(memberInfo.getSexName());
							updateExtInfo("sex", memberInfo.getSex().toString());
						}
						dismissDialog();
						break;
					case R.id.layoutFemale:
						if (!"女".equals(memberInfo.getSexName())) {
							memberInfo.setSexName("女");
							textViewValueSex.setText(memberInfo.getSexName());
							updateExtInfo("sex", memberInfo.getSex().toString());
						}
						dismissDialog();
						break;
					case R.id.layoutUnknown:
						if (!"保密".equals(memberInfo.getSexName())) {
							memberInfo.setSexName("保密");
							textViewValueSex.setText(memberInfo.getSexName());
							updateExtInfo("sex", memberInfo.getSex().toString());
						}
						dismissDialog();
						break;
					case R.id.buttonDateMenuCancel:
						dismissDialog();
						break;
					case R.id.buttonDateMenuOkay:
						// Reads the picker from the birthday dialog; DatePicker and Calendar both
						// count months from 0, so getMonth passes straight into cal.set.
						DatePicker datePicker = (DatePicker) dialogBirth.findViewById(R.id.datePicker);
						if (datePicker != null) {
							Calendar cal = Calendar.getInstance();
							cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
							if (null != memberInfo.getBirthday()) {
								// If the picked date equals the stored birthday, no request is
								// sent.
								if (memberInfo.getBirthday().compareTo(cal.getTime()) == 0) {
									dismissDialog();
									break;
								}
							}

							memberInfo.setBirthday(cal.getTime());
							// E.g. year 1990, month 2, day 7 in the picker gives "1990-03-07",
							// shown in the row and sent as the birthday value.
							String strBirth = formatter.format(cal.getTime());
							textViewValueBirth.setText(strBirth);
							updateExtInfo("birthday", strBirth);
							dismissDialog();
						}
						break;
				}
			}
		};

	}

	/**
	 * Assigned in initEvent; the sex and birthday dialogs bind it once, when they are first built.
	 */
	private View.OnClickListener bottomClickListener;

	/**
	 * Assigned in initEvent and bound to the photo dialog's buttons when that dialog is first
	 * built.
	 */
	private View.OnClickListener takePhotoClickListener;

	/**
	 * Builds a full-width dialog anchored to the bottom of the screen on first use, so the button
	 * bindings are made only once.
	 */
	private void showTakePhotoDialog() {
		if (dialog == null) {
			dialog = new Dialog(this, R.style.bottomup_dialog);
			dialog.setCanceledOnTouchOutside(true);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
			lp.gravity = Gravity.BOTTOM;
			dialogWindow.setAttributes(lp);
			dialog.setContentView(R.layout.view_bottomup_dialog);
			dialog.findViewById(R.id.buttonMenuTake).setOnClickListener(takePhotoClickListener);
			dialog.findViewById(R.id.buttonMenuSelect).setOnClickListener(takePhotoClickListener);
			dialog.findViewById(R.id.buttonMenuCancel).setOnClickListener(takePhotoClickListener);
		}
		dialog.show();
	}

	/**
	 * Request 0 is the camera, 1 the gallery and 2 the clipper; any result other than RESULT_OK is
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0:
				if (resultCode == RESULT_OK) {
					if (Build.VERSION.SDK_INT >= 24) {
						// On API 24+ the image is in the file named before capture, so without
						// that stored path there is nothing to clip.
						if (this.imageFilePath == null) {
							break;
						}
						File imageFile = new File(this.imageFilePath);
						// The file exists only if the camera app actually wrote it.
						if (imageFile.exists()) {
							clipImage(Uri.fromFile(imageFile));
						}
					} else {
						Uri uri = data.getData();
						if (uri != null) {
							clipImage(uri);
						}
					}
				}
				break;
			case 1:
				if (resultCode == RESULT_OK) {
					Uri uri = data.getData();
					if (uri != null) {
						clipImage(uri);
					}
				}
				break;
			case 2:
				if (resultCode == RESULT_OK) {
					// The clipper returns the new avatar id as the "id" extra; it is put into
					// memberInfo and persisted at once.
					String avatarId = data.getStringExtra("id");
					if (memberInfo != null) {
						memberInfo.setAvatar(avatarId);
						LoginModel.Instance(this).saveExtInfo(memberInfo);
					}

					Uri uri = data.getData();
					String filePath = uri.toString();
					if (filePath.startsWith("content://")) {
						Cursor cursor = this.getContentResolver().query(uri,
								new String[]{MediaStore.Images.Media.DATA}, null, null, null);
						cursor.moveToFirst();
						filePath = cursor.getString(0);
						cursor.close();
					}
					if (filePath.startsWith("file://")) {
						filePath = filePath.replace("file://", "");
					}
					// The bitmap is decoded with scale 3, then compressed with 800 on phones that
					// PhoneUtil does not report as low-spec.
					byte scale = 3;
					Bitmap bitmap = this.imageUtil.getBitmap(filePath, scale);
					//非低配手机进行再次压缩处理
					if (!PhoneUtil.isLowSpec(this)) {
						bitmap = this.imageUtil.compressBmpFromBmp(bitmap, 800);
					}
					try {
						// The processed bitmap overwrites the file at filePath; a failure is only
						// printed and the photo is still shown.
						this.imageUtil.storeImage(bitmap, filePath);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if (null != filePath && null != bitmap) {
						showPhoto(filePath, bitmap);
					}
				}
				break;
		}
	}

	/**
	 * Sends the image to ClipPhotoActivity under request 2; on API 24+ it adds a read grant so the
	 * clipper can open a content Uri.
	 */
	private void clipImage(Uri uri) {
		Intent intent = new Intent();
		intent.setData(uri);
		if (Build.VERSION.SDK_INT >= 24) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setClass(AccountManagementActivity.this, ClipPhotoActivity.class);
		startActivityForResult(intent, 2);
	}

	/**
	 * Shows the clipped bitmap in the avatar view and makes the view visible; the path parameter
	 * is not read.
	 */
	private void showPhoto(String path, Bitmap bitmap) {
		if (imageViewPhoto != null) {
			imageViewPhoto.setVisibility(View.VISIBLE);
			imageViewPhoto.setImageBitmap(bitmap);
		}
	}

	/**
	 * Builds the sex dialog on first use, then sets its check marks from the current sex name on
	 * every show. Without memberInfo the unknown mark is checked. A name outside the three cases
	 * leaves the marks as they were last set.
	 */
	private void showSexDialog() {
		if (null == dialogSex) {
			dialogSex = new Dialog(this, R.style.bottomup_dialog);
			dialogSex.setCanceledOnTouchOutside(true);
			Window dialogWindow = dialogSex.getWindow();
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
			lp.gravity = Gravity.BOTTOM;
			dialogWindow.setAttributes(lp);
			dialogSex.setContentView(R.layout.view_bottomup_dialog_sex_white);

			dialogSex.findViewById(R.id.layoutMale).setOnClickListener(bottomClickListener);
			dialogSex.findViewById(R.id.layoutFemale).setOnClickListener(bottomClickListener);
			dialogSex.findViewById(R.id.layoutUnknown).setOnClickListener(bottomClickListener);
		}

		View imageViewMale = dialogSex.findViewById(R.id.imageViewMale);
		View imageViewfemale = dialogSex.findViewById(R.id.imageViewfemale);
		View imageViewUnknown = dialogSex.findViewById(R.id.imageViewUnknown);
		if (null == memberInfo) {
			imageViewMale.setVisibility(View.INVISIBLE);
			imageViewfemale.setVisibility(View.INVISIBLE);
			imageViewUnknown.setVisibility(View.VISIBLE);
		} else {
			switch (memberInfo.getSexName()) {
				case "男":
					imageViewMale.setVisibility(View.VISIBLE);
					imageViewfemale.setVisibility(View.INVISIBLE);
					imageViewUnknown.setVisibility(View.INVISIBLE);
					break;
				case "女":
					imageViewMale.setVisibility(View.INVISIBLE);
					imageViewfemale.setVisibility(View.VISIBLE);
					imageViewUnknown.setVisibility(View.INVISIBLE);
					break;
				case "保密":
					imageViewMale.setVisibility(View.INVISIBLE);
					imageViewfemale.setVisibility(View.INVISIBLE);
					imageViewUnknown.setVisibility(View.VISIBLE);
					break;
			}
		}

		dialogSex.show();
	}

	/**
	 * Builds the birthday dialog on first use; its buttons go to bottomClickListener, which reads
	 * the picker when OK is pressed.
	 */
	private void showBirthDialog() {
		if (dialogBirth == null) {
			dialogBirth = new Dialog(this, R.style.bottomup_dialog);
			dialogBirth.setCanceledOnTouchOutside(true);
			Window dialogWindow = dialogBirth.getWindow();
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
			lp.gravity = Gravity.BOTTOM;
			dialogWindow.setAttributes(lp);
			dialogBirth.setContentView(R.layout.view_bottomup_dialog_date_1);
			dialogBirth.findViewById(R.id.buttonDateMenuOkay).setOnClickListener(bottomClickListener);
			dialogBirth.findViewById(R.id.buttonDateMenuCancel).setOnClickListener(bottomClickListener);
		}
		dialogBirth.show();
	}

	/**
	 * Closes whichever of the birthday and sex dialogs is showing; the photo dialog is closed by
	 * its own listener.
	 */
	private void dismissDialog() {
		if (null != dialogBirth) {
			if (dialogBirth.isShowing()) {
				dialogBirth.dismiss();
			}
		}

		if (null != dialogSex) {
			if (dialogSex.isShowing()) {
				dialogSex.dismiss();
			}
		}
	}

	/**
	 * Builds a REST service with the persistent cookie store for the session and silently stops if
	 * none is created. On success it stores and persists the profile and fills the rows. The
	 * nickname is shown plain here, unlike updateExtInfo.
	 */
	private void getExtInfo() {
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		FetchUnify service = new NRestAdapter<FetchUnify>(this, HttpHelper.loadBaseHttpUrl(this), FetchUnify.class)
				.setCookie(cookieStore).create();
		if (null == service) {
			return;
		}

		service.fetchUserInfo(new NCallback<ComMemberInfo>(this, ComMemberInfo.class) {
			@Override
			public void onSuccess(int status, List<Header> headers, ComMemberInfo info) {
				memberInfo = info;
				LoginModel.Instance(AccountManagementActivity.this).saveExtInfo(info);

				textViewValueNickname.setText(StrUtil.isNotEmpty(info.getUserName())
						? info.getUserName() : null);
				textViewValueSex.setText(info.getSexName());
				textViewValueBirth.setText(null == info.getBirthday() ? null
						: formatter.format(info.getBirthday()));
				textViewValueEmail.setText(StrUtil.isNotEmpty(info.getEmail())
						? info.getEmail() : null);
				if (StrUtil.isNotEmpty(info.getAvatar())) {
					// The avatar id is turned into an image URL and loaded through Volley, with
					// pic_user_02 shown while loading and on error.
					imageLoader.get(HttpHelper.loadImageHttpUrlString(
							AccountManagementActivity.this, info.getAvatar()),
							ImageLoader.getImageListener(imageViewPhoto,
									R.drawable.pic_user_02, R.drawable.pic_user_02));
				}
			}

			@Override
			public void onFailure(int status, List<Header> headers, int errorCode, String errMsg, Throwable error) {
				// A server message is shown only when errorCode lies in -9..9 and the message is not
				// empty; the failure is always logged.
				if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errMsg)) {
					Toast.makeText(AccountManagementActivity.this, errMsg, Toast.LENGTH_LONG).show();
				}
				LogUtil.e(AccountManagementActivity.class, errMsg);
			}
		});
	}

	/**
	 * Posts one field with field and value both placed in the URL path, e.g. ("birthday",
	 * "1990-03-07") requests /ohwyaa/v1.0/update/birthday/1990-03-07.do. The reply becomes the new
	 * memberInfo.
	 */
	private void updateExtInfo(String field, String value) {
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		FetchUnify service = new NRestAdapter<FetchUnify>(this, HttpHelper.loadBaseHttpUrl(this), FetchUnify.class)
				.setCookie(cookieStore).create();
		if (null == service) {
			return;
		}

		service.updateUserInfo(field, value, new NCallback<ComMemberInfo>(this, ComMemberInfo.class) {
			@Override
			public void onSuccess(int status, List<Header> headers, ComMemberInfo info) {
				memberInfo = info;
				LoginModel.Instance(AccountManagementActivity.this).saveExtInfo(info);

				// After an update the nickname is shown with "_" and the user's random number
				// appended in a grey font tag.
				textViewValueNickname.setText(StrUtil.isNotEmpty(info.getUserName())
						? Html.fromHtml(info.getUserName() + "<font color='#887c7c7c'>_"
						+ info.getUserRandomNo() + "</font>") : null);
				textViewValueSex.setText(info.getSexName());
				textViewValueBirth.setText(null == info.getBirthday() ? null
						: formatter.format(info.getBirthday()));
				textViewValueEmail.setText(StrUtil.isNotEmpty(info.getEmail())
						? info.getEmail() : null);

				// Broadcasts the MAINACTIVITY_MODIFY_PERSONINFO action after every successful
				// update.
				Intent intent = new Intent();
				intent.setAction("MAINACTIVITY_MODIFY_PERSONINFO");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sendBroadcast(intent);
			}

			@Override
			public void onFailure(int status, List<Header> headers, int errorCode, String errMsg, Throwable error) {
				// Unlike getExtInfo, a failure always toasts: the server message when the code is
				// in -9..9 and the message is not empty, otherwise the generic save-failure text.
				if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errMsg)) {
					Toast.makeText(AccountManagementActivity.this, errMsg, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(AccountManagementActivity.this, R.string.save_failure_error, Toast.LENGTH_LONG).show();
				}
				LogUtil.e(AccountManagementActivity.class, errMsg);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume is what makes edits from AccountItemEditActivity appear on
		// this screen.
		getExtInfo();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending capture path across activity recreation.
		outState.putString("imageFilePath", imageFilePath);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Volley queue so no avatar request finishes after the activity is gone.
		if (queue != null) {
			queue.stop();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Retrofit interface whose methods run asynchronously and report through the trailing
	 * NCallback; only fetchUserInfo and updateUserInfo are called in this class.
	 */
	public interface FetchUnify {
		@POST("/ohwyaa/v1.0/gettoken.do")
		void fetchSnapToken(NCallback<String> callback);

		@POST("/ohwyaa/v1.0/get.do")
		void fetchUserInfo(NCallback<ComMemberInfo> callback);

		/**
		 * Both path values go into the URL, so updateExtInfo must pass a non-null field and value.
		 */
		@POST("/ohwyaa/v1.0/update/{field}/{value}.do")
		void updateUserInfo(@Path("field") String field, @Path("value") String value, NCallback<ComMemberInfo> callback);

		@POST("/ohwyaa/v1.0/update.do")
		void modifyNickname(@Body Map<String, String> params, NCallback<String> callback);

		/**
		 * Multipart upload with the image as the "file" part.
		 */
		@Multipart
		@POST("/ohwyaa/v1.0/photo/upload.do")
		void uploadUserPhoto(@Part("file") TypedFile file, NCallback<String> callback);

		@POST("/ohwyaa/v1.0/amount.do")
		void ucomeMsgCount(NCallback<Integer> callback);
	}
}
