/*
 * Shows the signed-in user's profile and lets each field be edited; every change is sent to the
 * presenter's updateUserInfo as a map with one entry. New values come from three pickers built in
 * initView (gender, birthday, and a province/city/area address), from EventBus events posted by
 * the edit screens this activity opens, and from the avatar flow: camera or album, square crop in
 * UCrop, Luban compression, upload, then an "img" update. After each successful update the profile
 * is reloaded with type 1, which also copies the nickname and avatar to the JMessage profile. The
 * address lists are parsed on a background thread, and the address row does nothing until that
 * thread signals mHandler.
 */
package com.norvatro.user.activity.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvatro.user.R;
import com.norvatro.user.activity.edit.NameEditActivity;
import com.norvatro.user.activity.edit.select.HobbyActivity;
import com.norvatro.user.activity.edit.select.SelectListActivity;
import com.norvatro.user.base.MvpActivity;
import com.norvatro.user.net.event.DataEvent;
import com.norvatro.user.net.event.DatasEvent;
import com.norvatro.user.net.event.EditName;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.InfoModel;
import com.norvatro.user.util.Constans;
import com.norvatro.user.util.DateUtils;
import com.norvatro.user.util.JumpUtils;
import com.norvatro.user.util.cache.helper.GYCacheHelper;
import com.norvatro.user.widgets.MultiStateView;
import com.norvatro.user.widgets.bar.NormalActionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.BottomMenu;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The presenter reports back through the InfoView callbacks below: queryUserDataOne fills the
 * screen, updateOrInsertDataBack follows each field update, and onImageUploadBack follows an
 * avatar upload.
 */
public class InfoActivity extends MvpActivity<InfoPresenter> implements InfoView {
    private static final String TAG = "InfoActivity";

    @BindView(R.id.bar)
    NormalActionBar bar;
    @BindView(R.id.mMultiStateView)
    MultiStateView mMultiStateView;
    @BindView(R.id.rlAvatar)
    RelativeLayout rlAvatar;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.rlNickname)
    RelativeLayout rlNickname;
    @BindView(R.id.nickName)
    TextView nickName;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.gender)
    TextView gender;
    @BindView(R.id.birthday)
    TextView birthday;
    @BindView(R.id.occupation)
    TextView occupation;
    @BindView(R.id.position)
    TextView position;
    @BindView(R.id.industrys)
    TextView industrys;
    @BindView(R.id.perAddress)
    TextView perAddress;
    @BindView(R.id.briefIntr)
    TextView briefIntr;
    @BindView(R.id.hobby)
    TextView hobby;
    @BindView(R.id.tvProgress1)
    TextView tvProgress1;
    @BindView(R.id.progress)
    ProgressBar mProgressBar;
    @BindView(R.id.tvProgress2)
    TextView tvProgress2;
    private ArrayList<Photo> selectedPhotoList = new ArrayList<>(); //照片选择结果回调
    /**
     * Built once in initView and reused; queryUserDataOne moves its selection to the saved
     * birthday.
     */
    private TimePickerView birthDayOpv;
    /**
     * Rebuilt on every tap of the address row by showPickerView.
     */
    private OptionsPickerView pvOptions;
    private OptionsPickerView genderOpv;
    /**
     * The gender picker's selected index is looked up in this list, and queryUserDataOne selects
     * index 1 for "女", so the order of the two entries matters.
     */
    private ArrayList<String> genderList = new ArrayList<>();
    /**
     * Province entries from province.json; index p here matches options2Items.get(p), the city
     * names of that province, and options3Items.get(p).get(c), the area names of city c. The
     * background loader fills all three.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Null until the first queryUserDataOne; the edit-screen jumps in onViewClicked read the
     * current values from it.
     */
    private InfoModel infoModel;

    /**
     * Every crop is written to the same file, SampleCropImage.jpg, so each crop replaces the one
     * before.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    private static final int REQUEST_SELECT_PICTURE_FOR_FRAGMENT = 0x02;
    /**
     * Set by startCrop and read again by luban as the compression target folder, so compression
     * relies on a crop having run first.
     */
    private File tarFile;
    private Thread thread;
    /**
     * Set only on the main thread, by mHandler, once the address lists are complete.
     */
    private boolean isLoad;

    /**
     * The address loader sends a message here once the lists are filled. The message contents are
     * never read.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isLoad = true;
        }
    };

    @Override
    protected InfoPresenter createPresenter() {
        return new InfoPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info;
    }

    @Override
    protected void initView() {
        // Needed for the edit screens' results, which arrive as EventBus events rather than
        // through onActivityResult; onDestroy unregisters.
        EventBus.getDefault().register(this);
        genderList.add("男");
        genderList.add("女");
        //性别选择器
        genderOpv = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the chosen index in genderList.
                String result = genderList.get(options1);
                Map<String, String> data = new HashMap<>();
                // The server stores a numeric sex code, so the label is converted through
                // InfoModel before sending.
                data.put("sex", String.valueOf(InfoModel.getSexTypeByLabel(result)));
                mvpPresenter.updateUserInfo(data);
            }
        })
                .build();
        // One column only; the two other wheels are not used.
        genderOpv.setNPicker(genderList, null, null);
        genderOpv.setSelectOptions(0);
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months start at zero, so month 1 is February and the earliest selectable date
        // is 23 February 1900.
        startDate.set(1900, 1, 23);
        Calendar endDate = Calendar.getInstance();
        // Copies today's year, month and day, so the range ends today.
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DATE));
        //时间选择器
        birthDayOpv = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The row shows the new date at once, before the server answers; the reload after
                // a successful update writes it again.
                birthday.setText(getTime(date));
                Map<String, String> data = new HashMap<>();
                data.put("birthday", getTime(date));
                mvpPresenter.updateUserInfo(data);

            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .build();
        // Type 0 is the first load and does not sync JMessage.
        getData(0);
        //省市区数据
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                initJsonData();
            }
        });
        thread.start();

        // The retry icon on the error state view repeats the first load with type 0.
        ImageView ivRefresh = mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.ivRefresh);
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(0);
            }
        });
    }


    private void initJsonData() {
        // The asset is read as UTF-8 and Gson parses it into the province list in one call;
        // try-with-resources closes the reader.
        try (Reader in = new InputStreamReader(getAssets().open("province.json"), "UTF-8")) {
            options1Items = new Gson().fromJson(in, new TypeToken<List<JsonBean>>() {
            }.getType());
        } catch (IOException e) {
            Log.e(TAG, "province.json", e);
            // On a read failure no message is sent, so isLoad stays false and the address row does
            // nothing.
            return;
        }
        for (JsonBean province : options1Items) {
            ArrayList<String> cities = new ArrayList<>();
            ArrayList<ArrayList<String>> areas = new ArrayList<>();
            for (JsonBean.CityBean city : province.getCity()) {
                cities.add(city.getName());
                // Each city's area names are copied into a new list, in the same city order as the
                // cities list.
                areas.add(new ArrayList<>(city.getArea()));
            }
            options2Items.add(cities);
            options3Items.add(areas);
        }
        // mHandler was created with the activity on the main thread, so handleMessage, and the
        // isLoad write, run there.
        mHandler.sendEmptyMessage(0);
    }

    private void getData(int type) {
        mvpPresenter.queryUserDataOne(type);
    }

    //格式化时间
    private String getTime(Date date) {
        // Example: 5 March 1990 becomes "1990-03-05"; queryUserDataOne parses the saved birthday
        // with the same pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * The edit-screen cases pass key_extra_1 as the field type, key_extra_2 as the screen title
     * and key_extra_3 as the current value from infoModel; the edited value returns through one of
     * the EventBus handlers below.
     */
    @OnClick({R.id.ilIndustrys, R.id.rlAvatar, R.id.rlBirthday, R.id.rlBriefIntr, R.id.rlGender
            , R.id.rlHobby, R.id.rlNickname, R.id.rlOccupation, R.id.rlPerAddress, R.id.rlPosition})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ilIndustrys:
                //跳转行业
                Bundle industrysBundle = new Bundle();
                industrysBundle.putInt("key_extra_1", SelectListActivity.TYPE_INDUSTRYS);
                industrysBundle.putString("key_extra_2", "选择行业");
                industrysBundle.putString("key_extra_3", infoModel.getIndustrys());
                JumpUtils.jumpActivity(InfoActivity.this, SelectListActivity.class, industrysBundle);
                break;
            case R.id.rlAvatar:
                // The photo menu needs the camera and both storage permissions; onGranted shows it
                // only when all three are granted.
                XXPermissions.with(this)
                        .permission("android.permission.CAMERA")
                        .permission("android.permission.READ_EXTERNAL_STORAGE")
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    // The dialog style is a global setting, so it is set and
                                    // applied just before the menu is shown.
                                    DialogSettings.style = DialogSettings.STYLE.STYLE_IOS;
                                    DialogSettings.init();
                                    String[] menu = {"拍照", "相册"};
                                    BottomMenu.show(InfoActivity.this, menu, new OnMenuItemClickListener() {
                                        @Override
                                        public void onClick(String text, int index) {
                                            // Index 0 is the first menu entry, the camera; any
                                            // other index opens the album.
                                            if (index == 0) {
                                                //拍照
                                                takePhoto();
                                            } else {
                                                //相册
                                                selectPic();
                                            }
                                        }
                                    });
                                }
                            }
                        });

                break;
            case R.id.rlBirthday:
                birthDayOpv.show();
                break;
            case R.id.rlBriefIntr:
                //跳转简介
                Bundle briefIntrBundle = new Bundle();
                briefIntrBundle.putInt("key_extra_1", NameEditActivity.TYPE_BRIEFINTR);
                briefIntrBundle.putString("key_extra_2", "请填写简介");
                briefIntrBundle.putString("key_extra_3", infoModel.getBriefIntr());
                JumpUtils.jumpActivity(InfoActivity.this, NameEditActivity.class, briefIntrBundle);
                break;
            case R.id.rlGender:
                genderOpv.show();
                break;
            case R.id.rlHobby:
                //跳转爱好

                Bundle hobbyBundle = new Bundle();
                hobbyBundle.putInt("key_extra_1", HobbyActivity.TYPE_HOBBY);
                hobbyBundle.putString("key_extra_2", "选择喜好");
                hobbyBundle.putString("key_extra_3", infoModel.getHobby());
                JumpUtils.jumpActivity(InfoActivity.this, HobbyActivity.class, hobbyBundle);

                break;
            case R.id.rlNickname:
                //跳转昵称
                Bundle nicknameBundle = new Bundle();
                nicknameBundle.putInt("key_extra_1", NameEditActivity.TYPE_NICKNAME);
                nicknameBundle.putString("key_extra_2", "请填写昵称");
                nicknameBundle.putString("key_extra_3", infoModel.getNickname());
                JumpUtils.jumpActivity(InfoActivity.this, NameEditActivity.class, nicknameBundle);
                break;
            case R.id.rlOccupation:
                //跳转职业
                Bundle occupationBundle = new Bundle();
                occupationBundle.putInt("key_extra_1", SelectListActivity.TYPE_OCCUPATION);
                occupationBundle.putString("key_extra_2", "选择职业");
                occupationBundle.putString("key_extra_3", infoModel.getOccupation());
                JumpUtils.jumpActivity(InfoActivity.this, SelectListActivity.class, occupationBundle);
                break;
            case R.id.rlPerAddress:
                // The address picker opens only after the loader has signalled mHandler.
                if (isLoad) {
                    showPickerView();
                }
                break;
            case R.id.rlPosition:
                //跳转职位
                Bundle positionBundle = new Bundle();
                positionBundle.putInt("key_extra_1", SelectListActivity.TYPE_POSITION);
                positionBundle.putString("key_extra_2", "选择职位");
                positionBundle.putString("key_extra_3", infoModel.getPosition());
                JumpUtils.jumpActivity(InfoActivity.this, SelectListActivity.class, positionBundle);
                break;
        }
    }

    private void showPickerView() {
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Map<String, String> data = new HashMap<>();
                // The address is saved as province, city and area joined by single spaces, for
                // example indices (0, 1, 2) give the first province's name, its second city and
                // that city's third area.
                data.put("address", options1Items.get(options1).getPickerViewText() + " "
                        + options2Items.get(options1).get(options2) + " "
                        + options3Items.get(options1).get(options2).get(options3));
                mvpPresenter.updateUserInfo(data);
            }
        }).build();
        List<String> provinces = new ArrayList<>();
        for (JsonBean province : options1Items) {
            provinces.add(province.getPickerViewText());
        }
        // The three lists are parallel by index, so the picker's second and third wheels follow
        // the first.
        pvOptions.setPicker(provinces, options2Items, options3Items);
        pvOptions.show();
    }


    private void selectPic() {
        // The album and the camera both use request code 101, so onActivityResult handles their
        // results the same way.
        EasyPhotos.createAlbum(InfoActivity.this, false, GlideEngine.getInstance()).start(101);
    }

    private void takePhoto() {
        EasyPhotos.createCamera(this) //参数说明：上下文
                .setFileProviderAuthority("com.norvatro.user.fileprovider") //参数说明：填写你的FileProvider
                .start(101);  //开启拍照
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (RESULT_OK == resultCode) {
            if (requestCode == 101) {
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                boolean selectedOriginal = data.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);
                if (resultPhotos != null && resultPhotos.size() > 0) {
                    // Only the first returned photo is cropped.
                    Uri uri = resultPhotos.get(0).uri;
                    startCrop(uri);
                }
                selectedPhotoList.clear();
                if (resultPhotos != null) {
                    selectedPhotoList.addAll(resultPhotos);
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // UCrop returns its crop to this activity under its own request code.
                handleCropResult(data);
            }
        }
    }

    /**
     * 跳转到UCrop 编辑图片的界面，进行裁剪，使用固定文件名
     */
    private void startCrop(Uri uri) {
        String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME;
        destinationFileName += ".jpg";
        // The crop output folder is Constans.avatarPath; it is created if missing, and the mkdirs
        // result is only logged.
        tarFile = new File(Constans.avatarPath);
        if (!tarFile.exists()) {
            boolean mkdirs = tarFile.mkdirs();
            Log.d(TAG, "" + mkdirs);
        }
        //选择裁剪的类型
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(tarFile, destinationFileName)));
        uCrop = basisConfig(uCrop);
        uCrop = advancedConfig(uCrop);
        // 启动裁剪界面
        uCrop.start(this);

    }

    /**
     * 基础的配置
     */
    private UCrop basisConfig(UCrop uCrop) {
        // A 1:1 ratio gives a square avatar, which the circle crop in queryUserDataOne then
        // displays.
        return uCrop.withAspectRatio(1, 1);
    }

    /**
     * 进阶的配置
     */
    private UCrop advancedConfig(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        //设置压缩后的图片质量
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);

        //设置隐藏底部控制器
        options.setHideBottomControls(true);

        // Free-style cropping is turned off so the 1:1 ratio set in basisConfig holds.
        options.setFreeStyleCropEnabled(false);
        return uCrop.withOptions(options);
    }

    /**
     * 裁剪图片成功后
     */
    private void handleCropResult(Intent result) {
        // A null output URI means no cropped image was returned, which is reported with a toast.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            luban(resultUri);
        } else {
            Toast.makeText(this, "截图失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 图片压缩
     */
    private void luban(Uri uri) {
        // Luban skips compressing images under 100 KB, writes results into the crop folder and,
        // through the filter, passes over empty paths and GIFs; on success the file is uploaded
        // and the presenter answers with onImageUploadBack.
        Luban.with(this)
                .load(uri)
                .ignoreBy(100)
                .setTargetDir(tarFile.getAbsolutePath())
                .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        mvpPresenter.uploadImage(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("图片压缩失败");
                    }
                }).launch();    //启动压缩
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so no events reach the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditNameEvent(EditName message) {
        // The nickname or, for TYPE_BRIEFINTR, the brief introduction.
        Map<String, String> data = new HashMap<>();
        data.put(message.type == NameEditActivity.TYPE_NICKNAME ? "nickname" : "briefIntr", message.getValue());
        mvpPresenter.updateUserInfo(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataEvent(DataEvent message) {
        Map<String, String> data = new HashMap<>();
        // Types are checked in order: industrys, then occupation; any other type is saved as
        // position.
        data.put(message.getType() == SelectListActivity.TYPE_INDUSTRYS ? "industrys"
                : message.getType() == SelectListActivity.TYPE_OCCUPATION ? "occupation" : "position", message.getValue());
        mvpPresenter.updateUserInfo(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDatasEvent(DatasEvent message) {
        // The hobbies are saved joined with "/", the form HobbyActivity splits.
        List<String> hobbies = new ArrayList<>();
        for (DataEvent dataEvent : message.getDatasEvents()) {
            hobbies.add(dataEvent.getValue());
        }
        Map<String, String> data = new HashMap<>();
        // Example: values "reading" and "music" are sent as "reading/music"; an empty selection
        // sends an empty string.
        data.put("hobby", TextUtils.join("/", hobbies));
        mvpPresenter.updateUserInfo(data);
    }

    @Override
    public void updateOrInsertDataBack(BaseBean model) {
        // Shows the server's message, then reloads with type 1, so the screen and the JMessage
        // profile show the saved values.
        ToastUtils.showShort(model.getMsg());
        getData(1);
    }

    @Override
    public void onImageUploadBack(BaseBean<String> model) {
        // A null response is ignored; otherwise the returned string is saved as the avatar, which
        // leads to updateOrInsertDataBack and a reload.
        if (model == null) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("img", model.getData());
        mvpPresenter.updateUserInfo(data);
    }

    @Override
    public void queryUserDataOne(BaseBean<InfoModel> model, int type) {
        // The phone number comes from the local cache, not from the server response.
        phone.setText(GYCacheHelper.obtainMobile());
        if (model.getData() != null) {
            if (TextUtils.isEmpty(model.getData().getNickname())) {
                nickName.setText("请填写昵称");
            } else {
                nickName.setText(model.getData().getNickname());
            }
            infoModel = model.getData();
            InfoModel.UserExtInfo userExtInfo = model.getData().getExt();
            if (userExtInfo != null) {
                // Falls back to "请选择" when no sex label is set; any label other than "女" selects
                // index 0 in the picker.
                String sexStr = userExtInfo.getSexLabel("请选择");
                gender.setText(sexStr);
                if ("女".equals(sexStr)) {
                    genderOpv.setSelectOptions(1);
                } else {
                    genderOpv.setSelectOptions(0);
                }
                if (TextUtils.isEmpty(userExtInfo.getBirthday())) {
                    birthday.setText("请选择");
                } else {
                    birthday.setText(userExtInfo.getBirthday());
                }
                // The saved birthday is parsed with the same pattern getTime writes, so the picker
                // opens on that date.
                long time = DateUtils.convertToLong(userExtInfo.getBirthday(), "yyyy-MM-dd");
                birthDayOpv.setDate(DateUtils.getCalendar(time));
            }
            industrys.setText(TextUtils.isEmpty(infoModel.getIndustrys()) ? "请选择" : infoModel.getIndustrys());
            occupation.setText(TextUtils.isEmpty(infoModel.getOccupation()) ? "请选择" : infoModel.getOccupation());
            position.setText(TextUtils.isEmpty(infoModel.getPosition()) ? "请选择" : infoModel.getPosition());
            hobby.setText(TextUtils.isEmpty(infoModel.getHobby()) ? "请选择" : infoModel.getHobby());
            perAddress.setText(TextUtils.isEmpty(infoModel.getAddress()) ? "请选择" : infoModel.getAddress());
            briefIntr.setText(TextUtils.isEmpty(infoModel.getBriefIntr()) ? "请填写" : infoModel.getBriefIntr());
            if (!TextUtils.isEmpty(model.getData().getHeadimg())) {
                Glide.with(this)
                        .load(model.getData().getHeadimg())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(avatar);
            }
            //头像、性别、昵称、手机号、生日
            NumberFormat numberInstance = NumberFormat.getInstance();
            // 不保留小数
            numberInstance.setMaximumFractionDigits(0);
            // Example: 3 of the 5 fields filled gives 0.6, formatted as "60" with no decimals; the
            // bar and the label both use that string.
            float completed = getProgress(model) / 5f;
            String result = numberInstance.format(completed * 100);
            // With no decimal digits and values from 0 to 100 there is no separator in the text,
            // so it parses as an integer.
            mProgressBar.setProgress(Integer.parseInt(result));
            tvProgress1.setText("完成度" + result + "% ");

            // The extra hint stays visible until every one of the five fields is filled.
            if (result.equals("100")) {
                tvProgress2.setVisibility(View.GONE);
            } else {
                tvProgress2.setVisibility(View.VISIBLE);
            }

            // Type 1 means the reload follows a successful update, so the nickname and avatar are
            // pushed to the JMessage profile too. Type 0 (first load and retry) skips this.
            if (type == 1) {
                UserInfo myInfo = JMessageClient.getMyInfo();
                // Nickname and avatar are sent as two separate JMessage updates; both callbacks
                // are empty, so their results are not acted on.
                myInfo.setNickname(model.getData().getNickname());
                JMessageClient.updateMyInfo(UserInfo.Field.nickname, myInfo, new BasicCallback() {
                    @Override
                    public void gotResult(int i, String s) {

                    }
                });
                if (!TextUtils.isEmpty(model.getData().getHeadimg())) {
                    // The avatar URL is stored in the JMessage address field; with no avatar, the
                    // address already held by myInfo is sent unchanged.
                    myInfo.setAddress(model.getData().getHeadimg());
                }
                JMessageClient.updateMyInfo(UserInfo.Field.address, myInfo, new BasicCallback() {
                    @Override
                    public void gotResult(int i, String s) {

                    }
                });
            }

        } else {
            // A blank InfoModel keeps the later edit-screen jumps working when the server returns
            // no data; the screen is reset to placeholders and 0%.
            infoModel = new InfoModel();
            ToastUtils.showShort(model.getMsg());
            mProgressBar.setProgress(0);
            tvProgress1.setText("完成度0% ");
            nickName.setText("请填写昵称");
            gender.setText("请选择");
            birthday.setText("请选择");
        }
    }

    /**
     * Counts up to five filled fields (cached mobile, nickname, a non-zero sex code, birthday and
     * avatar), so the result is 0 to 5; the fields are read from infoModel, which queryUserDataOne
     * assigns before calling this.
     */
    private int getProgress(BaseBean<InfoModel> model) {
        int count = 0;
        //头像、性别、昵称、手机号、生日
        if (!TextUtils.isEmpty(GYCacheHelper.obtainMobile())) {
            count++;
        }
        if (!TextUtils.isEmpty(infoModel.getNickname())) {
            count++;
        }
        // Sex and birthday are counted only when the ext block is present.
        if (infoModel.getExt() != null) {
            if (infoModel.getExt().getSex() != 0) {
                count++;
            }

            if (!TextUtils.isEmpty(infoModel.getExt().getBirthday())) {
                count++;
            }
        }
        if (!TextUtils.isEmpty(infoModel.getHeadimg())) {
            count++;
        }
        return count;
    }
}
