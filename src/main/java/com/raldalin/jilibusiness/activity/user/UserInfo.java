/*
 * Shows the signed-in user's profile and lets them change the nickname and avatar. On start it
 * requests the center data, and httpReturnSucceed parses the reply into userBean and fills the
 * views. A nickname edit goes straight to the update endpoint. An avatar change runs Getpic, then
 * onActivityResult, then upPic, which posts the chosen file as a signed multipart upload. When the
 * upload reply has Tag 1, the returned path is stored in the path field and Upuerinfo sends it to
 * the same update endpoint.
 */
package com.raldalin.jilibusiness.activity.user;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.Constant;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.base.AESUtils;
import com.raldalin.jilibusiness.base.BaseActivity;
import com.raldalin.jilibusiness.bean.UserBean;
import com.raldalin.jilibusiness.pop.ShowQzDialog;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.utils.DialogUtils;
import com.raldalin.jilibusiness.utils.LogUtils;
import com.raldalin.jilibusiness.utils.SPUtils;
import com.raldalin.jilibusiness.utils.ToastUtils;
import com.raldalin.jilibusiness.view.CustomMenu;
import com.raldalin.jilibusiness.view.SuperImageView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UserInfo extends BaseActivity {
   private SuperImageView iv_user;
   private CustomMenu tv_nikename;
   private ImageView iv_zing;
   private CustomMenu tv_id;
   private RelativeLayout rl_qz;
   /**
    * Built on the first QR-code click and reused for later ones.
    */
   private ShowQzDialog showQzDialog;


    @Override
    protected void initView() {
        setTitleText("个人资料");
    }

    @Override
    protected void initdata() {

        iv_user=findViewById(R.id.iv_user);
        tv_nikename=findViewById(R.id.tv_nikename);
        iv_zing=findViewById(R.id.iv_zing);
        tv_id=findViewById(R.id.tv_id);
        rl_qz=findViewById(R.id.rl_qz);

        // The reply comes back through httpReturnSucceed, which fills userBean and the views.
        GetUserInfo();
    }



    @Override
    protected void setListener() {
    tv_nikename.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            DialogUtils.dialogOfValueBlack(false, mContext, "昵称", "请输入昵称", new DialogUtils.ICallBackOfDialogUtilsOfValue() {
                @Override
                public void ok(String value) {
                    // The label and the request change only when AtyUtils.isStringEmpty returns
                    // true for the entered value.
                    if(AtyUtils.isStringEmpty(value)){
                        tv_nikename.setS_secondaryTxt(value);
                        // Only nick_name carries a value, and platform_no and avatar_url are sent
                        // empty; the reply is handled by the shared update case, which shows a
                        // toast.
                        Map<String,String>map=new HashMap<>();
                        map.put("platform_no","");
                        map.put("nick_name",value);
                        map.put("avatar_url","");
                        PutrequestData("https://api.appserver.example/api/user/update",map);
                    }

                }
            });
        }
    });

        iv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Getpic();
            }
        });

        rl_qz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // userBean stays null until the center data has arrived, so clicks made before then do
            // nothing.
            if(userBean!=null){
                if(showQzDialog==null){
                    showQzDialog = new ShowQzDialog(mContext);
                }
                // The image URL is set again on each click, so a reused dialog shows the latest
                // loaded data.
                showQzDialog.setQrcodeImage(userBean.getQrcodeImage());
                showQzDialog.showDialog();
            }
            }
        });
    }

    public void GetUserInfo(){
        requestData("https://api.appserver.example/api/user/get_center_data",null);
    }

    /**
     * Filled only by the center-data reply, and read by UpUi and the QR-code click.
     */
    private UserBean userBean;
    @Override
    protected void httpReturnSucceed(JSONObject data, String url) {
        // Cases match only when the URL string is exactly the one passed to requestData or
        // PutrequestData, so the two must be edited together; the nickname and avatar updates
        // share one case.
        switch(url) {
            case "https://api.appserver.example/api/user/get_center_data":
                 userBean= JSON.parseObject(data.toJSONString(),UserBean.class);
                 UpUi();
                break;

            case "https://api.appserver.example/api/user/update":
                ToastUtils.showShort("修改成功");
                break;
        }
        super.httpReturnSucceed(data, url);
    }

    public void UpUi(){

        // The image loads and text updates are skipped when no profile has been parsed.
        if(userBean!=null){

            AtyUtils.loadImageByUrl(mContext,userBean.getAvatarUrl(),iv_user);
            tv_nikename.setS_secondaryTxt(userBean.getNickName());
            tv_id.setS_secondaryTxt(userBean.getInviteCode());

            AtyUtils.loadImageByUrl(mContext,userBean.getQrcodeImage(),iv_zing);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_userinfo;
    }


    /**
     * Exactly one image is chosen (min and max are both 1), with the camera allowed and
     * compression on, and the pick comes back through onActivityResult under
     * PictureConfig.CHOOSE_REQUEST.
     */
    public void Getpic() {
    PictureSelector.create(UserInfo.this)
                .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)
                .isZoomAnim(true)  //动画效果
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .compressSavePath(getPath())//压缩图片保存地址
                .glideOverride(160, 160)
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * 自定义保存地址
     */
    private String getPath() {
        // Compressed copies of picked images are written here, under external storage.
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(path);
        // mkdirs returns false when the folder already exists, so the same path is returned in
        // both branches.
        if (file.mkdirs()) {
            return path;
        }
        return path;
    }



    /**
     * Holds the latest pick from the gallery, and upPic reads it when building the upload.
     */
    private List<LocalMedia> selectListCopy = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, and cancelled picks, are ignored.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            LogUtils.i("数据结构回调");
            // 图片选择结果回调
           selectListCopy = PictureSelector.obtainMultipleResult(data);
            upPic();
        }
    }

    private static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");
    public void upPic(){
        // The loading indicator is closed when the reply or the failure arrives.
        ShowLoading();
        // Read and write get 100000 ms (100 s) each and connecting gets 20 s, which leaves room
        // for slow image uploads.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .readTimeout(100000, TimeUnit.MILLISECONDS)//读取超时时间
                .connectTimeout(20000, TimeUnit.MILLISECONDS)//连接时间
                .writeTimeout(100000, TimeUnit.MILLISECONDS)//写入时间
                .build();

     // This map is never sent as a form field; it only feeds the signature, together with the
     // timestamp.
     Map<String, String> map = new HashMap<>();
     map.put("fileModule", "1");


        MultipartBody.Builder requestBody = new MultipartBody.Builder();
       requestBody.setType(MultipartBody.FORM);
       // The request is built and sent only when selectListCopy is non-null, because everything
       // through enqueue sits inside this block.
       if(selectListCopy!=null){
           // Each picked file becomes one part named fileList, with its local path as the
           // filename.
           for (LocalMedia localMedia : selectListCopy) {
               LogUtils.i(localMedia.getPath());
               //服务器指定的字段,这里是fileList
               requestBody.addFormDataPart("fileList",localMedia.getPath() , RequestBody.create(MEDIA_TYPE_IMAGE, new File(localMedia.getPath()) ) );
           }

        MultipartBody multipartBody = requestBody.build() ;
       Request.Builder requestBuilder = new Request.Builder();
       // fileModule=1 is also sent as a query parameter and as a header, matching the value in the
       // signed map.
       requestBuilder.url(Constant.url("https://api.appserver.example/api/file/upload_file/" +"?fileModule=1"));
       requestBuilder.post(multipartBody);
       String token = SPUtils.getInstance().getString("key_token");
        String timestamp = String.valueOf(Constant.getCurrentTime());
        // The timestamp is passed here and also sent as JiRuiTimeStamp, so the HMAC of sortResult
        // made with AESUtils.key and the header carry the same value.
        String  sortResult = Constant.sortResult(map, timestamp);
        requestBuilder.addHeader("fileModule", "1");
        requestBuilder.addHeader("JiRuiAppId", "YOUR_APP_ID");
        requestBuilder.addHeader("AccessToken", token);
        String sign = AESUtils.sha256_HMAC(sortResult, AESUtils.key);
        requestBuilder.addHeader("JiRuiSign",sign);
        requestBuilder.addHeader("JiRuiTimeStamp", timestamp);

        Request request = requestBuilder.build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // closeLoading touches the UI, so it is posted to the main thread.
                UserInfo.this.runOnUiThread(() -> closeLoading());
                ToastUtils.showShort("提交失败");
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, off the UI thread, and a body that can't be read fails
                // the upload. Views and mContext are touched, so the parsing runs on the UI thread.
                final String str;
                try {
                    str = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                UserInfo.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoading();
                        try {
                        org.json.JSONObject  object = new org.json.JSONObject(str);
                        // A missing Tag reads as 0, so only an explicit Tag of 1 counts as
                        // success.
                        int tag = object.optInt("Tag");
                        if(tag==1){
                            // The server returns a host-relative path; it is stored bare for
                            // Upuerinfo and prefixed with the API host only for display.
                            path = object.optString("Result");

                            AtyUtils.loadImageByUrl(mContext,"https://api.appserver.example"+path,iv_user);

                            // Runs only after a successful upload, so path is set by then.
                            Upuerinfo();
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
       }
    }

    private String path;
    /**
     * Sends the uploaded avatar path with empty nick_name and platform_no, and the success toast
     * comes from the shared update case in httpReturnSucceed.
     */
    public void Upuerinfo(){
        Map<String,String>map=new HashMap<>();
        map.put("platform_no","");
        map.put("nick_name","");
        map.put("avatar_url",path);
        PutrequestData("https://api.appserver.example/api/user/update",map);

    }


}
