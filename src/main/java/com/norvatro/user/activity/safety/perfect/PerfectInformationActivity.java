/*
 * Collects a user's real-name details and submits them together with two ID images. initView reads
 * two image paths and an optional RealNameModel from the intent. With a model, the form is shown
 * read-only and saving is disabled; otherwise the fields are editable and three pickers fill sex,
 * certType and certInvalid. Tapping login validates the form, compresses both images, then chains
 * presenter calls: first image upload, second image upload, then the text fields, each started by
 * the previous step's callback. The last callback returns to SafetyActivity.
 */
package com.norvatro.user.activity.safety.perfect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ToastUtils;
import com.norvatro.user.R;
import com.norvatro.user.activity.safety.SafetyActivity;
import com.norvatro.user.base.MvpActivity;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.RealNameModel;
import com.norvatro.user.util.CheckIdCardUtil;
import com.norvatro.user.util.Constans;
import com.norvatro.user.util.SharedPrefsUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements the view callbacks so that each presenter reply starts the next step of the submit
 * chain.
 */
public class PerfectInformationActivity extends MvpActivity<PerfectInformationPresenter> implements PerfectInformationView {

    @BindView(R.id.login)
    TextView login;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.tvIdCardDate)
    TextView tvIdCardDate;
    @BindView(R.id.gender)
    TextView gender;
    @BindView(R.id.idCardType)
    TextView idCardType;
    @BindView(R.id.etIdCardNum)
    EditText etIdCardNum;
    @BindView(R.id.rlGender)
    RelativeLayout rlGender;
    @BindView(R.id.rlName)
    RelativeLayout rlName;
    @BindView(R.id.rlIDType)
    RelativeLayout rlIDType;
    @BindView(R.id.rlIdCardNum)
    RelativeLayout rlIdCardNum;
    @BindView(R.id.rlIdCardDate)
    RelativeLayout rlIdCardDate;
    private OptionsPickerView genderOpv;
    private ArrayList<String> genderList = new ArrayList<>();
    private OptionsPickerView cardOpv;
    private ArrayList<String> cardList = new ArrayList<>();
    private TimePickerView idCardDateOpv;
    /**
     * Sent unchanged as the nationality parameter; no control edits it.
     */
    private String nationality = "中国";

    /**
     * Form values read by toSave and sent in addUserIDFanBack; sex, certType and certInvalid are
     * set only by the picker callbacks, so they stay null until the user picks.
     */
    private String name;
    private String sex;
    private String certNumber;
    private String certInvalid;
    private String certType;
    /**
     * Directory that Luban writes the compressed images into.
     */
    private File tarFile;
    /**
     * Paths of the two source images from the intent extras; luban loads them in this order.
     */
    private String realZ;
    private String realF;
    /**
     * Compressed files collected by onSuccess; cleared at the start of each luban run so a retry
     * counts from zero.
     */
    private List<File> resultPath = new ArrayList<>();
    /**
     * When the intent carries no model, initView replaces this with an empty instance, so it is
     * non-null after initView.
     */
    RealNameModel mRealNameModel;
    /**
     * Gates toSave: it is false in read-only mode, so a tap on login does nothing there.
     */
    boolean canSave;

    @Override
    protected PerfectInformationPresenter createPresenter() {
        return new PerfectInformationPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_perfect;
    }

    @Override
    protected void initView() {
        // The directory must exist before Luban is given it as its target.
        tarFile = new File(Constans.realNamePath);
        //判断此路径下的文件夹是否存在
        if (!tarFile.exists()) {
            //若不存在，创建目录
            tarFile.mkdirs();
        }
        // A missing extra yields null here; the Luban filter's TextUtils.isEmpty check covers null
        // or empty paths.
        realZ = getIntent().getStringExtra("key_extra_1");
        realF = getIntent().getStringExtra("key_extra_2");
        mRealNameModel = getIntent().getParcelableExtra("key_extra_3");
        // A passed model means the data is only displayed: rows stop responding to clicks, the
        // text fields cannot take focus, and saving is turned off.
        if (mRealNameModel != null){
            rlGender.setClickable(false);
            etName.setFocusable(false);
            etName.setFocusableInTouchMode(false);
            etIdCardNum.setFocusable(false);
            etIdCardNum.setFocusableInTouchMode(false);
            rlIdCardDate.setClickable(false);
            rlIDType.setClickable(false);
            login.setBackgroundResource(R.mipmap.bt_bg1);
            canSave = false;
            etName.setText(mRealNameModel.getName());
            gender.setText(mRealNameModel.getSex());
            idCardType.setText(mRealNameModel.getCertType());
            etIdCardNum.setText(mRealNameModel.getCertNumber());
            tvIdCardDate.setText(mRealNameModel.getCertInvalid());
        }else{
            // No model: every input is enabled and saving is allowed.
            rlGender.setClickable(true);
            etName.setFocusable(true);
            etName.setFocusableInTouchMode(true);
            etIdCardNum.setFocusable(true);
            etIdCardNum.setFocusableInTouchMode(true);
            rlIdCardDate.setClickable(true);
            rlIDType.setClickable(true);
            login.setBackgroundResource(R.mipmap.bt_bg2);
            canSave = true;
            mRealNameModel = new RealNameModel();
            SpannableString nameSs = new SpannableString("请输入姓名");
            // The value 14 with dip=true sizes the hint at 14dp regardless of the field's text
            // size; the span covers the whole hint string.
            AbsoluteSizeSpan nameAss = new AbsoluteSizeSpan(14, true);
            nameSs.setSpan(nameAss, 0, nameSs.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            etName.setHint(new SpannedString(nameSs));

            SpannableString cardSs = new SpannableString("请输入证件号码");
            AbsoluteSizeSpan cardAss = new AbsoluteSizeSpan(14, true);
            cardSs.setSpan(cardAss, 0, cardSs.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            etIdCardNum.setHint(new SpannedString(cardSs));
        }

        // Options appear in list order, so index 0 is the first entry and the default for
        // setSelectOptions(0).
        genderList.add("男");
        genderList.add("女");
        genderOpv = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String result = genderList.get(options1);
                gender.setText(result);
                // sex is assigned only here, so toSave rejects the form until the user has picked
                // from this picker.
                sex = result;
            }
        }).build();
        genderOpv.setNPicker(genderList, null, null);
        genderOpv.setSelectOptions(0);

        cardList.add("身份证");
        cardList.add("护照");
        cardOpv = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String result = cardList.get(options1);
                idCardType.setText(result);
                // The chosen label is stored as shown; toSave runs the ID-number check only when
                // it equals the first option.
                certType = result;
            }
        }).build();
        cardOpv.setNPicker(cardList, null, null);
        cardOpv.setSelectOptions(0);

        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the range runs from 23 Feb 1900 to 28 Mar 2069, with
        // the time of day taken from now.
        startDate.set(1900, 1, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2069, 2, 28);
        // The picker shows only year, month and day wheels, opens on today, and writes the same
        // yyyy-MM-dd string to the label and to certInvalid.
        idCardDateOpv = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tvIdCardDate.setText(getTime(date));
                certInvalid = getTime(date);
            }
        }).setDate(selectedDate).setRangDate(startDate, endDate).setType(new boolean[]{true, true, true, false, false, false}).isCenterLabel(false).setDividerColor(
                Color.RED).build();
    }

    /**
     * Formats a date as yyyy-MM-dd, e.g. 5 March 2030 becomes "2030-03-05".
     */
    private String getTime(Date date) {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Dispatches the bound clicks: login starts saving, and each row opens its picker.
     */
    @OnClick({R.id.rlGender, R.id.rlIDType, R.id.rlIdCardDate, R.id.login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login:
                toSave();
                break;
            case R.id.rlGender:
                // Each picker is shown 100 ms after the keyboard is hidden, so it does not open
                // while the keyboard is still on screen.
                hideKeyboard();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        genderOpv.show();
                    }
                }, 100);
                break;
            case R.id.rlIDType:
                hideKeyboard();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cardOpv.show();
                    }
                }, 100);
                break;
            case R.id.rlIdCardDate:
                hideKeyboard();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        idCardDateOpv.show();
                    }
                }, 100);
                break;
        }
    }

    /**
     * Checks run in order: name, sex, type, number, ID check, expiry. The first failure shows its
     * toast and stops, e.g. an empty name with no sex chosen reports only the name.
     */
    private void toSave() {
        if (!canSave)return;

        name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请输入姓名");
            return;
        }

        if (TextUtils.isEmpty(sex)) {
            ToastUtils.showShort("请选择性别");
            return;
        }

        if (TextUtils.isEmpty(certType)) {
            ToastUtils.showShort("请选择证件类型");
            return;
        }
        certNumber = etIdCardNum.getText().toString().trim();
        if (TextUtils.isEmpty(certNumber)) {
            ToastUtils.showShort("请输入证件号码");
            return;
        }
        // Only the first card-type option gets the CheckIdCardUtil check; any other type needs
        // just a non-empty number.
        if ("身份证".equals(certType)) {
            if (!CheckIdCardUtil.check(certNumber)) {
                ToastUtils.showShort("请输入正确身份证号码");
                return;
            }
        }
        if (TextUtils.isEmpty(certInvalid)) {
            ToastUtils.showShort("请选择证件有效期");
            return;
        }
        luban();
    }

    /**
     * Compresses both images; the network chain starts only from onSuccess.
     */
    private void luban() {
        List<String> result = new ArrayList<>();
        result.add(realZ);
        result.add(realF);
        resultPath.clear();
        // ignoreBy(100) leaves files under 100 KB uncompressed, and the filter excludes empty
        // paths and .gif files from compression.
        Luban.with(PerfectInformationActivity.this).load(result).ignoreBy(100).setTargetDir(tarFile.getAbsolutePath()).filter(new CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
            }
        }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // Uploads begin once the second result arrives; index 0 goes to uploadZ now, and
                // index 1 goes to uploadF after the first upload replies.
                resultPath.add(file);
                if (resultPath.size() == 2) {
                    uploadZ(resultPath.get(0));
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure only a toast is shown; no upload starts unless two results arrive.
                ToastUtils.showShort("图片压缩失败");
            }
        }).launch();
    }

    /**
     * Final step of the chain, reached after the text fields are accepted.
     */
    @Override
    public void insertUserAutionBack(BaseBean model) {
        ToastUtils.showShort(model.getMsg());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // CLEAR_TOP with SINGLE_TOP brings back an existing SafetyActivity, removing
                // activities above it, instead of stacking a new instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setClass(PerfectInformationActivity.this, SafetyActivity.class);
                startActivity(intent);
                finish();
            }
        }, 150);
    }

    /**
     * Does nothing unless the input method is active and a focused view with a window token
     * exists.
     */
    private void hideKeyboard() {//收起键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Builds a multipart form with userId and passkey from shared preferences plus the image part;
     * the reply arrives in addUserIDZhengBack.
     */
    private void uploadZ(File file) {
        RequestBody imgBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId", SharedPrefsUtils.getStringPreference(this, "user_id"))
                .addFormDataPart("passkey", SharedPrefsUtils.getStringPreference(this, "success_key"))
                .addFormDataPart("file", file.getName(), imgBody);

        MultipartBody multipartBody = builder.build();
        mvpPresenter.addUserIDZheng(multipartBody);
    }

    /**
     * Same form as uploadZ, but sent through addUserIDFan; the reply arrives in addUserIDFanBack.
     */
    private void uploadF(File file) {
        RequestBody imgBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId", SharedPrefsUtils.getStringPreference(this, "user_id"))
                .addFormDataPart("passkey", SharedPrefsUtils.getStringPreference(this, "success_key"))
                .addFormDataPart("file", file.getName(), imgBody);

        MultipartBody multipartBody = builder.build();
        mvpPresenter.addUserIDFan(multipartBody);
    }

    @Override
    public void addUserIDZhengBack(BaseBean model) {
        // Runs after the first upload succeeds and reads index 1, which luban filled before
        // uploads began.
        uploadF(resultPath.get(1));
    }

    @Override
    public void addUserIDFanBack(BaseBean model) {
        // A null reply shows a retry toast and stops; otherwise the values captured by toSave and
        // the pickers are sent.
        if (model != null) {
            Map<String, String> params = new HashMap<>();
            params.put("passkey", SharedPrefsUtils.getStringPreference(this, "success_key"));
            params.put("userId", SharedPrefsUtils.getStringPreference(this, "user_id"));
            params.put("name", name);
            params.put("sex", sex);
            params.put("nationality", nationality);
            params.put("certType", certType);
            params.put("certNumber", certNumber);
            params.put("certInvalid", certInvalid);
            mvpPresenter.insertUserAution(params);
        } else {
            ToastUtils.showShort("请求失败，请重试");
        }
    }
}
