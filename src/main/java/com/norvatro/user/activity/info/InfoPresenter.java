/*
 * Runs the profile screen's three network calls: loading the user's profile, uploading an image as
 * a multipart form, and submitting edited profile fields. Each call is registered through
 * addSubscription with an observer that passes a successful result back to InfoView. The load and
 * update observers also hide the loading indicator when the call finishes, and they send the user
 * to login when re-login is required.
 */
package com.norvatro.user.activity.info;

import com.norvatro.user.base.BasePresenter;
import com.norvatro.user.net.model.BaseBean;
import com.norvatro.user.net.model.InfoModel;
import com.norvatro.user.net.v2.observer.ResultObserver;
import com.norvatro.user.net.v2.observer.ResultObserverAdapter;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

class InfoPresenter extends BasePresenter<InfoView> {

  public InfoPresenter(InfoView infoView) {
    attachView(infoView);
  }

  /** 获取个人资料数据 */
  public void queryUserDataOne(final int type) {
    // type is not read here; it is passed back unchanged with the result so the view can tell
    // which of its requests this response answers.
    mvpView.showLoading();

    addSubscription(
        mApiService.queryUserInfo(),
        new ResultObserver<BaseBean<InfoModel>>() {

          @Override
          public void onSuccess(BaseBean<InfoModel> result) {
            mvpView.queryUserDataOne(result, type);
          }

          @Override
          public void onFinish() {
            mvpView.hideLoading();
          }

          @Override
          public void reLogin() {
            mvpView.goLogin();
          }
        });
  }

  /** 上传图片 */
  public void uploadImage(String urlPath) {

    // The path is wrapped in a File without any check that the file exists or can be read.
    File file = new File(urlPath);
    uploadImage(file);
  }

  public void uploadImage(File file) {
    // A null file returns before showLoading, so no loading indicator is left showing.
    if (file == null) {
      return;
    }
    mvpView.showLoading();
    MultipartBody.Builder builder =
        new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(
            "file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
    addSubscription(
        mApiService.uploadImage(builder.build()),
        new ResultObserverAdapter<BaseBean<String>>(mvpView) {

          @Override
          public void onSuccess(BaseBean<String> result) {
            mvpView.onImageUploadBack(result);
          }
        });
  }

  /** 更新个人资料请求 */
  public void updateUserInfo(Map<String, String> data) {
    // The map is sent as given, as pairs of field name and value.
    addSubscription(
        mApiService.updateOrInsertData(data),
        new ResultObserver<BaseBean>() {
          @Override
          public void onSuccess(BaseBean result) {
            mvpView.updateOrInsertDataBack(result);
          }

          @Override
          public void onFinish() {
            mvpView.hideLoading();
          }

          @Override
          public void reLogin() {
            mvpView.goLogin();
          }
        });
  }
}
